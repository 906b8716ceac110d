package dev.evrelix.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * One complete theme color set, with nested status, strip and badge palettes; as a data class,
 * copy() changes single colors and equality compares every field.
 */
data class EvreLixColors(
    val page: Color,
    val page2: Color,
    val surface: Color,
    val surface2: Color,
    val surface3: Color,
    val titlebar: Color,
    val line: Color,
    val lineStrong: Color,
    val ink: Color,
    val muted: Color,
    val faint: Color,
    val primary: Color,
    val primary2: Color,
    val primaryInk: Color,
    val primarySoft: Color,
    val coral: Color,
    val coral2: Color,
    val coralInk: Color,
    val mint: Color,
    val mint2: Color,
    val mintInk: Color,
    val brass: Color,
    val focus: Color,
    val good: Color,
    val onGood: Color,
    val white: Color,
    val black: Color,
    val status: StatusCardPalette,
    val strip: StripPalette,
    val badge: BadgePalette,
    val isDark: Boolean,
)
