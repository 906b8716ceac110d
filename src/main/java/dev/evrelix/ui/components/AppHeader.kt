/*
 * Builds the app's top header in Compose. AppHeader wraps AppHeaderContent in a full-width
 * surface, and AppHeaderContent picks one of four layouts from the page and the compact and tight
 * flags. On the settings page it shows a back button and a heading; on other pages it shows the
 * brand with the settings gear, and the wide layout also places the pill-shaped MainNavigation
 * between them. Tabs and buttons only report through onAction, back and openSettings, so the page
 * itself changes elsewhere. Several layouts switch at a font scale of 1.5, to wider tabs, a text
 * back button or tabs without symbols.
 */
package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

/**
 * Reads colors and density once from the composition locals and forwards them with every other
 * parameter, unchanged, to AppHeaderContent. Named arguments are needed because AppHeaderContent
 * orders its parameters differently and gives compact, tight and restoreGearFocus defaults of
 * false, which this call always overrides.
 */
@Composable
fun AppHeader(
    page: EvreLixPage,
    compact: Boolean,
    tight: Boolean,
    gearFocus: FocusRequester,
    restoreGearFocus: Boolean,
    onGearFocusRestored: () -> Unit,
    openSettings: () -> Unit,
    back: () -> Unit,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val density = LocalDensity.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = colors.surface,
    ) {
        // Header row content.
        AppHeaderContent(tight = tight, compact = compact, page = page, density = density, back = back, colors = colors, gearFocus = gearFocus, restoreGearFocus = restoreGearFocus, onGearFocusRestored = onGearFocusRestored, openSettings = openSettings, onAction = onAction)
    }
}

/**
 * Logo followed by the app title. In compact mode the logo uses the narrower width and the title
 * may wrap onto a second line; otherwise soft wrap is off and the title stays on one line. The
 * logo is drawn in good on a dark theme and in primary on a light one.
 */
@Composable
private fun Brand(compact: Boolean, modifier: Modifier = Modifier) {
    val colors = LocalEvreLixColors.current
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Symbol(
            UiSymbol.EYES,
            modifier = Modifier.width(if (compact) EvreLixDimens.brandLogoCompactWidth else EvreLixDimens.brandLogoWidth).height(EvreLixDimens.brandLogoHeight),
            color = if (colors.isDark) colors.good else colors.primary,
        )
        Text(
            text = "Перерыв для глаз",
            color = colors.ink,
            style = MaterialTheme.typography.h6,
            maxLines = if (compact) 2 else 1,
            softWrap = compact,
        )
    }
}

/**
 * With textFallback the button is an outlined "Назад" text button at least helperMinHeight tall,
 * which its visible text labels. Otherwise it is an icon button the size of iconTarget, labelled
 * through settingsBackSemantics.
 */
@Composable
private fun SettingsBackButton(back: () -> Unit, textFallback: Boolean) {
    // One remembered interaction source is passed to both the button and evreLixFocusRing, so the
    // ring follows the button's own focus state; remember keeps the same source across
    // recompositions.
    val interaction = remember { MutableInteractionSource() }
    if (textFallback) {
        OutlinedButton(
            onClick = back,
            interactionSource = interaction,
            modifier = Modifier
                .heightIn(min = EvreLixDimens.helperMinHeight)
                .evreLixFocusRing(interaction)
                .testTag("settings-back"),
        ) { Text("Назад") }
    } else {
        // The chevron is turned 90° so it points back. Both branches use the same "settings-back"
        // tag, so tests find the button in either form.
        IconButton(
            onClick = back,
            interactionSource = interaction,
            modifier = Modifier
                .size(EvreLixDimens.iconTarget)
                .evreLixFocusRing(interaction)
                .semantics { settingsBackSemantics() }
                .testTag("settings-back"),
        ) { Symbol(UiSymbol.CHEVRON, Modifier.size(16.dp).rotate(90f), LocalEvreLixColors.current.primary) }
    }
}

