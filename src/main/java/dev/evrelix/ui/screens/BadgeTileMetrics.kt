package dev.evrelix.ui.screens

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Tile sizes and text styles; private, so usable only within this file.
 */
private class BadgeTileMetrics(
    val medallion: Dp,
    val radius: Dp,
    val horizontal: Dp,
    val top: Dp,
    val bottom: Dp,
    val descriptionMinHeight: Dp,
    val title: TextStyle,
    val description: TextStyle,
    val status: TextStyle,
    val count: TextStyle,
)
