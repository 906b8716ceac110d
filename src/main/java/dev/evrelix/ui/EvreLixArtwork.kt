/*
 * Draws the app's small icons and exercise illustrations with Compose Canvas, and maps badge ids
 * to numbers. Each drawing function lays out its shapes in a fixed grid of units and scales that
 * grid to the real canvas with a single transform. Drawn pixels therefore follow the canvas size
 * and stretch if width and height differ. Both canvases clear their accessibility semantics, so
 * the drawing itself announces nothing. The private polygon helper builds the toothed outline for
 * the settings symbol.
 */
package dev.evrelix.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.clearAndSetSemantics
import dev.evrelix.ui.theme.EvreLixDimens
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun Symbol(symbol: UiSymbol, modifier: Modifier = Modifier, color: Color = MaterialTheme.colors.primary) {
    Canvas(modifier = modifier.size(EvreLixDimens.symbolDefault).clearAndSetSemantics { }) {
        // Symbols are drawn on a 24x24 grid and scaled to the canvas size.
        val sx = size.width / 24f
        val sy = size.height / 24f
        // Called only inside the transform below, so coordinates and the 1.8 stroke are grid
        // units. On a 48-pixel canvas, sx is 2 and the stroke draws about 3.6 pixels wide.
        fun line(x1: Float, y1: Float, x2: Float, y2: Float) = drawLine(color, Offset(x1, y1), Offset(x2, y2), strokeWidth = 1.8f, cap = StrokeCap.Round)
        withTransform({ scale(sx, sy, Offset.Zero) }) {
            val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round)
            when (symbol) {
                UiSymbol.CLOCK -> { drawCircle(color, 9f, Offset(12f, 12f), style = stroke); line(12f, 6f, 12f, 12f); line(12f, 12f, 16f, 14f) }
                UiSymbol.MEDAL -> { drawCircle(color, 6f, Offset(12f, 9f), style = stroke); line(8f, 14f, 6f, 22f); line(16f, 14f, 18f, 22f); line(6f, 22f, 12f, 19f); line(18f, 22f, 12f, 19f) }
                // With inner .78 the helper emits 32 vertices that alternate between radius 10 and
                // 7.8, which gives a toothed ring around the inner circle.
                UiSymbol.SETTINGS -> { drawPath(polygon(16, 10f, Offset(12f, 12f), .78f), color, style = stroke); drawCircle(color, 3f, Offset(12f, 12f), style = stroke) }
                UiSymbol.PAUSE -> { line(8f, 5f, 8f, 19f); line(16f, 5f, 16f, 19f) }
                UiSymbol.INFO -> { drawCircle(color, 9f, Offset(12f, 12f), style = stroke); line(12f, 11f, 12f, 17f); drawCircle(color, 1.2f, Offset(12f, 7f)) }
                UiSymbol.CHECK -> { line(4f, 12f, 10f, 18f); line(10f, 18f, 21f, 6f) }
                // The arc's oval spans y 2 to 17 with its center at 9.5. Starting at 180 degrees
                // and sweeping 180 traces only the upper half, which ends just above the body's
                // top edge at 10.
                UiSymbol.LOCK -> { drawRoundRect(color, Offset(5f, 10f), Size(14f, 12f), CornerRadius(3f, 3f), style = stroke); drawArc(color, 180f, 180f, false, Offset(8f, 2f), Size(8f, 15f), style = stroke) }
                UiSymbol.WINDOW -> { drawRoundRect(color, Offset(3f, 3f), Size(18f, 18f), CornerRadius(3f, 3f), style = stroke); line(12f, 3f, 12f, 21f); line(3f, 12f, 21f, 12f) }
                // Because y grows downward, a 0 to 180 degree sweep draws the lower half of each
                // 8x8 oval, bottoming out at y 14.
                UiSymbol.EYES -> { drawArc(color, 0f, 180f, false, Offset(2f, 6f), Size(8f, 8f), style = stroke); drawArc(color, 0f, 180f, false, Offset(14f, 6f), Size(8f, 8f), style = stroke) }
                UiSymbol.ARROW_LEFT -> { line(20f, 12f, 4f, 12f); line(4f, 12f, 10f, 6f); line(4f, 12f, 10f, 18f) }
                UiSymbol.CHEVRON -> { line(7f, 9f, 12f, 14f); line(12f, 14f, 17f, 9f) }
                // Only the upper half of the 14x9 oval is drawn, from y 13 up to its center at
                // 17.5.
                UiSymbol.USER -> { drawCircle(color, 3.5f, Offset(12f, 7.5f), style = stroke); drawArc(color, 180f, 180f, false, Offset(5f, 13f), Size(14f, 9f), style = stroke) }
                UiSymbol.LEAF -> { val leaf = Path().apply { moveTo(5f, 18f); cubicTo(4f, 9f, 10f, 4f, 20f, 4f); cubicTo(20f, 14f, 14f, 20f, 5f, 18f); close() }; drawPath(leaf, color, style = stroke); line(4f, 21f, 15f, 10f) }
                UiSymbol.CLOSE -> { line(7f, 7f, 17f, 17f); line(17f, 7f, 7f, 17f) }
                UiSymbol.BELL -> {
                    val bell = Path().apply {
                        moveTo(6f, 17f)
                        lineTo(18f, 17f)
                        cubicTo(16.5f, 15f, 16.5f, 13f, 16.5f, 10f)
                        cubicTo(16.5f, 6f, 14f, 4f, 12f, 4f)
                        cubicTo(10f, 4f, 7.5f, 6f, 7.5f, 10f)
                        cubicTo(7.5f, 13f, 7.5f, 15f, 6f, 17f)
                        close()
                    }
                    drawPath(bell, color, style = stroke)
                    // This line has the same width and cap as the line helper but is drawn
                    // directly.
                    drawLine(color, Offset(10f, 20f), Offset(14f, 20f), strokeWidth = 1.8f, cap = StrokeCap.Round)
                }
                UiSymbol.PLAY -> {
                    val play = Path().apply {
                        moveTo(8f, 5f)
                        lineTo(19f, 12f)
                        lineTo(8f, 19f)
                        close()
                    }
                    // No style is passed, so the triangle is filled rather than stroked.
                    drawPath(play, color)
                }
            }
        }
    }
}

