/*
 * Names the two kinds of stop warning: one for disabling, one for pausing.
 */
package dev.evrelix.ui

enum class StopWarningKind {
    DISABLE,
    PAUSE,
}
