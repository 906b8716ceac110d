package dev.evrelix.ui.theme

import androidx.compose.ui.graphics.Color

/** Color trio for one tone. */
data class StripToneColors(
    val background: Color,
    val border: Color,
    val icon: Color
)
