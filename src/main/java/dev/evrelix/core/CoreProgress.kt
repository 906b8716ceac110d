package dev.evrelix.core

/**
 * Completed breaks in all and in a row, and the badges earned.
 */
data class CoreProgress(
    val total: Long = 0,
    val streak: Long = 0,
    val badges: Set<BadgeId> = emptySet(),
)
