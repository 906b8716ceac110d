package dev.evrelix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
private fun NavigationItem(
    page: EvreLixPage,
    selected: Boolean,
    onClick: () -> Unit,
    compact: Boolean,
    modifier: Modifier
) {
    // One interaction source feeds both the focus ring and selectable, so the ring follows the
    // tab's own focus state; remembered so it survives recomposition.
    val interaction = remember { MutableInteractionSource() }
    val colors = LocalEvreLixColors.current
    // At a font scale of 1.5 or more (150% system text), the wide tab drops its symbol so the
    // title keeps the room.
    val largeFont = LocalDensity.current.fontScale >= 1.5f
    val shape = if (compact) RoundedCornerShape(12.dp) else CircleShape
    // Only compact selected tabs take the theme primary; unselected tabs are muted in both
    // layouts.
    val content = if (compact && selected) {
        MaterialTheme.colors.primary
    } else if (selected) {
        colors.ink
    } else {
        colors.muted
    }
    // Background and border come before selectable and padding last, so the ripple and touch area
    // cover the whole tab including its padding. The focus ring radius follows the shape: 12 dp
    // when compact, 999 dp for the pill.
    Column(
        modifier = modifier
            .heightIn(min = if (compact) 54.dp else EvreLixDimens.tabHeight)
            .evreLixFocusRing(interaction, cornerRadius = if (compact) 12.dp else 999.dp)
            .background(
                when {
                    // Compact selection is shown by fill alone; the wide selected tab also gets a
                    // line border.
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
        if (compact) {
            Column(
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only STATUS gets the clock; every other page shows the medal.
                Symbol(
                    symbol = if (page == EvreLixPage.STATUS) UiSymbol.CLOCK else UiSymbol.MEDAL,
                    tint = content,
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
                        tint = content,
                        modifier = Modifier.size(EvreLixDimens.symbolSmall)
                    )
                }
                // Weight gives the title the width left after the symbol, so it centres in that
                // remainder; it never wraps.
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