// The settings gear button: its focus restore, its hover state, and the popup
// shown while it is hovered.
@Composable
private fun SettingsGear(
    focusRequester: FocusRequester,
    restoreFocus: Boolean,
    onFocusRestored: () -> Unit,
    onClick: () -> Unit,
) {
    // When restoreFocus is set, wait one frame, then move focus to the gear and
    // report success through onFocusRestored.
    LaunchedEffect(restoreFocus) {
        // The effect restarts only when restoreFocus changes. If focus cannot be taken,
        // onFocusRestored is not called, the flag stays true, and the key does not change, so no
        // retry happens until the caller toggles it.
        if (restoreFocus) {
            // Waiting one frame lets the button with its focusRequester modifier be laid out and
            // attached before focus is requested.
            withFrameNanos {}
            if (focusRequester.requestFocus(FocusDirection.Enter)) onFocusRestored()
        }
    }
    // This single source feeds hoverable, the IconButton and the focus ring, so hover, press and
    // focus are all tracked in one place.
    val interactionSource = remember { MutableInteractionSource() }
    // The State object itself goes to SettingsGearSymbol, while the delegated hovered value drives
    // the circular background and the popup here.
    val hoveredState = interactionSource.collectIsHoveredAsState()
    val hovered by hoveredState
    val colors = LocalEvreLixColors.current
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(EvreLixDimens.iconTarget)
                .focusRequester(focusRequester)
                .evreLixFocusRing(interactionSource, circular = true)
                .background(if (hovered) colors.surface2 else Color.Transparent, CircleShape)
                .hoverable(interactionSource = interactionSource)
                .semantics { settingsGearSemantics() }
                .testTag("settings-gear"),
            interactionSource = interactionSource,
        ) { SettingsGearSymbol(colors, hoveredState) }

        // Hover popup anchored at the gear's top end, shifted down below it.
        if (hovered) {
            // IntOffset is in pixels, not dp, so the 56 shift puts the tooltip a different
            // physical distance below the gear at each screen density.
            Popup(alignment = Alignment.TopEnd, offset = IntOffset(0, 56)) {
                SettingsGearSurface(colors) {
                    Text(
                        "Настройки",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                        color = colors.ink,
                        style = LocalEvreLixTypography.current.caption,
                    )
                }
            }
        }
    }
}

// Main navigation: lays out the status and badges tabs either as a compact
// surface or as a sized pill.
@Composable
public fun MainNavigation(
    page: EvreLixPage,
    onAction: (EvreLixUiAction) -> Unit,
    compact: Boolean,
) {
    // Tabs are always STATUS then BADGES; each click sends Navigate with its target through
    // onAction, and selection is simply page == target.
    val colors = LocalEvreLixColors.current
    if (compact) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = colors.surface,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = EvreLixDimens.mainHorizontalCompact, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Each tab shares the row equally through weight(1f); its test tag uses the
                // lowercased enum name, such as "navigation-tab-status".
                listOf(EvreLixPage.STATUS, EvreLixPage.BADGES).forEach { target ->
                    NavigationItem(
                        page = target,
                        selected = page == target,
                        onClick = { onAction(EvreLixUiAction.Navigate(target)) },
                        compact = true,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("navigation-tab-${target.name.lowercase()}"),
                    )
                }
            }
        }
    } else {
        // The same 1.5 threshold is used by NavigationItem to drop the tab symbol, so at large
        // scales the tabs get both more width and more room for text.
        val fontScale = LocalDensity.current.fontScale
        // Wider tabs for large font scales
        val tabWidth = if (fontScale >= 1.5f) 200.dp else 156.dp
        val tabGap = 2.dp
        val containerPadding = EvreLixDimens.tabContainerPadding
        // At normal scale this is 156 * 2 + 2 + 2 * padding dp; at a scale of 1.5 or more it is
        // 402 + 2 * padding. After padding and the gap, the two weighted tabs each get exactly
        // tabWidth.
        val containerWidth = tabWidth * 2 + tabGap + containerPadding * 2
        Box(
            modifier = Modifier
                .width(containerWidth)
                .background(colors.surface2, CircleShape)
                .border(1.dp, colors.line, CircleShape),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(containerPadding),
                horizontalArrangement = Arrangement.spacedBy(tabGap),
                verticalAlignment = Alignment.Top,
            ) {
                listOf(EvreLixPage.STATUS, EvreLixPage.BADGES).forEach { target ->
                    NavigationItem(
                        page = target,
                        selected = page == target,
                        onClick = remember(onAction, target) { { onAction(EvreLixUiAction.Navigate(target)) } },
                        compact = false,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("navigation-tab-${target.name.lowercase()}"),
                    )
                }
            }
        }
    }
}

