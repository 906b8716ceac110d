/*
 * Renders the settings screen: a card of three timing rows (work interval, start window, rest
 * length) and, on Android, a list of access permissions with request buttons. The screen holds no
 * state of its own. Every value comes in through EvreLixUiState, and every change goes out as an
 * EvreLixUiAction through onAction. Each timing row shows the saved value, a note when it differs
 * from the active value, preset chips and a slider. Chips, slider keys, slider drags and
 * accessibility set-progress all end in the same onValueChange, which onTimingSet turns into
 * SetTiming. The slider redraws only when the caller passes a new saved value back in.
 */
package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.AccessRowUi
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.TimingField
import dev.evrelix.ui.UiPlatform
import dev.evrelix.ui.components.SurfaceCard
import dev.evrelix.ui.components.evreLixFocusRing
import dev.evrelix.ui.components.politeStatus
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixTypography
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.value
import kotlin.math.roundToInt

/**
 * Quick-pick values in minutes for each field's chips. A chip shows as selected only when the
 * saved value equals one of these numbers, so any other saved value leaves every chip unselected.
 */
private val TimingField.presets: List<Int>
    get() = when (this) {
        TimingField.WORK -> listOf(15, 30, 45, 60)
        TimingField.WINDOW, TimingField.REST -> listOf(1, 3, 5, 10)
    }

/**
 * Visible heading text for each timing row, drawn with heading semantics in timingRowContent.
 */
private val TimingField.rowTitle: String
    get() = when (this) {
        TimingField.WORK -> "Между напоминаниями"
        TimingField.WINDOW -> "Время на начало"
        TimingField.REST -> "Длительность отдыха"
    }

/**
 * Public spoken name for each field. The chip descriptions ("name: N мин") and the slider's
 * contentDescription both use it.
 */
val TimingField.accessibilityName: String
    get() = when (this) {
        TimingField.WORK -> "Между напоминаниями"
        TimingField.WINDOW -> "Время на начало"
        TimingField.REST -> "Длительность отдыха"
    }

/**
 * Longer explanatory line shown under each row title.
 */
private val TimingField.rowDescription: String
    get() = when (this) {
        TimingField.WORK -> "Сколько времени пользоваться устройством до следующего напоминания"
        TimingField.WINDOW -> "За сколько минут после напоминания нужно начать отдых"
        TimingField.REST -> "Сколько минут длится один перерыв без экранов"
    }

// Draws the settings body: the description, the unavailable notices, the timing card or its
// placeholder, and the access section for Android, plus the footnote.
@Composable
fun SettingsScreen(state: EvreLixUiState, compact: Boolean, tight: Boolean, onAction: (EvreLixUiAction) -> Unit) {
    val colors = LocalEvreLixColors.current
    val type = LocalEvreLixTypography.current

    // The outer Box centres the column, and the column's width is capped at
    // EvreLixDimens.settingsCardMax, so wide windows get a centred card rather than a stretched
    // one.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier.widthIn(max = EvreLixDimens.settingsCardMax).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                "Изменения сохраняются сразу и начнут действовать со следующего рабочего интервала. Текущий отсчёт не изменится.",
                color = colors.muted,
                style = type.bodySmallTight,
                modifier = Modifier.widthIn(max = 700.dp),
            )

            // The notice prefers the settings-specific reason and falls back to the general
            // unavailableReason when that is null. politeStatus is applied so the notice is set up
            // for polite announcement.
            if (!state.settingsAvailable) {
                Text(
                    state.settingsUnavailableReason ?: state.unavailableReason,
                    color = colors.muted,
                    style = type.bodySmallTight,
                    modifier = Modifier.politeStatus(),
                )
            }

            // The card appears only once stored timing values are known. Otherwise a single
            // placeholder line replaces all three rows.
            if (state.timingValuesKnown) {
                Surface(
                    shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.line),
                    elevation = 0.dp,
                ) {
                    Column(
                        modifier = Modifier.padding(if (compact) 18.dp else 24.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Separators go only between rows, so no divider touches the card edge.
                        TimingField.entries.forEachIndexed { index, field ->
                            // Hairline separator between consecutive rows
                            if (index > 0) {
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(colors.line)
                                )
                            }
                            // Each row gets both the saved and the active value for its field, so
                            // it can show a pending change. When settings are unavailable the rows
                            // stay visible but have enabled = false.
                            TimingRow(
                                field = field,
                                saved = state.savedSettings.value(field),
                                active = state.activeSettings.value(field),
                                enabled = state.settingsAvailable,
                                compact = compact,
                                tight = tight,
                                onValueChange = { onTimingSet(onAction, field, it) },
                            )
                        }
                    }
                }
            } else {
                Text(
                    "Сохранённые настройки пока недоступны.",
                    color = colors.muted,
                    style = type.bodySmallTight,
                )
            }

            // The access section is Android-only. It is also skipped when there are no rows and no
            // hint.
            if (state.platform == UiPlatform.ANDROID && (state.accessRows.isNotEmpty() || state.accessHint != null)) {
                AccessSection(state, compact, onAction)
            }

            Text(
                "30 / 5 / 3 — исходные значения прототипа, а не медицинская норма.",
                color = colors.faint,
                style = type.micro.copy(fontSize = 12.sp),
            )
        }
    }
}

