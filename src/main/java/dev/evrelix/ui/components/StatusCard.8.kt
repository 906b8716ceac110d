package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.UiPlatform

/**
 * Shows the status text, the timer, optional progress and warning, and the parent action button,
 * all driven by the state.
 */
@Composable
fun StatusCard(
    state: EvreLixUiState,
    onParentAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(statusInstruction(state), style = MaterialTheme.typography.bodyMedium)

        BigBreakClock(
            seconds = state.primaryTimerSeconds,
            label = state.timerLabel,
        )

        val progress = shownProgress(state)
        // The bar is left out of the layout rather than shown empty.
        if (progress != null) {
            LinearProgressIndicator(
                progress = { progress },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag(EvreLixTestTags.PROGRESS),
            )
        }

        val warning = statusWarning(state)
        if (warning != null) {
            Text(
                warning,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.tertiary,
            )
        }

        if (state.parentActionVisible) {
            OutlinedButton(
                onClick = onParentAction,
                enabled = state.parentActionEnabled,
                modifier = Modifier.fillMaxWidth().testTag(EvreLixTestTags.FAR_DISTANCE_BUTTON),
            ) {
                Text(modeAction(state.mode).parentActionLabel)
            }

            // The fallback text appears only when the button is disabled and no hint is provided,
            // so a non-blank hint replaces it.
            if (state.parentActionHint.isBlank() && !state.parentActionEnabled) {
                Text(
                    "Кнопка пока заблокирована правилами безопасности.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

private fun statusInstruction(state: EvreLixUiState): String {
    // The disconnected check comes before the status switch, so no status text is shown until the
    // host is connected.
    if (!state.hostConnected) return "Учёт ещё не подключён."
    return when (state.status) {
        BreakStatus.OFF -> "Включи помощник, чтобы напоминания появлялись автоматически."
        BreakStatus.PAUSED -> "Помощник включится автоматически после паузы. Затем начнётся новый рабочий интервал."
        BreakStatus.WORKING -> "Помощник напомнит сам — можно отдохнуть и раньше."
        BreakStatus.PREPARING -> "Прочитай карточку и приготовься отойти от экрана. Эти 30 секунд входят в окно начала, но не в отдых."
        BreakStatus.REMINDER_PENDING -> "Окно начала перерыва откроется после отправки уведомления."
        BreakStatus.WINDOW_OPEN ->
            when (state.platform) {
                UiPlatform.ANDROID -> "Выключи экран телефона, чтобы начался отсчёт отдыха. По окончании придёт уведомление."
                UiPlatform.DESKTOP -> "Отойди от экрана. Отдых начнётся после 10 секунд без ввода — они входят в отдых."
            }
        BreakStatus.RESPONSE_REST -> "Отдыхай без экранов. Смотреть на отсчёт и возвращаться в приложение не нужно."
        BreakStatus.WAITING_RETURN -> "Новый рабочий интервал начнётся при возвращении. Пока отдыхаешь, новые напоминания не появляются."
        // Only false gets the no-bonus text; null and true both get the +1 message, matching the
        // warning check below.
        BreakStatus.SELF_REST -> when (state.restBonusEligible) {
            false -> "Серия сохранится. Счёт не вырастет: отдых начался раньше ${thirdMinutes(state)} минут работы."
            else -> "Доотдохни до конца — отдых пойдёт в зачёт: +1 к счёту и к серии."
        }
        BreakStatus.UNAVAILABLE -> "Сейчас нельзя надёжно учитывать работу и отдых. Текущая серия сохранена."
    }
}

/**
 * Returns null when the status has no warning, and the caller then leaves out the warning text.
 */
private fun statusWarning(state: EvreLixUiState): String? =
    when (state.status) {
        BreakStatus.WORKING -> when (state.platform) {
            UiPlatform.ANDROID -> "Отдых засчитается, если отложишь телефон после ${thirdMinutes(state)} минут работы."
            UiPlatform.DESKTOP -> "Отдых засчитается, если отойдёшь после ${thirdMinutes(state)} минут работы."
        }
        BreakStatus.PREPARING -> "Вернёшься раньше — перерыв не засчитается, серия обнулится. Награды останутся."
        BreakStatus.WINDOW_OPEN ->
            when (state.platform) {
                UiPlatform.ANDROID -> "Ранняя разблокировка — перерыв не засчитан, серия обнулится. Награды останутся."
                UiPlatform.DESKTOP -> "Ранний возврат — перерыв не засчитан, серия обнулится. Награды останутся."
            }
        BreakStatus.RESPONSE_REST ->
            if (state.restAttemptStarted) {
                when (state.platform) {
                    UiPlatform.ANDROID -> "Ранняя разблокировка — перерыв не засчитан, серия обнулится. Награды останутся."
                    UiPlatform.DESKTOP -> "Ранний возврат — перерыв не засчитан, серия обнулится. Награды останутся."
                }
            } else {
                when (state.platform) {
                    UiPlatform.ANDROID -> "Если разблокируешь раньше половины отдыха, попытка не засчитается; серия сохранится."
                    UiPlatform.DESKTOP -> "Если вернёшься раньше половины отдыха, попытка не засчитается; серия сохранится."
                }
            }
        BreakStatus.SELF_REST ->
            if (state.restBonusEligible == false) null else when (state.platform) {
                UiPlatform.ANDROID -> "Возьмёшь телефон раньше — зачёта не будет, но серия сохранится."
                UiPlatform.DESKTOP -> "Вернёшься раньше — зачёта не будет, но серия сохранится."
            }
        // Each remaining status is listed instead of using else, so adding a new BreakStatus fails
        // to compile until this function handles it.
        BreakStatus.PAUSED, BreakStatus.REMINDER_PENDING, BreakStatus.WAITING_RETURN,
        BreakStatus.OFF, BreakStatus.UNAVAILABLE,
        -> null
    }

/**
 * Returns null for statuses with no running countdown, which hides the progress bar entirely.
 */
private fun shownProgress(state: EvreLixUiState): Float? =
    when (state.status) {
        BreakStatus.WORKING, BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN,
        BreakStatus.RESPONSE_REST, BreakStatus.SELF_REST,
        -> state.countdownProgress
        BreakStatus.OFF, BreakStatus.PAUSED, BreakStatus.REMINDER_PENDING,
        BreakStatus.WAITING_RETURN, BreakStatus.UNAVAILABLE,
        -> null
    }
