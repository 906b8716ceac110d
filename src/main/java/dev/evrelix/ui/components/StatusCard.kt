/*
 * Renders the break-status card: a heading, countdown, instruction, progress meter, warning and
 * the helper and pause controls for one EvreLixUiState. StatusCard first swaps the shown status to
 * UNAVAILABLE when the host is not connected, then picks a palette with statusAccent and animates
 * the card background towards it. StatusCardContent lays out the body, and pure helpers such as
 * statusSub, shownCountdown, statusInstruction, statusWarning, shownProgress and meterLabel turn
 * state into text and meter values. HelperControls places HelperSwitch and PauseButton, which,
 * like the recovery button, report user intent only by calling onAction. The only state kept here
 * is local remembered UI state: the details expansion flag and the interaction sources that tie
 * each focus ring to its control.
 */
package dev.evrelix.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.AccessRequestTarget
import dev.evrelix.ui.AccessRequestUi
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiPlatform
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.artwork.Mascot
import dev.evrelix.ui.artwork.MascotPose
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixMotion
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors
import dev.evrelix.ui.title
import kotlin.math.ceil

/**
 * Entry point for the card. Host disconnection overrides the reported status for styling, heading
 * and mascot. The text helpers still read state.status and do their own host checks. The tight
 * flag sets padding ahead of compact, so tight=true with compact=false still gets the tight
 * padding.
 */
@Composable
fun StatusCard(
    state: EvreLixUiState,
    compact: Boolean,
    tight: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // A font scale of 1.5 or more counts as large: 1.3 does not, 1.5 does. StatusCardContent
    // recomputes the same threshold, so both checks must change together or the two layouts will
    // disagree.
    val largeFontScale = LocalDensity.current.fontScale >= 1.5f
    val unavailable = !state.hostConnected
    // Example: hostConnected=false with status WORKING gives UNAVAILABLE here, so the unavailable
    // palette, heading and mascot pose are used even though state.status is still WORKING.
    val displayedStatus = if (unavailable) BreakStatus.UNAVAILABLE else state.status
    val accent = statusAccent(displayedStatus)
    // The background tweens from its previous colour to the new palette background over
    // StateColorMs whenever the accent changes. Border and ink colours below switch at once
    // without animating.
    val background = animateColorAsState(
        targetValue = accent.background,
        animationSpec = tween(durationMillis = EvreLixMotion.StateColorMs),
        label = "status-card-background"
    )
    val shape = RoundedCornerShape(
        if (compact) EvreLixDimens.cardRadiusCompact else EvreLixDimens.cardRadius
    )
    // The cases are checked in order, so tight wins over compact; only cards that are neither get
    // the full cardPadding.
    val padding = when {
        tight -> EvreLixDimens.cardPaddingTight
        compact -> EvreLixDimens.cardPaddingCompact
        else -> EvreLixDimens.cardPadding
    }
    // Room kept free at the end of compact cards for the mascot halo
    val contentEndPadding = if (compact && !largeFontScale) {
        // A tight compact card reserves 108dp and a plain compact card 116dp. Full-size cards and
        // large-font compact cards reserve nothing. The value reaches StatusCardContent as
        // mascotEndInset and becomes end padding on the heading and subtitle.
        if (tight) 108.dp else 116.dp
    } else {
        0.dp
    }
    // Compact cards shrink to their content with no minimum height. Full-size cards keep at least
    // statusMinHeight, so short states do not make the card jump in size.
    SurfaceCard(
        color = background.value,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = if (compact) 0.dp else EvreLixDimens.statusMinHeight),
        shape = shape,
        border = BorderStroke(1.dp, accent.border),
        contentColor = accent.ink
    ) {
        // A large-font compact card skips the wrapping Box and the halo and passes a zero inset,
        // because in that layout the mascot sits above the heading rather than in the corner.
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
        } else {
            // The Box stacks the halo on top of the content. The halo is added second, so it is
            // drawn over the text and aligned to the vertical centre of the end edge.
            Box(modifier = Modifier.fillMaxWidth()) {
                StatusCardContent(
                    accent = accent,
                    compact = compact,
                    tight = tight,
                    unavailable = unavailable,
                    displayedStatus = displayedStatus,
                    state = state,
                    padding = padding,
                    mascotEndInset = contentEndPadding,
                    onAction = onAction
                )
                StatusHalo(
                    accent = accent,
                    compact = compact,
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            }
        }
    }
}

/**
 * Draws two concentric circle outlines. The first border is drawn at the full halo size, the
 * padding then shrinks the area, and the second border is drawn on the inset circle. The offset
 * moves only the drawing, not the space it takes in layout.
 */