// Access section: a heading, a surface card with the access content, and an optional hint line.
@Composable
private fun AccessSection(
    state: EvreLixUiState,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current

    // Layout order is heading, then the card of rows, then the optional hint below the card.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Доступы",
            style = typography.sectionTitle,
            color = colors.ink,
            modifier = Modifier.semantics {
                heading()
            },
        )

        SurfaceCard(
            color = colors.surface,
            shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
            border = BorderStroke(1.dp, colors.line),
        ) {
            Column {
                // Each row shows its own status, and its button sends that row's own target.
                state.accessRows.forEachIndexed { index, accessRow ->
                    AccessRow(
                        row = accessRow,
                        compact = compact,
                        onAction = onAction,
                    )
                    // A Divider goes after every row except the last, so N rows get N − 1
                    // dividers.
                    if (index != state.accessRows.lastIndex) {
                        Divider(color = colors.line)
                    }
                }
            }
        }

        // The hint line is drawn only when accessHint is non-null.
        state.accessHint?.let { hint ->
            Text(text = hint, style = typography.caption, color = colors.muted)
        }
    }
}

@Composable
private fun AccessRow(
    row: AccessRowUi,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // The same compact/regular padding values are used by the timing rows, so both cards line up.
    val horizontalPadding = if (compact) 18.dp else 24.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = if (compact) 16.dp else 18.dp)
            // Merges the row's texts and action into one accessibility node.
            .semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = row.title,
                style = typography.bodySmall.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
                color = colors.ink,
                modifier = Modifier.weight(1f),
            )
            // The status sits at its natural width beside the weighted title and may wrap to two
            // lines before it crowds the title.
            Text(
                text = row.status,
                style = typography.micro.copy(
                    fontWeight = FontWeight.Medium,
                ),
                color = colors.muted,
                maxLines = 2,
            )
        }
        Text(
            text = row.explanation,
            style = typography.caption,
            color = colors.muted,
        )
        // The button appears only when the row has an actionLabel. A row can still show the button
        // disabled through actionEnabled.
        row.actionLabel?.let { actionLabel ->
            val interactionSource = remember { MutableInteractionSource() }
            // The click sends RequestAccessTarget with this row's own target. The lambda is
            // remembered per row and onAction, so it is rebuilt only when either changes.
            val onClick = remember(row, onAction) { { onAction(EvreLixUiAction.RequestAccessTarget(row.target)) } }
            OutlinedButton(
                onClick = onClick,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .heightIn(min = EvreLixDimens.primaryTarget)
                    .evreLixFocusRing(interactionSource, cornerRadius = EvreLixDimens.smallRadius),
                enabled = row.actionEnabled,
                interactionSource = interactionSource,
                shape = RoundedCornerShape(EvreLixDimens.smallRadius),
                border = BorderStroke(1.dp, colors.lineStrong),
            ) {
                Text(
                    text = actionLabel,
                    style = typography.bodySmall.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }
        }
    }
}

@Composable
private fun TimingRow(
    field: TimingField,
    saved: Int,
    active: Int,
    enabled: Boolean,
    compact: Boolean,
    tight: Boolean,
    onValueChange: (Int) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // The row title takes its style from MaterialTheme's subtitle1 with slightly tightened letter
    // spacing, not from the EvreLix typography.
    val rowTitleStyle = MaterialTheme.typography.subtitle1.copy(letterSpacing = (-0.15).sp)
    // Layout switches at font scales of 1.5 and above.
    val largeFont = LocalDensity.current.fontScale >= 1.5f

    // The BoxWithConstraints scope is the row content's receiver, giving it the available width.
    BoxWithConstraints(Modifier.fillMaxWidth()) { timingRowContent(largeFont, compact, saved, tight, active, typography, colors, field, rowTitleStyle, enabled, onValueChange) }
}

