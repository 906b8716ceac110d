package dev.evrelix.ui.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors

@Composable
fun StatusCard(
    state: EvreLixUiState,
    modifier: Modifier = Modifier,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val accent = statusCardColors(state.status)

    val focusRequester = remember { FocusRequester() }
    val trayInteractionSource = remember { MutableInteractionSource() }

    // Move focus here on TV builds when the controls are available.
    DisposableEffect(state.isTvBuild, focusRequester) {
        if (state.isTvBuild && state.controlsAvailable) {
            // Effects run after the modifier chain below is applied, so the requester is already
            // attached when this is called.
            focusRequester.requestFocus()
        }
        onDispose { }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = EvreLixDimens.cardMinHeight)
            .focusRequester(focusRequester)
            .focusable()
            .alpha(if (state.controlsAvailable) 1f else 0.72f)
            .evreLixFocusRing(
                interactionSource = trayInteractionSource,
                radius = 14.dp,
                inset = 0.dp,
            )
            .background(
                color = accent.uiSurface,
                shape = RoundedCornerShape(14.dp),
            )
            .border(
                width = 1.dp,
                color = accent.cardStroke,
                shape = RoundedCornerShape(14.dp),
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Header row: state dot + main text.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(accent.dot, CircleShape),
            )
            Text(
                text = state.status.mainText,
                color = accent.ink,
                fontWeight = FontWeight.SemiBold,
                style = AppTheme.typography.cardHeading,
                modifier = Modifier.semantics {
                    heading()
                    // Replaces the spoken heading text, so screen readers hear the label with the
                    // not-ready reason rather than mainText.
                    contentDescription = state.status.ariaLabel(state.shortNotReadyReason)
                },
            )
        }

        // Body: main subtext, secondary line, primary action button (laptop path).
        Text(
            text = state.status.subText(
                notReadyReason = state.shortNotReadyReason,
                remainingFraction = state.remainingFraction,
            ),
            color = accent.ink,
            style = AppTheme.typography.section,
        )

        // A null secondary line is left out entirely, so no empty gap is added by spacedBy.
        state.status.secondaryText()?.let { secondary ->
            Text(
                text = secondary,
                color = accent.muted,
                style = AppTheme.typography.caption,
            )
        }

        // TV builds get the switch below and other builds get the button. Each build shows exactly
        // one of them.
        if (!state.isTvBuild) {
            // Phone / laptop primary button.

            val primaryAction = primaryActionFor(state.status)
            if (primaryAction != null) {
                // The outer box reserves the full primaryButtonHeight, while the button itself may
                // be 16.dp shorter. For example, a 48.dp height leaves a button of at least 32.dp.
                Box(modifier = Modifier.heightIn(min = EvreLixDimens.primaryButtonHeight)) {
                    PrimaryButton(
                        action = primaryAction,
                        onClick = { onAction(primaryAction) },
                        enabled = state.controlsAvailable,
                        modifier = Modifier.semantics { heading() },
                    )
                }
            }

        }

        if (state.isTvBuild) {
            HelperSwitch(
                state = state,
                accent = accent,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                onAction = onAction,
            )
        }
    }
}

/** Primary button label (sentence case). */
private fun actionLabel(action: EvreLixUiAction): String = when (action) {
    EvreLixUiAction.OpenAccessibilitySettings -> "Открыть настройки"
    EvreLixUiAction.PauseFiveMinutes -> "Пауза на 5 минут"
    EvreLixUiAction.StopPause -> "Включить"
}

/**
 * The when is exhaustive, so a new BreakStatus will not compile until it is mapped here. RUNNING
 * maps to null, which hides the button.
 */
private fun primaryActionFor(status: dev.evrelix.ui.BreakStatus): EvreLixUiAction? =
    when (status) {
        dev.evrelix.ui.BreakStatus.NOT_READY -> EvreLixUiAction.OpenAccessibilitySettings
        dev.evrelix.ui.BreakStatus.TIME_TO_REST -> EvreLixUiAction.PauseFiveMinutes
        dev.evrelix.ui.BreakStatus.PAUSED -> EvreLixUiAction.StopPause
        dev.evrelix.ui.BreakStatus.RUNNING -> null
    }