@Composable
private fun StatusHalo(accent: StatusCardColors, compact: Boolean, modifier: Modifier) {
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

/**
 * The heading row shows an info symbol only for UNAVAILABLE. The title takes all remaining width
 * through weight(1f) and is marked as a heading for accessibility services. The font size is 17sp
 * when tight, 18sp when compact and 21sp otherwise, with tight winning if both flags are set.
 */
@Composable
private fun StatusHeading(
    status: BreakStatus,
    compact: Boolean,
    tight: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Only the unavailable state gets a leading info symbol.
        if (status == BreakStatus.UNAVAILABLE) {
            Symbol(UiSymbol.INFO, Modifier.size(20.dp), color)
        }
        Text(
            text = status.title(),
            modifier = Modifier.weight(1f).semantics {
                heading()
            },
            color = color,
            style = LocalEvreLixTypography.current.statusTitle.copy(fontSize = if (tight) 17.sp else if (compact) 18.sp else 21.sp),
        )
    }
}

/**
 * Shown only when the host is connected but state.status itself is UNAVAILABLE. The optional
 * summary goes through politeStatus(), then the expandable details and the recovery button follow.
 */
@Composable
private fun UnavailableContent(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
) {
    state.unavailableSummary?.let {
        Text(
            text = it,
            modifier = Modifier.politeStatus(),
            color = accent.ink,
            style = LocalEvreLixTypography.current.bodySmallTight,
        )
    }
    UnavailableDetails(state, accent, onAction)
}

// Expandable details for the unavailable state, followed by an optional recovery button.
@Composable
private fun UnavailableDetails(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // The flag lives only in remember, so it is reset whenever UnavailableDetails leaves the
    // composition, for example when the status moves away from UNAVAILABLE, and also on
    // configuration changes.
    var expanded by remember { mutableStateOf(false) }
    // The same interaction source is given to the button and to the focus ring, so the ring reacts
    // to this button's focus.
    val detailsInteraction = remember { MutableInteractionSource() }
    val colors = LocalEvreLixColors.current

    // A click flips expanded. The expand and collapse semantics actions set it directly and return
    // true to report that the action was handled, so accessibility services can open or close the
    // details without a click.
    TextButton(
        onClick = { expanded = !expanded },
        interactionSource = detailsInteraction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(detailsInteraction)
            .semantics(mergeDescendants = false) {
                role = Role.Button
                contentDescription = if (expanded) {
                    "Скрыть технические детали"
                } else {
                    "Показать технические детали"
                }
                stateDescription = if (expanded) "Раскрыто" else "Свернуто"
                expand { expanded = true; true }
                collapse { expanded = false; true }
            },
    ) {
        Text(
            text = if (expanded) "Скрыть детали" else "Что это значит",
            style = LocalEvreLixTypography.current.buttonSmall,
            color = accent.ink,
        )
    }

    // The details card is in the composition only while expanded, so its texts and the polite
    // status line are not exposed when it is collapsed.
    if (expanded) {
        SurfaceCard(
            color = colors.surface,
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, colors.line),
        ) {
            unavailableDetailsContent(colors, state)
        }
    }

    // recoveryLabel wins whenever it is non-null. Otherwise a default label is used only when
    // controlsAvailable is true. Example: recoveryLabel null and controlsAvailable false gives
    // null, so no button is shown.
    val buttonText = state.recoveryLabel ?: if (state.controlsAvailable) "Продолжить" else null
    buttonText?.let { label ->
        val onClick = remember(onAction) { { onAction(EvreLixUiAction.Recover) } }
        InlineActionButton(
            label = label,
            accent = accent,
            onClick = onClick,
        )
    }
}

/**
 * A flat button with all elevations at zero, coloured from the accent. The focus ring shares both
 * the interaction source and the smallRadius corner with the button shape, so the ring follows the
 * button's focus and matches its outline.
 */
@Composable
private fun InlineActionButton(label: String, accent: StatusCardColors, onClick: () -> Unit) {
    val actionInteraction = remember { MutableInteractionSource() }
    Button(
        onClick = onClick,
        interactionSource = actionInteraction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(actionInteraction, cornerRadius = EvreLixDimens.smallRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = accent.buttonBackground,
            contentColor = accent.buttonInk,
        ),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(EvreLixDimens.smallRadius),
    ) {
        InlineActionButtonLabel(label)
    }
}

/**
 * Progress is clamped to 0..1 both for the animation target and for semantics; for example 1.3
 * becomes 1 and -0.2 becomes 0. The semantics use the clamped target rather than the animated
 * value, so accessibility services get the new value at once while the bar moves linearly over
 * MeterMs.
 */