/**
 * No default size is applied here, so the modifier must give the canvas a size. A zero-sized
 * canvas makes sx and sy zero, and nothing shows.
 */
@Composable
fun ExerciseArt(exercise: ExerciseCard, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.clearAndSetSemantics { }) {
        // Artwork is drawn on a 72x72 grid and scaled to the canvas size.
        val sx = size.width / 72f
        val sy = size.height / 72f
        withTransform({ scale(sx, sy, Offset.Zero) }) {
            val ink = Color(0xFF27665C)
            val mint = Color(0xFF9DDCCB)
            val bg = Color(0xFFE3F3EA)
            // The rounded background fills the whole 72x72 grid before any card-specific shapes.
            drawRoundRect(bg, size = Size(72f, 72f), cornerRadius = CornerRadius(20f, 20f))
            when (exercise) {
                // Both cards share one scene. The fills come first, and the frame outline is
                // stroked last so it sits on top of the fill edges.
                ExerciseCard.LOOK_FAR, ExerciseCard.NEAR_FAR -> {
                    val wall = Color(0xFFCAE6F0)
                    drawRoundRect(wall, Offset(13f, 13f), Size(46f, 44f), CornerRadius(5f, 5f))
                    val hill = Path().apply { moveTo(14f, 48f); quadraticTo(36f, 18f, 59f, 47f); lineTo(59f, 57f); lineTo(14f, 57f); close() }
                    drawPath(hill, mint)
                    drawCircle(Color(0xFFF6CC59), 6f, Offset(46f, 26f))
                    drawRoundRect(ink, Offset(13f, 13f), Size(46f, 44f), CornerRadius(5f, 5f), style = Stroke(width = 2.5f))
                    // LOOK_FAR adds only a vertical divider at x 36. NEAR_FAR instead adds the
                    // circle and the bar below the frame.
                    if (exercise == ExerciseCard.LOOK_FAR) drawLine(ink, Offset(36f, 14f), Offset(36f, 56f), strokeWidth = 2.5f)
                    else {
                        drawCircle(ink, 7f, Offset(20f, 49f))
                        drawLine(ink, Offset(32f, 63f), Offset(55f, 63f), strokeWidth = 2f, cap = StrokeCap.Round)
                        drawLine(ink, Offset(32f, 63f), Offset(36f, 60f), strokeWidth = 2f)
                        drawLine(ink, Offset(55f, 63f), Offset(51f, 66f), strokeWidth = 2f)
                    }
                }
                ExerciseCard.BLINK -> {
                    // The arc covers the lower half of an oval spanning y 17 to 47. The three
                    // short strokes start at y 46, just above that lowest point, and slant 2 units
                    // left as they drop.
                    drawArc(ink, 0f, 180f, false, Offset(15f, 17f), Size(42f, 30f), style = Stroke(width = 3f, cap = StrokeCap.Round))
                    listOf(24f, 36f, 48f).forEach { drawLine(ink, Offset(it, 46f), Offset(it - 2f, 53f), strokeWidth = 2.5f, cap = StrokeCap.Round) }
                }
                ExerciseCard.WALK -> {
                    drawRoundRect(ink, Offset(42f, 13f), Size(16f, 44f), CornerRadius(3f, 3f), style = Stroke(width = 2.5f))
                    // Each oval is paired with a small circle placed below and to the right of it.
                    drawOval(ink, Offset(18f, 22f), Size(10f, 19f)); drawCircle(mint, 4f, Offset(22f, 47f))
                    drawOval(ink, Offset(30f, 36f), Size(10f, 19f)); drawCircle(mint, 4f, Offset(34f, 61f))
                }
            }
        }
    }
}

