/*
 * Three mascot poses, which Mascot maps to separate drawable resources.
 */
package dev.evrelix.ui.artwork

enum class MascotPose {
    Alert,
    Sleep,
    Medal,
}