@Composable
private fun CountdownMeter(
    progress: Float,
    label: String,
    accent: StatusCardColors,
    markThird: Boolean = false,
) {
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = EvreLixMotion.MeterMs, easing = LinearEasing),
        label = "countdown-progress",
    )

    // The outer box is meterHeight plus 8dp tall, below the 16dp top gap. The track inside is
    // padded 4dp top and bottom, so the track itself is meterHeight tall and centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .height(EvreLixDimens.meterHeight + 8.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 4.dp)
                .clip(RoundedCornerShape(percent = 50))
                .background(accent.meterTrack)
                .semantics {
                    contentDescription = label
                    progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
                },
        ) {
            // The fill takes the animated fraction of the track width from the start edge, so 0.25
            // covers the first quarter. The parent's clip rounds its ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth(animatedProgress)
                    .fillMaxHeight()
                    .background(accent.meterFill),
            )
        }

        // The call site passes true only for WORKING, so the thirds marks appear only on the work
        // meter.
        if (markThird) {
            // Tick marks at one and two thirds of the track, hidden from accessibility.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .clearAndSetSemantics { },
            ) {
                // tickHeight is the canvas height minus 8dp, which equals meterHeight, and the
                // ticks are centred, so they cover exactly the track height. On a 300px-wide
                // canvas the two ticks fall at x=100 and x=200.
                val tickHeight = size.height - 8.dp.toPx()
                val tickWidth = 1.5.dp.toPx()
                val centerY = size.height / 2f
                repeat(2) { idx ->
                    val x = size.width * (idx + 1) / 3f
                    drawLine(
                        color = accent.meterFill.copy(alpha = 0.5f),
                        start = Offset(x = x, y = centerY - tickHeight / 2f),
                        end = Offset(x = x, y = centerY + tickHeight / 2f),
                        strokeWidth = tickWidth,
                    )
                }
            }
        }
    }
}

// A warning row with an optional icon and text.
@Composable
private fun StatusWarning(
    warning: String?,
    accent: StatusCardColors,
    contentPadding: Dp,
) {
    // The row keeps its minimum height and paddings even when warning is null, so the divider and
    // controls below stay in the same place whether or not a warning is shown.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = EvreLixDimens.warningMinHeight)
            .padding(horizontal = contentPadding)
            .padding(top = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        warning?.let {
            Symbol(UiSymbol.INFO, Modifier.size(16.dp), accent.muted)
            Text(
                text = it,
                color = accent.muted,
                style = LocalEvreLixTypography.current.statusWarning,
            )
        }
    }
}

/**
 * The whole row acts as one toggle with Role.Switch, and its children's semantics are merged under
 * helperSwitchSemantics. The toggle is disabled and the row drawn at 62% alpha when controls are
 * unavailable. The inner padding comes last in the chain, so the touch and focus area includes it.
 */
@Composable
private fun HelperSwitch(
    state: EvreLixUiState,
    accent: StatusCardColors,
    modifier: Modifier,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val checked = state.helperEnabled
    // Paused is read from state.status, not from the displayed status.
    val paused = state.status == BreakStatus.PAUSED
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .heightIn(min = EvreLixDimens.helperMinHeight)
            .alpha(if (state.controlsAvailable) 1f else 0.62f)
            .evreLixFocusRing(
                interactionSource = interactionSource,
                cornerRadius = 14.dp,
            )
            .background(
                color = accent.ink.copy(alpha = 0.05f),
                shape = RoundedCornerShape(14.dp),
            )
            .border(
                width = 1.dp,
                color = accent.line,
                shape = RoundedCornerShape(14.dp),
            )
            .semantics(mergeDescendants = true) {
                // These semantics repeat the subtitle logic used further down in this row, so the
                // spoken state and the visible text stay the same only while both `when` blocks
                // keep the same order.
                helperSwitchSemantics(paused, state)
            }
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = state.controlsAvailable,
                role = Role.Switch,
                onValueChange = { helperSwitchOnCheckedChange(onAction, it) },
            )
            .padding(start = 12.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Помощник",
                style = LocalEvreLixTypography.current.bodySmall,
                fontWeight = FontWeight.SemiBold,
            )
            // Paused is checked first, so a paused helper shows the pause text even when
            // helperEnabled is true.
            Text(
                text = when {
                    paused -> "На паузе"
                    state.helperEnabled -> "Включён"
                    else -> "Выключен"
                },
                color = accent.muted,
                style = LocalEvreLixTypography.current.micro,
            )
        }
        // A drawn switch: the track colour and the knob position, CenterEnd when enabled and
        // CenterStart when not, follow helperEnabled directly, with no animation between them.
        Box(
            modifier = Modifier
                .size(
                    width = EvreLixDimens.switchWidth,
                    height = EvreLixDimens.switchHeight,
                )
                .background(
                    color = if (state.helperEnabled) accent.switchOn else accent.switchTrack,
                    shape = CircleShape,
                )
                .border(
                    width = 1.dp,
                    color = accent.line,
                    shape = CircleShape,
                )
                .padding(EvreLixDimens.switchInset),
            contentAlignment = Alignment.TopStart,
        ) {
            Box(
                modifier = Modifier
                    .align(if (state.helperEnabled) Alignment.CenterEnd else Alignment.CenterStart)
                    .size(EvreLixDimens.switchKnob)
                    .background(
                        color = if (state.helperEnabled) accent.switchOnKnob else accent.switchKnob,
                        shape = CircleShape,
                    ),
            )
        }
    }
}

