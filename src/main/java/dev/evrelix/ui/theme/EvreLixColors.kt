/*
 * Defines the app's two fixed color themes and how UI code reaches them. Status-card variants are
 * built once as private top-level values, mostly by copying a base card and overriding a few
 * fields. They are then placed by position into the light and dark EvreLixColors instances.
 * evreLixColors picks one instance from a dark-mode flag, and LocalEvreLixColors hands a palette
 * to composables, falling back to the light one when none is provided. Top-level values initialize
 * in file order, so each base card must stay above the copies and palettes that read it.
 */
package dev.evrelix.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * A flat bundle of theme colors plus nested palettes for status cards, strips and badges. isDark
 * is false in the light instance and true in the dark one. As a data class it supports copy to
 * derive a variant, and equality compares every field.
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

/**
 * Base for the working card: light ink over a dark background. The muted, line and track tones
 * reuse the ink's RGB with lowered alpha; for example, alpha 0.8f sets the alpha byte to about 204
 * of 255.
 */
private val LightWorking = statusCard(
    background = Color(0xFF105C53),
    ink = Color(0xFFF1FAF5),
    muted = Color(0xFFF1FAF5).copy(alpha = 0.8f),
    line = Color(0xFFF1FAF5).copy(alpha = 0.2f),
    meterTrack = Color(0xFFF1FAF5).copy(alpha = 0.18f),
    meterFill = Color(0xFFA9E8CB),
    switchTrack = Color(0xFFF1FAF5).copy(alpha = 0.26f),
    switchKnob = Color(0xFFF1FAF5),
    switchOn = Color(0xFFA9E8CB),
    switchOnKnob = Color(0xFF0B3B35),
    buttonBackground = Color.Black.copy(alpha = 0.2f),
    buttonInk = Color.White,
)
/**
 * Only background and ink change. Muted, line, track and switch colors keep the light values, so
 * they are still derived from 0xFFF1FAF5 and not from the ink set here.
 */
private val DarkWorking = LightWorking.copy(
    background = Color(0xFF124F47),
    ink = Color(0xFFEAF8F2),
)

/**
 * Base for the preparing card, following the working card's pattern of alpha-reduced ink for the
 * secondary tones.
 */
private val LightPreparing = statusCard(
    background = Color(0xFFA74630),
    ink = Color(0xFFFFF5F0),
    muted = Color(0xFFFFF5F0).copy(alpha = 0.92f),
    line = Color(0xFFFFF5F0).copy(alpha = 0.22f),
    meterTrack = Color(0xFFFFF5F0).copy(alpha = 0.2f),
    meterFill = Color(0xFFFFD2C3),
    switchTrack = Color(0xFFFFF5F0).copy(alpha = 0.3f),
    switchKnob = Color(0xFFFFF5F0),
    switchOn = Color(0xFFFFD2C3),
    switchOnKnob = Color(0xFF5C2417),
    buttonBackground = Color.Black.copy(alpha = 0.2f),
    buttonInk = Color.White,
)
/**
 * As with the dark working card, the alpha-derived tones still come from the light ink 0xFFFFF5F0.
 */
private val DarkPreparing = LightPreparing.copy(
    background = Color(0xFF8A3A29),
    ink = Color(0xFFFFF1EA),
)

/**
 * The window card is the preparing card with a darker background and a slightly heavier button
 * shade (0.22f instead of 0.2f). Every other field follows LightPreparing, so edits there carry
 * over here.
 */
private val LightWindow = LightPreparing.copy(
    background = Color(0xFF8D3826),
    buttonBackground = Color.Black.copy(alpha = 0.22f),
)
/**
 * Copied from DarkPreparing, so it inherits the dark ink set there rather than the light one.
 */
private val DarkWindow = DarkPreparing.copy(
    background = Color(0xFF743024),
    buttonBackground = Color.Black.copy(alpha = 0.22f),
)

/**
 * An inverted scheme with dark ink on a pale background. The meter fill and switch-on color reuse
 * the light working background 0xFF105C53.
 */
private val LightRest = statusCard(
    background = Color(0xFFD6EEE1),
    ink = Color(0xFF103A2F),
    muted = Color(0xFF103A2F).copy(alpha = 0.72f),
    line = Color(0xFF103A2F).copy(alpha = 0.16f),
    meterTrack = Color(0xFF103A2F).copy(alpha = 0.14f),
    meterFill = Color(0xFF105C53),
    switchTrack = Color(0xFF103A2F).copy(alpha = 0.2f),
    switchKnob = Color.White,
    switchOn = Color(0xFF105C53),
    switchOnKnob = Color.White,
    buttonBackground = Color(0xFF103A2F).copy(alpha = 0.09f),
    buttonInk = Color(0xFF103A2F),
)
/**
 * Built with statusCard rather than copied, since every field differs from LightRest, including
 * knob and button colors.
 */
