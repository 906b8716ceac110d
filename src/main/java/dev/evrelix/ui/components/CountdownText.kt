/*
 * Draws a string as one line of theme timer text, stepping the font size down until the text fits.
 * BoxWithConstraints caps the width at 256 dp. Each candidate size is measured with a text
 * measurer against that width, and the first size that fits is drawn.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
fun CountdownText(
    value: String,
    compact: Boolean = false,
    tight: Boolean = false,
    color: Color = MaterialTheme.colors.onSurface,
) {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val baseStyle = LocalEvreLixTypography.current.timer
    // If both tight and compact are set, tight is used.
    val baseSize = when {
        tight -> 54
        compact -> 58
        else -> 84
    }
    BoxWithConstraints(
        modifier = Modifier
            .widthIn(max = 256.dp)
            .fillMaxWidth(),
        propagateMinConstraints = false,
    ) {
        // The width is converted to pixels so it can be compared with the measured text width.
        val maxWidthPx = with(density) { maxWidth.roundToPx() }
        // Shrink the font in steps of 6 down to 16 until the single-line text fits the width.
        val candidateSizes = generateSequence(baseSize) { current ->
            val next = current - 6
            // The sequence stops before going below 16. So 58 gives 58, 52, 46, 40, 34, 28, 22,
            // 16, and 84 ends at 18.
            if (next >= 16) next else null
        }.toList()
        val fontSize = candidateSizes.firstOrNull { size ->
            val style = baseStyle.copy(
                fontSize = size.sp,
                letterSpacing = (size * -0.055f).sp,
                lineHeight = (size * 0.95f).sp,
            )
            // Letter spacing and line height scale with the size, so each size is measured with
            // its full style. softWrap false measures the unbroken line.
            measurer.measure(value, style, softWrap = false).size.width <= maxWidthPx
        } ?: candidateSizes.last()
        // This style must match the one measured above, or the fit check no longer holds.
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            style = baseStyle.copy(
                fontSize = fontSize.sp,
                letterSpacing = (fontSize * -0.055f).sp,
                lineHeight = (fontSize * 0.95f).sp,
            ),
            color = color,
            maxLines = 1,
            softWrap = false,
        )
    }
}
