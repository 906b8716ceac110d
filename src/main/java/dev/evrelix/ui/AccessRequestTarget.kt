/*
 * Lists the kinds of access a request can target.
 */
package dev.evrelix.ui

enum class AccessRequestTarget {
    PLATFORM_DEFAULT,
    NOTIFICATIONS,
    PHONE_STATE,
    EXACT_ALARM,
    BATTERY_OPTIMIZATION
}