@Composable
private fun PrimaryButton(
    action: EvreLixUiAction,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The same source feeds Button and the focus ring, so the ring follows the button's own focus
    // state.
    val interactionSource = remember { MutableInteractionSource() }
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(
            horizontal = EvreLixDimens.buttonPaddingH,
            vertical = EvreLixDimens.buttonPaddingV,
        ),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.ink,
            contentColor = AppTheme.colors.surface,
        ),
        interactionSource = interactionSource,
        elevation = null,
        modifier = modifier
            .heightIn(min = EvreLixDimens.primaryButtonHeight - 16.dp)
            .evreLixFocusRing(
                interactionSource = interactionSource,
                radius = 10.dp,
            ),
    ) {
        Text(
            text = actionLabel(action),
            style = AppTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun HelperSwitch(
    state: EvreLixUiState,
    accent: StatusCardColors,
    modifier: Modifier,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // The switch position mirrors helperEnabled and is never flipped locally. It changes only when
    // new state arrives.
    val checked = state.helperEnabled
    val paused = state.status == dev.evrelix.ui.BreakStatus.PAUSED
    // Shared by toggleable and the focus ring, so the ring appears when this row takes focus.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .heightIn(min = EvreLixDimens.helperMinHeight)
            .alpha(if (state.controlsAvailable) 1f else 0.62f)
            .evreLixFocusRing(
                interactionSource = interactionSource,
                radius = 14.dp,
            )
            .background(
                color = accent.ink.copy(alpha = 0.05f),
                shape = RoundedCornerShape(14.dp),
            )
            .border(
                width = 1.dp,
                color = accent.line,
                shape = RoundedCornerShape(14.dp),
            )
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the child texts into this one spoken description. Paused
                // takes precedence over the enabled flag, matching the visible status text.
                contentDescription = buildString {
                    append("Помощник. ")
                    when {
                        paused -> append("На паузе")
                        state.helperEnabled -> append("Включён")
                        else -> {
                            append("Выключен")
                            val reason = state.shortNotReadyReason
                            // A null or blank reason adds nothing, so the phrase ends at
                            // "Выключен" with no trailing separator.
                            if (!reason.isNullOrBlank()) append(". ").append(reason)
                        }
                    }
                }
            }
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = state.controlsAvailable,
                role = Role.Switch,
                onValueChange = { onAction(EvreLixUiAction.PauseFiveMinutes) },
            )
            .padding(start = 12.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Помощник",
                style = LocalEvreLixTypography.current.bodySmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = when {
                    // Keep this order in step with the spoken description above so the visible and
                    // announced states agree.
                    paused -> "На паузе"
                    state.helperEnabled -> "Включён"
                    else -> "Выключен"
                },
                color = accent.muted,
                style = LocalEvreLixTypography.current.micro,
            )
        }
        Box(
            modifier = Modifier
                .size(
                    width = EvreLixDimens.switchWidth,
                    height = EvreLixDimens.switchHeight,
                )
                .background(
                    color = if (state.helperEnabled) accent.switchOn else accent.switchTrack,
                    shape = CircleShape,
                )
                .border(
                    width = 1.dp,
                    color = accent.line,
                    shape = CircleShape,
                )
                .padding(EvreLixDimens.switchInset),
            contentAlignment = Alignment.TopStart,
        ) {
            // align() overrides the parent's TopStart, placing the knob at the end when enabled
            // and at the start otherwise. switchInset keeps the knob clear of the border.
            Box(
                modifier = Modifier
                    .align(if (state.helperEnabled) Alignment.CenterEnd else Alignment.CenterStart)
                    .size(EvreLixDimens.switchKnob)
                    .background(
                        color = if (state.helperEnabled) accent.switchOnKnob else accent.switchKnob,
                        shape = CircleShape,
                    ),
            )
        }
    }
}
