/*
 * Draws notice cards: a bordered surface with an optional symbol, an optional bold title, the body
 * text and up to two buttons stacked under the text. Every button hands its EvreLixUiAction to the
 * one onAction callback, so the caller owns all state, including whether a card stays shown.
 * ScreenOffHintCard and AccessInviteRow wrap NoticeBanner, emit nothing when hidden, and each
 * fixes its own dismiss label and action. Both buttons reach at least EvreLixDimens.primaryTarget
 * in height and draw a focus ring driven by their own interaction source.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.AccessRequestUi
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

/**
 * The caller's modifier comes first, with fillMaxWidth appended after it. The symbol defaults to
 * INFO, so pass null to leave it out. The default onAction ignores every click, so a banner given
 * an action or dismiss but no onAction shows buttons that do nothing.
 */
@Composable
fun NoticeBanner(
    text: String,
    symbol: UiSymbol? = UiSymbol.INFO,
    action: AccessRequestUi? = null,
    onAction: (EvreLixUiAction) -> Unit = {},
    modifier: Modifier = Modifier,
    title: String? = null,
    dismiss: Pair<String, EvreLixUiAction>? = null,
) {
    val palette = LocalEvreLixColors.current
    SurfaceCard(
        modifier = modifier.fillMaxWidth(),
        color = palette.surface2,
        shape = RoundedCornerShape(EvreLixDimens.noticeRadius),
        border = BorderStroke(1.dp, palette.line),
    ) {
        // Top alignment keeps the symbol level with the first line when the title or text wraps.
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // A null symbol leaves the row without one. Only CHECK gets the good tint; every other
            // symbol uses faint.
            if (symbol != null) Symbol(
                symbol = symbol,
                modifier = Modifier.size(20.dp),
                color = if (symbol == UiSymbol.CHECK) palette.good else palette.faint,
            )
            // The weight gives this column the width left after the 20dp symbol and the 10dp gap.
            // Its children are title, text, action button and dismiss button, in that order, 8dp
            // apart, and any absent one takes no space.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                title?.let {
                    Text(
                        text = it,
                        style = LocalEvreLixTypography.current.bodySmall.copy(
                            fontWeight = FontWeight.SemiBold,
                        ),
                        color = palette.ink,
                    )
                }
                // Only the body text carries politeStatus. The title and buttons do not.
                Text(
                    text = text,
                    style = LocalEvreLixTypography.current.bodySmall,
                    color = palette.ink,
                    modifier = Modifier.politeStatus(),
                )
                // The action button sends the prompt's shownAction and shows its buttonLabel.
                action?.let { NoticeAction(it, onAction) }
                // The dismiss button, when given, sends its action as it is.
                dismiss?.let { (label, dismissAction) ->
                    NoticeDismiss(label, dismissAction, onAction)
                }
            }
        }
    }
}

@Composable
private fun NoticeAction(
    action: AccessRequestUi,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // remember keeps one interaction source across recompositions, so the button and
    // evreLixFocusRing keep watching the same press and focus state.
    val interaction = remember { MutableInteractionSource() }
    val palette = LocalEvreLixColors.current
    // The border uses lineStrong, while the card's outline uses line.
    OutlinedButton(
        onClick = { onAction(action.shownAction) },
        interactionSource = interaction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(interaction),
        border = BorderStroke(1.dp, palette.lineStrong),
    ) { Text(action.buttonLabel) }
}

@Composable
private fun NoticeDismiss(
    label: String,
    action: EvreLixUiAction,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // This follows the same pattern as NoticeAction but draws a TextButton with no border.
    val interaction = remember { MutableInteractionSource() }
    TextButton(
        onClick = { onAction(action) },
        interactionSource = interaction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(interaction),
    ) { Text(label) }
}

// On Android rest is counted only while the screen is off; the hint says so once and hides on
// DismissScreenOffHint.
@Composable
fun ScreenOffHintCard(
    visible: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // Returning early emits nothing, so a hidden hint leaves no empty card or spacing.
    if (!visible) return
    NoticeBanner(
        text = "Отдых считается, только когда экран телефона выключен. " +
            "Когда начнётся перерыв, просто выключи экран.",
        onAction = onAction,
        title = "Отдых при выключенном экране",
        dismiss = "Понятно" to EvreLixUiAction.DismissScreenOffHint,
    )
}

// An access prompt: its title, explanation and a button sending its shownAction, plus
// DismissAccessInvite. A null prompt shows nothing.
@Composable
fun AccessInviteRow(
    prompt: AccessRequestUi?,
    onAction: (EvreLixUiAction) -> Unit,
) {
    if (prompt == null) return
    // The prompt supplies the title, the body text and the action button.
    NoticeBanner(
        text = prompt.explanation,
        action = prompt,
        onAction = onAction,
        title = prompt.title,
        dismiss = "Не сейчас" to EvreLixUiAction.DismissAccessInvite,
    )
}
