/*
 * Names a badge by its line and the count that earns it.
 */
package dev.evrelix.core

data class BadgeId(val line: BadgeLine, val threshold: Int)
