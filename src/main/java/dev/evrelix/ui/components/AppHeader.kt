package dev.evrelix.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors

@Composable
fun AppHeader(
    page: EvreLixPage,
    compact: Boolean,
    tight: Boolean,
    gearFocus: FocusRequester,
    restoreGearFocus: Boolean,
    onGearFocusRestored: () -> Unit,
    openSettings: () -> Unit,
    back: () -> Unit,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val density = LocalDensity.current
    // The surface fills the full width, so the header background spans the screen whatever the
    // row's content width.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = colors.surface,
    ) {
        // Header row content.
        AppHeaderLambda0(tight = tight, compact = compact, page = page, density = density, back = back, colors = colors, gearFocus = gearFocus, restoreGearFocus = restoreGearFocus, onGearFocusRestored = onGearFocusRestored, openSettings = openSettings, onAction = onAction)
    }
}

@Composable
private fun Brand(compact: Boolean, modifier: Modifier = Modifier) {
    val colors = LocalEvreLixColors.current
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The logo gets a narrower width when compact, while its height stays fixed. Its tint
        // switches to the good color on dark themes.
        Symbol(
            UiSymbol.EYES,
            modifier = Modifier.width(if (compact) EvreLixDimens.brandLogoCompactWidth else EvreLixDimens.brandLogoWidth).height(EvreLixDimens.brandLogoHeight),
            tint = if (colors.isDark) colors.good else colors.primary,
        )
        // In compact mode the title may wrap onto two lines. Otherwise it stays on one line
        // without soft wrap, and any overflow is clipped.
        Text(
            text = "Перерыв для глаз",
            color = colors.ink,
            style = MaterialTheme.typography.h6,
            maxLines = if (compact) 2 else 1,
            softWrap = compact,
        )
    }
}

@Composable
private fun SettingsBackButton(back: () -> Unit, textFallback: Boolean) {
    // Remembered once and shared by whichever button is shown, so the focus ring follows that
    // button's own focus and press state across recompositions.
    val interaction = remember { MutableInteractionSource() }
    // The text variant keeps at least helperMinHeight, and its label sets the width.
    if (textFallback) {
        OutlinedButton(
            onClick = back,
            interactionSource = interaction,
            modifier = Modifier
                .heightIn(min = EvreLixDimens.helperMinHeight)
                .evreLixFocusRing(interaction)
                .testTag("settings-back"),
        ) { Text("Назад") }
    } else {
        // The chevron is turned 180° so it points back. Both branches use the same "settings-back"
        // tag, so tests find the button in either form.
        IconButton(
            onClick = back,
            interactionSource = interaction,
            modifier = Modifier
                .size(EvreLixDimens.iconTarget)
                .evreLixFocusRing(interaction)
                .semantics(mergeDescendants = false) { hideFromAccessibility() }
                .testTag("settings-back"),
        ) { Symbol(UiSymbol.CHEVRON_RIGHT, Modifier.size(16.dp).rotate(180f), LocalEvreLixColors.current.primary) }
    }
}
