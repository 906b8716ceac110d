/*
 * Enumerates sixteen UI symbols, from CLOCK to CLOSE, as named constants.
 */
package dev.evrelix.ui

enum class UiSymbol {
    CLOCK,
    MEDAL,
    SETTINGS,
    PAUSE,
    INFO,
    CHECK,
    LOCK,
    WINDOW,
    EYES,
    ARROW_LEFT,
    CHEVRON,
    USER,
    LEAF,
    PLAY,
    BELL,
    CLOSE,
}
