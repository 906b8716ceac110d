package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors

// Lays out the helper and pause controls, stacked or side by side, and the
// caption with the unavailable reason.
@Composable
private fun HelperControls(
    state: EvreLixUiState,
    accent: StatusCardColors,
    compact: Boolean,
    largeFont: Boolean,
    contentPadding: Dp,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // Supplies maxWidth for the narrow-width check.
    BoxWithConstraints {
        // Stack the controls on compact or large-font layouts and on narrow widths.
        val stacked = compact || largeFont || maxWidth < 460.dp
        // Each control takes its modifier from the caller because Modifier.weight exists only in a
        // Row scope, while the stacked layout needs fillMaxWidth.
        val helper = @Composable { modifier: Modifier ->
            helperControlsHelper(state, accent, onAction, modifier)
        }
        val pause = @Composable { modifier: Modifier ->
            helperControlsPause(state, accent, onAction, modifier)
        }

        if (stacked) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                helper(Modifier.fillMaxWidth())
                pause(Modifier.fillMaxWidth())
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The helper takes all leftover width, and pause keeps its own width.
                helper(Modifier.weight(1f))
                pause(Modifier)
            }
        }

        if (!state.controlsAvailable && state.status != BreakStatus.UNAVAILABLE) {
            // BoxWithConstraints draws its children on top of each other, so the top padding
            // pushes the caption below the controls. The stacked layout is taller, which is why it
            // needs 118.dp instead of 64.dp.
            Text(
                text = state.unavailableReason,
                modifier = Modifier.padding(top = if (stacked) 118.dp else 64.dp),
                color = accent.muted,
                style = LocalEvreLixTypography.current.caption,
            )
        }
    }
}
