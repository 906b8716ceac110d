/*
 * Holds the text of an access request prompt and which access it targets.
 */
package dev.evrelix.ui

data class AccessRequestUi(
    val title: String,
    val explanation: String,
    val buttonLabel: String,
    val target: AccessRequestTarget = AccessRequestTarget.PLATFORM_DEFAULT
)