/**
 * Draws one tab. Selected compact tabs use Material's primary color for content on surface2;
 * selected wide tabs use ink on surface with a line border, which stands out against the
 * container's surface2; unselected tabs are muted and transparent.
 */
@Composable
private fun NavigationItem(
    page: EvreLixPage,
    selected: Boolean,
    onClick: () -> Unit,
    compact: Boolean,
    modifier: Modifier
) {
    val interaction = remember { MutableInteractionSource() }
    val colors = LocalEvreLixColors.current
    // Only the wide layout uses this flag; the compact tab always shows its symbol.
    val largeFont = LocalDensity.current.fontScale >= 1.5f
    val shape = if (compact) RoundedCornerShape(12.dp) else CircleShape
    val content = if (compact && selected) {
        MaterialTheme.colors.primary
    } else if (selected) {
        colors.ink
    } else {
        colors.muted
    }
    Column(
        modifier = modifier
            .heightIn(min = if (compact) 54.dp else EvreLixDimens.tabHeight)
            .evreLixFocusRing(interaction, cornerRadius = if (compact) 12.dp else 999.dp)
            .background(
                when {
                    selected && compact -> colors.surface2
                    selected -> colors.surface
                    else -> Color.Transparent
                },
                shape
            )
            .border(1.dp, if (selected && !compact) colors.line else Color.Transparent, shape)
            .selectable(
                selected = selected,
                interactionSource = interaction,
                indication = LocalIndication.current,
                role = Role.Tab,
                onClick = onClick
            )
            .padding(
                horizontal = if (compact) 4.dp else EvreLixDimens.tabHorizontal,
                vertical = if (compact) 6.dp else 8.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Compact tabs stack the symbol over the title; wide tabs set them side by side.
        if (compact) {
            Column(
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Symbol(
                    symbol = if (page == EvreLixPage.STATUS) UiSymbol.CLOCK else UiSymbol.MEDAL,
                    color = content,
                    modifier = Modifier.size(EvreLixDimens.symbolNavigation)
                )
                Text(
                    page.title,
                    color = content,
                    textAlign = TextAlign.Center,
                    softWrap = false,
                    maxLines = 1,
                    style = LocalEvreLixTypography.current.navCompact,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The symbol is left out when the font scale is large
                if (!largeFont) {
                    Symbol(
                        symbol = if (page == EvreLixPage.STATUS) UiSymbol.CLOCK else UiSymbol.MEDAL,
                        color = content,
                        modifier = Modifier.size(EvreLixDimens.symbolSmall)
                    )
                }
                Text(
                    page.title,
                    modifier = Modifier.weight(1f),
                    color = content,
                    textAlign = TextAlign.Center,
                    softWrap = false,
                    maxLines = 1,
                    style = LocalEvreLixTypography.current.nav
                )
            }
        }
    }
}

@Composable
private fun AppHeaderContent(
    page: EvreLixPage,
    onAction: (EvreLixUiAction) -> Unit,
    back: () -> Unit,
    openSettings: () -> Unit,
    gearFocus: FocusRequester,
    onGearFocusRestored: () -> Unit,
    compact: Boolean = false,
    tight: Boolean = false,
    restoreGearFocus: Boolean = false,
    density: Density,
    colors: EvreLixColors,
) {
        // Tight padding overrides compact padding, and the column centers the width-capped box
        // below so wide screens get equal margins.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = if (tight) EvreLixDimens.mainHorizontalTight else if (compact) EvreLixDimens.mainHorizontalCompact else EvreLixDimens.mainHorizontal,
                    vertical = if (compact) EvreLixDimens.headerCompactVertical else EvreLixDimens.headerVertical,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The width cap is contentMax; fillMaxWidth lets narrower screens use the full width.
            Box(Modifier.widthIn(max = EvreLixDimens.contentMax).fillMaxWidth()) {
                // With large fonts on a compact screen the back button is stacked above the title.
                if (page == EvreLixPage.SETTINGS && compact && density.fontScale >= 1.5f) {
                    // Only this layout uses the text back button, since the icon with a title
                    // beside it would leave little room at this scale.
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        SettingsBackButton(back, textFallback = true)
                        Text(
                            "Настройки",
                            modifier = Modifier.semantics { heading() },
                            color = colors.ink,
                            style = LocalEvreLixTypography.current.settingsTitle.copy(fontSize = 24.sp),
                        )
                    }
                } else if (page == EvreLixPage.SETTINGS) {
                    // Title size comes from tight first, then compact: tight gives 22.sp even if
                    // compact is also set, compact alone gives 24.sp, and neither gives 28.sp.
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        SettingsBackButton(back, textFallback = false)
                        Text(
                            "Настройки",
                            modifier = Modifier.weight(1f).semantics { heading() },
                            color = colors.ink,
                            style = LocalEvreLixTypography.current.settingsTitle.copy(fontSize = if (tight) 22.sp else if (compact) 24.sp else 28.sp),
                        )
                    }
                } else if (compact) {
                    // Compact non-settings row: the brand takes the free width and the gear sits
                    // at the end; this row has no navigation tabs.
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Brand(compact = true, modifier = Modifier.weight(1f))
                        SettingsGear(gearFocus, restoreGearFocus, onGearFocusRestored, openSettings)
                    }
                } else {
                    // Both side boxes have weight(1f) and the navigation has a fixed width, so the
                    // tabs stay centered whatever width the brand takes.
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = EvreLixDimens.iconTarget),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                            Brand(compact = false)
                        }
                        MainNavigation(page, onAction, compact = false)
                        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                            SettingsGear(gearFocus, restoreGearFocus, onGearFocusRestored, openSettings)
                        }
                    }
                }
            }
        }
}