// Russian plural form of "minute" for the given number.
fun minutesWord(value: Int): String {
    // For negative input the Kotlin remainders are negative too, so those values fall through to
    // "минут".
    val mod100 = value % 100
    val mod10 = value % 10
    // The order matters because 11–14 must win over the last-digit rules. For example, 21 gives
    // mod10 1 and so "минута"; 12 gives mod100 12 and so "минут"; 22 gives "минуты"; 25 gives
    // "минут".
    return when {
        mod100 in 11..14 -> "минут"
        mod10 == 1 -> "минута"
        mod10 in 2..4 -> "минуты"
        else -> "минут"
    }
}

@Composable
private fun TimingValue(saved: Int, compact: Boolean, tight: Boolean) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // The number and the "мин" unit are aligned on their text baselines, so the large value and
    // the small unit sit on one line.
    Row(verticalAlignment = Alignment.Top) {
        Text(
            text = saved.toString(),
            color = colors.ink,
            style = typography.settingValue.copy(fontSize = when {
                // tight is checked before compact, so tight wins when both are set: tight gives
                // 24sp, compact gives 26sp, otherwise 30sp.
                tight -> 24.sp
                compact -> 26.sp
                else -> 30.sp
            }),
            modifier = Modifier.alignByBaseline(),
        )
        Spacer(Modifier.widthIn(min = 5.dp))
        Text(
            text = "мин",
            style = typography.micro.copy(fontSize = 11.5.sp, fontWeight = FontWeight.Medium),
            color = colors.muted,
            modifier = Modifier.alignByBaseline(),
        )
    }
}

@Composable
private fun TimingPresets(
    field: TimingField,
    selected: Int,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The chip counts as selected when its preset equals the selected value passed in, which
        // is the saved value. Its click reports the preset number through onSelect.
        field.presets.forEach { preset ->
            TimingChip(
                label = preset.toString(),
                description = "${field.accessibilityName}: $preset мин",
                selected = preset == selected,
                enabled = enabled,
                onClick = { onSelect(preset) },
            )
        }
    }
}

