/*
 * Holds a single immutable snapshot of everything the break-helper screen shows, plus two
 * extension helpers that turn enum values into display data. The state's defaults describe the
 * moment before any data arrives. TimingUiValues.value picks minutes per timing field, and
 * BreakStatus.title gives each status a fixed Russian heading.
 */
package dev.evrelix.ui

/**
 * Nullable fields such as restBonus or countdownProgress separate "unknown or absent" (null) from
 * a real value. The defaults start with status UNAVAILABLE, controls and settings unavailable, and
 * timing values not known.
 */
data class EvreLixUiState(
    val page: EvreLixPage = EvreLixPage.STATUS,
    val platform: UiPlatform = UiPlatform.DESKTOP,
    val hostConnected: Boolean = true,
    val status: BreakStatus = BreakStatus.UNAVAILABLE,
    val countdown: String? = null,
    val countdownProgress: Float? = null,
    val notificationState: NotificationUiState = NotificationUiState.UNKNOWN,
    val notificationAction: AccessRequestUi? = null,
    val restBonusEligible: Boolean? = null,
    val warnBeforeDisable: Boolean = true,
    val warnBeforePause: Boolean = true,
    val restBonus: Boolean? = null,
    val restAttemptStarted: Boolean = false,
    val secondaryCountdown: String? = null,
    val helperEnabled: Boolean = false,
    val controlsAvailable: Boolean = false,
    val unavailableReason: String = "Помощник ещё не подключён. Автоматический учёт не работает.",
    val recoveryLabel: String? = null,
    val savedSettings: TimingUiValues = TimingUiValues(),
    val activeSettings: TimingUiValues = TimingUiValues(),
    val settingsAvailable: Boolean = false,
    val settingsUnavailableReason: String? = null,
    val timingValuesKnown: Boolean = false,
    val progress: ProgressUiState? = null,
    val exercise: ExerciseCard = ExerciseCard.LOOK_FAR,
    val lastOutcome: OutcomeUi? = null,
    val lastRestBonus: Boolean? = null,
    val notice: String? = null,
    val noticeAction: AccessRequestUi? = null,
    val accessRequest: AccessRequestUi? = null,
    val accessInvite: AccessRequestUi? = null,
    val accessRows: List<AccessRowUi> = emptyList(),
    val accessHint: String? = null,
    val screenOffHint: Boolean = false,
    val unavailableSummary: String? = null,
    val diagnosticDetail: String? = null,
)

/**
 * The when is exhaustive, so a new TimingField constant will not compile until it gets a branch
 * here. For example, WINDOW returns windowMinutes.
 */
fun TimingUiValues.value(field: TimingField): Int = when (field) {
    TimingField.WORK -> workMinutes
    TimingField.WINDOW -> windowMinutes
    TimingField.REST -> restMinutes
}

/**
 * Every BreakStatus needs a branch. The PAUSED heading states 30 minutes as a literal and does not
 * read any timing setting.
 */
fun BreakStatus.title(): String = when (this) {
    BreakStatus.OFF -> "Помощник выключен"
    BreakStatus.PAUSED -> "Пауза на 30 минут"
    BreakStatus.UNAVAILABLE -> "Проверяем учёт"
    BreakStatus.WORKING -> "До перерыва"
    BreakStatus.SELF_REST -> "Самостоятельный отдых"
    BreakStatus.REMINDER_PENDING -> "Отправляем напоминание"
    BreakStatus.PREPARING -> "Подготовься к перерыву"
    BreakStatus.WINDOW_OPEN -> "Пора отдохнуть"
    BreakStatus.RESPONSE_REST -> "Отдых продолжается"
    BreakStatus.WAITING_RETURN -> "Можно продолжать отдых"
}
