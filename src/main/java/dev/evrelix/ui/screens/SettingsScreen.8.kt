package dev.evrelix.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.TimingField
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.EvreLixTypography

// The body that lays out one timing row, with its title, description, range, value and the
// presets and slider.
// Members used here and declared elsewhere in the file:
//   private val TimingField.rowTitle: String
//   private val TimingField.rowDescription: String
//   @Composable private fun TimingValue(saved: Int, compact: Boolean, tight: Boolean)
//   @Composable private fun TimingPresets(field: TimingField, selected: Int, enabled: Boolean, onSelect: (Int) -> Unit)
//   @Composable private fun TimingSlider(value: Int, field: TimingField, enabled: Boolean, onValueChange: (Int) -> Unit, modifier: Modifier)
@Composable
private fun BoxWithConstraintsScope.timingRowContent(
    largeFont: Boolean,
    compact: Boolean,
    saved: Int,
    tight: Boolean,
    active: Int,
    typography: EvreLixTypography,
    colors: EvreLixColors,
    field: TimingField,
    rowTitleStyle: TextStyle,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
) {
    // Wide rows show the value next to the title and the presets beside the slider.
    val sideBySide = maxWidth >= 580.dp && !largeFont

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = if (compact) 18.dp else 24.dp,
                vertical = if (compact) 18.dp else 21.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // weight(1f) lets the text wrap so a side-by-side value keeps its width.
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier.weight(1f),
            ) {
                // Marked as a heading so screen readers can jump between rows.
                Text(
                    text = field.rowTitle,
                    modifier = Modifier.semantics { heading() },
                    color = colors.ink,
                    style = rowTitleStyle,
                )
                Text(
                    text = field.rowDescription,
                    color = colors.muted,
                    style = typography.caption,
                )
                // "tnum" selects tabular figures, so the range digits keep equal widths.
                Text(
                    text = "${field.minimum}\u2013${field.maximum} минут · шаг 1",
                    color = colors.faint,
                    style = typography.micro.copy(fontSize = 11.sp, fontFeatureSettings = "tnum"),
                )
            }
            // TimingValue is drawn exactly once: here beside the title on wide rows, or below the
            // text block when the row is narrow or the font is large.
            if (sideBySide) {
                TimingValue(saved, compact, tight)
            }
        }

        if (!sideBySide) {
            TimingValue(saved, compact, tight)
        }

        // Shown only while the saved value differs from the one in effect. Per this text, the
        // running interval keeps active and saved applies from the next interval.
        if (saved != active) {
            Text(
                text = "Сейчас: $active мин. Со следующего интервала: $saved мин",
                color = colors.muted,
                style = typography.caption,
            )
        }

        if (sideBySide) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Presets and slider both read saved, not active, and share onValueChange, so
                // picking a preset moves the slider and dragging the slider updates the selected
                // preset.
                TimingPresets(field, saved, enabled, onValueChange)
                // weight(1f) gives the slider whatever width the presets leave.
                TimingSlider(saved, field, enabled, onValueChange, Modifier.weight(1f))
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                TimingPresets(field, saved, enabled, onValueChange)
                TimingSlider(saved, field, enabled, onValueChange, Modifier.fillMaxWidth())
            }
        }
    }
}
