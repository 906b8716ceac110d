/*
 * Renders the badges screen: a header with a title, a progress summary and a mascot, a short note,
 * then every badge split into a total-count group and a streak group and placed in a grid.
 * BadgesScreen picks the column count from width and font scale. BadgeCollections measures all
 * tiles to one shared height and places them with a custom measure policy. Each BadgeTile derives
 * its earned state, clamped count and progress ratio from the nullable ProgressUiState. A null
 * state flows through as "unknown": no summary, no bar, and unavailable-data text in place of
 * counts.
 */
package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.BadgeUiId
import dev.evrelix.ui.ProgressUiState
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.threshold
import dev.evrelix.ui.isTotal
import dev.evrelix.ui.artwork.BadgeMedallion
import dev.evrelix.ui.artwork.Mascot
import dev.evrelix.ui.artwork.MascotPose
import dev.evrelix.ui.artwork.displayTitle
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.compactWidth
import dev.evrelix.ui.theme.twoColumnWidth

// Index of the first tile in the layout; index 0 is the first group header.
private const val BadgeGroupFirstIndex = 1

/**
 * Holds the sizes and text styles for one size mode, so BadgeTile reads a single object instead of
 * repeating the tight and compact branches for every value.
 */
private data class BadgeTileMetrics(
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

@Composable
fun BadgesScreen(progress: ProgressUiState?, compact: Boolean, tight: Boolean) {
    val colors = LocalEvreLixColors.current
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        // A font scale of 1.5 or more forces one column whatever the width, so enlarged text gets
        // the full row.
        val largeFont = density.fontScale >= 1.5f
        // Font scale is checked before width. For example, a narrow screen at scale 1.6 gets 1
        // column, not 2. Without large fonts, the width thresholds give 2, 3 or 4 columns.
        val columns = when {
            largeFont -> 1
            maxWidth < compactWidth -> 2
            maxWidth < twoColumnWidth -> 3
            else -> 4
        }
        Column(verticalArrangement = Arrangement.spacedBy(if (compact) EvreLixDimens.gridGapCompact else EvreLixDimens.gridGap)) {
            BadgesHeader(progress, compact, tight)
            Text(
                "Полученные награды остаются с тобой, даже если серия начнётся заново. Каждый значок выдаётся один раз.",
                color = colors.muted,
                style = LocalEvreLixTypography.current.bodySmallTight,
            )
            BadgeCollections(progress, compact, tight, columns)
        }
    }
}

@Composable
private fun BadgesHeader(progress: ProgressUiState?, compact: Boolean, tight: Boolean) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "Твои награды",
                style = typography.pageTitle.copy(fontSize = if (tight) 22.sp else if (compact) 24.sp else 30.sp),
                color = colors.ink,
                modifier = Modifier.semantics { heading() },
            )
            // The summary line appears only when progress is known.
            progress?.let { BadgesSummary(it) }
        }
        // The mascot is dropped in tight mode. It shows the medal pose when at least one badge is
        // earned and the alert pose otherwise, including when progress is null.
        if (!tight) Mascot(
            if (progress?.earned?.isNotEmpty() == true) MascotPose.Medal else MascotPose.Alert,
            Modifier.padding(start = 8.dp).size(if (compact) 104.dp else 150.dp),
        )
    }
}

