package dev.evrelix.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors

// Small composable slots and drawing helpers used by the status card.

@Composable
private fun RowScope.InlineActionButtonLabel(label: String) {
    Text(
        text = label,
        style = LocalEvreLixTypography.current.buttonSmall
    )
}

private fun SemanticsPropertyReceiver.countdownSemantics(label: String, progress: Float) {
    contentDescription = label
    // Progress is clamped so the reported value stays inside the 0..1 range, e.g. 1.3 is reported
    // as 1 and -0.2 as 0.
    progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
}

/**
 * Sets no semantics properties, so it can be passed where a semantics block is expected but
 * nothing should be reported.
 */
private fun SemanticsPropertyReceiver.emptyCountdownSemantics(): Unit = Unit

// Draws a vertical tick marking one third of the meter width.
private fun DrawScope.countdownTick(accent: StatusCardColors) {
    // For a 300px wide meter the tick sits at x = 100px.
    val x = size.width / 3f
    drawLine(
        color = accent.ink.copy(alpha = 0.42f),
        start = Offset(x, 0f),
        end = Offset(x, size.height),
        strokeWidth = 2.dp.toPx()
    )
}

@Composable
private fun HelperSwitchSlot(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
    helperModifier: Modifier
) {
    // The modifier goes before onAction here, unlike this slot's own parameter order.
    HelperSwitch(state, accent, helperModifier, onAction)
}

@Composable
private fun PauseButtonSlot(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
    pauseModifier: Modifier
) {
    PauseButton(state, accent, pauseModifier, onAction)
}
