/*
 * Renders a bordered card for the current exercise from the UI state. It shows an art icon, a
 * status-dependent label and title, a numbered tag, the instruction text, and a footer about rest.
 * NextExerciseCard reads colors and typography from composition locals and picks one of two header
 * layouts based on font scale; the private helpers draw the header pieces. exerciseLabel and
 * exerciseFoot map BreakStatus to texts, and minutesLabel picks the word form for the rest minute
 * count. The compact flag only changes corner radius, padding and title size.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.ExerciseArt
import dev.evrelix.ui.ExerciseCard
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
fun NextExerciseCard(
    state: EvreLixUiState,
    compact: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = LocalEvreLixColors.current
    val type = LocalEvreLixTypography.current
    // With large font scaling the header is stacked instead of laid out in one row.
    val largeText = LocalDensity.current.fontScale >= 1.5f
    // Zero elevation with a 1dp line border, so the card is outlined rather than shadowed.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(if (compact) EvreLixDimens.sideCardRadiusCompact else EvreLixDimens.sideCardRadius),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.line),
        elevation = 0.dp,
    ) {
        Column(Modifier.padding(if (compact) EvreLixDimens.sideCardPaddingCompact else EvreLixDimens.sideCardPadding), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            val label = exerciseLabel(state.status)
            // Icon and tag share a row with a weighted empty Box pushing the tag to the far end,
            // and the words get their own line below so a scaled title has the full card width.
            if (largeText) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        ExerciseIcon(state.exercise)
                        Box(Modifier.weight(1f))
                        ExerciseTag(state.exercise)
                    }
                    ExerciseWords(label, state.exercise.title, compact)
                }
            } else {
                // The weighted Box gives the words all width left between icon and tag, so a long
                // title wraps instead of pushing the tag off the card.
                Row(horizontalArrangement = Arrangement.spacedBy(13.dp), verticalAlignment = Alignment.Top) {
                    ExerciseIcon(state.exercise)
                    Box(Modifier.weight(1f)) { ExerciseWords(label, state.exercise.title, compact) }
                    ExerciseTag(state.exercise)
                }
            }
            Text(state.exercise.instruction, color = colors.muted, style = type.bodySmall)
            Divider(color = colors.line)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Symbol(UiSymbol.LEAF, Modifier.size(18.dp), color = colors.good)
                Text(exerciseFoot(state), color = colors.muted, style = type.caption.copy(fontSize = 12.sp))
            }
        }
    }
}

@Composable
private fun ExerciseIcon(exercise: ExerciseCard) {
    val colors = LocalEvreLixColors.current
    // Background and border use the same radius so the fill does not show past the rounded
    // outline; the art is sized to the same nextIcon box.
    Box(
        Modifier
            .size(EvreLixDimens.nextIcon)
            .background(colors.surface2, RoundedCornerShape(EvreLixDimens.nextIconRadius))
            .border(1.dp, colors.line, RoundedCornerShape(EvreLixDimens.nextIconRadius)),
        contentAlignment = Alignment.TopStart,
    ) {
        ExerciseArt(exercise, Modifier.size(EvreLixDimens.nextIcon))
    }
}

@Composable
private fun ExerciseWords(label: String, title: String, compact: Boolean) {
    val colors = LocalEvreLixColors.current
    val type = LocalEvreLixTypography.current
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = colors.faint, style = type.overline)
        // The heading semantics let accessibility services jump to the title; compact cards use
        // 17sp instead of 19sp.
        Text(title, color = colors.ink, style = type.cardTitle.copy(fontSize = if (compact) 17.sp else 19.sp), modifier = Modifier.semantics { heading() })
    }
}

@Composable
private fun ExerciseTag(exercise: ExerciseCard) {
    val colors = LocalEvreLixColors.current
    val type = LocalEvreLixTypography.current
    // One is added to ordinal, so an ordinal of 0 shows as E-1.
    Text(
        "E-${exercise.ordinal + 1}",
        modifier = Modifier
            .border(1.dp, colors.line, RoundedCornerShape(EvreLixDimens.tagRadius))
            .padding(horizontal = 7.dp, vertical = 3.dp),
        color = colors.faint,
        style = type.tag,
    )
}

/**
 * Expression when with no else branch, so a new BreakStatus value will not compile until it is
 * given a label here and in exerciseFoot.
 */
private fun exerciseLabel(status: BreakStatus): String = when (status) {
    BreakStatus.UNAVAILABLE -> "Когда учёт вернётся"
    BreakStatus.OFF, BreakStatus.PAUSED, BreakStatus.WORKING, BreakStatus.REMINDER_PENDING -> "Следующее упражнение"
    BreakStatus.SELF_REST, BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN, BreakStatus.RESPONSE_REST, BreakStatus.WAITING_RETURN -> "Карточка перерыва"
}

/**
 * PREPARING and WINDOW_OPEN share the break label above but still get the upcoming-rest footer;
 * only SELF_REST, RESPONSE_REST and WAITING_RETURN report rest as already underway. The minute
 * count is shown only when timingValuesKnown is true, otherwise a generic text without a number.
 */
private fun exerciseFoot(state: EvreLixUiState): String = when (state.status) {
    BreakStatus.UNAVAILABLE, BreakStatus.OFF, BreakStatus.PAUSED, BreakStatus.WORKING, BreakStatus.REMINDER_PENDING, BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN ->
        if (state.timingValuesKnown) "${state.activeSettings.restMinutes} ${minutesLabel(state.activeSettings.restMinutes)} без экранов" else "Отдых без экранов"
    BreakStatus.SELF_REST, BreakStatus.RESPONSE_REST, BreakStatus.WAITING_RETURN -> "Отдых уже идёт"
}

// Russian plural form of "minute" for the given number.
private fun minutesLabel(value: Int): String {
    // Examples: 21 gives lastTwo 21 and last 1, so минута; 3 gives минуты; 0, 5 and 112 give
    // минут. Negative values yield negative remainders and fall through to минут.
    val lastTwo = value % 100
    val last = value % 10
    return when {
        // Checked before the last-digit rules because 11 to 14 end in 1 to 4 yet take the минут
        // form.
        lastTwo in 11..14 -> "минут"
        last == 1 -> "минута"
        last in 2..4 -> "минуты"
        else -> "минут"
    }
}
