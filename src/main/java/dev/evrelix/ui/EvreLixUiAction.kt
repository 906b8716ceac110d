/*
 * A closed set of user actions the UI emits. Data classes carry their argument and data objects
 * take none, so a when over these actions can be exhaustive.
 */
package dev.evrelix.ui

sealed interface EvreLixUiAction {
    data class Navigate(val page: EvreLixPage) : EvreLixUiAction
    data class SetEnabled(val enabled: Boolean) : EvreLixUiAction
    data object PauseForThirtyMinutes : EvreLixUiAction
    /**
     * minutes applies to whichever timing setting field names, and no range is enforced here.
     */
    data class SetTiming(val field: TimingField, val minutes: Int) : EvreLixUiAction
    data object Recover : EvreLixUiAction
    data object RequestAccess : EvreLixUiAction
    data object RequestNotificationAccess : EvreLixUiAction
    data object OpenNotificationHelp : EvreLixUiAction
    data class SuppressStopWarning(val kind: StopWarningKind) : EvreLixUiAction
    data object DismissScreenOffHint : EvreLixUiAction
    data object DismissAccessInvite : EvreLixUiAction
    data class RequestAccessTarget(val target: AccessRequestTarget) : EvreLixUiAction
}
