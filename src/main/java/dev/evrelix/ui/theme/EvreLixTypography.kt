package dev.evrelix.ui.theme

import androidx.compose.ui.text.TextStyle

/**
 * As a data class, copy() can derive a variant with one style replaced, and equality compares all
 * 24 styles, so any differing field makes two instances unequal.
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
