/*
 * Holds the three timing values in minutes; restMs turns rest into milliseconds, so 3 minutes
 * gives 180,000.
 */
package dev.evrelix.core

/**
 * Durations in minutes.
 */
data class TimingSettings(
    val work: Int,
    val window: Int,
    val rest: Int,
) {
    val workMinutes: Int get() = work
    val windowMinutes: Int get() = window
    val restMinutes: Int get() = rest
    val restMs: Long get() = rest * 60_000L
}
