/*
 * Renders a full-width status strip for the helper's state, with an optional button. StatusStrip
 * turns EvreLixUiState into a few flags, then uses ordered when chains to pick the tone, title,
 * subtitle, symbol and action; paused is checked before disabled, and disabled before notification
 * warnings. The content is laid out as a row, or as a column when a compact strip with an action
 * is shown at a large font scale. StripWords draws the icon and text, and StripActionSlot and
 * StripAction draw the button, which only passes its action to onAction.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.NotificationUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StripToneColors

@Composable
fun StatusStrip(
    state: EvreLixUiState,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit
) {
    val c = LocalEvreLixColors.current
    // Being paused makes enabled false even when helperEnabled is true, so every later check for
    // !enabled also covers the paused case unless paused is tested first.
    val paused = state.status == BreakStatus.PAUSED
    val enabled = state.helperEnabled && !paused
    val unavailable = state.status == BreakStatus.UNAVAILABLE
    // A warning needs the helper enabled, the status not UNAVAILABLE and notifications not
    // GRANTED. For example, enabled with DENIED gives warning and denied both true.
    val warning = enabled && !unavailable && state.notificationState != NotificationUiState.GRANTED
    val denied = state.notificationState == NotificationUiState.DENIED

    // Order matters: a paused helper gets the pause tone even though enabled is also false.
    val tone = when {
        paused -> c.strip.pause
        !enabled -> c.strip.off
        warning -> c.strip.notify
        else -> c.strip.on
    }
    // A disconnected host changes only the title, subtitle and symbol; the tone and the action are
    // still worked out from the other flags.
    val title = when {
        !state.hostConnected -> "Проверяю…"
        paused -> "Помощник на паузе"
        !enabled -> "Помощник выключен"
        else -> "Помощник работает"
    }
    // Each non-empty subtitle starts with its own separator because it is appended straight after
    // the title. When paused, a null countdown shows a dash instead.
    val subtitle = when {
        !state.hostConnected -> ""
        paused -> " · ещё ${state.countdown ?: "—"}"
        !enabled -> " · включи, чтобы получать напоминания"
        unavailable -> " · проверяем учёт"
        denied -> " · напоминания запрещены в системе"
        warning -> " · напоминания выключены"
        else -> " · уведомления включены"
    }

    // When controls are unavailable, the paused and disabled cases get no label. A warning always
    // gets a label, and the button is then drawn disabled through controlsAvailable.
    val stripActionLabel = when {
        paused -> if (state.controlsAvailable) "Включить сейчас" else null
        !enabled -> if (state.controlsAvailable) "Включить" else null
        warning -> if (denied) "Как включить" else "Включить"
        else -> null
    }
    // The conditions mirror those for the label, so the label and the action are both null or both
    // set. A denied warning opens help instead of requesting access.
    val stripAction = when {
        paused || !enabled -> if (state.controlsAvailable) {
            EvreLixUiAction.SetEnabled(true)
        } else {
            null
        }
        warning && !denied -> EvreLixUiAction.RequestNotificationAccess
        warning -> EvreLixUiAction.OpenNotificationHelp
        else -> null
    }
    // This fuller wording becomes the button's content description, so screen readers hear it
    // instead of the short label.
    val accessibleActionLabel = when {
        paused -> if (state.controlsAvailable) "Снять паузу и продолжить" else null
        !enabled -> if (state.controlsAvailable) "Включить помощника" else null
        warning && !denied -> "Включить уведомления"
        warning -> "Открыть настройки уведомлений"
        else -> null
    }

    // Example: paused with the host connected gives PAUSE. Enabled, connected and DENIED gives
    // BELL. Everything normal gives CHECK.
    val symbol = when {
        !state.hostConnected -> UiSymbol.INFO
        paused -> UiSymbol.PAUSE
        !enabled -> UiSymbol.INFO
        unavailable -> UiSymbol.INFO
        warning -> UiSymbol.BELL
        else -> UiSymbol.CHECK
    }

    // The label and action are paired, so the action is null whenever either part is missing.
    val action = stripActionLabel?.let { label -> stripAction?.let { label to it } }

    SurfaceCard(
        color = tone.background,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(EvreLixDimens.stripRadius),
        border = BorderStroke(1.dp, tone.border)
    ) {
        // A compact strip at large font scales puts the action below the text.
        val stackedAction = compact && action != null && LocalDensity.current.fontScale >= 1.5f
        // Example: compact with an action at fontScale 1.5 stacks the content; at 1.3 it stays in
        // a row.
        if (stackedAction) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                StripWords(symbol, tone, title, subtitle, true)
                StripActionSlot(action, accessibleActionLabel, state.controlsAvailable, onAction, Modifier.fillMaxWidth())
            }
        } else {
            // With an action present, vertical padding drops from 6dp to 2dp, and the button's
            // minimum height then sets most of the row height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = if (compact) EvreLixDimens.stripMinHeightCompact else EvreLixDimens.stripMinHeight)
                    .padding(
                        start = if (compact) 12.dp else 14.dp,
                        top = if (action == null) 6.dp else 2.dp,
                        end = if (compact) 6.dp else 8.dp,
                        bottom = if (action == null) 6.dp else 2.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the text take the width left over once the button is measured,
                // so long text wraps instead of pushing the button out.
                StripWords(symbol, tone, title, subtitle, compact, Modifier.weight(1f))
                StripActionSlot(action, accessibleActionLabel, state.controlsAvailable, onAction)
            }
        }
    }
}

@Composable
private fun StripActionSlot(
    action: Pair<String, EvreLixUiAction>?,
    description: String?,
    enabled: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // No button is drawn when action is null, so the row then holds only the words.
    if (action == null) return
    StripAction(action.first, action.second, description, enabled, onAction, modifier)
}

/**
 * Draws the tone-coloured symbol next to the title and subtitle, which share one Text so they wrap
 * together as a single paragraph.
 */
