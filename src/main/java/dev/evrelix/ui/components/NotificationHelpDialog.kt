/*
 * Renders a modal help dialog that explains how to turn on reminder notifications for the current
 * UiPlatform. The platform selects a label, an intro sentence and a numbered list of steps, and
 * the dialog lays them out on a scrolling card over a dimmed full-screen backdrop. The dialog
 * never hides itself: it reports user intent through two callbacks, so the caller owns its
 * visibility. Escape, a backdrop click, the close icon and the secondary button all call onClose,
 * while only the primary button calls onOpenSettings.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiPlatform
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import java.util.Locale

/**
 * Callers must remove this composable from composition in response to onClose. onOpenSettings does
 * not call onClose, so the dialog stays open after the settings action unless the caller closes
 * it.
 */
@Composable
fun NotificationHelpDialog(
    platform: UiPlatform,
    onClose: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Colors and typography come from composition locals, so a theme providing them must wrap this
    // call; every color and text style below is read from these two values.
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current

    // systemLabel, intro and steps are when expressions used as values, so each must cover every
    // UiPlatform constant. Adding a platform requires a new branch in all three.
    val systemLabel = when (platform) {
        UiPlatform.ANDROID -> "Android"
        UiPlatform.DESKTOP -> "macOS"
    }
    val intro = when (platform) {
        UiPlatform.ANDROID ->
            "Android не разрешает приложению показывать напоминания. Разрешение выдаётся в настройках приложения — приложение не может сделать это само."
        UiPlatform.DESKTOP ->
            "macOS не разрешает приложению показывать напоминания. Это включается только в Системных настройках — приложение не может сделать это само."
    }
    // The dialog renders steps in list order with numbers starting at 1, so reordering this list
    // renumbers the steps. An empty list would render no step rows.
    val steps = when (platform) {
        UiPlatform.ANDROID -> listOf(
            "Открой «Настройки» телефона → «Приложения» → «Перерыв для глаз».",
            "Открой раздел «Уведомления».",
            "Включи «Показывать уведомления».",
        )
        UiPlatform.DESKTOP -> listOf(
            "Открой «Системные настройки» → «Уведомления».",
            "Найди в списке «Перерыв для глаз».",
            "Включи «Допускать уведомления» и выбери стиль «Баннеры».",
        )
    }
    // One string feeds both the button's visible text and its spoken description, keeping the two
    // in step.
    val actionLabel = "Открыть настройки"

    // The backdrop takes focus when the dialog opens, so Escape reaches it even while the control
    // that opened the dialog still holds focus underneath.
    val backdropFocus = remember { FocusRequester() }
    // LaunchedEffect keyed on Unit runs once when the dialog enters composition, not on each
    // recomposition, so focus is requested a single time per opening.
    LaunchedEffect(Unit) { backdropFocus.requestFocus() }

    // Dimmed backdrop: a click outside the card or Escape closes the dialog
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.black.copy(alpha = 0.42f))
            .focusRequester(backdropFocus)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClose() }
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Escape && event.type == KeyEventType.KeyUp) {
                    // The dialog closes on key release only, so an Escape press is acted on once
                    // even if the key auto-repeats while held down.
                    onClose()
                    // Returning true consumes the Escape release so no other handler sees it.
                    true
                } else {
                    // Every other key event returns false and continues to the focused element, so
                    // keyboard input inside the card still works.
                    false
                }
            }
            .semantics { liveRegion = LiveRegionMode.Polite },
        contentAlignment = Alignment.Center,
    ) {
        // The card is 92% of the available width, capped at 460dp. For example, a 400dp-wide
        // screen gives 368dp, while a 600dp screen would give 552dp, which the cap cuts to 460dp.
        // Its height is capped at 620dp, and anything taller scrolls inside the Column below.
        Surface(
            modifier = Modifier
                .widthIn(max = 460.dp)
                .fillMaxWidth(0.92f)
                .heightIn(max = 620.dp)
                // swallows clicks so they don't reach the backdrop
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {},
            shape = RoundedCornerShape(20.dp),
            color = colors.surface,
            border = BorderStroke(1.dp, colors.lineStrong),
            elevation = 0.dp,
        ) {
            // Scrolling is applied before padding, so the 22dp inset scrolls together with the
            // content. Children are spaced 14dp apart.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The bell sits in a 42dp circle filled with brass at 16% alpha behind a 22dp
                    // brass glyph.
                    Box(
                        modifier = Modifier
                            .size(42.dp)
                            .background(colors.brass.copy(alpha = 0.16f), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Symbol(UiSymbol.BELL, Modifier.size(22.dp), colors.brass)
                    }
                    // weight(1f) gives the title all the row width left after the icon circle and
                    // the close target, so long titles wrap instead of pushing the close target
                    // off the card. The heading semantic lets screen readers jump to it.
                    Text(
                        text = "Включить напоминания",
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp)
                            .semantics { heading() },
                        color = colors.ink,
                        style = typography.cardTitle.copy(fontSize = 19.sp),
                    )
                    // The tap target takes its size from EvreLixDimens.iconTarget rather than the
                    // 18dp glyph, so it is easier to hit. With indication null it shows no ripple.
                    // The content description gives the icon-only control a spoken label.
                    Box(
                        modifier = Modifier
                            .size(EvreLixDimens.iconTarget)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) { onClose() }
                            .semantics { contentDescription = "Закрыть" },
                        contentAlignment = Alignment.Center,
                    ) {
                        Symbol(UiSymbol.CLOSE, Modifier.size(18.dp), colors.muted)
                    }
                }

                // Locale.ROOT keeps the uppercase result independent of the device locale, whose
                // case rules for some letters differ from the root locale's.
                Text(
                    text = systemLabel.uppercase(Locale.ROOT),
                    color = colors.brass,
                    style = typography.micro.copy(
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.99.sp,
                    ),
                )
                Text(
                    text = intro,
                    color = colors.ink,
                    style = typography.bodySmallTight,
                )

                // steps
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // withIndex yields a zero-based index, so each badge shows i + 1. The first
                    // step is labelled 1 and the third is labelled 3.
                    for ((i, s) in steps.withIndex()) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // A 22dp mint circle holds the step number, and Alignment.Top keeps it
                            // level with the first line of a step that wraps.
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .background(colors.mint, CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = (i + 1).toString(),
                                    color = colors.ink,
                                    style = typography.micro,
                                )
                            }
                            Text(
                                text = s,
                                color = colors.ink,
                                style = typography.bodySmallTight,
                            )
                        }
                    }
                }

                // info box
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.surface2, RoundedCornerShape(12.dp))
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A check icon with a muted caption tells the user that break tracking still
                    // works without notifications, which makes the settings action optional.
                    Symbol(UiSymbol.CHECK, Modifier.size(16.dp), colors.good)
                    Text(
                        text = "Учёт перерывов работает и без уведомлений. Без них напоминание просто появится только в приложении — окно может быть свёрнуто.",
                        color = colors.muted,
                        style = typography.caption,
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Both buttons take weight(1f), so they split the row width equally whatever
                    // their label lengths, and both share the same minimum height from
                    // EvreLixDimens.primaryTarget.
                    OutlinedButton(
                        onClick = onClose,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = EvreLixDimens.primaryTarget),
                        shape = RoundedCornerShape(EvreLixDimens.smallRadius),
                        border = BorderStroke(1.dp, colors.lineStrong),
                    ) {
                        Text(
                            text = "Позже",
                            color = colors.ink,
                            style = typography.buttonSmall,
                        )
                    }
                    // The content description replaces the button text for accessibility and
                    // appends a phrase describing where the action leads. Zeroing every elevation
                    // state keeps the button flat, matching the card's elevation of 0.
                    Button(
                        onClick = onOpenSettings,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = EvreLixDimens.primaryTarget)
                            .semantics { contentDescription = "$actionLabel: путь к разрешению напоминаний" },
                        shape = RoundedCornerShape(EvreLixDimens.smallRadius),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colors.primary,
                            contentColor = colors.primaryInk,
                        ),
                        elevation = ButtonDefaults.elevation(
                            defaultElevation = 0.dp,
                            pressedElevation = 0.dp,
                            disabledElevation = 0.dp,
                        ),
                    ) {
                        // No color is set here, so the text takes primaryInk from the button's
                        // contentColor.
                        Text(
                            text = actionLabel,
                            style = typography.buttonSmall,
                        )
                    }
                }
            }
        }
    }
}