/**
 * The button is enabled only when controls are available, the helper is on and the status is not
 * OFF. When paused, a click sends SetEnabled(true) to resume; otherwise it sends
 * PauseForThirtyMinutes. Disabled colours are the same accent colours at 45% background and 55%
 * content alpha.
 */
@Composable
private fun PauseButton(
    state: EvreLixUiState,
    accent: StatusCardColors,
    modifier: Modifier,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val paused = state.status == BreakStatus.PAUSED
    // Shared by the button and the focus ring so the ring follows the button's focus.
    val interaction = remember { MutableInteractionSource() }
    val enabled = state.controlsAvailable && state.helperEnabled && state.status != BreakStatus.OFF
    // paused is part of the remember key, so the lambda is rebuilt when it flips. With only
    // onAction as the key, the lambda would keep sending the action chosen for the old paused
    // value.
    Button(
        onClick = remember(onAction, paused) {
            {
                onAction(
                    if (paused) EvreLixUiAction.SetEnabled(true) else EvreLixUiAction.PauseForThirtyMinutes,
                )
            }
        },
        enabled = enabled,
        interactionSource = interaction,
        shape = RoundedCornerShape(EvreLixDimens.pauseButtonRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = accent.buttonBackground,
            contentColor = accent.buttonInk,
            disabledBackgroundColor = accent.buttonBackground.copy(alpha = 0.45f),
            disabledContentColor = accent.buttonInk.copy(alpha = 0.55f),
        ),
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
        modifier = modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(interaction, cornerRadius = EvreLixDimens.pauseButtonRadius),
    ) {
        PauseButtonContent(paused, accent)
    }
}

/**
 * Maps an access request to the action the UI dispatches. Two targets have their own actions and
 * the rest wrap the target in RequestAccessTarget. The when has no else branch, so a new
 * AccessRequestTarget constant fails to compile until it is mapped here.
 */
val AccessRequestUi.shownAction: EvreLixUiAction
    get() = when (target) {
        AccessRequestTarget.PLATFORM_DEFAULT -> EvreLixUiAction.RequestAccess
        AccessRequestTarget.NOTIFICATIONS -> EvreLixUiAction.RequestNotificationAccess
        AccessRequestTarget.PHONE_STATE,
        AccessRequestTarget.EXACT_ALARM,
        AccessRequestTarget.BATTERY_OPTIMIZATION,
        -> EvreLixUiAction.RequestAccessTarget(target)
    }

/**
 * Maps each status to one of six palette entries, and several statuses share an entry; for example
 * OFF, PAUSED and WORKING all use the working colours. The palette comes from a composition local,
 * which is why this lookup is composable.
 */
@Composable
private fun statusAccent(status: BreakStatus): StatusCardColors {
    val palette = LocalEvreLixColors.current.status
    return when (status) {
        BreakStatus.OFF,
        BreakStatus.PAUSED,
        BreakStatus.WORKING,
        -> palette.working

        BreakStatus.PREPARING,
        BreakStatus.REMINDER_PENDING,
        -> palette.preparing

        BreakStatus.WINDOW_OPEN -> palette.window
        BreakStatus.RESPONSE_REST,
        BreakStatus.WAITING_RETURN,
        -> palette.rest

        BreakStatus.SELF_REST -> palette.self
        BreakStatus.UNAVAILABLE -> palette.unavailable
    }
}

/**
 * Only the three rest-related statuses get the sleeping pose. Every other status, including OFF
 * and UNAVAILABLE, gets the alert pose.
 */
private fun mascotPose(status: BreakStatus): MascotPose = when (status) {
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    BreakStatus.WAITING_RETURN,
    -> MascotPose.Sleep

    else -> MascotPose.Alert
}

/**
 * Six statuses pass state.countdown through, which may itself be null, and four hide it. Every
 * constant is listed by name, so a new BreakStatus must be placed in one of the groups before this
 * compiles.
 */
private fun shownCountdown(state: EvreLixUiState): String? = when (state.status) {
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    -> state.countdown

    BreakStatus.PAUSED,
    BreakStatus.WORKING,
    BreakStatus.PREPARING,
    BreakStatus.WINDOW_OPEN,
    -> state.countdown

    BreakStatus.OFF,
    BreakStatus.WAITING_RETURN,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.UNAVAILABLE,
    -> null
}

/**
 * Each status maps to a subtitle or to null. PAUSED gets a subtitle only while a countdown exists,
 * so a pause with no end time shows no subtitle line.
 */
