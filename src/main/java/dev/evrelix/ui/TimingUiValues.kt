/*
 * Holds work, window and rest minutes; defaults 30, 5 and 3 fit TimingField bounds.
 */
package dev.evrelix.ui

data class TimingUiValues(
    val workMinutes: Int = 30,
    val windowMinutes: Int = 5,
    val restMinutes: Int = 3,
)
