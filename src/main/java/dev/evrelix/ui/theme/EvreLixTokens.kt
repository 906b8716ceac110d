package dev.evrelix.ui.theme

import androidx.compose.ui.unit.dp

/** Width breakpoints (dp) used for responsive layout decisions. */
internal val CompactWidth = 760.dp
internal val TwoColumnWidth = 860.dp
/**
 * Smallest breakpoint; the widths run 430 < 760 < 860 dp.
 */
internal val TightWidth = 430.dp
