/*
 * Flags controls and settings availability, with optional reason and recovery text defaulting to
 * null.
 */
package dev.evrelix.ui

data class UiHostAvailability(
    val controlsAvailable: Boolean,
    val settingsAvailable: Boolean,
    val reason: String? = null,
    val recoveryLabel: String? = null,
)