/**
 * This when covers every BadgeUiId value, so a new id will not compile until it gets a number
 * here. TOTAL_5 and STREAK_5 share 5, and TOTAL_15 and STREAK_15 share 15.
 */
val BadgeUiId.threshold: Long
    get() = when (this) {
        BadgeUiId.TOTAL_1 -> 1L
        BadgeUiId.TOTAL_5, BadgeUiId.STREAK_5 -> 5L
        BadgeUiId.TOTAL_15, BadgeUiId.STREAK_15 -> 15L
        BadgeUiId.TOTAL_100 -> 100L
        BadgeUiId.STREAK_30 -> 30L
    }

/**
 * This is true only for the four TOTAL ids and false for every STREAK id.
 */
val BadgeUiId.isTotal: Boolean
    get() = this in listOf(BadgeUiId.TOTAL_1, BadgeUiId.TOTAL_5, BadgeUiId.TOTAL_15, BadgeUiId.TOTAL_100)

// Regular polygon, or a star with alternating outer and inner radii when inner != 1.
private fun polygon(points: Int, radius: Float, center: Offset, inner: Float = 1f): Path = Path().apply {
    // When inner is anything other than exactly 1f, the vertex count doubles so outer and inner
    // radii can alternate.
    val total = if (inner == 1f) points else points * 2
    repeat(total) { index ->
        val angle = -PI / 2 + PI * 2 * index / total
        val r = radius * if (index % 2 == 0) 1f else inner
        val x = center.x + cos(angle).toFloat() * r
        val yy = center.y + sin(angle).toFloat() * r
        // Only the first vertex starts the path. The close call then joins the last vertex back to
        // it.
        if (index == 0) moveTo(x, yy) else lineTo(x, yy)
    }
    close()
}