@Composable
private fun BadgesSummary(progress: ProgressUiState) {
    val colors = LocalEvreLixColors.current
    // This uses a lower threshold (1.3) than the column choice (1.5). From this scale on, the icon
    // is hidden to leave more room for the text.
    val largeFont = LocalDensity.current.fontScale >= 1.3f
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        if (!largeFont) Symbol(UiSymbol.USER, Modifier.width(15.dp).height(15.dp), colors.faint)
        // The earned count is shown against a fixed 7, not against the number of BadgeUiId
        // entries.
        Text(
            "Всего ${progress.total} · Подряд ${progress.streak} · " +
                "Награды ${progress.earned.size} из 7",
            color = colors.muted,
            style = LocalEvreLixTypography.current.caption,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun BadgeCollections(
    progress: ProgressUiState?,
    compact: Boolean,
    tight: Boolean,
    columns: Int,
) {
    // Entries keep their declared order within each group, and the two filters together cover
    // every entry exactly once.
    val total = BadgeUiId.entries.filter { it.isTotal }
    val streak = BadgeUiId.entries.filterNot { it.isTotal }
    val gap = if (compact) 10.dp else 12.dp
    // Child order is: header at 0, total tiles from 1, second header, then streak tiles. With 4
    // total badges the second header sits at index 5 and streak tiles start at 6.
    val secondHeaderIndex = BadgeGroupFirstIndex + total.size
    Layout(
        content = {
            BadgeGroupHeader("Всего перерывов", total.size)
            total.forEach { BadgeTile(it, progress, compact, tight) }
            BadgeGroupHeader("Перерывы подряд", streak.size)
            streak.forEach { BadgeTile(it, progress, compact, tight) }
        },
        modifier = Modifier.fillMaxWidth(),
        measurePolicy = remember(gap, columns, secondHeaderIndex, total, streak) {
            MeasurePolicy { measurables, constraints ->
                val gapPx = gap.roundToPx()
                val headerGapPx = 12.dp.roundToPx()
                val sectionGapPx = 22.dp.roundToPx()
                // Integer division splits the width left after the gaps. For example, 1000px, a
                // 30px gap and 3 columns give (1000 - 60) / 3 = 313px per tile. Any remainder
                // stays unused on the right.
                val width = ((constraints.maxWidth - gapPx * (columns - 1)) / columns).coerceAtLeast(0)
                // Keeps every child except the two header indexes, so tiles from both groups end
                // up in one list in content order.
                val tileMeasurables = measurables.filterIndexed { index, _ ->
                    index in BadgeGroupFirstIndex..<secondHeaderIndex || index > secondHeaderIndex
                }
                // Every tile gets the height of the tallest tile at this width, so rows line up.
                // This needs at least one tile, because maxOf has no value for an empty list.
                val contentHeight = tileMeasurables.maxOf { it.maxIntrinsicHeight(width) }
                // Headers are limited only in width, so they take their natural height.
                val firstHeader = measurables[0].measure(Constraints(maxWidth = constraints.maxWidth))
                val secondHeader = measurables[secondHeaderIndex]
                    .measure(Constraints(maxWidth = constraints.maxWidth))
                // Fixed constraints force each tile to exactly width × contentHeight. The tile's
                // fillMaxSize then fills that box.
                val placeables = tileMeasurables.map { measurable ->
                    measurable.measure(Constraints.fixed(width, contentHeight))
                }
                // Ceiling division: 4 badges in 3 columns give (4 + 2) / 3 = 2 rows.
                val totalRows = (total.size + columns - 1) / columns
                val streakRows = (streak.size + columns - 1) / columns
                val totalTop = firstHeader.height + headerGapPx
                // The second header starts below the first grid plus a section gap. For example,
                // with a 40px header, a 30px header gap and 2 rows of 300px with a 30px gap:
                // totalTop is 70 and this is 70 + 600 + 30 + sectionGapPx.
                val streakHeaderTop = totalTop + totalRows * contentHeight + (totalRows - 1) * gapPx + sectionGapPx
                val streakTop = streakHeaderTop + secondHeader.height + headerGapPx
                val height = streakTop + streakRows * contentHeight + (streakRows - 1) * gapPx
                // The layout always claims the full max width. Its height is the bottom of the
                // last streak row.
                layout(constraints.maxWidth, height) {
                    firstHeader.placeRelative(0, 0)
                    secondHeader.placeRelative(0, streakHeaderTop)
                    // Total tiles come first in placeables, so an index below total.size marks the
                    // first group. In the second group, itemIndex restarts at 0. With 3 columns,
                    // itemIndex 4 lands in column 1, row 1.
                    placeables.forEachIndexed { index, placeable ->
                        val isFirstGroup = index < total.size
                        val itemIndex = if (isFirstGroup) index else index - total.size
                        val groupTop = if (isFirstGroup) totalTop else streakTop
                        placeable.placeRelative(
                            x = (itemIndex % columns) * (width + gapPx),
                            y = groupTop + (itemIndex / columns) * (contentHeight + gapPx),
                        )
                    }
                }
            }
        },
    )
}

@Composable
private fun BadgeGroupHeader(title: String, count: Int?) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        Text(
            title,
            color = colors.ink,
            style = typography.sectionTitle,
            modifier = Modifier.semantics { heading() },
        )
        if (count != null) Box(
            modifier = Modifier
                .border(1.dp, colors.line, RoundedCornerShape(50))
                .padding(horizontal = 8.dp, vertical = 1.dp),
        ) {
            // The tnum feature uses equal-width digits, so the pill does not change width as
            // digits change.
            Text(
                count.toString(),
                color = colors.faint,
                style = typography.micro.copy(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum",
                ),
            )
        }
    }
}

