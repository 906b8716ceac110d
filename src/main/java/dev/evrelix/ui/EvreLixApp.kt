/*
 * Draws the app root: a header, one of three pages in a width-capped scrolling column, an optional
 * notice banner and a compact bottom navigation bar, plus two dialogs. Which page is shown comes
 * from the incoming state. This composable keeps only per-page scroll offsets, dialog flags and
 * focus bookkeeping. Actions from the status and settings screens pass through a guard that can
 * hold a disable or pause for confirmation, or open notification help locally, instead of
 * forwarding it. Settings remembers the page it was opened from. The header back button, system
 * back and Escape all return to that page and ask the header to put focus back on the gear.
 */
package dev.evrelix.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import dev.evrelix.ui.components.AppHeader
import dev.evrelix.ui.components.MainNavigation
import dev.evrelix.ui.components.NoticeBanner
import dev.evrelix.ui.components.NotificationHelpDialog
import dev.evrelix.ui.screens.BadgesScreen
import dev.evrelix.ui.screens.SettingsScreen
import dev.evrelix.ui.screens.StatusScreen
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixMaterialTheme
import dev.evrelix.ui.theme.compactWidth
import dev.evrelix.ui.theme.tightWidth
import dev.evrelix.ui.theme.twoColumnWidth

/**
 * null means no dark-theme override is passed to EvreLixMaterialTheme.
 */
internal val LocalEvreLixDarkThemeOverride = staticCompositionLocalOf<Boolean?> { null }

