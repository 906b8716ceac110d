/*
 * Defines four outcome values for the UI, with UNKNOWN among them.
 */
package dev.evrelix.ui

enum class OutcomeUi {
    SUCCESS,
    MISSED,
    CANCELLED,
    UNKNOWN,
}
