/*
 * Defines the app's text styles: a bundle type with one style per text role, a composable that
 * loads the Onest weights from bundled font resources, a factory that fills the bundle for any
 * font family it is given, and a composition local that exposes the bundle to the UI. The factory
 * builds every role except the timer through a private helper that turns a float multiplier into
 * an em line height. The timer is built directly because the helper cannot set font features such
 * as tabular figures. Because resource fonts need composition, the Onest family has to be obtained
 * inside composition before it is passed to the factory.
 */
package dev.evrelix.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.generated.resources.Res
import dev.evrelix.ui.generated.resources.onest_light
import dev.evrelix.ui.generated.resources.onest_medium
import dev.evrelix.ui.generated.resources.onest_regular
import dev.evrelix.ui.generated.resources.onest_semibold
import org.jetbrains.compose.resources.Font

/**
 * Each constructor parameter is required, so any new role has to be added to evreLixTypography as
 * well, or the code will not compile. Because it is a data class, a caller can copy() the bundle
 * and replace a single role without rebuilding the others.
 */
public data class EvreLixTypography(
    val timer: TextStyle,
    val statusTitle: TextStyle,
    val statusSub: TextStyle,
    val statusNote: TextStyle,
    val statusWarning: TextStyle,
    val pageTitle: TextStyle,
    val settingsTitle: TextStyle,
    val cardTitle: TextStyle,
    val sectionTitle: TextStyle,
    val bodySmall: TextStyle,
    val bodySmallTight: TextStyle,
    val caption: TextStyle,
    val micro: TextStyle,
    val overline: TextStyle,
    val tag: TextStyle,
    val buttonSmall: TextStyle,
    val nav: TextStyle,
    val navCompact: TextStyle,
    val statValue: TextStyle,
    val statLabel: TextStyle,
    val settingValue: TextStyle,
    val badgeTitle: TextStyle,
    val badgeDescription: TextStyle,
    val chip: TextStyle,
)

/**
 * The Onest family from the bundled font resources, one file per weight. Resource fonts load
 * during composition, so this is composable.
 */
@Composable
fun onestFontFamily(): FontFamily = FontFamily(
    Font(Res.font.onest_light, FontWeight.Light),
    Font(Res.font.onest_regular, FontWeight.Normal),
    Font(Res.font.onest_medium, FontWeight.Medium),
    Font(Res.font.onest_semibold, FontWeight.SemiBold),
)

/**
 * Each size is the largest one a caller uses; callers copy() a style for their smaller layouts.
 * Line heights are in em, so they follow those copied sizes.
 */
fun evreLixTypography(fontFamily: FontFamily) = EvreLixTypography(
    timer = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Light,
        fontSize = 84.sp,
        lineHeight = 0.95.em,
        fontFeatureSettings = "tnum",
    ),
    statusTitle = fontFamily.style(21.sp, FontWeight.SemiBold, 1.25f),
    statusSub = fontFamily.style(15.sp, FontWeight.Medium, 1.35f),
    statusNote = fontFamily.style(14.5.sp, FontWeight.Normal, 1.4f),
    statusWarning = fontFamily.style(13.sp, FontWeight.Medium, 1.35f),
    pageTitle = fontFamily.style(30.sp, FontWeight.SemiBold, 1.2f),
    settingsTitle = fontFamily.style(28.sp, FontWeight.SemiBold, 1.2f),
    cardTitle = fontFamily.style(19.sp, FontWeight.SemiBold, 1.25f),
    sectionTitle = fontFamily.style(17.sp, FontWeight.SemiBold, 1.3f),
    bodySmall = fontFamily.style(14.sp, FontWeight.Normal, 1.45f),
    bodySmallTight = fontFamily.style(13.sp, FontWeight.Normal, 1.35f),
    caption = fontFamily.style(12.sp, FontWeight.Medium, 1.35f),
    micro = fontFamily.style(11.sp, FontWeight.Medium, 1.3f),
    overline = fontFamily.style(10.5.sp, FontWeight.SemiBold, 1.3f, letterSpacing = 0.09.em),
    tag = fontFamily.style(11.sp, FontWeight.SemiBold, 1.3f),
    buttonSmall = fontFamily.style(13.sp, FontWeight.SemiBold, 1.25f),
    nav = fontFamily.style(15.sp, FontWeight.SemiBold, 1.25f),
    navCompact = fontFamily.style(12.sp, FontWeight.SemiBold, 1.25f),
    statValue = fontFamily.style(20.sp, FontWeight.SemiBold, 1.2f),
    statLabel = fontFamily.style(11.5.sp, FontWeight.Medium, 1.3f),
    settingValue = fontFamily.style(30.sp, FontWeight.SemiBold, 1.15f),
    badgeTitle = fontFamily.style(14.5.sp, FontWeight.SemiBold, 1.25f),
    badgeDescription = fontFamily.style(11.5.sp, FontWeight.Normal, 1.35f),
    chip = fontFamily.style(13.sp, FontWeight.Medium, 1.25f),
)

/**
 * Builds the style for every role except the timer. The lineHeight multiplier becomes em, so 1.45f
 * on 14.sp gives about 20.3sp, and the line height stays 1.45 times any smaller size a caller
 * copies in. letterSpacing defaults to Unspecified, so only overline changes tracking: its 0.09em
 * on 10.5sp adds about 0.95sp per character.
 */
private fun FontFamily.style(
    size: TextUnit,
    weight: FontWeight,
    lineHeight: Float,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) = TextStyle(
    fontFamily = this,
    fontWeight = weight,
    fontSize = size,
    lineHeight = lineHeight.em,
    letterSpacing = letterSpacing,
)

/**
 * EvreLixMaterialTheme provides the Onest set. With no provider above, readers get the same styles
 * in the platform's default family.
 */
val LocalEvreLixTypography = staticCompositionLocalOf { evreLixTypography(FontFamily.Default) }
