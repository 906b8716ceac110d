package dev.evrelix.ui.artwork

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import dev.evrelix.ui.BadgeUiId
import dev.evrelix.ui.theme.BadgeColors
import dev.evrelix.ui.theme.BadgePalette
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixColors

/**
 * Path and shape coordinates below are in a 24×24 unit space, scaled at draw time to the glyph's
 * real size.
 */
private const val GlyphUnits = 24f
/**
 * The glyph fills half the medallion's shorter side. For example, a 48 px canvas gives a 24 px
 * glyph, a 12 px inset and a scale of 1.
 */
private const val GlyphRatio = 0.5f
private val CreamAccent = Color(0xFFFBF6E8)
private const val LockedDesaturation = 0.9f
private const val LockedVeilAlpha = 0.48f

/** The artwork glyph silhouette each badge renders with. */
val BadgeUiId.glyph: BadgeGlyphKind
    get() = when (this) {
        BadgeUiId.TOTAL_1 -> BadgeGlyphKind.Star
        BadgeUiId.TOTAL_5 -> BadgeGlyphKind.Sun
        BadgeUiId.TOTAL_15 -> BadgeGlyphKind.Flower
        BadgeUiId.TOTAL_100 -> BadgeGlyphKind.Cup
        BadgeUiId.STREAK_5 -> BadgeGlyphKind.Sprout
        BadgeUiId.STREAK_15 -> BadgeGlyphKind.Tree
        BadgeUiId.STREAK_30 -> BadgeGlyphKind.Crown
    }

/** Russian title for each badge. */
val BadgeUiId.displayTitle: String
    get() = when (this) {
        BadgeUiId.TOTAL_1 -> "Первый перерыв"
        BadgeUiId.TOTAL_5 -> "Пять перерывов"
        BadgeUiId.TOTAL_15 -> "Пятнадцать перерывов"
        BadgeUiId.TOTAL_100 -> "Сотня"
        BadgeUiId.STREAK_5 -> "Пять подряд"
        BadgeUiId.STREAK_15 -> "15 подряд"
        BadgeUiId.STREAK_30 -> "30 подряд"
    }

/** The shared palette tone each badge resolves to. */
fun BadgePalette.tone(badge: BadgeUiId): BadgeColors = when (badge) {
    BadgeUiId.TOTAL_1 -> star
    BadgeUiId.TOTAL_5 -> sun
    BadgeUiId.TOTAL_15 -> flower
    BadgeUiId.TOTAL_100 -> cup
    BadgeUiId.STREAK_5 -> sprout
    BadgeUiId.STREAK_15 -> tree
    BadgeUiId.STREAK_30 -> crown
}

/**
 * The vector medallion for a badge: a circular tone backing plus a hand-drawn,
 * filled glyph.
 *
 * [locked] paints the same medallion in a muted form — desaturated tone, dimmed
 * by a veil in the surface color.
 */
@Composable
fun BadgeMedallion(
    badge: BadgeUiId,
    size: Dp,
    modifier: Modifier = Modifier,
    locked: Boolean = false,
) {
    val colors = LocalEvreLixColors.current
    val tone = colors.badge.tone(badge)
    // The cream accent is muted by the same amount as the backing and ink, so locked badges keep
    // one muted tone.
    val background = if (locked) tone.background.desaturate(LockedDesaturation) else tone.background
    val ink = if (locked) tone.ink.desaturate(LockedDesaturation) else tone.ink
    val accent = if (locked) CreamAccent.desaturate(LockedDesaturation) else CreamAccent

    // The artwork exposes no semantics, so accessibility services get no node from it.
    Canvas(modifier = modifier.size(size).clearAndSetSemantics { }) {
        drawCircle(color = background)
        drawBadgeGlyph(kind = badge.glyph, ink = ink, accent = accent)
        // The veil is drawn after the glyph so it dims both the backing and the glyph. It covers
        // exactly the backing circle.
        if (locked) drawCircle(color = colors.surface.copy(alpha = LockedVeilAlpha))
    }
}

private fun Color.desaturate(amount: Float): Color {
    // Luma weights for red, green and blue. Each channel moves toward this gray by amount: 0
    // leaves it unchanged, 1 makes it fully gray. Pure red at 0.9 gives about (0.369, 0.269,
    // 0.269). For amount between 0 and 1, channels stay in range.
    val luminance = 0.299f * red + 0.587f * green + 0.114f * blue
    return Color(
        red = red + (luminance - red) * amount,
        green = green + (luminance - green) * amount,
        blue = blue + (luminance - blue) * amount,
        alpha = alpha,
    )
}

