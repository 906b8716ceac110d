package dev.evrelix.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors

@Composable
fun StatusCard(
    state: EvreLixUiState,
    compact: Boolean,
    tight: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Measured against the user's font scale, not screen size, so the same device can take either
    // compact layout.
    val largeFontScale = LocalDensity.current.fontScale >= 1.5f
    val unavailable = !state.hostConnected
    // A disconnected host overrides state.status, so the label and every colour below follow
    // UNAVAILABLE whatever the last known status was.
    val displayedStatus = if (unavailable) BreakStatus.UNAVAILABLE else state.status
    val accent = statusAccent(displayedStatus)
    // Only the background animates, over 250 ms; the border and content colour switch at once.
    val background = animateColorAsState(
        targetValue = accent.background,
        animationSpec = tween(durationMillis = 250),
        label = "status-card-background"
    )
    val shape = RoundedCornerShape(
        if (compact) EvreLixDimens.cardRadiusCompact else EvreLixDimens.cardRadius
    )
    // tight wins over compact when both are set.
    val padding = when {
        tight -> EvreLixDimens.cardPaddingTight
        compact -> EvreLixDimens.cardPaddingCompact
        else -> EvreLixDimens.cardPadding
    }
    // Room kept free at the end of compact cards for the mascot halo
    val contentEndPadding = if (compact && !largeFontScale) {
        if (tight) 108.dp else 116.dp
    } else {
        0.dp
    }
    SurfaceCard(
        background = background.value,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = if (compact) 0.dp else EvreLixDimens.statusMinHeight),
        shape = shape,
        border = BorderStroke(1.dp, accent.border),
        contentColor = accent.ink
    ) {
        // At a font scale of 1.5 or more the compact card drops the halo and its end inset, so the
        // enlarged text gets the full width.
        if (compact && largeFontScale) {
            StatusCardContent(
                accent = accent,
                compact = true,
                tight = tight,
                unavailable = unavailable,
                displayedStatus = displayedStatus,
                state = state,
                padding = padding,
                mascotEndInset = 0.dp,
                onAction = onAction
            )
        } else if (compact) {
            // The Box lets the halo overlap the content's end edge. The content keeps
            // mascotEndInset free so its text does not run under the halo.
            Box(modifier = Modifier.fillMaxWidth()) {
                StatusCardContent(
                    accent = accent,
                    compact = true,
                    tight = tight,
                    unavailable = unavailable,
                    displayedStatus = displayedStatus,
                    state = state,
                    padding = padding,
                    mascotEndInset = contentEndPadding,
                    onAction = onAction
                )
                // Declared after the content so it draws on top of it.
                StatusHalo(
                    accent = accent,
                    compact = true,
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(padding),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StatusHalo(accent, compact = false, modifier = Modifier)
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(3.dp)
                    ) {
                        Text(accent.label, style = EvreLixTypography.dashboardTitle)
                        // Keyed on the text itself, so it fades only when the string actually
                        // changes.
                        AnimatedContent(
                            targetState = evrelixStatusText(state, unavailable),
                            transitionSpec = { standardFadeIn() togetherWith standardFadeOut() },
                            label = "status-detail"
                        ) { detail ->
                            Text(
                                detail,
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
                HorizontalDivider(color = Color.Black.copy(alpha = 0.06f))
                // The full-size card always lays out its actions in the non-tight form.
                StatusCardActions(
                    accent = accent,
                    tight = false,
                    state = state,
                    unavailable = unavailable,
                    onAction = onAction
                )
            }
        }
    }
}

@Composable
private fun StatusHalo(accent: StatusCardColors, compact: Boolean, modifier: Modifier) {
    // The first border draws the outer ring; the padding then shrinks the area, so the second
    // border is a concentric inner ring inset by haloInset. The offset only shifts drawing and
    // does not change the space the halo takes in layout.
    Box(
        modifier = modifier
            .offset(
                x = if (compact) EvreLixDimens.haloEndCompact else EvreLixDimens.haloEnd,
                y = if (compact) EvreLixDimens.haloTopCompact else EvreLixDimens.haloTop
            )
            .size(if (compact) EvreLixDimens.haloSizeCompact else EvreLixDimens.haloSize)
            .border(1.dp, accent.line, CircleShape)
            .padding(if (compact) EvreLixDimens.haloInsetCompact else EvreLixDimens.haloInset)
            .border(1.dp, accent.line, CircleShape)
    )
}
