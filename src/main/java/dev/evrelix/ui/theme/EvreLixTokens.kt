package dev.evrelix.ui.theme

import androidx.compose.ui.unit.dp

/** Width breakpoints (dp) used for responsive layout decisions. */
internal val compactWidth = 760.dp
internal val twoColumnWidth = 860.dp
/**
 * Smallest breakpoint; the widths run 430 < 760 < 860 dp.
 */
internal val tightWidth = 430.dp
