/*
 * Unit tests for the plain mapping between core and UI: toUiState turns a core snapshot into a UI
 * state, toCoreCommand turns a UI action into a core command or null, and formatCountdown renders
 * milliseconds as text. Every case starts from one snapshot with fixed timers, so each expected
 * string or fraction can be traced back to those numbers. Platform and host availability are
 * passed in alongside the snapshot because both can change the chosen status.
 */
package dev.evrelix.ui

import dev.evrelix.core.BadgeId
import dev.evrelix.core.BadgeLine
import dev.evrelix.core.CorePresentation
import dev.evrelix.core.CoreProgress
import dev.evrelix.core.EventPayload
import dev.evrelix.core.Phase
import dev.evrelix.core.PlatformKind
import dev.evrelix.core.TimingSettings
import dev.evrelix.core.UnavailableReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class CoreMappingTest {
    /**
     * Rest is 3 minutes, 180,000 ms, which the self-rest progress below is measured against.
     */
    private val settings = TimingSettings(work = 30, window = 5, rest = 3)
    private val available = UiHostAvailability(controlsAvailable = true, settingsAvailable = true)

    /**
     * Each timer has a different value so a test can tell which one a status shows: 1:30 work,
     * 0:20 preparation, 0:45 rest, 2:00 window.
     */
    private fun snapshot(phase: Phase) = CorePresentation(
        phase = phase,
        savedSettings = settings,
        activeSettings = settings,
        remainingMs = 90_000,
        preparationRemainingMs = 20_000,
        restRemainingMs = 45_000,
        windowRemainingMs = 120_000,
        countdownProgress = 0.5f,
    )

    /**
     * Desktop and a fully available host unless a test says otherwise; helperEnabled is always
     * true here.
     */
    private fun CorePresentation.ui(platform: PlatformKind = PlatformKind.DESKTOP, host: UiHostAvailability = available) =
        toUiState(platform, helperEnabled = true, availability = host)

    @Test
    fun classifiesPhasesIntoStatuses() {
        val working = snapshot(Phase.Working).ui()
        assertEquals(BreakStatus.WORKING, working.status)
        // 90,000 ms is 90 seconds, shown as 1:30.
        assertEquals("1:30", working.countdown)
        assertEquals(0.5f, working.countdownProgress)
        assertEquals(BreakStatus.OFF, snapshot(Phase.Off).ui().status)
        assertEquals(BreakStatus.PAUSED, snapshot(Phase.Paused).ui().status)
        // With no auto-pause time a Reminder shows as WINDOW_OPEN; the RESPONSE_REST case below
        // differs only by autoPauseMs.
        assertEquals(BreakStatus.WINDOW_OPEN, snapshot(Phase.Reminder).ui().status)
        assertEquals(UiPlatform.DESKTOP, working.platform)
        assertEquals(TimingUiValues(30, 5, 3), working.savedSettings)
    }

    @Test
    fun hostReasonOverridesEveryPhaseAndTheCoreReason() {
        val core = snapshot(Phase.Working).copy(unavailableReason = UnavailableReason.STORAGE_FAILURE)
        // The host's reason replaces STORAGE_FAILURE and beats the Working phase, and the
        // countdowns are then dropped.
        val state = core.ui(host = available.copy(reason = "Нет связи"))
        assertEquals(BreakStatus.UNAVAILABLE, state.status)
        assertEquals("Нет связи", state.unavailableReason)
        assertNull(state.countdown)
        assertNull(state.countdownProgress)
        // Without a host reason, the Unavailable phase alone is enough.
        assertEquals(BreakStatus.UNAVAILABLE, snapshot(Phase.Unavailable).ui().status)
    }

    @Test
    fun selfRestNeedsAMinuteOfAutoPauseAndCountsDownTheRest() {
        // 59,999 ms of auto-pause is one short of a minute, so the status stays WORKING.
        val almost = snapshot(Phase.Working).copy(autoPaused = true, autoPauseMs = 59_999).ui()
        assertEquals(BreakStatus.WORKING, almost.status)
        val selfRest = snapshot(Phase.Working).copy(autoPaused = true, autoPauseMs = 60_000).ui()
        assertEquals(BreakStatus.SELF_REST, selfRest.status)
        // Self-rest counts down the 45,000 ms rest timer, and a progress of 0.75 matches 1 −
        // 45,000 / 180,000.
        assertEquals("0:45", selfRest.countdown)
        assertEquals(0.75f, selfRest.countdownProgress!!, 0.0001f)
        // Remaining beyond the rest time is clamped to no progress.
        val clamped = snapshot(Phase.Working).copy(autoPaused = true, autoPauseMs = 60_000, restRemainingMs = 400_000).ui()
        // 400,000 ms left exceeds the 180,000 ms rest, so progress is held at 0 instead of going
        // negative.
        assertEquals(0f, clamped.countdownProgress)
    }

    @Test
    fun preparingWinsOverRestAndShowsTheStartWindow() {
        // preparing outranks the rest status that the same autoPauseMs gives below, showing the
        // 20,000 ms preparation as 0:20 and the 120,000 ms window as 2:00.
        val preparing = snapshot(Phase.Reminder).copy(preparing = true, autoPauseMs = 10_000).ui()
        assertEquals(BreakStatus.PREPARING, preparing.status)
        assertEquals("0:20", preparing.countdown)
        assertEquals("Окно начала: 2:00", preparing.secondaryCountdown)
        val rest = snapshot(Phase.Reminder).copy(autoPauseMs = 10_000).ui()
        assertEquals(BreakStatus.RESPONSE_REST, rest.status)
        assertEquals("0:45", rest.countdown)
        // Only preparation carries the start-window line.
        assertNull(rest.secondaryCountdown)
    }

    @Test
    fun finishedRestWaitsOnDesktopButNotOnAndroid() {
        assertEquals(BreakStatus.WAITING_RETURN, snapshot(Phase.RestDone).ui().status)
        val android = snapshot(Phase.RestDone).ui(platform = PlatformKind.ANDROID)
        // On Android a finished rest maps straight back to WORKING, while the desktop shows
        // WAITING_RETURN.
        assertEquals(BreakStatus.WORKING, android.status)
        assertEquals(UiPlatform.ANDROID, android.platform)
    }

    @Test
    fun mapsBadgesAndRejectsAnUnknownThreshold() {
        val earned = snapshot(Phase.Working)
            .copy(progress = CoreProgress(total = 5, streak = 2, badges = setOf(BadgeId(BadgeLine.TOTAL, 5), BadgeId(BadgeLine.STREAK, 30))))
            .ui().progress
        // Each line and threshold pair becomes its named badge, so TOTAL 5 gives TOTAL_5 and
        // STREAK 30 gives STREAK_30.
        assertEquals(ProgressUiState(5, 2, setOf(BadgeUiId.TOTAL_5, BadgeUiId.STREAK_30)), earned)
        val unknown = snapshot(Phase.Working).copy(progress = CoreProgress(badges = setOf(BadgeId(BadgeLine.TOTAL, 2))))
        // A threshold of 2 has no named badge, and the mapping throws instead of dropping it.
        assertThrows(IllegalStateException::class.java) { unknown.ui() }
    }

    @Test
    fun turnsActionsIntoCoreCommands() {
        assertEquals(EventPayload.Enable, EvreLixUiAction.SetEnabled(true).toCoreCommand(settings))
        assertEquals(EventPayload.Disable, EvreLixUiAction.SetEnabled(false).toCoreCommand(settings))
        assertEquals(EventPayload.Pause, EvreLixUiAction.PauseForThirtyMinutes.toCoreCommand(settings))
        assertEquals(EventPayload.Recover, EvreLixUiAction.Recover.toCoreCommand(settings))
        // Only the changed field is replaced; window and rest are kept from the settings passed
        // in.
        assertEquals(
            EventPayload.SaveSettings(TimingSettings(work = 45, window = 5, rest = 3)),
            EvreLixUiAction.SetTiming(TimingField.WORK, 45).toCoreCommand(settings),
        )
    }

    @Test
    fun timingBoundsAreInclusiveAndUiOnlyActionsGiveNoCommand() {
        // A 1-minute window and a 15-minute rest are both accepted, so those ends count as in
        // range.
        assertEquals(
            EventPayload.SaveSettings(settings.copy(window = 1)),
            EvreLixUiAction.SetTiming(TimingField.WINDOW, 1).toCoreCommand(settings),
        )
        assertEquals(
            EventPayload.SaveSettings(settings.copy(rest = 15)),
            EvreLixUiAction.SetTiming(TimingField.REST, 15).toCoreCommand(settings),
        )
        // 4 and 121 minutes of work fall outside the accepted range, so no command is made.
        assertNull(EvreLixUiAction.SetTiming(TimingField.WORK, 4).toCoreCommand(settings))
        assertNull(EvreLixUiAction.SetTiming(TimingField.WORK, 121).toCoreCommand(settings))
        // The action's text is the failure message, naming whichever one wrongly gave a command.
        listOf(
            EvreLixUiAction.Navigate(EvreLixPage.SETTINGS),
            EvreLixUiAction.RequestAccess,
            EvreLixUiAction.RequestNotificationAccess,
            EvreLixUiAction.OpenNotificationHelp,
            EvreLixUiAction.SuppressStopWarning(StopWarningKind.PAUSE),
            EvreLixUiAction.DismissScreenOffHint,
            EvreLixUiAction.DismissAccessInvite,
            EvreLixUiAction.RequestAccessTarget(AccessRequestTarget.entries.first()),
        ).forEach { assertNull(it.toString(), it.toCoreCommand(settings)) }
    }

    @Test
    fun formatsCountdownRoundingPartialSecondsUp() {
        // Partial seconds round up: 61,001 ms is 61.001 s, shown as 1:02.
        assertEquals("1:02", formatCountdown(61_001))
        assertEquals("1:00", formatCountdown(59_999))
        assertEquals("1:00", formatCountdown(60_000))
        assertEquals("0:00", formatCountdown(0))
        // Zero and negative times both show as 0:00.
        assertEquals("0:00", formatCountdown(-1_500))
    }
}
