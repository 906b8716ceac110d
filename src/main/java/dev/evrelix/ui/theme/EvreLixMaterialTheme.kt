/*
 * Sets the app's look for everything composed inside it. The dark choice feeds both the app's own
 * color set and a Material palette derived from that set, so the app's components and the Material
 * ones agree. The same font family drives the app typography and Material's default font. The
 * focus-ring flag is passed down through a composition local for components that read it.
 */
package dev.evrelix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.evrelix.ui.components.LocalKeyboardFocusRing

/**
 * Picks the dark set when [darkThemeOverride] says so, or, when it is null, when the system is in
 * dark mode. Provides the app's colors, the Onest typography and the focus-ring mode, and a
 * Material theme built from the same colors for the Material components.
 */
@Composable
fun EvreLixMaterialTheme(
    darkThemeOverride: Boolean?,
    keyboardFocusRing: Boolean,
    content: @Composable () -> Unit,
) {
    // A non-null override wins whatever the system says; only null follows the system setting.
    val dark = darkThemeOverride ?: isSystemInDarkTheme()
    val colors = evreLixColors(dark)
    val fontFamily = onestFontFamily()
    // The locals are provided outside MaterialTheme, so content sees them as well as the Material
    // theme.
    CompositionLocalProvider(
        LocalEvreLixColors provides colors,
        LocalEvreLixTypography provides evreLixTypography(fontFamily),
        LocalKeyboardFocusRing provides keyboardFocusRing,
    ) {
        // Only defaultFontFamily is set, so Material's text styles keep their default sizes and
        // weights.
        MaterialTheme(
            colors = materialColors(colors),
            typography = Typography(defaultFontFamily = fontFamily),
            content = content,
        )
    }
}

/**
 * The dark set uses `good` as its primary, with `onGood` on it; the light set uses `primary` with
 * `primaryInk`. Checkboxes read secondary, so it takes the same pair.
 */
private fun materialColors(colors: EvreLixColors): Colors =
    if (colors.isDark) {
        // Roles not named here, such as error and onBackground, keep the library defaults.
        darkColors(
            primary = colors.good,
            secondary = colors.good,
            background = colors.page,
            surface = colors.surface,
            onPrimary = colors.onGood,
            onSecondary = colors.onGood,
            onSurface = colors.ink,
        )
    } else {
        // Sets the same roles as the dark palette, so switching theme never leaves one role unset
        // on one side.
        lightColors(
            primary = colors.primary,
            secondary = colors.primary,
            background = colors.page,
            surface = colors.surface,
            onPrimary = colors.primaryInk,
            onSecondary = colors.primaryInk,
            onSurface = colors.ink,
        )
    }
