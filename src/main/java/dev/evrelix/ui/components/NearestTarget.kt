/*
 * File-private holder pairing a badge id with a value and ratio.
 */
package dev.evrelix.ui.components

import dev.evrelix.ui.BadgeUiId

private data class NearestTarget(
    val badge: BadgeUiId,
    val value: Long,
    val ratio: Float,
)
