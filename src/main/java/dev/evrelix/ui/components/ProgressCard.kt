/*
 * Draws a progress card. It shows a header whose button sends a navigate-to-badges action through
 * onAction, then either a placeholder when progress is null or three stat tiles, a row of badge
 * dots and a "nearest badge" block with a mini bar. The stats and nearest-badge blocks each switch
 * from a row to a column when the font scale is 1.5 or more. All colours and text styles come from
 * the LocalEvreLixColors and LocalEvreLixTypography composition locals, and onAction is the only
 * way the card reports anything outward.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BadgeUiId
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.ProgressUiState
import dev.evrelix.ui.threshold
import dev.evrelix.ui.isTotal
import dev.evrelix.ui.artwork.BadgeMedallion
import dev.evrelix.ui.artwork.displayTitle
import dev.evrelix.ui.theme.BadgeColors
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
fun ProgressCard(
    progress: ProgressUiState?,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalEvreLixColors.current
    // Corner radius and inner padding both switch to their compact dimensions together when
    // compact is true.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(if (compact) EvreLixDimens.sideCardRadiusCompact else EvreLixDimens.sideCardRadius),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.line),
        elevation = 0.dp,
    ) { Column(Modifier.padding(if (compact) EvreLixDimens.sideCardPaddingCompact else EvreLixDimens.sideCardPadding), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.Start) {
        ProgressHeader(onAction)
        // With null progress only the header and this message appear. Otherwise the dot row is
        // cleared from accessibility semantics, since the stats tile already reports the earned
        // count, and one dot is drawn per BadgeUiId entry in declaration order.
        if (progress == null) { Text("Прогресс пока недоступен", color = colors.muted, style = LocalEvreLixTypography.current.bodySmall) }
        else { ProgressStats(progress); Row(Modifier.clearAndSetSemantics {}, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) { BadgeUiId.entries.forEach { BadgeDot(progress.earned.contains(it), badgeColors(it)) } }; NearestBadge(progress) }
    } }
}

@Composable
private fun ProgressHeader(onAction: (EvreLixUiAction) -> Unit) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // The same interaction source goes to both the button and the focus-ring modifier, so the ring
    // follows the button's own focus state; remember keeps it across recompositions.
    val source = remember { MutableInteractionSource() }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the title take all leftover width, pushing the button to the row's end.
        Text("Твой прогресс", Modifier.weight(1f).semantics { heading() }, color = colors.ink, style = typography.sectionTitle)
        // heightIn keeps the button at least EvreLixDimens.iconTarget tall even when its text is
        // short.
        TextButton(
            onClick = { onAction(EvreLixUiAction.Navigate(EvreLixPage.BADGES)) },
            modifier = Modifier.heightIn(min = EvreLixDimens.iconTarget).evreLixFocusRing(source),
            interactionSource = source,
        ) { Text("Все медали") }
    }
}

@Composable
private fun ProgressStats(progress: ProgressUiState) {
    // Large font scales stack the stats vertically.
    val largeText = LocalDensity.current.fontScale >= 1.5f
    // The awards tile divides by a fixed 7, which matches the seven entries that the exhaustive
    // when in badgeColors covers.
    val items = listOf(progress.total.toString() to "Всего", progress.streak.toString() to "Подряд", "${progress.earned.size}/7" to "Награды")
    // In the column each tile fills the width; in the row weight(1f) splits the width into three
    // equal tiles.
    if (largeText) Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) { items.forEach { (value, label) -> Stat(value, label, Modifier.fillMaxWidth()) } }
    else Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) { items.forEach { (value, label) -> Stat(value, label, Modifier.weight(1f)) } }
}

@Composable
private fun Stat(value: String, label: String, modifier: Modifier) { val colors = LocalEvreLixColors.current; val typography = LocalEvreLixTypography.current
    Column(modifier.background(colors.surface2, RoundedCornerShape(12.dp)).padding(horizontal = 11.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.Start) { Text(value, color = colors.ink, style = typography.statValue); Text(label, color = colors.faint, style = typography.statLabel) }
}

@Composable
private fun BadgeDot(earned: Boolean, colors: BadgeColors) { val line = LocalEvreLixColors.current.lineStrong
    // An earned dot is a filled circle in the badge colour with a faint black 1dp outline; an
    // unearned dot is only a dashed outline, with 3dp dashes and 3dp gaps, in the theme's strong
    // line colour.
    Canvas(Modifier.size(EvreLixDimens.badgeDot)) { if (earned) { drawCircle(color = colors.background); drawCircle(Color.Black.copy(alpha = .08f), style = Stroke(width = 1.dp.toPx())) } else drawCircle(line, style = Stroke(width = 1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 3.dp.toPx())))) }
}

@Composable
private fun NearestBadge(progress: ProgressUiState) {
    val colors = LocalEvreLixColors.current
    val largeText = LocalDensity.current.fontScale >= 1.5f
    // Among unearned badges, each one reads its counter (total when isTotal, otherwise streak),
    // clamps it to the range 0 to its threshold and computes a ratio. The highest ratio wins, and
    // on ties maxByOrNull keeps the first entry. For example, 3 against a threshold of 5 gives 0.6
    // and beats 2 against 5 at 0.4. The result is null only when every badge is earned.
    val target = BadgeUiId.entries.filterNot { progress.earned.contains(it) }.map { val value = (if (it.isTotal) progress.total else progress.streak).coerceIn(0, it.threshold); Triple(it, value, value.toFloat() / it.threshold) }.maxByOrNull { it.third }
    // When everything is earned, STREAK_30's medallion stands in, value stays null and the ratio
    // is 1, so the bar shows full.
    val all = target == null; val badge = target?.first ?: BadgeUiId.STREAK_30; val value = target?.second; val ratio = target?.third ?: 1f
    val typography = LocalEvreLixTypography.current
    // Large text stacks the medallion, words and count vertically. Otherwise the words get the
    // remaining width in a row and the count is kept on one line.
    if (largeText) Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) { BadgeMedallion(badge, EvreLixDimens.nearestMedallion); NearestWords(if (all) "Все награды собраны" else "«${badge.displayTitle}»"); Text(if (target == null) "7 из 7" else "$value из ${badge.threshold}", color = colors.muted, style = typography.micro) }
    else Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) { BadgeMedallion(badge, EvreLixDimens.nearestMedallion); Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) { NearestWords(if (all) "Все награды собраны" else "«${badge.displayTitle}»") }; Text(if (target == null) "7 из 7" else "$value из ${badge.threshold}", color = colors.muted, softWrap = false, style = typography.micro) }
    // The bar is hidden from accessibility. Its fill width is the clamped ratio, and it is drawn
    // in the good colour once all badges are earned.
    Box(Modifier.fillMaxWidth().height(EvreLixDimens.miniBarHeight).clip(RoundedCornerShape(50)).background(colors.surface3).clearAndSetSemantics {}) { Box(Modifier.fillMaxWidth(ratio.coerceIn(0f, 1f)).fillMaxHeight().background(if (all) colors.good else MaterialPrimary())) }
}

@Composable
private fun MaterialPrimary(): Color = LocalEvreLixColors.current.let { if (it.isDark) it.good else it.primary }

/**
 * Draws a fixed "nearest" caption above the given title.
 */
@Composable
private fun NearestWords(title: String) { val colors = LocalEvreLixColors.current; val typography = LocalEvreLixTypography.current; Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) { Text("Ближе всего", color = colors.faint, style = typography.overline); Text(title, color = colors.ink, style = typography.caption) } }

@Composable
private fun badgeColors(badge: BadgeUiId): BadgeColors = LocalEvreLixColors.current.badge.let {
    when (badge) {
        BadgeUiId.TOTAL_1 -> it.star
        BadgeUiId.TOTAL_5 -> it.sun
        BadgeUiId.TOTAL_15 -> it.flower
        BadgeUiId.TOTAL_100 -> it.cup
        BadgeUiId.STREAK_5 -> it.sprout
        BadgeUiId.STREAK_15 -> it.tree
        BadgeUiId.STREAK_30 -> it.crown
    }
}
