package dev.evrelix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors

// Main navigation: lays out the status and badges tabs either as a compact
// surface or as a sized pill.
@Composable
public fun MainNavigation(
    page: EvreLixPage,
    onAction: (EvreLixUiAction) -> Unit,
    compact: Boolean,
) {
    val colors = LocalEvreLixColors.current
    if (compact) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = colors.surface,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = EvreLixDimens.screenPadding, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Equal weights split the full screen width between the tabs instead of using a
                // fixed tab width.
                listOf(EvreLixPage.STATUS, EvreLixPage.BADGES).forEach { target ->
                    NavigationItem(
                        page = target,
                        selected = page == target,
                        onClick = { onAction(EvreLixUiAction.Navigate(target)) },
                        compact = true,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("navigation-tab-${target.name.lowercase()}"),
                    )
                }
            }
        }
    } else {
        val fontScale = LocalDensity.current.fontScale
        // Wider tabs for large font scales
        val tabWidth = if (fontScale >= 1.5f) 200.dp else 156.dp
        val tabGap = 2.dp
        val containerPadding = EvreLixDimens.tabContainerPadding
        // Sized so each weighted tab comes out at exactly tabWidth: two tabs, one gap and padding
        // on both sides. At font scale 1.0 that is 156 × 2 + 2 + 2 × tabContainerPadding dp.
        val containerWidth = tabWidth * 2 + tabGap + containerPadding * 2
        Box(
            modifier = Modifier
                .width(containerWidth)
                .background(colors.surface2, CircleShape)
                .border(1.dp, colors.line, CircleShape),
        ) {
            // Vertical padding also applies here, so the pill is taller than the tabs by twice
            // containerPadding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(containerPadding),
                horizontalArrangement = Arrangement.spacedBy(tabGap),
                verticalAlignment = Alignment.Top,
            ) {
                // The list order sets the tab order. Test tags come from the lowercased enum name,
                // such as "navigation-tab-status", so renaming a page changes its tag. The click
                // lambda is remembered per onAction and target, so it stays the same object across
                // recompositions.
                listOf(EvreLixPage.STATUS, EvreLixPage.BADGES).forEach { target ->
                    NavigationItem(
                        page = target,
                        selected = page == target,
                        onClick = remember(onAction, target) { { onAction(EvreLixUiAction.Navigate(target)) } },
                        compact = false,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("navigation-tab-${target.name.lowercase()}"),
                    )
                }
            }
        }
    }
}
