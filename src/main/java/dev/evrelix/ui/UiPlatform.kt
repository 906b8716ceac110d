/*
 * Names two UI platforms, Android and desktop, as the only constants.
 */
package dev.evrelix.ui

enum class UiPlatform {
    ANDROID,
    DESKTOP,
}