private fun statusSub(state: EvreLixUiState): String? = when (state.status) {
    BreakStatus.PREPARING -> "\u041d\u0430 \u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0443 \u00b7 30 \u0441\u0435\u043a\u0443\u043d\u0434"
    BreakStatus.WINDOW_OPEN -> "\u0412\u0440\u0435\u043c\u044f \u043d\u0430 \u043d\u0430\u0447\u0430\u043b\u043e"
    BreakStatus.SELF_REST,
    BreakStatus.RESPONSE_REST,
    -> "\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u0434\u044b\u0445\u0430"
    BreakStatus.WORKING -> "\u0414\u043e \u043d\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u043d\u0438\u044f"
    BreakStatus.PAUSED -> if (state.countdown == null) null else "\u0414\u043e \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u043f\u043e\u043c\u043e\u0449\u043d\u0438\u043a\u0430"
    BreakStatus.OFF,
    BreakStatus.WAITING_RETURN,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.UNAVAILABLE,
    -> null
}

/**
 * The host check comes first, so a disconnected host gets the same instruction whatever the
 * status. For SELF_REST only an explicit false from restBonusEligible picks the no-credit text,
 * which quotes thirdMinutes; true and null both take the else branch.
 */
private fun statusInstruction(state: EvreLixUiState): String {
    if (!state.hostConnected) return "Учёт ещё не подключён."
    return when (state.status) {
        BreakStatus.OFF -> "Включи помощник, чтобы напоминания появлялись автоматически."
        BreakStatus.PAUSED -> "Помощник включится автоматически после паузы. Затем начнётся новый рабочий интервал."
        BreakStatus.WORKING -> "Помощник напомнит сам — можно отдохнуть и раньше."
        BreakStatus.PREPARING -> "Прочитай карточку и приготовься отойти от экрана. Эти 30 секунд входят в окно начала, но не в отдых."
        BreakStatus.REMINDER_PENDING -> "Окно начала перерыва откроется после отправки уведомления."
        BreakStatus.WINDOW_OPEN ->
            when (state.platform) {
                UiPlatform.ANDROID -> "Выключи экран телефона, чтобы начался отсчёт отдыха. По окончании придёт уведомление."
                UiPlatform.DESKTOP -> "Отойди от экрана. Отдых начнётся после 10 секунд без ввода — они входят в отдых."
            }
        BreakStatus.RESPONSE_REST -> "Отдыхай без экранов. Смотреть на отсчёт и возвращаться в приложение не нужно."
        BreakStatus.WAITING_RETURN -> "Новый рабочий интервал начнётся при возвращении. Пока отдыхаешь, новые напоминания не появляются."
        BreakStatus.SELF_REST -> when (state.restBonusEligible) {
            false -> "Серия сохранится. Счёт не вырастет: отдых начался раньше ${thirdMinutes(state)} минут работы."
            else -> "Доотдохни до конца — отдых пойдёт в зачёт: +1 к счёту и к серии."
        }
        BreakStatus.UNAVAILABLE -> "Сейчас нельзя надёжно учитывать работу и отдых. Текущая серия сохранена."
    }
}

/**
 * The warning depends on both status and platform. For RESPONSE_REST, restAttemptStarted picks
 * between the early-return text and the half-rest text. SELF_REST has no warning only when
 * restBonusEligible is exactly false, the same null-counts-as-eligible rule used by the chip and
 * the instruction.
 */
private fun statusWarning(state: EvreLixUiState): String? =
    when (state.status) {
        BreakStatus.WORKING -> when (state.platform) {
            UiPlatform.ANDROID -> "Отдых засчитается, если отложишь телефон после ${thirdMinutes(state)} минут работы."
            UiPlatform.DESKTOP -> "Отдых засчитается, если отойдёшь после ${thirdMinutes(state)} минут работы."
        }
        BreakStatus.PREPARING -> "Вернёшься раньше — перерыв не засчитается, серия обнулится. Награды останутся."
        BreakStatus.WINDOW_OPEN ->
            when (state.platform) {
                UiPlatform.ANDROID -> "Ранняя разблокировка — перерыв не засчитан, серия обнулится. Награды останутся."
                UiPlatform.DESKTOP -> "Ранний возврат — перерыв не засчитан, серия обнулится. Награды останутся."
            }
        BreakStatus.RESPONSE_REST ->
            if (state.restAttemptStarted) {
                when (state.platform) {
                    UiPlatform.ANDROID -> "Ранняя разблокировка — перерыв не засчитан, серия обнулится. Награды останутся."
                    UiPlatform.DESKTOP -> "Ранний возврат — перерыв не засчитан, серия обнулится. Награды останутся."
                }
            } else {
                when (state.platform) {
                    UiPlatform.ANDROID -> "Если разблокируешь раньше половины отдыха, попытка не засчитается; серия сохранится."
                    UiPlatform.DESKTOP -> "Если вернёшься раньше половины отдыха, попытка не засчитается; серия сохранится."
                }
            }
        BreakStatus.SELF_REST ->
            if (state.restBonusEligible == false) null else when (state.platform) {
                UiPlatform.ANDROID -> "Возьмёшь телефон раньше — зачёта не будет, но серия сохранится."
                UiPlatform.DESKTOP -> "Вернёшься раньше — зачёта не будет, но серия сохранится."
            }
        BreakStatus.PAUSED, BreakStatus.REMINDER_PENDING, BreakStatus.WAITING_RETURN,
        BreakStatus.OFF, BreakStatus.UNAVAILABLE,
        -> null
    }

