package dev.evrelix.ui.theme

/** Animation durations in milliseconds shared across surfaces. */
public object EvreLixMotion {
    public const val StateColorMs: Int = 250
    /**
     * Meter animation runs twice the state colour fade: 500 versus 250 ms.
     */
    public const val MeterMs: Int = 500
    public const val ScreenMs: Int = 320

    /** Mascot animation duration. */
    public const val MascotMs: Int = 7_000
}
