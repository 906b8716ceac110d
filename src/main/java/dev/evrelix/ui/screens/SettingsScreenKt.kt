package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import dev.evrelix.ui.AccessRowUi
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.TimingField
import dev.evrelix.ui.theme.EvreLixTheme
import dev.evrelix.ui.value

@Composable
fun SettingsScreen(
    state: EvreLixUiState,
    compact: Boolean,
    tight: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = EvreLixTheme.colors
    val scroll = rememberScrollState()

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
    ) {
        Surface(Modifier.fillMaxWidth()) {
            Column {
                TimingField.entries.forEachIndexed { index, field ->
                    // Hairline separator between consecutive rows
                    if (index > 0) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(colors.line)
                        )
                    }
                    // Each change is tagged with its field, so one callback serves every row.
                    TimingRow(
                        field = field,
                        saved = state.savedSettings.value(field),
                        active = state.activeSettings.value(field),
                        enabled = state.settingsAvailable,
                        compact = compact,
                        tight = tight,
                        onValueChange = { onAction(EvreLixUiAction.TimingValueChanged(field, it)) },
                    )
                }
            }
        }

        AccessSection(state, compact, onAction)
    }
}

@Composable
private fun AccessSection(
    state: EvreLixUiState,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = EvreLixTheme.colors

    Column {
        Text("Access", Modifier.semantics { heading() })

        Surface(Modifier.fillMaxWidth()) {
            Column {
                // No separator is drawn above the first row, and an empty list draws only the
                // heading.
                state.accessRows.forEachIndexed { index, row ->
                    if (index > 0) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(colors.line)
                        )
                    }
                    AccessRow(row, compact, onAction)
                }
            }
        }
    }
}

@Composable
private fun AccessRow(
    row: AccessRowUi,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val typography = EvreLixTheme.typography
    val label = row.actionLabel

    // mergeDescendants with an empty block lets accessibility services treat the title and the
    // button as one node.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = if (compact) 8.dp else 12.dp)
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(row.title, Modifier.weight(1f))

        OutlinedButton(onClick = { onAction(row.action) }) {
            // A single line keeps a long label from growing the row height.
            Text(label, maxLines = 1, style = typography.buttonSmall)
        }
    }
}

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
    val colors = EvreLixTheme.colors
    val typography = EvreLixTheme.typography

    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = if (tight) 6.dp else 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 10.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(field.label, Modifier.semantics { heading() }, style = typography.buttonSmall)
            Spacer(Modifier.height(if (compact) 5.dp else 7.dp))
            // The note is built from both values, while the stepper and the number only ever show
            // saved.
            ReductionNote(displayNote(field, saved, active), colors, typography)
        }

        // Steps down from the saved value, never the active one, and clamps at field.min, so a
        // step that overshoots still lands on the minimum. For example, with min 5, step 10 and
        // saved 10, the result is 5, not 0. The button is disabled once saved reaches min.
        OutlinedButton(
            onClick = { onValueChange((saved - field.step).coerceAtLeast(field.min)) },
            enabled = enabled && saved > field.min,
            modifier = Modifier.size(if (compact) 44.dp else 42.dp),
            border = BorderStroke(1.dp, colors.line),
        ) { SettingsIcon(Glyph.Minus, colors.inkSoft, Modifier.size(12.dp)) }

        // Fixed width keeps both buttons from shifting as the formatted duration changes length.
        Box(
            Modifier.width(if (compact) 74.dp else 78.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(formatDuration(saved), style = typography.compactValue)
        }

        // Mirror of the minus button: clamps at field.max and is disabled once saved reaches max.
        // Both buttons are also disabled whenever settingsAvailable is false.
        OutlinedButton(
            onClick = { onValueChange((saved + field.step).coerceAtMost(field.max)) },
            enabled = enabled && saved < field.max,
            modifier = Modifier.size(if (compact) 44.dp else 42.dp),
            border = BorderStroke(1.dp, colors.line),
        ) { SettingsIcon(Glyph.Plus, colors.inkSoft, Modifier.size(12.dp)) }
    }
}
