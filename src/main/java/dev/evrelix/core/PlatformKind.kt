/*
 * The platform a host runs on; the UI mapping treats the two differently.
 */
package dev.evrelix.core

enum class PlatformKind {
    ANDROID,
    DESKTOP,
}
