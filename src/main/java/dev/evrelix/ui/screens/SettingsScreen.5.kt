package dev.evrelix.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.TimingField
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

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
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    val rowTitleStyle = MaterialTheme.typography.subtitle1.copy(letterSpacing = (-0.15).sp)
    // Layout switches at font scales of 1.5 and above.
    val largeFont = LocalDensity.current.fontScale >= 1.5f

    // The BoxWithConstraints scope is passed on as the last argument, giving the row content the
    // available width.
    BoxWithConstraints(Modifier.fillMaxWidth()) { TimingRowLambda0(largeFont, compact, saved, tight, active, typography, colors, field, rowTitleStyle, enabled, onValueChange, this) }
}

// Russian plural form of "minute" for the given number.
fun minutesWord(value: Int): String {
    // Kotlin's % keeps the sign, so a negative value never matches the branches below and falls
    // through to "минут".
    val mod100 = value % 100
    val mod10 = value % 10
    return when {
        // Checked before the last-digit rules so 11–14 and 111–114 take "минут" rather than
        // "минута" or "минуты"; e.g. 21 gives "минута", 112 gives "минут", 23 gives "минуты".
        mod100 in 11..14 -> "минут"
        mod10 == 1 -> "минута"
        mod10 in 2..4 -> "минуты"
        else -> "минут"
    }
}

@Composable
private fun TimingValue(saved: Int, compact: Boolean, tight: Boolean) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // Both texts align by baseline, so the small unit label sits on the number's baseline despite
    // the size difference.
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = saved.toString(),
            color = colors.ink,
            style = typography.settingValue.copy(fontSize = when {
                // Tight is checked first, so it wins when compact is also true.
                tight -> 24.sp
                compact -> 26.sp
                else -> 30.sp
            }),
            modifier = Modifier.alignByBaseline(),
        )
        Spacer(Modifier.widthIn(min = 5.dp))
        Text(
            text = "мин",
            style = typography.micro.copy(fontSize = 11.5.sp, fontWeight = FontWeight.Medium),
            color = colors.muted,
            modifier = Modifier.alignByBaseline(),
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
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        TimingPresetsLambda0(field, selected, enabled, onSelect, this)
    }
}