private val DarkRest = statusCard(
    background = Color(0xFF1A4B3D),
    ink = Color(0xFFDDF3E7),
    muted = Color(0xFFDDF3E7).copy(alpha = 0.76f),
    line = Color(0xFFDDF3E7).copy(alpha = 0.2f),
    meterTrack = Color(0xFFDDF3E7).copy(alpha = 0.16f),
    meterFill = Color(0xFF7FD9B4),
    switchTrack = Color(0xFFDDF3E7).copy(alpha = 0.24f),
    switchKnob = Color(0xFFEAF8F2),
    switchOn = Color(0xFF7FD9B4),
    switchOnKnob = Color(0xFF0B3B35),
    buttonBackground = Color.Black.copy(alpha = 0.24f),
    buttonInk = Color(0xFFEAF8F2),
)

/**
 * The self card differs from the rest card only in background.
 */
private val LightSelf = LightRest.copy(
    background = Color(0xFFC7E7D6),
)
/**
 * As in the light theme, only the background differs from the rest card.
 */
private val DarkSelf = DarkRest.copy(
    background = Color(0xFF1F5747),
)

/**
 * Only the two unavailable cards pass an opaque border. Every other card, copies included, keeps
 * statusCard's transparent default.
 */
private val LightUnavailable = statusCard(
    background = Color(0xFFF2F6F1),
    ink = Color(0xFF13211E),
    muted = Color(0xFF5B6C65),
    line = Color(0xFFD8E1D8),
    meterTrack = Color(0xFFD8E1D8),
    meterFill = Color(0xFF105C53),
    switchTrack = Color(0xFFC5D2C6),
    switchKnob = Color(0xFFFCFDFB),
    switchOn = Color(0xFF105C53),
    switchOnKnob = Color.White,
    buttonBackground = Color(0xFFFCFDFB),
    buttonInk = Color(0xFF13211E),
    border = Color(0xFFD8E1D8),
)
/**
 * Its background, line and button background equal the dark theme's surface2, line and surface
 * values, just as the light unavailable card matches the light ones.
 */
private val DarkUnavailable = statusCard(
    background = Color(0xFF152420),
    ink = Color(0xFFE9F2ED),
    muted = Color(0xFFA0B4AC),
    line = Color(0xFF223630),
    meterTrack = Color(0xFF223630),
    meterFill = Color(0xFF124F47),
    switchTrack = Color(0xFF2E463F),
    switchKnob = Color(0xFF101C19),
    switchOn = Color(0xFF124F47),
    switchOnKnob = Color.White,
    buttonBackground = Color(0xFF101C19),
    buttonInk = Color(0xFFE9F2ED),
    border = Color(0xFF223630),
)

/**
 * Seven positional entries, each a pale tone followed by a darker one. This single instance is
 * passed to both themes, so a change here affects light and dark alike.
 */
private val SharedBadgePalette = BadgePalette(
    BadgeColors(Color(0xFFF6E3A6), Color(0xFF9C711C)),
    BadgeColors(Color(0xFFFBE0C4), Color(0xFFB76B1F)),
    BadgeColors(Color(0xFFEADFF5), Color(0xFF7A5AA6)),
    BadgeColors(Color(0xFFF6E3BD), Color(0xFFA5791E)),
    BadgeColors(Color(0xFFD9EFE2), Color(0xFF3F8B67)),
    BadgeColors(Color(0xFFDCEED9), Color(0xFF4A844C)),
    BadgeColors(Color(0xFFEEDFF4), Color(0xFF8A5FA8)),
)

/**
 * Arguments are positional. Reordering the EvreLixColors parameters would silently move colors
 * into the wrong slots here and in the dark copy.
 */
