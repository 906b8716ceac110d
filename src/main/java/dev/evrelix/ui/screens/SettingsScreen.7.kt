package dev.evrelix.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.TimingField
import dev.evrelix.ui.components.evreLixFocusRing
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import kotlin.math.roundToInt

@Composable
private fun TimingSlider(
    value: Int,
    field: TimingField,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalEvreLixColors.current
    val accent = if (colors.isDark) colors.good else colors.primary
    val interactionSource = remember { MutableInteractionSource() }
    val minimum = field.minimum
    val maximum = field.maximum
    val activeColor = if (enabled) accent else colors.faint
    val trackColor = if (enabled) colors.surface3 else colors.surface3.copy(alpha = 0.6f)
    val thumbColor = if (enabled) colors.surface else colors.surface2
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = EvreLixDimens.iconTarget)
            .focusable(enabled = enabled, interactionSource = interactionSource)
            .evreLixFocusRing(interactionSource, cornerRadius = 12.dp)
            .onKeyEvent { event ->
                if (!enabled || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                val next = when (event.key) {
                    Key.DirectionLeft, Key.DirectionDown -> value - 1
                    Key.DirectionRight, Key.DirectionUp -> value + 1
                    Key.MoveHome -> minimum
                    Key.MoveEnd -> maximum
                    else -> return@onKeyEvent false
                }
                val clamped = next.coerceIn(minimum, maximum)
                if (clamped != value) onValueChange(clamped)
                // Handled keys are consumed even when clamping leaves the value unchanged, so
                // arrows at either end do not fall through.
                true
            }
            .pointerInput(minimum, maximum, enabled) {
                if (!enabled) return@pointerInput
                // Must match the 11.dp radius drawn below, so a pointer x maps to the same spot
                // the thumb is drawn at.
                val thumbRadius = 11.dp.toPx()
                // Maps a pointer x position onto the slider's value range, keeping the thumb inside the track.
                fun valueAt(x: Float): Int {
                    // At least 1 so a box no wider than two thumb radii never divides by zero.
                    val travel = (size.width - thumbRadius * 2f).coerceAtLeast(1f)
                    val fraction = ((x - thumbRadius) / travel).coerceIn(0f, 1f)
                    // Example: width 222px, radius 11px, so travel is 200; x = 111 gives fraction
                    // 0.5, and range 5..25 gives 15.
                    return minimum + (fraction * (maximum - minimum)).roundToInt()
                }
                awaitEachGesture {
                    val down = awaitFirstDown()
                    down.consume()
                    // A tap with no drag still jumps the value to the tapped position.
                    onValueChange(valueAt(down.position.x))
                    var active = true
                    while (active) {
                        val event = awaitPointerEvent()
                        // Only the pointer that started the gesture is tracked; the drag ends once
                        // it lifts or drops out of the event.
                        val active_ = event.changes.firstOrNull { it.id == down.id && it.pressed }
                        if (active_ == null) { active = false; continue }
                        active_.consume()
                        onValueChange(valueAt(active_.position.x))
                    }
                }
            }
            .semantics { applyTimingSemantics(field, value, minimum, maximum, enabled, onValueChange, this) },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(28.dp),
        ) {
            val stroke = 5.dp.toPx()
            val radius = 11.dp.toPx()
            val centerY = size.height / 2f
            val startX = radius
            val endX = size.width - radius
            // At least 1 so an empty range (minimum equal to maximum) never divides by zero.
            val span = (maximum - minimum).coerceAtLeast(1)
            // Example: range 5..25 with value 15 gives 0.5, placing the thumb midway along the
            // track.
            val fraction = ((value - minimum).toFloat() / span.toFloat()).coerceIn(0f, 1f)
            val thumbX = startX + (endX - startX) * fraction
            drawLine(
                color = trackColor,
                start = Offset(startX, centerY),
                end = Offset(endX, centerY),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            drawLine(
                color = activeColor,
                start = Offset(startX, centerY),
                end = Offset(thumbX, centerY),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            drawCircle(color = activeColor, radius = radius, center = Offset(thumbX, centerY))
            // The smaller inner circle over the accent circle leaves a coloured ring as the thumb.
            drawCircle(color = thumbColor, radius = radius * 0.45f, center = Offset(thumbX, centerY))
        }
    }
}

private fun onTimingSet(
    onAction: (EvreLixUiAction) -> Unit,
    field: TimingField,
    value: Int,
) {
    onAction(EvreLixUiAction.SetTiming(field, value))
}
