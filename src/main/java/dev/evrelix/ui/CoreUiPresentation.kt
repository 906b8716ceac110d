/*
 * Converts the core's presentation snapshot into the screen state the UI renders. toUiState first
 * picks one displayed status from the phase, auto-pause time and host availability. It then
 * derives the main countdown, progress fraction and secondary window text from that status, so the
 * status must be settled first. Private helpers map settings, badges and unavailable reasons into
 * UI types and Russian messages, and formatCountdown renders each time value as m:ss.
 */
package dev.evrelix.ui

import dev.evrelix.core.BadgeId
import dev.evrelix.core.BadgeLine
import dev.evrelix.core.CorePresentation
import dev.evrelix.core.Outcome
import dev.evrelix.core.Phase
import dev.evrelix.core.PlatformKind
import dev.evrelix.core.TimingSettings
import dev.evrelix.core.UnavailableReason

// Auto-pause while working counts as self-initiated rest once it lasts this long.
private const val AutoPauseIndicatorMs = 60_000L

// Auto-pause during a reminder switches to the rest screen once it lasts this long.
private const val RestScreenThresholdMs = 10_000L

fun CorePresentation.toUiState(
    platform: PlatformKind,
    helperEnabled: Boolean,
    availability: UiHostAvailability,
    page: EvreLixPage = EvreLixPage.STATUS,
): EvreLixUiState {
    // A reason reported by the host takes precedence over the core's own reason; either one is
    // used only as label text.
    val unavailableReason = availability.reason ?: this.unavailableReason?.message()
    val onAndroid = platform == PlatformKind.ANDROID
    // Auto-pause while working must last the full 60 s to count as self-rest; for example, 59_999
    // ms still shows WORKING.
    val observationPaused = phase is Phase.Working && autoPaused && autoPauseMs >= AutoPauseIndicatorMs
    // Branch order matters. Host unavailability overrides every phase, and within Reminder the
    // preparing check comes before the 10 s threshold, so a preparing reminder stays PREPARING
    // however long auto-pause lasts.
    val displayedState = when {
        availability.reason != null -> BreakStatus.UNAVAILABLE
        phase == Phase.Off -> BreakStatus.OFF
        phase is Phase.Paused -> BreakStatus.PAUSED
        phase is Phase.Unavailable -> BreakStatus.UNAVAILABLE
        phase is Phase.Working && observationPaused -> BreakStatus.SELF_REST
        phase is Phase.Working -> BreakStatus.WORKING
        phase is Phase.Reminder && preparing -> BreakStatus.PREPARING
        phase is Phase.Reminder && autoPauseMs >= RestScreenThresholdMs -> BreakStatus.RESPONSE_REST
        phase is Phase.Reminder -> BreakStatus.WINDOW_OPEN
        // On Android a finished rest is shown as WORKING, while other platforms show that they are
        // waiting for the user to return.
        phase is Phase.RestDone && onAndroid -> BreakStatus.WORKING
        phase is Phase.RestDone -> BreakStatus.WAITING_RETURN
        else -> throw NoWhenBranchMatchedException()
    }
    val uiPlatform = if (platform == PlatformKind.ANDROID) UiPlatform.ANDROID else UiPlatform.DESKTOP
    // The countdown source follows the status. observationPaused is tested directly because
    // SELF_REST has no branch of its own. A null remaining value gives a null countdown.
    val mainCountdown = when {
        displayedState == BreakStatus.UNAVAILABLE -> null
        observationPaused -> restRemainingMs?.let { formatCountdown(it) }
        displayedState == BreakStatus.PREPARING -> preparationRemainingMs?.let { formatCountdown(it) }
        displayedState == BreakStatus.RESPONSE_REST -> restRemainingMs?.let { formatCountdown(it) }
        else -> remainingMs?.let { formatCountdown(it) }
    }
    val progress = when {
        displayedState == BreakStatus.UNAVAILABLE -> null
        // Shows rest elapsed as a share of the configured rest, clamped to 0..1; for example,
        // restMs 300_000 with 120_000 remaining gives 0.6.
        observationPaused -> restRemainingMs?.let {
            (1f - it.toFloat() / activeSettings.restMs.toFloat()).coerceIn(0f, 1f)
        }
        displayedState == BreakStatus.PREPARING -> preparationProgress
        displayedState == BreakStatus.RESPONSE_REST -> restProgress
        else -> countdownProgress
    }
    // The start-window countdown is shown only while preparing; every other status leaves the
    // secondary line empty.
    val window = if (displayedState == BreakStatus.PREPARING) {
        windowRemainingMs?.let { "Окно начала: ${formatCountdown(it)}" }
    } else {
        null
    }
    // The fallback text is used whenever neither the host nor the core gives a reason, even when
    // the status is not UNAVAILABLE.
    val unavailableStatusLabel = unavailableReason ?: "Управление помощником сейчас недоступно."
    val saved = savedSettings.toUiValues()
    val active = activeSettings.toUiValues()
    val achievements = ProgressUiState(
        total = this.progress.total,
        streak = this.progress.streak,
        earned = this.progress.badges.map(BadgeId::toUiBadge).toSet(),
    )
    // Unknown or null exercise ids fall back to LOOK_FAR.
    val nextExercise = when (exerciseId) {
        "E-1" -> ExerciseCard.LOOK_FAR
        "E-2" -> ExerciseCard.BLINK
        "E-3" -> ExerciseCard.WALK
        "E-4" -> ExerciseCard.NEAR_FAR
        else -> ExerciseCard.LOOK_FAR
    }
    val resolvedOutcome = when (lastOutcome) {
        null -> null
        Outcome.SUCCESS -> OutcomeUi.SUCCESS
        Outcome.MISSED -> OutcomeUi.MISSED
        Outcome.CANCELLED -> OutcomeUi.CANCELLED
        Outcome.UNKNOWN -> OutcomeUi.UNKNOWN
    }
    // After an outcome, that outcome's bonus is shown; otherwise the bonus of a credited rest in
    // progress is shown, else nothing.
    val displayedRestBonus = when {
        lastOutcome != null -> lastBonus
        restCredited -> restBonus
        else -> null
    }
    val activeBonus = if (restCredited) restBonus else null
    // Bonus eligibility is reported only while working and is null in every other phase.
    val nextBonus = if (phase is Phase.Working) restBonusEligible else null
    // hostConnected and timingValuesKnown are fixed to true by this conversion, whatever the
    // availability.
    return EvreLixUiState(
        page = page,
        platform = uiPlatform,
        hostConnected = true,
        status = displayedState,
        countdown = mainCountdown,
        countdownProgress = progress,
        restBonusEligible = nextBonus,
        restAttemptStarted = attemptStarted,
        secondaryCountdown = window,
        helperEnabled = helperEnabled,
        controlsAvailable = availability.controlsAvailable,
        unavailableReason = unavailableStatusLabel,
        recoveryLabel = availability.recoveryLabel,
        savedSettings = saved,
        activeSettings = active,
        settingsAvailable = availability.settingsAvailable,
        timingValuesKnown = true,
        progress = achievements,
        exercise = nextExercise,
        lastOutcome = resolvedOutcome,
        restBonus = displayedRestBonus,
        lastRestBonus = activeBonus,
    )
}

