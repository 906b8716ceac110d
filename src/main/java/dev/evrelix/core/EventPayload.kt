/*
 * Commands for the core: turn on or off, pause, recover, or save new timing settings.
 */
package dev.evrelix.core

sealed interface EventPayload {
    data object Enable : EventPayload
    data object Disable : EventPayload
    data object Pause : EventPayload
    data object Recover : EventPayload
    data class SaveSettings(val settings: TimingSettings) : EventPayload
}
