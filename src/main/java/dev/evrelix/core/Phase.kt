/*
 * The core's states, from off, paused or unavailable through working, reminder and finished rest.
 */
package dev.evrelix.core

sealed interface Phase {
    data object Off : Phase
    data object Paused : Phase
    data object Unavailable : Phase
    data object Working : Phase
    data object Reminder : Phase
    data object RestDone : Phase
}
