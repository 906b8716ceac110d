/*
 * Holds fixed, read-only Dp sizes in a single shared object, with no logic or state beyond these
 * values. Many sizes come as a base value plus a Compact and sometimes a Tight variant. Each
 * variant is a separate constant, so nothing here chooses between them.
 */
package dev.evrelix.ui.theme

import androidx.compose.ui.unit.dp

object EvreLixDimens {
    /**
     * contentMax and appWindowMax are independent limits. contentMax is 96.dp narrower, but
     * nothing here enforces that ordering.
     */
    val contentMax = 1024.dp
    val appWindowMax = 1120.dp
    val settingsCardMax = 900.dp
    val mainHorizontal = 26.dp
    val mainHorizontalCompact = 16.dp
    val mainHorizontalTight = 12.dp
    val mainTop = 20.dp
    val mainTopCompact = 14.dp
    val mainTopTight = 12.dp
    val mainBottom = 30.dp
    val mainBottomCompact = 20.dp
    val mainBottomTight = 18.dp
    val headerVertical = 15.dp
    val headerCompactVertical = 12.dp
    val headerMinHeight = 70.dp
    val brandLogoWidth = 30.dp
    val brandLogoHeight = 18.dp
    val brandLogoCompactWidth = 27.dp
    val tabHeight = 48.dp
    val tabHorizontal = 15.dp
    val tabContainerPadding = 4.dp

    /**
     * iconTarget and primaryTarget share 48.dp yet are separate values, so changing one leaves the
     * other as it is.
     */
    val iconTarget = 48.dp
    val primaryTarget = 48.dp
    val focusTarget = 50.dp
    val symbolDefault = 24.dp
    val symbolSmall = 17.dp
    val symbolNavigation = 20.dp
    val symbolSettings = 22.dp

    val stripMinHeight = 48.dp
    /**
     * Unlike most Compact pairs, this compact value is larger than its base (64.dp versus 48.dp).
     * statusNoteMinHeightCompact and mascotTopCompact are also larger than their bases.
     */
    val stripMinHeightCompact = 64.dp
    val stripRadius = 14.dp
    val stripActionHeight = 48.dp
    val noticeRadius = 14.dp
    val cardRadius = 24.dp
    val cardRadiusCompact = 20.dp
    val sideCardRadius = 22.dp
    val sideCardRadiusCompact = 18.dp
    val cardPadding = 34.dp
    val cardPaddingCompact = 20.dp
    val cardPaddingTight = 16.dp
    val sideCardPadding = 22.dp
    val sideCardPaddingCompact = 18.dp
    val gridGap = 16.dp
    val gridGapCompact = 12.dp
    val statusMinHeight = 458.dp
    val statusNoteMinHeight = 67.dp
    val statusNoteMinHeightCompact = 88.dp
    val warningMinHeight = 50.dp
    val meterHeight = 5.dp
    val mascotWidth = 254.dp
    val mascotWidthCompact = 124.dp
    val mascotWidthTight = 114.dp
    val mascotTop = 12.dp
    val mascotTopCompact = 16.dp
    val mascotEnd = 12.dp
    val mascotEndCompact = 8.dp
    val mascotEndTight = 6.dp
    val haloSize = 364.dp
    val haloSizeCompact = 236.dp
    // Negative top offsets push the halo partly above its container.
    val haloTop = (-96).dp
    val haloTopCompact = (-64).dp
    val haloEnd = 84.dp
    val haloEndCompact = 60.dp
    val haloInset = 58.dp
    val haloInsetCompact = 38.dp

    val helperMinHeight = 52.dp
    val switchWidth = 64.dp
    val switchHeight = 34.dp
    /**
     * A 26.dp knob with a 3.dp inset above and below totals 32.dp, inside the 34.dp switchHeight.
     */
    val switchKnob = 26.dp
    val switchInset = 3.dp

    val pauseHorizontal = 18.dp
    val nextIcon = 56.dp
    val nextIconRadius = 16.dp
    val tagRadius = 6.dp
    val badgeDot = 16.dp
    val nearestMedallion = 38.dp
    val miniBarHeight = 4.dp

    val buttonRadius = 12.dp
    val pauseButtonRadius = 13.dp
    val smallRadius = 10.dp
    /**
     * focusWidth and focusOffset are both 3.dp, but an edit to one does not carry over to the
     * other.
     */
    val focusWidth = 3.dp
    val focusOffset = 3.dp
    val focusRadius = 8.dp
}
