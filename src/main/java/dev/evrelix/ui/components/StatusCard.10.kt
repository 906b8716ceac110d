package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.artwork.Mascot
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixTypography

// Status card: halo, mascot, heading, countdown, instruction, meter and controls.
@Composable
fun StatusCard(
    state: EvreLixUiState,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val loading = state.loading
    // While loading, the card always renders as DISABLED, so the accent, mascot pose and heading
    // never show a status that has not been loaded yet.
    val shownStatus = if (loading) BreakStatus.DISABLED else state.status
    val accent = statusCardAccentFor(shownStatus)
    // Stays 0 until the first measurement. onSizeChanged then stores the real width, which
    // recomposes the card with the matching size class.
    var frameWidthPx by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // Converts measured pixels to dp, for example 640 px at density 2.0 gives 320.dp. A width of
    // zero, before the first layout, falls back to the default popover width.
    val frameWidth =
        (frameWidthPx / density.density).dp.takeIf { it > 0.dp }
            ?: EvreLixDimens.popoverWidth
    val compact = frameWidth <= EvreLixDimens.popoverWidthCompactThreshold
    // In the branches below, tight is tested before compact, so it wins when both hold.
    val tight = frameWidth <= EvreLixDimens.popoverWidthTightThreshold
    val contentPadding = if (compact) EvreLixDimens.paddingCompact else EvreLixDimens.padding
    val mascotInset =
        if (tight) {
            EvreLixDimens.mascotInsetTight
        } else if (compact) {
            EvreLixDimens.mascotInsetCompact
        } else {
            EvreLixDimens.mascotInset
        }
    // With a large status font there is no room beside the heading, so the halo and corner mascot
    // are dropped and the text column takes the full width.
    val largeFont = LocalEvreLixTypography.current.statusWordLarge.fontSize.value > 30f

    Card(
        modifier =
            modifier
                .testTag(EvreLixTags.STATUS_CARD)
                .onSizeChanged { frameWidthPx = it.width }
                .clip(
                    RoundedCornerShape(
                        if (compact) EvreLixDimens.radiusLargeCompact else EvreLixDimens.radiusLarge,
                    ),
                ),
        shape = RoundedCornerShape(if (compact) EvreLixDimens.radiusLargeCompact else EvreLixDimens.radiusLarge),
        backgroundColor = accent.bg,
        border = BorderStroke(1.dp, accent.line),
        elevation = 0.dp,
    ) {
        Box(Modifier.fillMaxWidth()) {
            if (!largeFont) {
                // Box draws children in order, so the halo is laid down first and the mascot sits
                // on top of it.
                StatusHalo(accent, compact, Modifier.align(Alignment.TopEnd))
                Mascot(
                    mascotPose(shownStatus),
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = if (compact) EvreLixDimens.mascotTopCompact else EvreLixDimens.mascotTop,
                            end =
                                if (tight) {
                                    EvreLixDimens.mascotEndTight
                                } else if (compact) {
                                    EvreLixDimens.mascotEndCompact
                                } else {
                                    EvreLixDimens.mascotEnd
                                },
                        )
                        .width(
                            if (tight) {
                                EvreLixDimens.mascotWidthTight
                            } else if (compact) {
                                EvreLixDimens.mascotWidthCompact
                            } else {
                                EvreLixDimens.mascotWidth
                            },
                        ),
                )
            }
            Column(Modifier.fillMaxWidth()) {
                // At full size the text keeps 62% of the width, which leaves the right side for
                // the mascot. Compact and large-font layouts use the full width.
                Column(
                    Modifier
                        .fillMaxWidth(if (!compact && !largeFont) 0.62f else 1f)
                        .padding(
                            start = contentPadding,
                            top = if (compact) 22.dp else contentPadding,
                            end = contentPadding,
                            bottom = if (compact) 18.dp else 24.dp,
                        ),
                ) {
                    // With large fonts the mascot sits above the heading instead of beside it.
                    if (largeFont) {
                        Mascot(
                            mascotPose(shownStatus),
                            Modifier
                                .align(Alignment.End)
                                .width(EvreLixDimens.mascotWidthCompact),
                        )
                    }
                    // The end padding keeps the heading clear of the mascot area.
                    StatusHeading(
                        shownStatus,
                        compact,
                        tight,
                        accent.ink,
                        Modifier.fillMaxWidth().padding(end = mascotInset),
                    )
                    // Subtitle, countdown and preparing caption appear only once loading has
                    // finished.
                    if (!loading) {
                        statusSub(state)?.let { subtitle ->
                            Text(
                                subtitle,
                                modifier = Modifier.padding(top = 6.dp, end = mascotInset),
                                color = accent.muted,
                                style = LocalEvreLixTypography.current.statusSub,
                            )
                        }
                        shownCountdown(state)?.let { countdown ->
                            val selfRest = state.status == BreakStatus.SELF_REST
                            Row(
                                modifier = Modifier.padding(vertical = if (compact) 10.dp else 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    Modifier
                                        .weight(1f)
                                        .semantics {
                                            // Screen readers hear the countdown together with its
                                            // meter label, not the bare digits.
                                            contentDescription = "$countdown ${meterLabel(shownStatus)}"
                                        },
                                ) {
                                    CountdownText(countdown, compact, tight, accent.ink)
                                }
                                if (selfRest) {
                                    // A null restBonusEligible counts as eligible. Only an
                                    // explicit false turns the chip off.
                                    SelfRestChip(state.restBonusEligible != false, accent)
                                }
                            }
                        }
                        // The secondary countdown is shown only in the PREPARING status.
                        if (state.status == BreakStatus.PREPARING) {
                            state.secondaryCountdown?.let {
                                Text(
                                    it,
                                    color = accent.muted,
                                    style = LocalEvreLixTypography.current.caption,
                                )
                            }
                        }
                    }
                    // The instruction shows even while loading. Its minimum height keeps the note
                    // area from collapsing when the text is short.
                    Text(
                        statusInstruction(state),
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .heightIn(
                                    min =
                                        if (compact) {
                                            EvreLixDimens.statusNoteMinHeightCompact
                                        } else {
                                            EvreLixDimens.statusNoteMinHeight
                                        },
                                ),
                        color = accent.muted,
                        style =
                            LocalEvreLixTypography.current.statusNote.copy(
                                fontSize = if (compact) 14.sp else 14.5.sp,
                            ),
                    )
                    if (!loading) {
                        if (state.status == BreakStatus.UNAVAILABLE) {
                            UnavailableContent(state, accent, onAction)
                        }
                        shownProgress(state)?.let { progress ->
                            CountdownMeter(
                                progress,
                                meterLabel(state.status),
                                accent,
                                state.status == BreakStatus.WORKING,
                            )
                        }
                    }
                }
                // The warning, divider and controls are left out while loading, so no actions are
                // offered before the state is known.
                if (!loading) {
                    StatusWarning(statusWarning(state), accent, contentPadding)
                    Divider(color = accent.line)
                    HelperControls(state, accent, compact, largeFont, contentPadding, onAction)
                }
            }
        }
    }
}
