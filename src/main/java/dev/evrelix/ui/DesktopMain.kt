/*
 * Runs the app in a desktop window, driven by DesktopHost. The host keeps its fields in Compose
 * state, so EvreLixApp, which reads uiState during composition, recomposes whenever one of them
 * changes. Each user action goes to onAction. Page moves and stop-warning suppression change host
 * fields directly, and every other action is turned into a core command against the saved settings
 * and applied to the snapshot by apply. uiState rebuilds the whole UI state from the snapshot on
 * each read, then lays the warning flags and the notification state over it.
 */
package dev.evrelix.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import dev.evrelix.core.CorePresentation
import dev.evrelix.core.EventPayload
import dev.evrelix.core.Phase
import dev.evrelix.core.PlatformKind
import dev.evrelix.core.TimingSettings

/**
 * The desktop start: the host on this machine. It keeps the core snapshot, the page, the helper
 * flag and the stop warnings, and applies each core command to the snapshot in the plainest way.
 * There is no timer or activity engine behind it.
 */
class DesktopHost {
    /**
     * Start-up timing: 30 minutes of work, a 5-minute window and 3 minutes of rest.
     */
    private val defaults = TimingSettings(work = 30, window = 5, rest = 3)
    /**
     * Starts in Working with the full work interval left, 30 × 60,000 = 1,800,000 ms, and no
     * progress yet.
     */
    private var presentation by mutableStateOf(
        CorePresentation(
            phase = Phase.Working,
            savedSettings = defaults,
            activeSettings = defaults,
            remainingMs = defaults.work * 60_000L,
            countdownProgress = 0f,
        )
    )
    private var page by mutableStateOf(EvreLixPage.STATUS)
    /**
     * Kept apart from the snapshot's phase; Enable and Disable always set both together.
     */
    private var helperEnabled by mutableStateOf(true)
    /**
     * Both flags start true and are only ever cleared here, once the user ticks the don't-warn
     * box.
     */
    private var warnBeforeDisable by mutableStateOf(true)
    private var warnBeforePause by mutableStateOf(true)

    // Desktop notifications need no permission, so they are reported as granted.
    val uiState: EvreLixUiState
        get() = presentation.toUiState(
            platform = PlatformKind.DESKTOP,
            helperEnabled = helperEnabled,
            availability = UiHostAvailability(controlsAvailable = true, settingsAvailable = true),
            page = page,
        ).copy(
            warnBeforeDisable = warnBeforeDisable,
            warnBeforePause = warnBeforePause,
            notificationState = NotificationUiState.GRANTED,
        )

    /**
     * Navigate and SuppressStopWarning touch only host fields; every other action goes through
     * toCoreCommand, which gives null for actions that have no core command.
     */
    fun onAction(action: EvreLixUiAction) {
        when (action) {
            is EvreLixUiAction.Navigate -> page = action.page
            is EvreLixUiAction.SuppressStopWarning -> when (action.kind) {
                StopWarningKind.DISABLE -> warnBeforeDisable = false
                StopWarningKind.PAUSE -> warnBeforePause = false
            }
            else -> apply(action.toCoreCommand(presentation.savedSettings))
        }
    }

    /**
     * A null command, from a UI-only action or an out-of-range timing value, leaves everything as
     * it is.
     */
    private fun apply(command: EventPayload?) {
        when (command) {
            EventPayload.Enable -> {
                helperEnabled = true
                presentation = presentation.copy(phase = Phase.Working)
            }
            EventPayload.Disable -> {
                helperEnabled = false
                presentation = presentation.copy(phase = Phase.Off)
            }
            // Pause and Recover change only the phase; helperEnabled keeps its value.
            EventPayload.Pause -> presentation = presentation.copy(phase = Phase.Paused)
            EventPayload.Recover -> presentation = presentation.copy(phase = Phase.Working)
            // The active settings stay until the next interval.
            is EventPayload.SaveSettings -> presentation = presentation.copy(savedSettings = command.settings)
            null -> Unit
        }
    }
}

/**
 * remember keeps one host for the life of the application, so its state survives recomposition;
 * closing the window and the app's back action both end the application.
 */
fun main() = application {
    val host = remember { DesktopHost() }
    Window(onCloseRequest = ::exitApplication, title = "Перерыв для глаз") {
        EvreLixApp(state = host.uiState, onAction = host::onAction, onBack = ::exitApplication)
    }
}
