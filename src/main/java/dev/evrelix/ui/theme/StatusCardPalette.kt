package dev.evrelix.ui.theme

/** All status-card colors by state. */
data class StatusCardPalette(
    val working: StatusCardColors,
    val preparing: StatusCardColors,
    val window: StatusCardColors,
    val rest: StatusCardColors,
    val self: StatusCardColors,
    val unavailable: StatusCardColors
)
