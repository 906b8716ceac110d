/*
 * Maps a released Escape key to the given back action, as a function that takes a KeyEvent and
 * returns a Boolean.
 */
package dev.evrelix.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class EscapeKeyHandler(
    private val dialogOpen: Boolean,
    private val systemBack: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean =
        if (event.key != Key.Escape || event.type != KeyEventType.KeyUp || dialogOpen) {
            false
        } else {
            systemBack()
            true
        }
}
