/*
 * Holds one color token, visible only within this file.
 */
package dev.evrelix.ui.theme

import androidx.compose.ui.graphics.Color

/** Internal palette tokens. */
private object ColorTokens {
    val DarkOnPrimary          = Color(0xFF0B3B35)
}