/**
 * The meter is offered for the five active timing statuses and hidden for the rest; a null
 * countdownProgress also hides it.
 */
private fun shownProgress(state: EvreLixUiState): Float? =
    when (state.status) {
        BreakStatus.WORKING, BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN,
        BreakStatus.RESPONSE_REST, BreakStatus.SELF_REST,
        -> state.countdownProgress
        BreakStatus.OFF, BreakStatus.PAUSED, BreakStatus.REMINDER_PENDING,
        BreakStatus.WAITING_RETURN, BreakStatus.UNAVAILABLE,
        -> null
    }

/**
 * The label serves as the meter's content description and is also appended to the countdown's
 * description. Statuses without a label of their own fall back to the working-time label.
 */
private fun meterLabel(status: BreakStatus): String = when (status) {
    BreakStatus.OFF,
    BreakStatus.PAUSED,
    BreakStatus.WORKING,
    BreakStatus.REMINDER_PENDING,
    BreakStatus.WAITING_RETURN,
    BreakStatus.UNAVAILABLE -> "Прошло рабочего времени"
    BreakStatus.PREPARING -> "Прошло подготовки"
    BreakStatus.WINDOW_OPEN -> "Прошло времени на начало"
    BreakStatus.RESPONSE_REST,
    BreakStatus.SELF_REST -> "Прошло отдыха"
}

// A third of the work interval, rounded up, but never less than one minute.
fun bonusThresholdMinutes(workMinutes: Int): Int =
    ceil(workMinutes / 3.0).toInt().coerceAtLeast(1)

/**
 * Takes a third of workMinutes from the active settings, rounded up, with a floor of one.
 * Examples: 50 gives ceil(16.67)=17, 45 gives 15, 1 gives 1, and 0 gives 0, which is raised to 1.
 */
fun thirdMinutes(state: EvreLixUiState): Int =
    bonusThresholdMinutes(state.activeSettings.workMinutes)

fun selfRestChipLabel(credit: Boolean): String =
    if (credit) "В зачёт · +1" else "Без +1"

/**
 * A visual-only chip: clearAndSetSemantics hides its symbol and text from accessibility services.
 * When credit is true it is tinted and bordered with the meter fill colour; otherwise it is
 * transparent with the line colour and muted ink. The label is kept to one unwrapped line.
 */
