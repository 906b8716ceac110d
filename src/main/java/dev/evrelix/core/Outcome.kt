/*
 * How a break ended: done, missed, cancelled, or not known.
 */
package dev.evrelix.core

enum class Outcome {
    SUCCESS,
    MISSED,
    CANCELLED,
    UNKNOWN,
}
