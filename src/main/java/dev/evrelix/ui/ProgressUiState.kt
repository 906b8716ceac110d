/*
 * Pairs total and streak counts with earned badge ids, each id held once.
 */
package dev.evrelix.ui

data class ProgressUiState(
    val total: Long,
    val streak: Long,
    val earned: Set<BadgeUiId>,
)