/**
 * Draws [kind] as a filled glyph that fits the center of the medallion, working
 * in a 24-unit viewport.
 */
private fun DrawScope.drawBadgeGlyph(kind: BadgeGlyphKind, ink: Color, accent: Color) {
    // minDimension keeps the glyph inside the circle, which drawCircle sizes from the shorter
    // side, if the canvas is not square.
    val glyphSize = size.minDimension * GlyphRatio
    val inset = (size.minDimension - glyphSize) / 2f
    translate(inset, inset) {
        // The pivot must be the translated origin. Scaling around the default center pivot would
        // shift the glyph off-center.
        scale(scaleX = glyphSize / GlyphUnits, scaleY = glyphSize / GlyphUnits, pivot = Offset.Zero) {
            when (kind) {
                BadgeGlyphKind.Star -> drawPath(starPath(), color = ink)
                BadgeGlyphKind.Sun -> {
                    drawCircle(color = ink, radius = 4.2f, center = Offset(12f, 12f))
                    sunRays().forEach { (start, end) ->
                        drawLine(
                            color = ink,
                            start = start,
                            end = end,
                            strokeWidth = 2f,
                            cap = StrokeCap.Round,
                        )
                    }
                }
                BadgeGlyphKind.Flower -> {
                    flowerPetals().forEach { center ->
                        drawCircle(color = ink, radius = 3.3f, center = center)
                    }
                    drawCircle(color = accent, radius = 2.5f, center = Offset(12f, 12f))
                }
                BadgeGlyphKind.Cup -> {
                    // Mug body with a rounded bottom.
                    drawPath(cupBodyPath(), color = ink)
                    // Handle: an arc on the right side.
                    drawPath(
                        path = cupHandlePath(),
                        color = ink,
                        style = Stroke(width = 2f, cap = StrokeCap.Round),
                    )
                    // Saucer line + stem for a tiny cup-and-saucer read.
                    drawLine(
                        color = ink,
                        start = Offset(8f, 20.2f),
                        end = Offset(16f, 20.2f),
                        strokeWidth = 2f,
                        cap = StrokeCap.Round,
                    )
                    // The stem starts at 15, just under the body's lowest point at 14.8, so its
                    // round cap joins the body with no gap.
                    drawLine(
                        color = ink,
                        start = Offset(12f, 15f),
                        end = Offset(12f, 20.2f),
                        strokeWidth = 2f,
                        cap = StrokeCap.Round,
                    )
                    // Accent star on the mug body.
                    drawPath(cupStarPath(), color = accent)
                }
                BadgeGlyphKind.Sprout -> {
                    drawLine(
                        color = ink,
                        start = Offset(12f, 21f),
                        end = Offset(12f, 13.6f),
                        strokeWidth = 2.2f,
                        cap = StrokeCap.Round,
                    )
                    // One filled leaf path for both lobes.
                    drawPath(sproutLeavesPath(), color = ink)
                }
                BadgeGlyphKind.Tree -> {
                    // The trunk's top at 15.8 sits under the side circles, whose bottoms reach
                    // 16.5, which hides the join.
                    drawLine(
                        color = ink,
                        start = Offset(12f, 21f),
                        end = Offset(12f, 15.8f),
                        strokeWidth = 2.2f,
                        cap = StrokeCap.Round,
                    )
                    drawCircle(color = ink, radius = 6.4f, center = Offset(12f, 8.8f))
                    drawCircle(color = ink, radius = 3.5f, center = Offset(7.4f, 13f))
                    drawCircle(color = ink, radius = 3.5f, center = Offset(16.6f, 13f))
                }
                BadgeGlyphKind.Crown -> {
                    // Single filled crown body with three peaks.
                    drawPath(crownBodyPath(), color = ink)
                    // Base band that anchors the filled shape on a line.
                    drawLine(
                        color = ink,
                        start = Offset(5.4f, 20.2f),
                        end = Offset(18.6f, 20.2f),
                        strokeWidth = 2f,
                        cap = StrokeCap.Round,
                    )
                    drawCircle(color = accent, radius = 1.2f, center = Offset(12f, 12.4f))
                }
            }
        }
    }
}