@Composable
private fun BadgeTile(
    badge: BadgeUiId,
    progress: ProgressUiState?,
    compact: Boolean,
    tight: Boolean,
) {
    val colors = LocalEvreLixColors.current
    // A badge counts as earned only when progress is known and its earned set contains the badge.
    val earned = progress?.earned?.contains(badge) == true
    // Total badges measure against the overall total, and all others against the current streak.
    val rawCurrent = progress?.let { if (badge.isTotal) it.total else it.streak }
    // Clamped to 0..threshold, so a streak of 12 against a threshold of 10 shows "10 из 10".
    val current = rawCurrent?.coerceIn(0L, badge.threshold)
    // The ratio is null when progress is unknown. It is 1 when earned, even if the counter has
    // since dropped (for example after a streak restart). Otherwise it is current / threshold, so
    // 3 of 10 gives 0.3.
    val progressRatio = when {
        progress == null -> null
        earned -> 1f
        else -> (current ?: 0L).toFloat() / badge.threshold
    }
    val metrics = badgeTileMetrics(compact, tight)
    Surface(
        color = colors.surface,
        shape = RoundedCornerShape(metrics.radius),
        border = BorderStroke(1.dp, colors.line),
        elevation = 0.dp,
        modifier = Modifier
            .fillMaxSize()
            .testTag("badge-${badge.name}")
            .semantics(mergeDescendants = true) {
                contentDescription = when {
                    progress == null -> "${badge.displayTitle}. Данные недоступны"
                    earned -> "${badge.displayTitle}. Получено"
                    else -> "${badge.displayTitle}. Не получено, ${current ?: 0} из ${badge.threshold}"
                }
                // Range semantics are added only when a ratio exists. Zero steps marks the range
                // as continuous.
                progressRatio?.let {
                    progressBarRangeInfo = ProgressBarRangeInfo(it, 0f..1f, 0)
                }
            },
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(
                    start = metrics.horizontal,
                    top = metrics.top,
                    end = metrics.horizontal,
                    bottom = metrics.bottom,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // A badge not yet earned shows a muted (locked) medallion.
            BadgeMedallion(badge, metrics.medallion, locked = !earned)
            Text(
                badge.displayTitle,
                color = colors.ink,
                style = metrics.title,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                badge.description,
                color = colors.muted,
                style = metrics.description,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().heightIn(min = metrics.descriptionMinHeight),
            )
            // The weighted spacer pushes status, bar and count to the bottom, so they line up
            // across tiles of the shared height.
            Spacer(Modifier.weight(1f))
            BadgeStatus(earned, progress != null, metrics.status)
            // No bar is drawn when progress is unknown.
            progressRatio?.let { BadgeBar(it, earned) }
            // The branches match contentDescription: unknown, then earned, then the clamped count.
            val countText = when {
                progressRatio == null -> "Прогресс неизвестен"
                earned -> "Условие выполнено"
                else -> "${current ?: 0} из ${badge.threshold}"
            }
            Text(
                countText,
                color = colors.faint,
                style = metrics.count,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun BadgeStatus(earned: Boolean, known: Boolean, style: TextStyle) {
    val colors = LocalEvreLixColors.current
    // Unknown is checked first, which also matches BadgeTile, where earned is always false when
    // progress is null.
    val symbol = when {
        !known -> UiSymbol.INFO
        earned -> UiSymbol.CHECK
        else -> UiSymbol.LOCK
    }
    val text = when {
        !known -> "Данные недоступны"
        earned -> "Получено"
        else -> "Не получено"
    }
    // Icon and text turn to the good colour only when earned. The locked and unknown states share
    // the faint colour.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        Symbol(
            symbol,
            Modifier.width(14.dp).height(14.dp),
            if (earned) colors.good else colors.faint,
        )
        Spacer(Modifier.width(5.dp))
        Text(
            text,
            color = if (earned) colors.good else colors.faint,
            style = style,
            maxLines = 1,
        )
    }
}

@Composable
private fun BadgeBar(progress: Float, earned: Boolean) {
    val colors = LocalEvreLixColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
            .clip(RoundedCornerShape(50))
            .background(colors.surface3),
    ) {
        // Nothing is filled at zero progress. The clamp keeps the fill between empty and full
        // width.
        if (progress > 0f) Box(
            Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .background(if (earned) colors.good else colors.lineStrong),
        )
    }
}

@Composable
private fun badgeTileMetrics(compact: Boolean, tight: Boolean): BadgeTileMetrics {
    val typography = LocalEvreLixTypography.current
    return BadgeTileMetrics(
        medallion = if (tight) 48.dp else if (compact) 54.dp else 62.dp,
        radius = if (compact) 16.dp else 18.dp,
        horizontal = if (tight) 10.dp else if (compact) 12.dp else 16.dp,
        top = if (tight) 12.dp else if (compact) 15.dp else 18.dp,
        bottom = if (tight) 10.dp else if (compact) 12.dp else 14.dp,
        descriptionMinHeight = if (tight) 30.dp else if (compact) 32.dp else 34.dp,
        title = typography.badgeTitle.copy(fontSize = if (tight) 12.5.sp else if (compact) 13.5.sp else 14.5.sp),
        description = typography.badgeDescription.copy(fontSize = if (tight) 10.5.sp else if (compact) 11.sp else 11.5.sp),
        status = typography.micro.copy(fontSize = if (tight) 10.5.sp else 11.5.sp, fontWeight = FontWeight.SemiBold),
        count = typography.micro.copy(fontSize = if (tight) 9.5.sp else 10.5.sp, fontFeatureSettings = "tnum"),
    )
}
