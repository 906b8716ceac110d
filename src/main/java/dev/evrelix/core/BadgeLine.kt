/*
 * The two lines badges are counted on: all breaks, and breaks in a row.
 */
package dev.evrelix.core

enum class BadgeLine {
    TOTAL,
    STREAK,
}