@Composable
private fun StripWords(
    symbol: UiSymbol,
    tone: StripToneColors,
    title: String,
    subtitle: String,
    compact: Boolean,
    modifier: Modifier = Modifier
) {
    val c = LocalEvreLixColors.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Symbol(
            symbol,
            Modifier.size(EvreLixDimens.symbolSmall),
            color = tone.icon
        )
        Text(
            text = buildAnnotatedString {
                // The title is SemiBold in ink and the subtitle Normal in muted. Each pushStyle is
                // popped so the two styles do not stack.
                pushStyle(SpanStyle(color = c.ink, fontWeight = FontWeight.SemiBold))
                append(title)
                pop()
                pushStyle(SpanStyle(color = c.muted, fontWeight = FontWeight.Normal))
                append(subtitle)
                pop()
            },
            modifier = Modifier.weight(1f),
            style = LocalEvreLixTypography.current.bodySmallTight.copy(
                fontSize = if (compact) 12.5.sp else 13.sp
            )
        )
    }
}

/**
 * Outlined button that sends the given action to onAction, with a focus ring and an optional
 * content description.
 */
@Composable
private fun StripAction(
    label: String,
    action: EvreLixUiAction,
    description: String?,
    enabled: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same source survives recomposition and is shared by the button and the
    // focus ring, letting the ring follow the button's focus state.
    val interaction = remember { MutableInteractionSource() }
    val c = LocalEvreLixColors.current
    OutlinedButton(
        onClick = { onAction(action) },
        modifier = modifier
            .heightIn(min = EvreLixDimens.stripActionHeight)
            .evreLixFocusRing(interaction, cornerRadius = EvreLixDimens.smallRadius)
            .then(
                if (description != null) {
                    // Only added when a description exists; otherwise the plain Modifier leaves
                    // the visible label as the accessible name.
                    Modifier.semantics { contentDescription = description }
                } else {
                    Modifier
                }
            ),
        enabled = enabled,
        interactionSource = interaction,
        shape = RoundedCornerShape(EvreLixDimens.smallRadius),
        border = BorderStroke(1.dp, c.lineStrong)
    ) {
        // Single line with no soft wrap, so a long label is not wrapped onto a second line inside
        // the button.
        Text(
            label,
            style = LocalEvreLixTypography.current.buttonSmall,
            maxLines = 1,
            softWrap = false
        )
    }
}
