/*
 * Compose drawing helpers: a modifier that draws a focus ring just outside a node while it is
 * focused, a modifier that marks a node as a polite live region, and a card that paints its fill,
 * clipped content and border in a single drawWithContent pass. The focus ring reads focus from the
 * caller's interaction source and can be limited to keyboard input through LocalKeyboardFocusRing.
 * The card and its two private draw helpers give a RoundedCornerShape its top-start radius on all
 * four corners, and draw every other shape as a plain rectangle.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors

/** When true, the focus ring is only shown while the input mode is keyboard. */
val LocalKeyboardFocusRing = staticCompositionLocalOf { false }

@Composable
fun Modifier.evreLixFocusRing(
    interactionSource: MutableInteractionSource,
    circular: Boolean = false,
    cornerRadius: Dp = EvreLixDimens.focusRadius,
    color: Color = LocalEvreLixColors.current.focus,
): Modifier {
    val focused by interactionSource.collectIsFocusedAsState()
    val keyboardOnly = LocalKeyboardFocusRing.current
    // When keyboardOnly is false, this is always true, so the ring follows focus alone.
    val isKeyboard = !keyboardOnly || LocalInputModeManager.current.inputMode == InputMode.Keyboard
    val showRing = focused && isKeyboard
    val stroke = EvreLixDimens.focusWidth
    val gap = EvreLixDimens.focusOffset
    // The lambda is rebuilt only when a key changes; size is read at draw time, so a resize needs
    // no key.
    return drawBehind(
        remember(showRing, gap, stroke, circular, cornerRadius, color) {
            {
                if (showRing) {
                    // The stroke is centred on its path, so pushing out by half the stroke leaves
                    // a clear gap between the node and the stroke's inner edge; with a 2dp gap and
                    // 2dp stroke the path sits 3dp out.
                    val offset = (gap + stroke / 2).toPx()
                    val ringRadius = if (circular) {
                        // For a 40px-square node with a 3px offset, this gives a radius of 23px, a
                        // circle hugging the node.
                        size.minDimension / 2f + offset
                    } else {
                        // The offset is added so the ring's corners stay concentric with the
                        // node's own rounded corners.
                        cornerRadius.toPx() + offset
                    }
                    // The negative top-left and the doubled offset in the size grow the rectangle
                    // equally on all four sides.
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(-offset, -offset),
                        size = Size(size.width + offset * 2, size.height + offset * 2),
                        cornerRadius = CornerRadius(ringRadius),
                        style = Stroke(width = stroke.toPx()),
                    )
                }
            }
        },
    )
}

/** Marks this node as a polite live region. */
fun Modifier.politeStatus(): Modifier = semantics(mergeDescendants = false) {
    liveRegion = LiveRegionMode.Polite
}

/** Card that draws a fill, its content (clipped to a rounded shape) and an optional border. */
@Composable
fun SurfaceCard(
    color: Color,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    border: BorderStroke? = null,
    contentColor: Color = Color.Unspecified,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier.drawWithContent(
            remember(color, shape, border) {
                // The label lets the clipPath block below reach the outer content scope, since
                // drawContent is not available on the plain DrawScope that clipPath hands its
                // block.
                card@{
                    drawCardFill(color, shape)
                    if (shape is RoundedCornerShape) {
                        // Only the top-start corner is read, and it is resolved against the
                        // current draw size.
                        val cornerRadius = shape.topStart.toPx(size, this)
                        val clip = Path().apply {
                            addRoundRect(RoundRect(0f, 0f, size.width, size.height, CornerRadius(cornerRadius)))
                        }
                        // Intersect keeps only the content that falls inside the rounded
                        // rectangle, so children cannot paint over the corners.
                        clipPath(clip, ClipOp.Intersect) { this@card.drawContent() }
                    } else {
                        drawContent()
                    }
                    // The border is drawn last, so it sits on top of both the fill and the
                    // content.
                    drawCardBorder(border, shape)
                }
            },
        ),
    ) {
        // The default Color.Unspecified is passed to content as given.
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}

private fun DrawScope.drawCardFill(color: Color, shape: Shape) {
    if (shape is RoundedCornerShape) {
        drawRoundRect(color = color, cornerRadius = CornerRadius(shape.topStart.toPx(size, this)))
    } else {
        drawRect(color = color)
    }
}

private fun DrawScope.drawCardBorder(border: BorderStroke?, shape: Shape) {
    // A null border draws nothing.
    border ?: return
    val style = Stroke(width = border.width.toPx())
    if (shape is RoundedCornerShape) {
        val cornerRadius = shape.topStart.toPx(size, this)
        drawRoundRect(brush = border.brush, cornerRadius = CornerRadius(cornerRadius), style = style)
    } else {
        drawRect(brush = border.brush, style = style)
    }
}