@Composable
private fun SelfRestChip(credit: Boolean, accent: StatusCardColors) {
    val ink = if (credit) accent.ink else accent.muted
    Row(
        modifier = Modifier
            .heightIn(min = 32.dp)
            .background(if (credit) accent.meterFill.copy(alpha = .16f) else Color.Transparent, CircleShape)
            .border(1.dp, if (credit) accent.meterFill.copy(alpha = .55f) else accent.line, CircleShape)
            .padding(start = 10.dp, top = 5.dp, end = 13.dp, bottom = 5.dp)
            .clearAndSetSemantics { },
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Symbol(if (credit) UiSymbol.CHECK else UiSymbol.CLOCK, Modifier.size(16.dp), ink)
        Text(
            selfRestChipLabel(credit),
            color = ink,
            softWrap = false,
            maxLines = 1,
            style = LocalEvreLixTypography.current.caption.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

// Status card body: mascot, heading, countdown, instruction, meter and controls.
@Composable
private fun StatusCardContent(
    accent: StatusCardColors,
    compact: Boolean,
    tight: Boolean,
    unavailable: Boolean,
    displayedStatus: BreakStatus,
    state: EvreLixUiState,
    padding: Dp,
    mascotEndInset: Dp,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // With a large font there is no room beside the heading, so the corner mascot is dropped and
    // the text column takes the full width.
    val largeFont = LocalDensity.current.fontScale >= 1.5f

        // The mascot is added to the Box first, so the text column below is drawn over it. Its top
        // padding, end padding and width come from tight, compact and full sizes, with tight
        // checked before compact.
        Box(Modifier.fillMaxWidth()) {
            if (!largeFont) {
                Mascot(
                    mascotPose(displayedStatus),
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
            // The outer column holds the text column and then the warning and controls. On
            // full-size normal-font cards the text column is limited to 62% of the width to keep
            // clear of the mascot; a 400dp card gets a 248dp text column. Compact cards use
            // mascotEndInset instead.
            Column(Modifier.fillMaxWidth()) {
                Column(
                    Modifier
                        .fillMaxWidth(if (!compact && !largeFont) 0.62f else 1f)
                        .padding(
                            start = padding,
                            top = if (compact) 22.dp else padding,
                            end = padding,
                            bottom = if (compact) 18.dp else 24.dp,
                        ),
                ) {
                    // With large fonts the mascot sits above the heading instead of beside it.
                    if (largeFont) {
                        // In the large-font layout the mascot is drawn at the compact width and
                        // aligned to the end, inside the text column and above the heading.
                        Mascot(
                            mascotPose(displayedStatus),
                            Modifier
                                .align(Alignment.End)
                                .width(EvreLixDimens.mascotWidthCompact),
                        )
                    }
                    // The end inset keeps the heading out of the corner reserved for the mascot
                    // and halo on compact cards; it is 0dp otherwise.
                    StatusHeading(
                        displayedStatus,
                        compact,
                        tight,
                        accent.ink,
                        Modifier.fillMaxWidth().padding(end = mascotEndInset),
                    )
                    // Subtitle, countdown and preparing caption appear only while the host is
                    // connected.
                    if (!unavailable) {
                        statusSub(state)?.let { subtitle ->
                            Text(
                                subtitle,
                                modifier = Modifier.padding(top = 6.dp, end = mascotEndInset),
                                color = accent.muted,
                                style = LocalEvreLixTypography.current.statusSub,
                            )
                        }
                        shownCountdown(state)?.let { countdown ->
                            val selfRest = state.status == BreakStatus.SELF_REST
                            // The countdown Box takes the space left over by the optional chip
                            // through weight(1f). Its description joins the countdown with the
                            // meter label; inside this branch displayedStatus is the same as
                            // state.status.
                            Row(
                                modifier = Modifier.padding(vertical = if (compact) 10.dp else 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    Modifier
                                        .weight(1f)
                                        .semantics {
                                            contentDescription = "$countdown ${meterLabel(displayedStatus)}"
                                        },
                                ) {
                                    CountdownText(countdown, compact, tight, accent.ink)
                                }
                                if (selfRest) {
                                    // The chip counts as credited unless restBonusEligible is
                                    // exactly false, so a null value shows the credited chip.
                                    SelfRestChip(state.restBonusEligible != false, accent)
                                }
                            }
                        }
                        // The secondary countdown is shown only during PREPARING, under the main
                        // countdown row.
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
                    // The instruction always shows. Its minimum height keeps the note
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
                    // This is a different case from host disconnection: here the host is connected
                    // but state.status is UNAVAILABLE, which shows the summary, details and
                    // recovery button. The meter gets thirds marks only for WORKING.
                    if (!unavailable) {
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
                // The warning, divider and controls are left out while unavailable, so no actions
                // are offered before the state is known.
                if (!unavailable) {
                    // The warning row sits outside the 62% text column, so it spans the full card
                    // width and applies the card padding itself.
                    StatusWarning(statusWarning(state), accent, padding)
                    Divider(color = accent.line)
                    HelperControls(state, accent, compact, largeFont, padding, onAction)
                }
            }
        }
}

private fun SemanticsPropertyReceiver.statusHeadingSemantics() {
    heading()
    liveRegion = LiveRegionMode.Polite
}

private fun SemanticsPropertyReceiver.unavailableDetailsStateDescription(
    expanded: MutableState<Boolean>,
) {
    stateDescription = if (expanded.value) "Развёрнуто" else "Свёрнуто"
}

@Composable
private fun RowScope.unavailableDetailsButtonContent(
    accent: StatusCardColors,
    expanded: MutableState<Boolean>,
) {
    Text(if (expanded.value) "Скрыть подробности" else "Подробности")
    Symbol(
        UiSymbol.CHEVRON,
        Modifier
            .padding(start = 6.dp)
            .size(18.dp)
            .rotate(if (expanded.value) 180f else 0f),
        accent.ink,
    )
}

/**
 * Shows a fixed explanation, then state.unavailableReason through politeStatus(), then
 * diagnosticDetail in the fainter micro style only when it is non-null.
 */
@Composable
private fun unavailableDetailsContent(
    colors: EvreLixColors,
    state: EvreLixUiState,
) {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Я не смог проверить, чем закончился отдых. Это не пропуск: серия, счёт и награды сохраняются. После восстановления начнётся новый рабочий интервал.",
            color = colors.muted,
            style = LocalEvreLixTypography.current.caption,
        )
        Text(
            text = state.unavailableReason,
            color = colors.muted,
            style = LocalEvreLixTypography.current.caption,
            modifier = Modifier.politeStatus(),
        )
        state.diagnosticDetail?.let { detail ->
            Text(
                text = detail,
                color = colors.faint,
                style = LocalEvreLixTypography.current.micro,
            )
        }
    }
}

// Small composable slots and drawing helpers used by the status card.

@Composable
private fun RowScope.InlineActionButtonLabel(label: String) {
    Text(
        text = label,
        style = LocalEvreLixTypography.current.buttonSmall
    )
}

private fun SemanticsPropertyReceiver.countdownSemantics(label: String, progress: Float) {
    contentDescription = label
    progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
}

private fun SemanticsPropertyReceiver.emptyCountdownSemantics(): Unit = Unit

// Draws a vertical tick marking one third of the meter width.
private fun DrawScope.countdownTick(accent: StatusCardColors) {
    val x = size.width / 3f
    drawLine(
        color = accent.ink.copy(alpha = 0.42f),
        start = Offset(x, 0f),
        end = Offset(x, size.height),
        strokeWidth = 2.dp.toPx()
    )
}

/**
 * Forwards to HelperSwitch with the modifier moved to the end, so HelperControls can pass the
 * switch around as a modifier-taking lambda.
 */
@Composable
private fun HelperSwitchSlot(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
    helperModifier: Modifier
) {
    HelperSwitch(state, accent, helperModifier, onAction)
}

/**
 * Forwards to PauseButton in the same way, so the pause button can be laid out by the same lambda
 * pattern.
 */
@Composable
private fun PauseButtonSlot(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
    pauseModifier: Modifier
) {
    PauseButton(state, accent, pauseModifier, onAction)
}

// Lays out the helper and pause controls, stacked or side by side, and the
// caption with the unavailable reason.
@Composable
private fun HelperControls(
    state: EvreLixUiState,
    accent: StatusCardColors,
    compact: Boolean,
    largeFont: Boolean,
    contentPadding: Dp,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // Compact cards use slightly smaller vertical padding around the controls: 14dp and 18dp
    // instead of 16dp and 20dp.
    val topPadding = if (compact) 14.dp else 16.dp
    val bottomPadding = if (compact) 18.dp else 20.dp
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = contentPadding,
                top = topPadding,
                end = contentPadding,
                bottom = bottomPadding,
            ),
    ) {
        // Stack the controls on compact or large-font layouts and on narrow widths.
        val stacked = compact || largeFont || maxWidth < 460.dp
        // Both controls are wrapped as lambdas that take a modifier, so the same controls can be
        // placed in either a Column or a Row with different sizing.
        val helper = @Composable { modifier: Modifier ->
            HelperSwitchSlot(state, accent, onAction, modifier)
        }
        val pause = @Composable { modifier: Modifier ->
            PauseButtonSlot(state, accent, onAction, modifier)
        }

        // maxWidth is measured after this Box's own padding. For example, a 500dp card with 24dp
        // contentPadding leaves 452dp, which is under 460dp, so the controls stack at full width.
        if (stacked) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                helper(Modifier.fillMaxWidth())
                pause(Modifier.fillMaxWidth())
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Side by side, the helper switch takes the remaining width and the pause button
                // keeps its own width.
                helper(Modifier.weight(1f))
                pause(Modifier)
            }
        }

        // The caption shows the reason only when controls are off and the status is not
        // UNAVAILABLE, whose details already show that reason. The content of BoxWithConstraints
        // is placed like a Box, so the caption would overlap the controls without its top padding:
        // 118dp when stacked and 64dp in a row.
        if (!state.controlsAvailable && state.status != BreakStatus.UNAVAILABLE) {
            Text(
                text = state.unavailableReason,
                modifier = Modifier.padding(top = if (stacked) 118.dp else 64.dp),
                color = accent.muted,
                style = LocalEvreLixTypography.current.caption,
            )
        }
    }
}

// Semantics and content helpers used by the helper switch, the pause button and the
// self-rest chip.

private fun SemanticsPropertyReceiver.helperSwitchSemantics(
    paused: Boolean,
    state: EvreLixUiState,
) {
    // The spoken label is fixed. The state follows the same paused, then enabled, then off order
    // as the visible subtitle in HelperSwitch.
    contentDescription = "Помощник"
    stateDescription = when {
        paused -> "На паузе"
        state.helperEnabled -> "Включён"
        else -> "Выключен"
    }
}

private fun helperSwitchOnCheckedChange(
    onAction: (EvreLixUiAction) -> Unit,
    enabled: Boolean,
) {
    // toggleable passes the new checked value, which is the opposite of helperEnabled, and it is
    // sent on unchanged as SetEnabled.
    onAction(EvreLixUiAction.SetEnabled(enabled))
}

@Composable
private fun RowScope.PauseButtonContent(
    paused: Boolean,
    accent: StatusCardColors,
) {
    // The icon and label follow the same paused flag that PauseButton uses to choose its action,
    // so the shown text matches what a click sends. The label is kept to a single unwrapped line.
    val symbol = if (paused) UiSymbol.PLAY else UiSymbol.PAUSE
    Symbol(symbol, Modifier.size(EvreLixDimens.symbolSmall), accent.buttonInk)
    val label = if (paused) "Продолжить" else "Пауза на 30 минут"
    Text(
        text = label,
        modifier = Modifier.padding(start = 9.dp),
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.button,
    )
}

// The self-rest chip clears its semantics and sets none.
private fun SemanticsPropertyReceiver.selfRestChipSemantics() = Unit
