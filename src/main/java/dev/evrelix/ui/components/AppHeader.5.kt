package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

/**
 * App header. The settings page shows a back button and a title. Other pages show the brand and
 * the settings gear, plus navigation when not compact.
 */
@Composable
fun AppHeader(
    page: EvreLixPage,
    onAction: (EvreLixUiAction) -> Unit,
    back: () -> Unit,
    openSettings: () -> Unit,
    gearFocus: FocusRequester,
    onGearFocusRestored: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    tight: Boolean = false,
    restoreGearFocus: Boolean = false,
) {
    val colors = LocalEvreLixColors.current
    // Read only for fontScale, which selects the stacked settings layout.
    val density = LocalDensity.current

    Surface(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = if (tight) EvreLixDimens.mainHorizontalTight else if (compact) EvreLixDimens.mainHorizontalCompact else EvreLixDimens.mainHorizontal,
                    vertical = if (compact) EvreLixDimens.headerCompactVertical else EvreLixDimens.headerVertical,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Content is capped at contentMax. On wider screens the Column's centre alignment
            // centres it.
            Box(Modifier.widthIn(max = EvreLixDimens.contentMax).fillMaxWidth()) {
                // With large fonts on a compact screen the back button is stacked above the title.
                if (page == EvreLixPage.SETTINGS && compact && density.fontScale >= 1.5f) {
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        SettingsBackButton(back, textFallback = true)
                        Text(
                            "Настройки",
                            modifier = Modifier.semantics { heading() },
                            color = colors.ink,
                            style = LocalEvreLixTypography.current.settingsTitle.copy(fontSize = 24.sp),
                        )
                    }
                } else if (page == EvreLixPage.SETTINGS) {
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        SettingsBackButton(back, textFallback = false)
                        Text(
                            "Настройки",
                            modifier = Modifier.weight(1f).semantics { heading() },
                            color = colors.ink,
                            style = LocalEvreLixTypography.current.settingsTitle.copy(fontSize = if (tight) 22.sp else if (compact) 24.sp else 28.sp),
                        )
                    }
                } else if (compact) {
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The compact main header has no MainNavigation. The weighted brand fills
                        // the row and pushes the gear to the end.
                        Brand(compact = true, modifier = Modifier.weight(1f))
                        SettingsGear(gearFocus, restoreGearFocus, onGearFocusRestored, openSettings)
                    }
                } else {
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Both side boxes take equal weight, so the navigation stays centred
                        // whatever the widths of the brand and the gear.
                        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                            Brand(compact = false)
                        }
                        MainNavigation(page, onAction, compact = false)
                        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                            SettingsGear(gearFocus, restoreGearFocus, onGearFocusRestored, openSettings)
                        }
                    }
                }
            }
        }
    }
}
