package dev.evrelix.core

/**
 * The core's snapshot that the UI presents. Durations are in milliseconds, progress in 0..1.
 */
data class CorePresentation(
    val phase: Phase,
    val savedSettings: TimingSettings,
    val activeSettings: TimingSettings,
    val unavailableReason: UnavailableReason? = null,
    val autoPaused: Boolean = false,
    val autoPauseMs: Long = 0,
    val preparing: Boolean = false,
    val remainingMs: Long? = null,
    val preparationRemainingMs: Long? = null,
    val restRemainingMs: Long? = null,
    val windowRemainingMs: Long? = null,
    val countdownProgress: Float? = null,
    val preparationProgress: Float? = null,
    val restProgress: Float? = null,
    val attemptStarted: Boolean = false,
    val progress: CoreProgress = CoreProgress(),
    val exerciseId: String? = null,
    val lastOutcome: Outcome? = null,
    val lastBonus: Boolean? = null,
    val restCredited: Boolean = false,
    val restBonus: Boolean? = null,
    val restBonusEligible: Boolean? = null,
)