// Accessibility label of the back button on the settings page.
private fun SemanticsPropertyReceiver.settingsBackSemantics() {
    // Matches the text of the text-fallback back button, so both forms are announced the same way.
    contentDescription = "Назад"
}

// Accessibility label of the settings gear.
private fun SemanticsPropertyReceiver.settingsGearSemantics() {
    // The same text appears in the hover popup.
    contentDescription = "Настройки"
}

// Gear symbol; highlighted while the pointer hovers over it.
@Composable
private fun SettingsGearSymbol(
    colors: EvreLixColors,
    hovered: State<Boolean>,
) {
    // Reads the hover State directly; the gear is drawn in ink while hovered and in muted
    // otherwise.
    Symbol(
        symbol = UiSymbol.SETTINGS,
        modifier = Modifier.size(EvreLixDimens.symbolSettings),
        color = if (hovered.value) colors.ink else colors.muted,
    )
}

@Composable
private fun SettingsGearSurface(
    colors: EvreLixColors,
    content: @Composable () -> Unit,
) {
    // A flat tooltip surface: no elevation, a 1.dp line-colored border, and the theme's small
    // shape.
    Surface(
        shape = MaterialTheme.shapes.small,
        color = colors.surface,
        border = BorderStroke(1.dp, colors.line),
        elevation = 0.dp,
        content = content,
    )
}
