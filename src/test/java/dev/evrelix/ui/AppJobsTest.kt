/*
 * UI tests that render EvreLixApp under a compose rule and drive it by text, content description,
 * tags and keys. Most tests go through show, which records every action in sent and answers only
 * Navigate, by changing the page. Any other effect, such as pausing, must be applied by the test
 * itself through the state that show returns. Assertions compare sent against the exact action
 * list, so both order and count matter. The first test wires a real DesktopHost instead, and the
 * last wraps the app in the dark-theme local to sample a pixel.
 */
package dev.evrelix.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.pressKey
import dev.evrelix.ui.EvreLixUiAction.Navigate
import dev.evrelix.ui.theme.DarkEvreLixColors
import dev.evrelix.ui.theme.LightEvreLixColors
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/** One test per job of the app, driven through EvreLixApp as the desktop window shows it. */
@OptIn(ExperimentalTestApi::class)
class AppJobsTest {
    /**
     * The rule owns the composition, and setContent may be called only once per test, so each test
     * shows one tree.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * Every action the app emits, in order; show appends to it and the tests compare it whole.
     */
    private val sent = mutableListOf<EvreLixUiAction>()
    /**
     * A working, enabled state with controls and notifications allowed; tests copy it with only
     * the field under test changed.
     */
    private val live = EvreLixUiState(
        status = BreakStatus.WORKING,
        countdown = "12:34",
        helperEnabled = true,
        controlsAvailable = true,
        notificationState = NotificationUiState.GRANTED,
    )

    /** Shows the app with a recording onAction; Navigate moves the shown page like a host would. */
    private fun show(initial: EvreLixUiState): MutableState<EvreLixUiState> {
        // Returned so a test can replace the shown state between steps, which recomposes the app.
        val state = mutableStateOf(initial)
        rule.setContent {
            // Navigate is recorded as well as applied, so page changes show up in sent too.
            EvreLixApp(state.value, onAction = {
                sent += it
                if (it is Navigate) state.value = state.value.copy(page = it.page)
            })
        }
        return state
    }

