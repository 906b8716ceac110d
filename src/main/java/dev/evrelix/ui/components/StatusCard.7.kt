package dev.evrelix.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.AccessRequestTarget
import dev.evrelix.ui.AccessRequestUi
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.artwork.MascotPose
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.StatusCardColors

@Composable
private fun PauseButton(
    state: EvreLixUiState,
    accent: StatusCardColors,
    modifier: Modifier,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val paused = state.status == BreakStatus.PAUSED
    // Shared by the button and the focus ring so the ring follows the button's focus.
    val interaction = remember { MutableInteractionSource() }
    // With status OFF the button stays disabled, so pausing is only offered while the helper is
    // running.
    val enabled = state.controlsAvailable && state.helperEnabled && state.status != BreakStatus.OFF
    Button(
        onClick = remember(onAction, paused) {
            {
                // Tapping while paused re-enables the helper instead of starting another pause;
                // otherwise it pauses for thirty minutes. Keying remember on onAction and paused
                // rebuilds the lambda when either changes, so it never sends the action for the
                // previous state.
                onAction(
                    if (paused) EvreLixUiAction.SetEnabled(true) else EvreLixUiAction.PauseForThirtyMinutes,
                )
            }
        },
        enabled = enabled,
        interactionSource = interaction,
        shape = RoundedCornerShape(EvreLixDimens.pauseButtonRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = accent.buttonBackground,
            contentColor = accent.buttonInk,
            disabledBackgroundColor = accent.buttonBackground.copy(alpha = 0.45f),
            disabledContentColor = accent.buttonInk.copy(alpha = 0.55f),
        ),
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
        modifier = modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(interaction, shape = EvreLixDimens.pauseButtonRadius),
    ) {
        PauseButtonContent(paused, accent)
    }
}

val AccessRequestUi.shownAction: EvreLixUiAction
    get() = when (target) {
        // Only these two targets have their own actions; every other target is passed through
        // inside RequestAccessTarget.
        AccessRequestTarget.PLATFORM_DEFAULT -> EvreLixUiAction.RequestAccess
        AccessRequestTarget.NOTIFICATIONS -> EvreLixUiAction.RequestNotificationAccess
        AccessRequestTarget.PHONE_STATE,
        AccessRequestTarget.EXACT_ALARM,
        AccessRequestTarget.BATTERY_OPTIMIZATION,
        -> EvreLixUiAction.RequestAccessTarget(target)
    }

@Composable
private fun statusAccent(status: BreakStatus): StatusCardColors {
    val palette = LocalEvreLixColors.current.status
    // Exhaustive on purpose; OFF and PAUSED reuse the working palette.
    return when (status) {
        BreakStatus.OFF,
        BreakStatus.PAUSED,
        BreakStatus.WORKING,
        -> palette.working

        BreakStatus.PREPARING,
        BreakStatus.REMINDER_PENDING,
        -> palette.preparing

        BreakStatus.WINDOW_OPEN -> palette.window
        BreakStatus.RESPONSE_REST,
        BreakStatus.WAITING_RETURN,
        -> palette.rest

        BreakStatus.SELF_REST -> palette.self
        BreakStatus.UNAVAILABLE -> palette.unavailable
    }
}

/**
 * Uses else, so any status not listed here falls back to the Alert pose.
 */
private fun mascotPose(status: BreakStatus): MascotPose = when (status) {
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    BreakStatus.WAITING_RETURN,
    -> MascotPose.Sleep

    else -> MascotPose.Alert
}

/**
 * No else branch, so adding a BreakStatus breaks the build until its countdown visibility is
 * chosen. The last four statuses hide the countdown even when state.countdown is set.
 */
private fun shownCountdown(state: EvreLixUiState): String? = when (state.status) {
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    -> state.countdown

    BreakStatus.PAUSED,
    BreakStatus.WORKING,
    BreakStatus.PREPARING,
    BreakStatus.WINDOW_OPEN,
    -> state.countdown

    BreakStatus.OFF,
    BreakStatus.WAITING_RETURN,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.UNAVAILABLE,
    -> null
}

private fun statusSub(state: EvreLixUiState): String? = when (state.status) {
    BreakStatus.PREPARING -> "\u041d\u0430 \u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0443 \u00b7 30 \u0441\u0435\u043a\u0443\u043d\u0434"
    BreakStatus.WINDOW_OPEN -> "\u0412\u0440\u0435\u043c\u044f \u043d\u0430 \u043d\u0430\u0447\u0430\u043b\u043e"
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    -> "\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u0434\u044b\u0445\u0430"
    BreakStatus.WORKING -> "\u0414\u043e \u043d\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u043d\u0438\u044f"
    // Matches shownCountdown, which passes the PAUSED countdown through, so this label never shows
    // without a number under it.
    BreakStatus.PAUSED -> if (state.countdown == null) null else "\u0414\u043e \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u043f\u043e\u043c\u043e\u0449\u043d\u0438\u043a\u0430"
    BreakStatus.OFF,
    BreakStatus.WAITING_RETURN,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.UNAVAILABLE,
    -> null
}
