package dev.evrelix.ui.theme

import androidx.compose.ui.graphics.Color

/** Colors for one status-card state. */
data class StatusCardColors(
    val background: Color,
    val ink: Color,
    val muted: Color,
    val line: Color,
    val meterTrack: Color,
    val meterFill: Color,
    val switchTrack: Color,
    val switchKnob: Color,
    val switchOn: Color,
    val switchOnKnob: Color,
    val buttonBackground: Color,
    val buttonInk: Color,
    val border: Color
)
