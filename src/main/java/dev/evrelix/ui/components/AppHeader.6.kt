package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixPage
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.EvreLixDimens

// Accessibility label of the back button on the settings page.
private fun SemanticsPropertyReceiver.settingsBackSemantics() {
    contentDescription = "Назад"
}

// Accessibility label of the settings gear.
private fun SemanticsPropertyReceiver.settingsGearSemantics() {
    contentDescription = "Настройки"
}

// Gear symbol; highlighted while the pointer hovers over it.
@Composable
private fun SettingsGearSymbol(
    colors: EvreLixColors,
    hovered: State<Boolean>,
) {
    // The hover state is read here rather than by the caller, so a hover change recomposes this
    // scope, not the caller's.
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
    // Zero elevation with a 1dp border gives an outline instead of a shadow.
    Surface(
        shape = MaterialTheme.shapes.small,
        color = colors.surface,
        border = BorderStroke(1.dp, colors.line),
        elevation = 0.dp,
        content = content,
    )
}

// Divider followed by one equally weighted tab per main page.
@Composable
private fun MainNavigationContent(
    colors: EvreLixColors,
    page: EvreLixPage,
    onAction: (EvreLixUiAction) -> Unit,
) {
    Column {
        Divider(color = colors.line)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Only these two pages get tabs, so on any other page no tab is marked selected.
            val pages = listOf(EvreLixPage.STATUS, EvreLixPage.BADGES)
            // The click lambda is remembered per onAction and target, so each tab keeps the same
            // instance across recompositions until either key changes. Weight 1f splits the row
            // width evenly between the tabs.
            pages.forEach { target ->
                NavigationItem(
                    page = target,
                    selected = page == target,
                    onClick = remember(onAction, target) { { onAction(EvreLixUiAction.Navigate(target)) } },
                    compact = true,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
