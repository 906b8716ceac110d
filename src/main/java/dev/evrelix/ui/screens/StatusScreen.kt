/*
 * Builds the status screen: a status strip, an optional notice banner, a grid of cards and a fixed
 * muted disclaimer line. StatusScreen chooses the grid's prompt slot: on Android with the
 * screen-off hint flag set, the hint's content replaces the access prompt row. NowGrid picks a
 * single column or a custom two-column layout. TwoColumnNowGrid measures its right column first so
 * the left column can be given that height as its minimum.
 */
package dev.evrelix.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.UiPlatform
import dev.evrelix.ui.components.AccessInviteRow
import dev.evrelix.ui.components.NextExerciseCard
import dev.evrelix.ui.components.NoticeBanner
import dev.evrelix.ui.components.ProgressCard
import dev.evrelix.ui.components.ScreenOffHintCard
import dev.evrelix.ui.components.StatusCard
import dev.evrelix.ui.components.StatusStrip
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
fun StatusScreen(
    state: EvreLixUiState,
    compact: Boolean,
    tight: Boolean,
    twoColumns: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // The spacing between the strip, banner, grid and disclaimer follows the compact flag.
    Column(verticalArrangement = Arrangement.spacedBy(if (compact) EvreLixDimens.gridGapCompact else EvreLixDimens.gridGap)) {
        StatusStrip(state, compact, onAction)
        // The banner is emitted only when a notice is present, and it carries the notice's own
        // action.
        state.notice?.let { NoticeBanner(it, action = state.noticeAction, onAction = onAction) }
        NowGrid(
            state = state,
            compact = compact,
            tight = tight,
            twoColumns = twoColumns,
            onAction = onAction,
            prompts = {
                ScreenOffHintCard(
                    visible = state.platform == UiPlatform.ANDROID && state.screenOffHint,
                    onAction = onAction,
                )
                if (!(state.platform == UiPlatform.ANDROID && state.screenOffHint)) {
                    // An invite takes precedence over a request. When both are null, the row is
                    // still called with null.
                    val accessPrompt = state.accessInvite ?: state.accessRequest
                    AccessInviteRow(accessPrompt, onAction)
                }
            },
        )
        Text("Приложение замечает признаки отдыха, но не проверяет выполнение упражнения. Можно отдыхать и раньше — награда не важнее отдыха.", color = LocalEvreLixColors.current.muted, style = LocalEvreLixTypography.current.bodySmall)
    }
}

@Composable
private fun NowGrid(
    state: EvreLixUiState,
    compact: Boolean,
    tight: Boolean,
    twoColumns: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    prompts: @Composable () -> Unit,
) {
    // A font scale of 1.5 or more forces the single-column path, even when two columns were
    // requested.
    val largeFont = LocalDensity.current.fontScale >= 1.5f
    if (twoColumns && !largeFont) {
        TwoColumnNowGrid(state, onAction, EvreLixDimens.gridGap, prompts)
    } else {
        // This path always uses the compact gap, regardless of the compact flag, while the
        // two-column path uses the regular gap.
        Column(verticalArrangement = Arrangement.spacedBy(EvreLixDimens.gridGapCompact)) {
            StatusCard(state, compact, tight, onAction = onAction)
            prompts()
            NextExerciseCard(state, compact)
            ProgressCard(state.progress, compact, onAction = onAction)
        }
    }
}

@Composable
private fun TwoColumnNowGrid(
    state: EvreLixUiState,
    onAction: (EvreLixUiAction) -> Unit,
    gap: Dp,
    prompts: @Composable () -> Unit,
) {
    Layout(
        modifier = Modifier.fillMaxWidth(),
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(gap)) {
                // In two-column mode, the cards are always built non-compact, whatever the
                // screen's compact and tight flags are.
                StatusCard(state, compact = false, tight = false, onAction = onAction)
                prompts()
            }
            Column(verticalArrangement = Arrangement.spacedBy(gap)) {
                NextExerciseCard(state, compact = false)
                ProgressCard(state.progress, compact = false, onAction = onAction)
            }
        },
        measurePolicy = remember(gap) {
            MeasurePolicy { measurables, constraints ->
                val gapPx = gap.roundToPx()
                val total = constraints.maxWidth - gapPx
                // The right column gets at least 300dp; the left one takes the rest
                // and is stretched to at least the right column's height.
                val rightWidth = maxOf(300.dp.roundToPx(), (total * 0.92f / 2.54f).toInt())
                val leftWidth = total - rightWidth
                // The right column must be measured before the left, because its height becomes
                // the left column's minimum height.
                val right = measurables[1].measure(Constraints.fixedWidth(rightWidth))
                // Only minHeight is set, so the left column can still grow taller than the right
                // one.
                val left = measurables[0].measure(
                    Constraints(
                        minWidth = leftWidth,
                        maxWidth = leftWidth,
                        minHeight = right.height,
                    ),
                )
                // The row is as tall as the taller column. The right column is not stretched, so
                // it may end above the left one.
                val height = maxOf(left.height, right.height)
                layout(constraints.maxWidth, height) {
                    left.placeRelative(0, 0)
                    // placeRelative mirrors both positions in right-to-left layouts, so the gap
                    // stays between the columns.
                    right.placeRelative(leftWidth + gapPx, 0)
                }
            }
        },
    )
}
