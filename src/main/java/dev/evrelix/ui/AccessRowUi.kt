/*
 * Describes one access row: its status, explanation and optional, possibly disabled action.
 */
package dev.evrelix.ui

data class AccessRowUi(
    val target: AccessRequestTarget,
    val title: String,
    val status: String,
    val explanation: String,
    val actionLabel: String?,
    val actionEnabled: Boolean = true
)
