/*
 * Turns a UI action into the core event it should send, or into null when the core has nothing to
 * do.
 */
package dev.evrelix.ui

import dev.evrelix.core.EventPayload
import dev.evrelix.core.TimingSettings

/**
 * savedSettings supplies the values that a timing change leaves untouched.
 */
fun EvreLixUiAction.toCoreCommand(
    savedSettings: TimingSettings
): EventPayload? =
    when (this) {
        is EvreLixUiAction.Navigate -> null
        // These actions are handled in the UI alone and send no core event.
        EvreLixUiAction.RequestAccess -> null
        EvreLixUiAction.RequestNotificationAccess -> null
        is EvreLixUiAction.SuppressStopWarning -> null
        EvreLixUiAction.DismissScreenOffHint -> null
        EvreLixUiAction.DismissAccessInvite -> null
        is EvreLixUiAction.RequestAccessTarget -> null
        EvreLixUiAction.OpenNotificationHelp -> null
        is EvreLixUiAction.SetEnabled ->
            if (enabled) EventPayload.Enable else EventPayload.Disable
        EvreLixUiAction.PauseForThirtyMinutes -> EventPayload.Pause
        EvreLixUiAction.Recover -> EventPayload.Recover
        is EvreLixUiAction.SetTiming -> {
            // The range is inclusive: with a minimum of 5 and a maximum of 60, both 5 and 60 pass,
            // while 61 gives null and nothing is saved.
            val valid = minutes in field.minimum..field.maximum
            if (!valid) {
                null
            } else {
                // Only the chosen field changes, so the full settings object is sent with the
                // other two values as saved.
                EventPayload.SaveSettings(
                    settings = when (field) {
                        TimingField.WORK -> savedSettings.copy(work = minutes)
                        TimingField.REST -> savedSettings.copy(rest = minutes)
                        TimingField.WINDOW -> savedSettings.copy(window = minutes)
                    }
                )
            }
        }
    }