// A selectable pill that shows one timing option.
@Composable
private fun TimingChip(
    label: String,
    description: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val c = LocalEvreLixColors.current
    val t = LocalEvreLixTypography.current
    val interaction = remember { MutableInteractionSource() }
    // In dark themes the selected chip uses the good colour pair, and in light themes the primary
    // pair. The slider's accent follows the same rule.
    val selectedColor = if (c.isDark) c.good else c.primary
    val selectedContent = if (c.isDark) c.onGood else c.primaryInk
    val shape = RoundedCornerShape(50)
    // The disabled check comes first, so a disabled chip uses faded muted text even when it is
    // selected.
    val contentColor = when {
        !enabled -> c.muted.copy(alpha = 0.55f)
        selected -> selectedContent
        else -> c.muted
    }
    // The outer box carries the touch target, focus ring and semantics; the label itself is
    // hidden from accessibility so only the description is announced.
    Box(
        modifier = Modifier
            .heightIn(min = EvreLixDimens.iconTarget)
            .evreLixFocusRing(interaction, cornerRadius = 999.dp)
            .semantics {
                // The spoken description replaces the visible label, which is cleared below, so
                // screen readers hear the field name and minutes rather than a bare number.
                contentDescription = description
                this.selected = selected
                if (!enabled) disabled()
            }
            .selectable(
                selected = selected,
                onClick = onClick,
                enabled = enabled,
                role = Role.RadioButton,
                interactionSource = interaction,
                indication = LocalIndication.current,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The visible pill is a fixed 36dp tall inside an outer box whose minimum height is
        // iconTarget. This enlarges the touch area without enlarging the drawing.
        Box(
            modifier = Modifier
                .height(36.dp)
                .clip(shape)
                .background(if (selected) selectedColor else c.surface)
                .border(1.dp, if (selected) selectedColor else c.line, shape)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The "tnum" feature asks for tabular digits, so labels of different digit counts keep
            // even figure widths.
            Text(
                text = label,
                style = t.chip.copy(fontFeatureSettings = "tnum"),
                color = contentColor,
                maxLines = 1,
                modifier = Modifier.clearAndSetSemantics {},
            )
        }
    }
}

@Composable
private fun TimingSlider(
    value: Int,
    field: TimingField,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalEvreLixColors.current
    val accent = if (colors.isDark) colors.good else colors.primary
    val interactionSource = remember { MutableInteractionSource() }
    val minimum = field.minimum
    val maximum = field.maximum
    // When disabled, the fill and thumb switch to faint or alternate surface colours, and the
    // track alpha drops to 0.6.
    val activeColor = if (enabled) accent else colors.faint
    val trackColor = if (enabled) colors.surface3 else colors.surface3.copy(alpha = 0.6f)
    val thumbColor = if (enabled) colors.surface else colors.surface2
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = EvreLixDimens.iconTarget)
            .focusable(enabled = enabled, interactionSource = interactionSource)
            .evreLixFocusRing(interactionSource, cornerRadius = 12.dp)
            .onKeyEvent { event ->
                if (!enabled || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Left/Down and Right/Up move by one minute, while Home and End jump to the
                // field's limits. Any other key returns false so it can be handled elsewhere.
                val next = when (event.key) {
                    Key.DirectionLeft, Key.DirectionDown -> value - 1
                    Key.DirectionRight, Key.DirectionUp -> value + 1
                    Key.MoveHome -> minimum
                    Key.MoveEnd -> maximum
                    else -> return@onKeyEvent false
                }
                // The result is clamped to the field's range, and onValueChange fires only on a
                // real change. The key is still reported as handled at the edges, so pressing Left
                // at the minimum is consumed without a callback.
                val clamped = next.coerceIn(minimum, maximum)
                if (clamped != value) onValueChange(clamped)
                true
            }
            .pointerInput(minimum, maximum, enabled) {
                // A disabled slider installs no gesture handling at all. This block restarts when
                // minimum, maximum or enabled changes.
                if (!enabled) return@pointerInput
                // This must match the 11dp radius the Canvas draws with, so that a touch maps to
                // where the thumb is drawn.
                val thumbRadius = 11.dp.toPx()
                // Maps a pointer x position onto the slider's value range, keeping the thumb inside the track.
                fun valueAt(x: Float): Int {
                    // Worked example: width 300px with a 22px thumb radius gives travel 256. A
                    // touch at x = 150 gives (150 − 22) / 256 = 0.5, so on a 1..60 range the value
                    // is 1 + round(29.5) = 31. The coerceAtLeast(1f) keeps the division defined on
                    // very narrow sliders.
                    val travel = (size.width - thumbRadius * 2f).coerceAtLeast(1f)
                    val fraction = ((x - thumbRadius) / travel).coerceIn(0f, 1f)
                    return minimum + (fraction * (maximum - minimum)).roundToInt()
                }
                awaitEachGesture {
                    // The press itself already reports a value, so a tap without a drag still sets
                    // the slider.
                    val down = awaitFirstDown()
                    down.consume()
                    onValueChange(valueAt(down.position.x))
                    var active = true
                    while (active) {
                        val event = awaitPointerEvent()
                        // Only the pointer that started the gesture is followed. The loop ends
                        // when that pointer is released or disappears, and each move in between
                        // reports a value, even one that repeats the last.
                        val change = event.changes.firstOrNull { it.id == down.id && it.pressed }
                        if (change == null) { active = false; continue }
                        change.consume()
                        onValueChange(valueAt(change.position.x))
                    }
                }
            }
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the drawing into one node that announces the field name
                // and the current value with the correct plural word.
                contentDescription = field.accessibilityName
                stateDescription = "$value ${minutesWord(value)}"
                // Steps counts the positions strictly between the ends, so max − min − 1 gives one
                // stop per whole minute. For example, 1..60 gives 58 inner steps and 60 positions.
                // coerceAtLeast(0) covers ranges one minute or less wide.
                progressBarRangeInfo = ProgressBarRangeInfo(
                    value.toFloat(),
                    minimum.toFloat()..maximum.toFloat(),
                    (maximum - minimum - 1).coerceAtLeast(0),
                )
                if (enabled) {
                    // The slider keeps no state of its own. The new value goes to the caller, and
                    // the thumb moves only when the caller passes a new saved value back in.
                    setProgress { target: Float -> // The requested value is absolute; round and clamp it.
                        onValueChange(target.roundToInt().coerceIn(minimum, maximum))
                        // Returning true tells accessibility services the request was accepted,
                        // even though the thumb moves only after the caller recomposes with a new
                        // value.
                        true
                    }
                } else {
                    // A disabled slider exposes no set-progress action and is announced as
                    // disabled.
                    disabled()
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(28.dp),
        ) {
            val stroke = 5.dp.toPx()
            val radius = 11.dp.toPx()
            val centerY = size.height / 2f
            val startX = radius
            val endX = size.width - radius
            // Span is at least 1, so a field whose minimum equals its maximum draws the thumb at
            // the start rather than dividing by zero. Example: value 31 on 1..60 gives fraction
            // 30/59 ≈ 0.51.
            val span = (maximum - minimum).coerceAtLeast(1)
            val fraction = ((value - minimum).toFloat() / span.toFloat()).coerceIn(0f, 1f)
            // Both ends of the track are inset by the thumb radius, so the thumb never reaches
            // past the drawn area at either limit.
            val thumbX = startX + (endX - startX) * fraction
            drawLine(
                color = trackColor,
                start = Offset(startX, centerY),
                end = Offset(endX, centerY),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            // The accent segment runs from the start to the thumb, so its length shows the current
            // value over the plain track.
            drawLine(
                color = activeColor,
                start = Offset(startX, centerY),
                end = Offset(thumbX, centerY),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            drawCircle(color = activeColor, radius = radius, center = Offset(thumbX, centerY))
            // A smaller inner circle at 45% of the radius in the thumb colour makes the thumb look
            // like a ring.
            drawCircle(color = thumbColor, radius = radius * 0.45f, center = Offset(thumbX, centerY))
        }
    }
}

/**
 * This is the single place where a timing change becomes an action. Chips, slider keys, drags and
 * accessibility adjustments all pass through it with the field and the new minute value.
 */
private fun onTimingSet(
    onAction: (EvreLixUiAction) -> Unit,
    field: TimingField,
    value: Int,
) {
    onAction(EvreLixUiAction.SetTiming(field, value))
}

// The body that lays out one timing row, with its title, description, range, value and the
// presets and slider.
@Composable
private fun BoxWithConstraintsScope.timingRowContent(
    largeFont: Boolean,
    compact: Boolean,
    saved: Int,
    tight: Boolean,
    active: Int,
    typography: EvreLixTypography,
    colors: EvreLixColors,
    field: TimingField,
    rowTitleStyle: TextStyle,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
) {
    // Wide rows show the value next to the title and the presets beside the slider.
    val sideBySide = maxWidth >= 580.dp && !largeFont

    // Example: a row 600dp wide at font scale 1.3 is laid out side by side. The same row at font
    // scale 1.5, or below 580dp wide, stacks the value, chips and slider vertically.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = if (compact) 18.dp else 24.dp,
                vertical = if (compact) 18.dp else 21.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = field.rowTitle,
                    modifier = Modifier.semantics { heading() },
                    color = colors.ink,
                    style = rowTitleStyle,
                )
                Text(
                    text = field.rowDescription,
                    color = colors.muted,
                    style = typography.caption,
                )
                // The range line shows the field's own minimum and maximum with an en dash, and
                // the same limits drive the slider's clamping.
                Text(
                    text = "${field.minimum}\u2013${field.maximum} минут · шаг 1",
                    color = colors.faint,
                    style = typography.micro.copy(fontSize = 11.sp, fontFeatureSettings = "tnum"),
                )
            }
            if (sideBySide) {
                TimingValue(saved, compact, tight)
            }
        }

        if (!sideBySide) {
            TimingValue(saved, compact, tight)
        }

        // The "now / from next interval" line appears only when the saved value differs from the
        // one in effect, meaning a change is pending until the next work interval.
        if (saved != active) {
            Text(
                text = "Сейчас: $active мин. Со следующего интервала: $saved мин",
                color = colors.muted,
                style = typography.caption,
            )
        }

        if (sideBySide) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Both the chips and the slider are driven by the saved value, not the active one,
                // so they always show what the next interval will use.
                TimingPresets(field, saved, enabled, onValueChange)
                TimingSlider(saved, field, enabled, onValueChange, Modifier.weight(1f))
            }
        } else {
            // When stacked, the chips sit above a full-width slider with 12dp between them.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                TimingPresets(field, saved, enabled, onValueChange)
                TimingSlider(saved, field, enabled, onValueChange, Modifier.fillMaxWidth())
            }
        }
    }
}
