/*
 * Groups seven BadgeColors pairs under fixed names, with data-class equality and copy.
 */
package dev.evrelix.ui.theme

data class BadgePalette(
    val star: BadgeColors,
    val sun: BadgeColors,
    val flower: BadgeColors,
    val cup: BadgeColors,
    val sprout: BadgeColors,
    val tree: BadgeColors,
    val crown: BadgeColors,
)
