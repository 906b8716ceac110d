/*
 * Lists the states the break cycle can be shown in.
 */
package dev.evrelix.ui

enum class BreakStatus {
    OFF,
    PAUSED,
    UNAVAILABLE,
    WORKING,
    SELF_REST,
    REMINDER_PENDING,
    PREPARING,
    WINDOW_OPEN,
    RESPONSE_REST,
    WAITING_RETURN
}