val LightEvreLixColors = EvreLixColors(
    Color(0xFFE9EEE9),
    Color(0xFFE0E8E1),
    Color(0xFFFCFDFB),
    Color(0xFFF2F6F1),
    Color(0xFFE8EEE8),
    Color(0xFFE6EBE5),
    Color(0xFFD8E1D8),
    Color(0xFFC5D2C6),
    Color(0xFF13211E),
    Color(0xFF5B6C65),
    Color(0xFF5D6E66),
    Color(0xFF105C53),
    Color(0xFF0B4A43),
    Color(0xFFF1FAF5),
    Color(0xFFDCEDE5),
    Color(0xFFA74630),
    Color(0xFF8D3826),
    Color(0xFFFFF5F0),
    Color(0xFFD6EEE1),
    Color(0xFFC7E7D6),
    Color(0xFF103A2F),
    Color(0xFF8A6516),
    Color(0xFFE16B4F),
    Color(0xFF1E7A5E),
    Color.White,
    Color.White,
    Color.Black,
    StatusCardPalette(
        LightWorking,
        LightPreparing,
        LightWindow,
        LightRest,
        LightSelf,
        LightUnavailable,
    ),
    StripPalette(
        StripToneColors(Color(0xFFF2F6F1), Color(0xFFD8E1D8), Color(0xFF105C53)),
        StripToneColors(Color(0xFFF5F2E7), Color(0xFFCABC91), Color(0xFF8A6516)),
        StripToneColors(Color(0xFFF2F6F1), Color(0xFFD8E1D8), Color(0xFF5D6E66)),
        StripToneColors(Color(0xFFFAF5E7), Color(0xFFE0CD9E), Color(0xFF8A6516)),
    ),
    SharedBadgePalette,
    false,
)

// Keeps the light palette's last two colors and badge palette.
val DarkEvreLixColors = LightEvreLixColors.copy(
    Color(0xFF08110F),
    Color(0xFF0A1512),
    Color(0xFF101C19),
    Color(0xFF152420),
    Color(0xFF1A2C27),
    Color(0xFF0B1613),
    Color(0xFF223630),
    Color(0xFF2E463F),
    Color(0xFFE9F2ED),
    Color(0xFFA0B4AC),
    Color(0xFF8FA39B),
    Color(0xFF124F47),
    Color(0xFF0D3F39),
    Color(0xFFEAF8F2),
    Color(0xFF173A34),
    Color(0xFF8A3A29),
    Color(0xFF743024),
    Color(0xFFFFF1EA),
    Color(0xFF1A4B3D),
    Color(0xFF1F5747),
    Color(0xFFDDF3E7),
    Color(0xFFD9B45B),
    Color(0xFFFF9B7D),
    Color(0xFF7FD9B4),
    Color(0xFF0B3B35),
    Color.White,
    Color.Black,
    StatusCardPalette(
        DarkWorking,
        DarkPreparing,
        DarkWindow,
        DarkRest,
        DarkSelf,
        DarkUnavailable,
    ),
    StripPalette(
        StripToneColors(Color(0xFF152420), Color(0xFF223630), Color(0xFF7FD9B4)),
        StripToneColors(Color(0xFF242B20), Color(0xFF6F6B42), Color(0xFFD9B45B)),
        StripToneColors(Color(0xFF152420), Color(0xFF223630), Color(0xFF8FA39B)),
        StripToneColors(Color(0xFF1F1D14), Color(0xFF6F6B42), Color(0xFFD9B45B)),
    ),
    SharedBadgePalette,
    true,
)

/**
 * Being a static local, reads are not tracked one by one, so providing a different palette
 * recomposes the whole provided subtree. Composables with no provider above them get the light
 * palette.
 */
val LocalEvreLixColors = staticCompositionLocalOf { LightEvreLixColors }

/**
 * Wraps the StatusCardColors constructor so call sites can name each argument and omit border. It
 * passes all thirteen values on by position, so this order must match StatusCardColors' parameter
 * order.
 */
private fun statusCard(
    background: Color,
    ink: Color,
    muted: Color,
    line: Color,
    meterTrack: Color,
    meterFill: Color,
    switchTrack: Color,
    switchKnob: Color,
    switchOn: Color,
    switchOnKnob: Color,
    buttonBackground: Color,
    buttonInk: Color,
    border: Color = Color.Transparent,
) = StatusCardColors(
    background,
    ink,
    muted,
    line,
    meterTrack,
    meterFill,
    switchTrack,
    switchKnob,
    switchOn,
    switchOnKnob,
    buttonBackground,
    buttonInk,
    border,
)

/**
 * Returns one of the two shared instances, so no palette is allocated per call; true selects
 * DarkEvreLixColors.
 */
fun evreLixColors(darkTheme: Boolean) =
    if (darkTheme) DarkEvreLixColors else LightEvreLixColors
