package dev.evrelix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast

/**
 * The when is used as a value, so it must cover every BreakStatus; a new status will not compile
 * until it gets a label here. States with no timer of their own fall back to the work-time label.
 */
private fun meterLabel(status: BreakStatus): String = when (status) {
    BreakStatus.OFF,
    BreakStatus.PAUSED,
    BreakStatus.WORKING,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.WAITING_RETURN,
    BreakStatus.UNAVAILABLE -> "Прошло рабочего времени"
    BreakStatus.PREPARING -> "Прошло подготовки"
    BreakStatus.WINDOW_OPEN -> "Прошло времени на начало"
    BreakStatus.RESPONSE_REST,
    BreakStatus.SELF_REST -> "Прошло отдыха"
}

// A third of the work interval, rounded up, but never less than one minute.
fun bonusThresholdMinutes(workMinutes: Int): Int =
    ceil(workMinutes / 3.0).toInt().coerceAtLeast(1)

/**
 * For example, 50 work minutes give ceil(16.67) = 17, and 0 gives 1.
 */
fun thirdMinutes(state: EvreLixUiState): Int =
    bonusThresholdMinutes(state.activeSettings.workMinutes)

fun selfRestChipLabel(credit: Boolean): String =
    if (credit) "В зачёт · +1" else "Без +1"

@Composable
private fun SelfRestChip(credit: Boolean, accent: StatusCardColors) {
    val colors: EvreLixColors = LocalEvreLixColors.current
    // The icon and the text share one ink, so both dim together when there is no credit.
    val ink = if (credit) accent.ink else accent.muted
    // clearAndSetSemantics empties this row's semantics, so neither the icon nor the label reaches
    // accessibility services.
    Row(
        modifier = Modifier
            .heightIn(min = 32.dp)
            .background(if (credit) accent.meterFill.copy(alpha = .16f) else Color.Transparent, CircleShape)
            .border(1.dp, if (credit) accent.meterFill.copy(alpha = .55f) else accent.line, CircleShape)
            .padding(start = 10.dp, top = 5.dp, end = 13.dp, bottom = 5.dp)
            .clearAndSetSemantics { },
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Symbol(if (credit) UiSymbol.CHECK else UiSymbol.CLOCK, Modifier.size(16.dp), ink)
        Text(
            selfRestChipLabel(credit),
            color = ink,
            softWrap = false,
            maxLines = 1,
            style = LocalEvreLixTypography.current.caption.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