/** Five-point star. */
private fun starPath(): Path = Path().apply {
    // Vertices alternate between outer points and inner corners, starting at the top point.
    moveTo(12f, 3.1f)
    lineTo(14.4f, 8.4f)
    lineTo(20.2f, 9f)
    lineTo(15.9f, 12.9f)
    lineTo(17.1f, 18.6f)
    lineTo(12f, 15.7f)
    lineTo(6.9f, 18.6f)
    lineTo(8.1f, 12.9f)
    lineTo(3.8f, 9f)
    lineTo(9.6f, 8.4f)
    close()
}

/** Eight short sun rays as start→end segments. */
private fun sunRays(): List<Pair<Offset, Offset>> = listOf(
    Offset(12f, 2.8f) to Offset(12f, 5.2f),
    Offset(12f, 18.8f) to Offset(12f, 21.2f),
    Offset(2.8f, 12f) to Offset(5.2f, 12f),
    Offset(18.8f, 12f) to Offset(21.2f, 12f),
    Offset(5.5f, 5.5f) to Offset(7.2f, 7.2f),
    Offset(16.8f, 16.8f) to Offset(18.5f, 18.5f),
    Offset(18.5f, 5.5f) to Offset(16.8f, 7.2f),
    Offset(7.2f, 16.8f) to Offset(5.5f, 18.5f),
)

/** Five petal centers around the glyph center. */
private fun flowerPetals(): List<Offset> = listOf(
    Offset(12f, 7.2f),
    Offset(16.8f, 10.6f),
    Offset(15f, 16f),
    Offset(9f, 16f),
    Offset(7.2f, 10.6f),
)

/** Mug body: straight top and sides with a rounded bottom. */
private fun cupBodyPath(): Path = Path().apply {
    moveTo(6.6f, 4f)
    lineTo(17.4f, 4f)
    lineTo(17.4f, 9.4f)
    // Rounded bottom as a half-circle arc.
    arcTo(rect = Rect(6.6f, 4f, 17.4f, 14.8f), startAngleDegrees = 0f, sweepAngleDegrees = 180f, forceMoveTo = false)
    // Closing draws the straight left side back up to the start.
    close()
}

/** C-shaped mug handle: an arc off the right side. */
private fun cupHandlePath(): Path = Path().apply {
    moveTo(17.4f, 5.6f)
    lineTo(19.3f, 5.6f)
    // The arc is centered at (19.3, 8.3) with radius 2.7. It starts at the top, which equals the
    // current point, and sweeps through the right side to (19.3, 11.0).
    arcTo(
        rect = Rect(16.6f, 5.6f, 22.0f, 11.0f),
        startAngleDegrees = -90f,
        sweepAngleDegrees = 180f,
        forceMoveTo = false,
    )
    // The handle is left open because it is drawn only as a stroke.
    lineTo(17.4f, 11.0f)
}

/** Small star on the mug body. */
private fun cupStarPath(): Path = Path().apply {
    moveTo(12f, 6.4f)
    lineTo(12.8f, 8.1f)
    lineTo(14.7f, 8.3f)
    lineTo(13.3f, 9.5f)
    lineTo(13.7f, 11.4f)
    lineTo(12f, 10.4f)
    lineTo(10.3f, 11.4f)
    lineTo(10.7f, 9.5f)
    lineTo(9.3f, 8.3f)
    lineTo(11.2f, 8.1f)
    close()
}

/** One filled two-lobe leaf rising from the stem tip. */
private fun sproutLeavesPath(): Path = Path().apply {
    // The leaf starts below the stem's end at 13.6, which reaches to 12.5 with its round cap, so
    // the stem tip is covered.
    moveTo(12f, 14.2f)
    cubicTo(8.0f, 14.2f, 5.0f, 11.7f, 5.0f, 8.2f)
    cubicTo(8.6f, 8.2f, 11.2f, 9.8f, 12.0f, 12.3f)
    cubicTo(13.0f, 9.8f, 15.5f, 8.2f, 19.0f, 8.2f)
    cubicTo(19.0f, 11.7f, 16.0f, 14.2f, 12.0f, 14.2f)
    close()
}

/**
 * Filled crown silhouette: three upward peaks with valleys between them over
 * a flat base.
 */
private fun crownBodyPath(): Path = Path().apply {
    moveTo(4f, 8.4f)
    lineTo(8.2f, 11.4f)
    lineTo(12f, 4.8f)
    lineTo(15.8f, 11.4f)
    lineTo(20f, 8.4f)
    lineTo(18.6f, 17.8f)
    lineTo(5.4f, 17.8f)
    close()
}