    /**
     * Scrolls first so that a control below the visible area can still be clicked.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tapDescribed(description: String) =
        rule.onNodeWithContentDescription(description).performScrollTo().performClick()

    // 1. The desktop start: the host's own state and actions, off and on again.
    @Test
    fun desktopHostTurnsHelperOffAndOnAgain() {
        // Uses the real host, so the clicks change state through onAction and apply instead of
        // being recorded.
        val host = DesktopHost()
        rule.setContent { EvreLixApp(state = host.uiState, onAction = host::onAction) }
        tapDescribed("Помощник")
        // Confirms the warning dialog, which appears because warnBeforeDisable starts true.
        rule.onNodeWithText("Выключить").performClick()
        rule.onNodeWithText("Помощник выключен").assertIsDisplayed()
        tap("Включить")
        // Enable puts the phase back to Working, so the countdown heading returns and the switch
        // reads on.
        rule.onNodeWithText("До перерыва").assertIsDisplayed()
        rule.onNodeWithContentDescription("Помощник").assertIsOn()
    }

    // 2. Status page: heading and countdown.
    @Test
    fun statusPageShowsHeadingAndCountdown() {
        show(live)
        rule.onNodeWithText("До перерыва").assertIsDisplayed()
        rule.onNodeWithText("12:34").assertIsDisplayed()
    }

    // 3. Navigation: gear, the labelled back to the page it came from, Escape.
    @Test
    fun gearOpensSettingsAndBackOrEscapeReturns() {
        // Starts on Badges so the test can see back and Escape return there and not to a fixed
        // page.
        show(live.copy(page = EvreLixPage.BADGES))
        rule.onNodeWithTag("settings-gear").performClick()
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.onNodeWithTag("settings-gear").performClick()
        rule.onAllNodes(isRoot()).onFirst().performKeyInput { pressKey(Key.Escape) }
        val badges = Navigate(EvreLixPage.BADGES)
        // Each gear tap sends Navigate(SETTINGS) and each return sends Navigate(BADGES), giving
        // four actions in that order.
        assertEquals(listOf(Navigate(EvreLixPage.SETTINGS), badges, Navigate(EvreLixPage.SETTINGS), badges), sent)
    }

    // 4. Helper off: confirmation, cancel, and the "don't warn again" tick.
    @Test
    fun switchingHelperOffAsksFirst() {
        show(live)
        tapDescribed("Помощник")
        rule.onNodeWithText("Выключить помощника?").assertIsDisplayed()
        rule.onNodeWithText("Отмена").performClick()
        // Cancel closes the dialog without sending anything.
        assertEquals(emptyList<EvreLixUiAction>(), sent)
        tapDescribed("Помощник")
        rule.onNodeWithText("Выключить").performClick()
        // The shown state still says enabled, because show does not apply SetEnabled, so the
        // switch can be tapped again.
        tapDescribed("Помощник")
        rule.onNodeWithText("Больше не предупреждать").performClick()
        rule.onNodeWithText("Выключить").performClick()
        val off = EvreLixUiAction.SetEnabled(false)
        // The tick is sent as soon as it is clicked, before the confirm that follows, so
        // SuppressStopWarning sits between the two off actions.
        assertEquals(listOf(off, EvreLixUiAction.SuppressStopWarning(StopWarningKind.DISABLE), off), sent)
    }

    // 5. Pause: confirmation, then "Продолжить" while paused.
    @Test
    fun pauseAsksFirstAndResumesWhilePaused() {
        val state = show(live)
        // The 30-minute pause asks first; its action is sent only on confirm.
        tap("Пауза на 30 минут")
        rule.onNodeWithText("Поставить на паузу на 30 минут?").assertIsDisplayed()
        rule.onNodeWithText("Поставить на паузу").performClick()
        // show does not apply the pause, so the test sets the paused state itself to reach the
        // resume button.
        state.value = live.copy(status = BreakStatus.PAUSED)
        tap("Продолжить")
        // Resuming while paused is sent as SetEnabled(true), not as an action of its own.
        assertEquals(listOf(EvreLixUiAction.PauseForThirtyMinutes, EvreLixUiAction.SetEnabled(true)), sent)
    }

    // 6. Settings: a preset chip and the pending-change note.
    @Test
    fun settingsPresetSetsTimingAndNoteShowsPendingValue() {
        // 30 minutes active and 45 saved, so the note must show both values, the saved one taking
        // effect from the next interval.
        show(
            live.copy(
                page = EvreLixPage.SETTINGS,
                timingValuesKnown = true,
                settingsAvailable = true,
                savedSettings = TimingUiValues(workMinutes = 45),
                activeSettings = TimingUiValues(workMinutes = 30),
            ),
        )
        rule.onNodeWithText("Сейчас: 30 мин. Со следующего интервала: 45 мин").assertIsDisplayed()
        tapDescribed("Длительность отдыха: 10 мин")
        // The chip sends just the field and the minutes; the new settings are built later, by
        // toCoreCommand.
        assertEquals(listOf(EvreLixUiAction.SetTiming(TimingField.REST, 10)), sent)
    }

    // 7. Badges: an earned tile and a locked tile's count.
    @Test
    fun badgesPageShowsEarnedAndLockedTiles() {
        // Six breaks in all, with the badges for 1 and 5 earned; the one for 15 is still locked.
        val progress = ProgressUiState(total = 6, streak = 2, earned = setOf(BadgeUiId.TOTAL_1, BadgeUiId.TOTAL_5))
        show(live.copy(page = EvreLixPage.BADGES, progress = progress))
        rule.onNodeWithTag("badge-TOTAL_5").performScrollTo().assert(hasText("Условие выполнено"))
        // A locked tile counts the total against its threshold: 6 of 15.
        rule.onNodeWithTag("badge-TOTAL_15").performScrollTo().assert(hasText("6 из 15"))
    }

    // 8. Unavailable: details on demand, recovery.
    @Test
    fun unavailableExpandsDetailsAndRecovers() {
        // Only the unavailable fields are set; everything else takes the state's defaults.
        show(
            EvreLixUiState(
                unavailableReason = "Нет связи со службой",
                diagnosticDetail = "код 42",
                recoveryLabel = "Проверить снова",
            ),
        )
        // The reason stays hidden until the details are expanded.
        rule.onNodeWithText("Нет связи со службой").assertDoesNotExist()
        tap("Что это значит")
        rule.onNodeWithText("Нет связи со службой").assertIsDisplayed()
        rule.onNodeWithText("код 42").assertIsDisplayed()
        tap("Проверить снова")
        // The recovery button sends Recover, whatever label the state gives it.
        assertEquals(listOf(EvreLixUiAction.Recover), sent)
    }

    // 9. Notifications: strip request, and the help dialog when denied.
    @Test
    fun notificationWarningRequestsAccessOrOpensHelp() {
        val state = show(live.copy(notificationState = NotificationUiState.NOT_DETERMINED))
        // With access not yet decided, the strip's button asks for it directly.
        tap("Включить")
        state.value = live.copy(notificationState = NotificationUiState.DENIED)
        // Once access is denied, the strip offers help instead, and opening the help dialog sends
        // no action.
        tap("Как включить")
        rule.onNodeWithText("Включить напоминания").assertIsDisplayed()
        assertEquals(listOf(EvreLixUiAction.RequestNotificationAccess), sent)
        // The dialog's settings button sends the same request again and closes the dialog, so the
        // request appears twice.
        rule.onNodeWithText("Открыть настройки").performClick()
        rule.onNodeWithText("Включить напоминания").assertDoesNotExist()
        assertEquals(List(2) { EvreLixUiAction.RequestNotificationAccess }, sent)
    }

    // 10. Android access: the invite's button and dismiss, and a settings access row.
    @Test
    fun accessPromptsSendTheirTargets() {
        val invite = AccessRequestUi("Точные напоминания", "Нужно, чтобы напоминать вовремя.", "Разрешить", AccessRequestTarget.EXACT_ALARM)
        val state = show(live.copy(platform = UiPlatform.ANDROID, accessInvite = invite))
        // The invite's button sends its own target, and dismissing sends DismissAccessInvite.
        tap("Разрешить")
        tap("Не сейчас")
        val row = AccessRowUi(AccessRequestTarget.BATTERY_OPTIMIZATION, "Батарея", "Ограничено", "Система может остановить учёт.", "Снять ограничение")
        // Switches to Settings and drops the invite, leaving the access row's button to tap.
        state.value = state.value.copy(page = EvreLixPage.SETTINGS, accessInvite = null, accessRows = listOf(row))
        tap("Снять ограничение")
        assertEquals(
            listOf(
                EvreLixUiAction.RequestAccessTarget(AccessRequestTarget.EXACT_ALARM),
                EvreLixUiAction.DismissAccessInvite,
                EvreLixUiAction.RequestAccessTarget(AccessRequestTarget.BATTERY_OPTIMIZATION),
            ),
            sent,
        )
    }

    // 11. Theme: the dark override repaints the page background.
    @Test
    fun darkOverrideChangesPageColour() {
        val dark = mutableStateOf(false)
        rule.setContent {
            CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides dark.value) {
                EvreLixApp(live, onAction = {})
            }
        }
        // Samples a pixel 4 px in from the bottom-left corner, a spot taken to be bare page
        // background.
        fun pageSpot() = rule.onRoot().captureToImage().toPixelMap().let { it[4, it.height - 4] }
        assertEquals(LightEvreLixColors.page.toArgb(), pageSpot().toArgb())
        // Changing the provided value recomposes the app, and the same spot must then match the
        // dark page color.
        dark.value = true
        assertEquals(DarkEvreLixColors.page.toArgb(), pageSpot().toArgb())
    }
}
