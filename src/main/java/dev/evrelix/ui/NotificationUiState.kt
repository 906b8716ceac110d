/*
 * Defines four notification states: granted, not determined, denied, and a fallback UNKNOWN.
 */
package dev.evrelix.ui

enum class NotificationUiState {
    GRANTED,
    NOT_DETERMINED,
    DENIED,
    UNKNOWN,
}
