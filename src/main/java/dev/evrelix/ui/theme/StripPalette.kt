package dev.evrelix.ui.theme

/** All four tone colors bundled together. */
data class StripPalette(
    val on: StripToneColors,
    val pause: StripToneColors,
    val off: StripToneColors,
    val notify: StripToneColors
)
