package dev.evrelix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors

// The settings gear button: its focus restore, its hover state, and the popup
// shown while it is hovered.
@Composable
private fun SettingsGear(
    focusRequester: FocusRequester,
    restoreFocus: Boolean,
    onFocusRestored: () -> Unit,
    onClick: () -> Unit,
) {
    // When restoreFocus is set, wait one frame, then move focus to the gear and
    // report success through onFocusRestored.
    LaunchedEffect(restoreFocus) {
        if (restoreFocus) {
            // Waiting one frame lets the gear's focusRequester attach after composition;
            // requesting focus before that does not reach the gear.
            withFrameNanos {}
            // onFocusRestored runs only when the request succeeds; a failed attempt is not retried
            // until restoreFocus changes, since the effect is keyed on it.
            if (focusRequester.requestFocus(FocusDirection.Enter)) onFocusRestored()
        }
    }
    // One source feeds the button, the hoverable and the focus ring, so hover background, popup
    // and ring all follow the same interactions.
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    val colors = LocalEvreLixColors.current
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(EvreLixDimens.iconTarget)
                .focusRequester(focusRequester)
                .evreLixFocusRing(interactionSource, active = true)
                .background(if (hovered) colors.surface2 else Color.Transparent, CircleShape)
                .hoverable(interactionSource = interactionSource)
                .semantics { applyGearSemantics() }
                .testTag("settings-gear"),
            interactionSource = interactionSource,
        ) { gearIconContent(colors, hovered) }

        // Hover popup anchored at the gear's top end, shifted down below it.
        if (hovered) {
            // IntOffset is in pixels, not dp, so the 56 shift varies with screen density.
            Popup(alignment = Alignment.TopEnd, offset = IntOffset(0, 56)) {
                gearPopupContent(colors)
            }
        }
    }
}
