package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixShapes
import dev.evrelix.ui.theme.StatusCardColors
import dev.evrelix.ui.theme.localEvreLixTypography

// Status card pieces: a warning row with an optional icon and text,
// and a helper-controls box with its content.
@Composable
private fun StatusWarning(
    warning: String?,
    accent: StatusCardColors,
    contentPadding: Dp,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = EvreLixDimens.warningMinHeight)
            .padding(horizontal = contentPadding)
            .padding(top = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With no warning the row still renders, empty, at warningMinHeight, so the card keeps its
        // height when a warning appears or clears.
        warning?.let {
            Symbol(UiSymbol.INFO, Modifier.size(16.dp), accent.muted)
            Text(
                text = it,
                color = accent.muted,
                style = localEvreLixTypography.current.statusWarning,
            )
        }
    }
}

/**
 * Shows one full-width helper button: resume while paused, otherwise pause plus its optional
 * options panel.
 */
@Composable
private fun HelperControls(
    state: EvreLixUiState,
    accent: StatusCardColors,
    compact: Boolean,
    largeFont: Boolean,
    contentPadding: Dp,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // Compact mode trims 2 dp from each vertical edge: 14 and 18 dp instead of 16 and 20 dp.
    val topPadding = if (compact) 14.dp else 16.dp
    val bottomPadding = if (compact) 18.dp else 20.dp
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = contentPadding,
                top = topPadding,
                end = contentPadding,
                bottom = bottomPadding,
            ),
    ) {
        if (state.paused) {
            Button(
                onClick = { onAction(EvreLixUiAction.ResumeBreaks) },
                shape = EvreLixShapes.helper,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = accent.action,
                    contentColor = Color.White,
                ),
                contentPadding = if (compact) {
                    // Compact buttons use a fixed 12 by 10 dp padding in place of the Material
                    // default.
                    PaddingValues(horizontal = 12.dp, vertical = 10.dp)
                } else {
                    ButtonDefaults.ContentPadding
                },
            ) {
                // The resume label goes through resumeLabelOrFallback, while the pause label below
                // is used as given.
                ButtonContent(
                    symbol = UiSymbol.PLAY,
                    label = state.controlsOrFallback().resumeLabelOrFallback(),
                    compact = compact,
                )
            }
        } else {
            // This button only asks for the pause options panel through PauseOptionsChange(true);
            // it does not pause by itself.
            Button(
                onClick = { onAction(EvreLixUiAction.PauseOptionsChange(true)) },
                shape = EvreLixShapes.helper,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = accent.action,
                    contentColor = Color.White,
                ),
                contentPadding = if (compact) {
                    PaddingValues(horizontal = 12.dp, vertical = 10.dp)
                } else {
                    ButtonDefaults.ContentPadding
                },
            ) {
                ButtonContent(
                    symbol = UiSymbol.PAUSE,
                    label = state.controlsOrFallback().pauseBreaksLabel,
                    compact = compact,
                )
            }
            // Only reached while not paused, so the options panel never shows next to the resume
            // button. zIndex 20 draws it above the pause button it shares this box with. Its
            // position and size come from state.popup.pauseIcon, not from this layout.
            if (state.popup.pauseOptionsVisible) {
                val icon = state.popup.pauseIcon
                PauseOptionsPanel(
                    state = state,
                    accent = accent,
                    compact = compact,
                    largeFont = largeFont,
                    onAction = onAction,
                    modifier = Modifier
                        .zIndex(20f)
                        .offset(x = icon.xOffset, y = icon.yOffset)
                        .size(icon.popupWidth, icon.popupHeight),
                )
            }
        }
    }
}
