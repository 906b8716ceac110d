package dev.evrelix.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.StatusCardColors

@Composable
private fun CountdownMeter(
    progress: Float,
    label: String,
    accent: StatusCardColors,
    markThird: Boolean = false,
) {
    // Clamping before animating keeps fillMaxWidth within 0..1 even when the caller passes a value
    // outside that range.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 500, easing = LinearEasing),
        label = "countdown-progress",
    )

    // The extra 8dp balances the track's 4dp top and bottom padding, so the track itself is
    // meterHeight tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .height(EvreLixDimens.meterHeight + 8.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 4.dp)
                .clip(RoundedCornerShape(percent = 50))
                .background(accent.meterTrack)
                .semantics {
                    contentDescription = label
                    // Accessibility gets the clamped target value, not the animated one, so screen
                    // readers report the final progress at once instead of the frames in between.
                    progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
                },
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(animatedProgress)
                    .fillMaxHeight()
                    .background(accent.meterFill),
            )
        }

        if (markThird) {
            // Tick marks at one and two thirds of the track, hidden from accessibility.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .clearAndSetSemantics { },
            ) {
                // Subtracting the 8dp of vertical padding gives the track's own height, so the
                // ticks span the track exactly and never reach into the padding. For example, a
                // 24px canvas with 8dp at 1x density gives 16px ticks centred at 12px.
                val innerHeight = size.height - 8.dp.toPx()
                val tickHeight = innerHeight
                val tickWidth = 1.5.dp.toPx()
                val centerY = size.height / 2f
                // Ticks sit at width/3 and 2·width/3, so a 300px track has them at 100px and
                // 200px.
                repeat(2) { idx ->
                    val x = size.width * (idx + 1) / 3f
                    drawLine(
                        color = accent.meterFill.copy(alpha = 0.5f),
                        start = Offset(x = x, y = centerY - tickHeight / 2f),
                        end = Offset(x = x, y = centerY + tickHeight / 2f),
                        strokeWidth = tickWidth,
                    )
                }
            }
        }
    }
}