@Composable
fun EvreLixApp(
    state: EvreLixUiState,
    onAction: (EvreLixUiAction) -> Unit,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
) {
    // Three scroll states are always remembered, so each page keeps its offset while another page
    // is shown. The when below picks the one for the current page.
    val statusScroll = rememberScrollState()
    val settingsScroll = rememberScrollState()
    val badgesScroll = rememberScrollState()
    // Page that settings returns to. It starts at STATUS and is only updated by openSettings and
    // the SideEffect below.
    var returnPage by remember { mutableStateOf(EvreLixPage.STATUS) }
    // Set on every back navigation. AppHeader sees it and clears it through onGearFocusRestored
    // once the gear has focus again.
    var restoreGearFocus by remember { mutableStateOf(false) }
    val gearFocus = remember { FocusRequester() }
    val pageScroll = when (state.page) {
        EvreLixPage.STATUS -> statusScroll
        EvreLixPage.BADGES -> badgesScroll
        EvreLixPage.SETTINGS -> settingsScroll
    }
    // Records the page before navigating. For example, opened from BADGES, returnPage becomes
    // BADGES, so back from settings lands on BADGES.
    val openSettings = {
        returnPage = state.page
        onAction(EvreLixUiAction.Navigate(EvreLixPage.SETTINGS))
    }
    val back = {
        restoreGearFocus = true
        onAction(EvreLixUiAction.Navigate(returnPage))
    }
    // Runs after each applied composition. It follows page changes that did not go through
    // openSettings, such as the bottom navigation, and skips SETTINGS so the return target is
    // never settings itself.
    SideEffect {
        if (state.page != EvreLixPage.SETTINGS) returnPage = state.page
    }
    var pendingStop by remember { mutableStateOf<StopWarningKind?>(null) }
    var notificationHelp by remember { mutableStateOf(false) }
    // Keyed on the page, so the "don't warn again" tick is dropped whenever the page changes.
    var suppressWarning by remember(state.page) { mutableStateOf(false) }
    // While either dialog is up, the Escape handler is given true and leaves the key to the
    // dialog.
    val dialogOpen = notificationHelp || pendingStop != null
    // Keys reach the Escape handler only through a focused node. When a page opens with nothing
    // focused (the control that opened it has gone), the page itself takes focus a frame later,
    // after the gear's own focus restore.
    val pageFocus = remember { FocusRequester() }
    // True while the root Box or any child holds focus. It decides whether the page must grab
    // focus itself.
    var focusInside by remember { mutableStateOf(false) }
    // Runs on first composition and on every page change. Waiting one frame lets the gear's focus
    // restore run first. Focus is requested only if nothing inside already has it.
    LaunchedEffect(state.page) {
        withFrameNanos {}
        if (!focusInside) pageFocus.requestFocus()
    }
    // On STATUS, backAction returns null and the host's onBack handles it. On any other page the
    // computed navigation is sent. For example, BADGES sends Navigate(STATUS).
    val systemBack: () -> Unit = {
        val target = state.backAction(returnPage)
        if (target == null) {
            onBack()
        } else {
            restoreGearFocus = true
            onAction(target)
        }
    }
    // Only StatusScreen and SettingsScreen get this guard. The header, banner and navigation call
    // onAction directly. SetEnabled(true) and any stop action whose warning flag is off go
    // straight through. OpenNotificationHelp is never forwarded.
    val guardedAction: (EvreLixUiAction) -> Unit = { action ->
        when {
            action is EvreLixUiAction.SetEnabled && !action.enabled && state.warnBeforeDisable ->
                pendingStop = StopWarningKind.DISABLE
            action is EvreLixUiAction.PauseForThirtyMinutes && state.warnBeforePause ->
                pendingStop = StopWarningKind.PAUSE
            action is EvreLixUiAction.OpenNotificationHelp -> notificationHelp = true
            else -> onAction(action)
        }
    }

    // The keyboard focus ring is turned on only for the DESKTOP platform.
    EvreLixTheme(keyboardFocusRing = state.platform == UiPlatform.DESKTOP) {
        // The color is read here because MaterialTheme.colors is a composable read and cannot be
        // made inside the draw lambda.
        val backgroundColor = MaterialTheme.colors.background
        // The focus-change listener sits before focusable, so hasFocus covers this node and its
        // children. The preview key handler sees Escape before any focused child does.
        Box(
            modifier = modifier
                .fillMaxSize()
                .drawBehind { drawRect(backgroundColor) }
                // Escape acts as system back while no dialog is shown.
                .onFocusChanged { focusInside = it.hasFocus }
                .onPreviewKeyEvent(EscapeKeyHandler(dialogOpen, systemBack))
                .focusRequester(pageFocus)
                .focusable(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Width thresholds are measured after safe-drawing insets. In the padding choices
            // below, tight is tested first, so when tight and compact are both true the tight
            // values apply.
            BoxWithConstraints(modifier = Modifier.safeDrawingPadding()) {
                val compact = maxWidth < compactWidth
                val tight = maxWidth < tightWidth
                val twoColumns = maxWidth >= twoColumnWidth
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppHeader(
                        page = state.page,
                        compact = compact,
                        tight = tight,
                        gearFocus = gearFocus,
                        restoreGearFocus = restoreGearFocus,
                        onGearFocusRestored = { restoreGearFocus = false },
                        openSettings = openSettings,
                        back = back,
                        onAction = onAction,
                    )
                    // weight(1f) gives this area all the height left between the header and the
                    // bottom navigation. Only the inner column scrolls, and the navigation stays
                    // pinned.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // The column is capped at contentMax and centered by the parent. Padding
                        // comes after verticalScroll, so it scrolls with the content instead of
                        // staying fixed.
                        Column(
                            modifier = Modifier
                                .widthIn(max = EvreLixDimens.contentMax)
                                .fillMaxWidth()
                                .verticalScroll(pageScroll)
                                .padding(
                                    horizontal = when {
                                        tight -> EvreLixDimens.mainHorizontalTight
                                        compact -> EvreLixDimens.mainHorizontalCompact
                                        else -> EvreLixDimens.mainHorizontal
                                    },
                                )
                                .padding(
                                    top = when {
                                        tight -> EvreLixDimens.mainTopTight
                                        compact -> EvreLixDimens.mainTopCompact
                                        else -> EvreLixDimens.mainTop
                                    },
                                    bottom = when {
                                        tight -> EvreLixDimens.mainBottomTight
                                        compact -> EvreLixDimens.mainBottomCompact
                                        else -> EvreLixDimens.mainBottom
                                    },
                                ),
                            verticalArrangement = Arrangement.spacedBy(20.dp),
                        ) {
                            // The notice banner is placed here for the badges and settings pages
                            // only, never for STATUS.
                            if (state.page != EvreLixPage.STATUS) {
                                state.notice?.let {
                                    NoticeBanner(it, action = state.noticeAction, onAction = onAction)
                                }
                            }
                            when (state.page) {
                                // The badges screen gets only the progress data and no action
                                // callback.
                                EvreLixPage.STATUS -> StatusScreen(state, compact, tight, twoColumns, guardedAction)
                                EvreLixPage.BADGES -> BadgesScreen(state.progress, compact, tight)
                                EvreLixPage.SETTINGS -> SettingsScreen(state, compact, tight, guardedAction)
                            }
                            // Adds extra space after the last item, on top of the 20dp arrangement
                            // gap.
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                    // Bottom navigation appears only at compact widths and never on settings.
                    // Settings is left through the header's back button.
                    if (compact && state.page != EvreLixPage.SETTINGS) {
                        MainNavigation(
                            page = state.page,
                            onAction = onAction,
                            compact = true,
                        )
                    }
                }
            }
            // "Open settings" closes the help dialog first and then asks for notification access.
            if (notificationHelp) {
                NotificationHelpDialog(
                    platform = state.platform,
                    onClose = { notificationHelp = false },
                    onOpenSettings = {
                        notificationHelp = false
                        onAction(EvreLixUiAction.RequestNotificationAccess)
                    },
                )
            }
            // Confirm clears the dialog and sends SuppressStopWarning if the box is ticked. It
            // then resets the tick and finally sends the held stop action, so the suppression
            // always arrives before the stop. Dismiss drops the held action entirely.
            pendingStop?.let { kind ->
                StopConfirmationDialog(
                    kind = kind,
                    suppress = suppressWarning,
                    onSuppressChange = { suppressWarning = it },
                    onConfirm = {
                        pendingStop = null
                        if (suppressWarning) onAction(EvreLixUiAction.SuppressStopWarning(kind))
                        suppressWarning = false
                        onAction(
                            if (kind == StopWarningKind.DISABLE) EvreLixUiAction.SetEnabled(false)
                            else EvreLixUiAction.PauseForThirtyMinutes,
                        )
                    },
                    onDismiss = {
                        pendingStop = null
                        suppressWarning = false
                    },
                )
            }
        }
    }
}

/**
 * Renders a default EvreLixUiState and discards every action.
 */
@Composable
fun EvreLixApp(modifier: Modifier = Modifier) {
    EvreLixApp(EvreLixUiState(), onAction = {}, modifier = modifier)
}

/**
 * Returns null only on STATUS, which means the caller must leave the app. Settings goes back to
 * returnPage, which defaults to STATUS when no page is passed.
 */
internal fun EvreLixUiState.backAction(returnPage: EvreLixPage = EvreLixPage.STATUS): EvreLixUiAction? =
    when (page) {
        EvreLixPage.STATUS -> null
        EvreLixPage.BADGES -> EvreLixUiAction.Navigate(EvreLixPage.STATUS)
        EvreLixPage.SETTINGS -> EvreLixUiAction.Navigate(returnPage)
    }

/**
 * Passes on the dark-theme override from the composition local. Without a provider it is null and
 * no override is applied.
 */
@Composable
internal fun EvreLixTheme(
    keyboardFocusRing: Boolean = false,
    content: @Composable () -> Unit,
) {
    val darkThemeOverride = LocalEvreLixDarkThemeOverride.current
    EvreLixMaterialTheme(
        darkThemeOverride = darkThemeOverride,
        keyboardFocusRing = keyboardFocusRing,
        content = content,
    )
}

/**
 * Stateless: the checkbox value lives in the caller and arrives through suppress and
 * onSuppressChange.
 */
@Composable
private fun StopConfirmationDialog(
    kind: StopWarningKind,
    suppress: Boolean,
    onSuppressChange: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val disable = kind == StopWarningKind.DISABLE
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // Kind decides the confirm label and the title. The body text and the checkbox are
                // the same for DISABLE and PAUSE.
                Text(if (disable) "Выключить" else "Поставить на паузу")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text(if (disable) "Выключить помощника?" else "Поставить на паузу на 30 минут?") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Текущая серия начнётся заново. Общий счёт и полученные награды сохранятся.")
                // The whole row is the toggle, with the checkbox role, so tapping the label also
                // flips it and accessibility services see one control.
                Row(
                    modifier = Modifier.toggleable(
                        value = suppress,
                        role = Role.Checkbox,
                        onValueChange = onSuppressChange,
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onCheckedChange is null so the checkbox does not consume clicks itself and
                    // the row's toggleable handles them.
                    Checkbox(checked = suppress, onCheckedChange = null)
                    Text("Больше не предупреждать", modifier = Modifier.padding(start = 4.dp))
                }
            }
        },
    )
}