private fun TimingSettings.toUiValues(): TimingUiValues = TimingUiValues(
    workMinutes = workMinutes,
    windowMinutes = windowMinutes,
    restMinutes = restMinutes,
)

/**
 * Only the listed thresholds are mapped. Any other threshold makes error throw
 * IllegalStateException, which fails the whole toUiState call.
 */
private fun BadgeId.toUiBadge(): BadgeUiId = when (line) {
    BadgeLine.TOTAL -> when (threshold) {
        1 -> BadgeUiId.TOTAL_1
        5 -> BadgeUiId.TOTAL_5
        15 -> BadgeUiId.TOTAL_15
        100 -> BadgeUiId.TOTAL_100
        else -> error("Unsupported total badge")
    }
    BadgeLine.STREAK -> when (threshold) {
        5 -> BadgeUiId.STREAK_5
        15 -> BadgeUiId.STREAK_15
        30 -> BadgeUiId.STREAK_30
        else -> error("Unsupported streak badge")
    }
}

/**
 * The when covers every reason with no else branch, so a new enum value will not compile until it
 * is given a message.
 */
private fun UnavailableReason.message(): String = when (this) {
    UnavailableReason.INITIALIZING -> "Проверяем доступность автоматического учёта."
    UnavailableReason.OBSERVATION_LOST -> "Наблюдение за активностью приостановлено. Прогресс сохранён — продолжаем проверку."
    UnavailableReason.AMBIGUOUS_RETURN -> "Не удалось надёжно определить возвращение к экрану. Серия и награды сохранены."
    UnavailableReason.CLOCK_DISCONTINUITY -> "Непрерывность времени не подтверждена. Нужен новый рабочий интервал."
    UnavailableReason.INCOMPLETE_INPUT -> "Наблюдение приостановлено на короткое время. Прогресс сохранён."
    UnavailableReason.NOTIFICATION_UNCERTAIN -> "Не удалось подтвердить отправку уведомления."
    UnavailableReason.NOTIFICATION_FAILED -> "Напоминание не отправлено. Проверь доступность уведомлений."
    UnavailableReason.STORAGE_FAILURE -> "Данные не удалось сохранить. Учёт остановлен, чтобы сохранить прогресс."
    UnavailableReason.UNSUPPORTED_POLICY -> "Эта версия правил не поддерживается. Учёт остановлен."
    UnavailableReason.EVIDENCE_VIOLATION -> "Данные наблюдения противоречат друг другу. Учёт остановлен."
}

// Formats as m:ss, rounding partial seconds up; negative values show as 0:00.
fun formatCountdown(milliseconds: Long): String {
    // Partial seconds round up: 61_001 ms gives 61 + 1 = 62 s, shown as "1:02", and exactly 60_000
    // ms gives "1:00".
    val seconds = milliseconds.coerceAtLeast(0L) / 1000 +
        if (milliseconds > 0L && milliseconds % 1000 != 0L) 1 else 0
    return "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
}
