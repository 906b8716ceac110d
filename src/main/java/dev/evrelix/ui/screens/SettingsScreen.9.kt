package dev.evrelix.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.TimingField
import kotlin.math.roundToInt

@Composable
private fun TimingRow(
    field: TimingField,
    saved: Int,
    active: Int,
    enabled: Boolean,
    compact: Boolean,
    tight: Boolean,
    onValueChange: (Int) -> Unit,
) {
    val isPlanningField = field == TimingField.InitialWork || field == TimingField.WorkInterval

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {}
            .testTag(field.tag)
            .then(if (isPlanningField) Modifier.testTag("settings_planning_row") else Modifier)
            .padding(vertical = 4.dp),
    ) {
        // In tight mode the label is stacked above the value. Otherwise they share a row and the
        // label takes the leftover width.
        if (tight) {
            Text(
                field.accessibilityName,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            TimingValue(
                saved = saved,
                compact = compact,
                tight = tight,
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    field.accessibilityName,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f),
                )
                TimingValue(
                    saved = saved,
                    compact = compact,
                    tight = tight,
                )
            }
        }

        // Presets are highlighted against the saved value, while the slider below follows the
        // active value.
        TimingPresets(
            field = field,
            selected = saved,
            enabled = enabled,
            onSelect = onValueChange,
        )

        // Keep the slider position within the field's range.
        val value = active.coerceIn(field.min, field.max)
        TimingSlider(
            value = value,
            field = field,
            enabled = enabled,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun TimingValue(
    saved: Int,
    compact: Boolean,
    tight: Boolean,
) {
    val shape = RoundedCornerShape(6.dp)
    // The alignment follows the layout, so in the stacked layout the value lines up with the label
    // above it.
    val alignment = if (tight) Alignment.Start else Alignment.End
    Column(horizontalAlignment = alignment) {
        Text(
            "$saved ${minutesWord(saved)}",
            modifier = Modifier
                .semantics { heading() }
                .testTag("${minutesWord(saved)}_stepper")
                .widthIn(min = if (compact) 144.dp else 112.dp)
                .border(1.dp, MaterialTheme.colorScheme.outline, shape)
                .clip(shape)
                .heightIn(min = 48.dp)
                .padding(horizontal = 12.dp, vertical = 9.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1,
        )
        Text(
            "Мин ${TimingField.InitialWork.min} · Макс ${TimingField.InitialWork.max}",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun TimingPresets(
    field: TimingField,
    selected: Int,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        field.presets.forEach { preset ->
            TimingChip(
                label = preset.toString(),
                description = "${field.accessibilityName}: $preset мин",
                selected = preset == selected,
                enabled = enabled,
                onClick = { onSelect(preset) },
            )
        }
    }
}

@Composable
private fun TimingChip(
    label: String,
    description: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val textStyle = MaterialTheme.typography.labelLarge
    val shape = RoundedCornerShape(6.dp)
    val content = MaterialTheme.colorScheme.onSurface

    Box(
        modifier = Modifier
            .requiredSizeIn(minWidth = 48.dp, minHeight = 48.dp)
            .semantics {
                contentDescription = description
                // The disabled state takes precedence, so a selected chip on a disabled row is
                // announced as unavailable.
                stateDescription = when {
                    !enabled -> "Недоступно"
                    selected -> "Выбрано"
                    else -> "Не выбрано"
                }
            }
            .selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .testTag(label),
        contentAlignment = Alignment.Center,
    ) {
        // Clearing the label's semantics stops the number from being read separately. The Box's
        // description and state are announced instead.
        Text(
            label,
            color = content,
            style = textStyle,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier
                .clearAndSetSemantics {}
                .clip(shape)
                .border(1.dp, content, shape)
                .padding(horizontal = 10.dp, vertical = 7.dp),
        )
    }
}

@Composable
private fun TimingSlider(
    value: Int,
    field: TimingField,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val active = if (enabled) colors.primary else colors.outline
    // The track uses the same colour as the fill at 30% alpha, so a disabled slider shows a dimmed
    // outline track.
    val track = active.copy(alpha = 0.30f)
    val thumb = colors.surface
    val minimum = field.min
    val maximum = field.max

    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .semantics(mergeDescendants = true) {
                contentDescription = field.accessibilityName
                stateDescription = "$value ${minutesWord(value)}"
                // Steps exclude both ends, so an integer range has max - min - 1 steps. For
                // example, 5..60 has 56 values and 54 steps. When min equals max this is clamped
                // to 0.
                progressBarRangeInfo = ProgressBarRangeInfo(
                    value.toFloat(),
                    minimum.toFloat()..maximum.toFloat(),
                    (maximum - minimum - 1).coerceAtLeast(0),
                )
                if (enabled) {
                    // The slider keeps no state of its own. The new value goes to the caller, and
                    // the thumb moves only when the caller passes a new active value back in.
                    setProgress { target: Float -> // The requested value is absolute; round and clamp it.
                        onValueChange(target.roundToInt().coerceIn(minimum, maximum))
                        true
                    }
                } else {
                    // Marks the node as disabled and registers no setProgress action, so
                    // accessibility services cannot adjust a disabled slider.
                    disabled()
                }
            }
            .testTag("${field.tag}_slider")
            .padding(vertical = 12.dp),
    ) {
        Canvas(modifier = Modifier.fillMaxWidth()) {
            // Fraction of the track the thumb sits at, clamped to 0..1. For example, value 20 with
            // range 5..60 gives 15 / 55 ≈ 0.27.
            val fraction = ((value - minimum).toFloat() / (maximum - minimum)).coerceIn(0f, 1f)
            val radius = 11.dp.toPx()
            val ring = 3.dp.toPx()
            val y = size.height / 2f
            // The track is inset by the thumb radius at both ends, so the whole thumb stays inside
            // the canvas at min and max.
            val start = radius
            val end = size.width - radius
            val x = start + (end - start) * fraction
            drawLine(track, Offset(start, y), Offset(end, y), strokeWidth = 6.dp.toPx(), cap = StrokeCap.Round)
            // At the minimum the filled segment would have zero length, so it is skipped.
            if (x > start) {
                drawLine(active, Offset(start, y), Offset(x, y), strokeWidth = 6.dp.toPx(), cap = StrokeCap.Round)
            }
            drawCircle(color = thumb, radius = radius, center = Offset(x, y))
            // The ring radius is reduced by half the stroke width, so the stroke's outer edge
            // matches the filled circle's radius.
            drawCircle(color = active, radius = radius - ring / 2f, center = Offset(x, y), style = Stroke(ring))
        }
    }
}
