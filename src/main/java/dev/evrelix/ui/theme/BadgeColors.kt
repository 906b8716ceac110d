package dev.evrelix.ui.theme

import androidx.compose.ui.graphics.Color

/** Paired background and ink colors of a badge. */
data class BadgeColors(
    val background: Color,
    val ink: Color,
)
