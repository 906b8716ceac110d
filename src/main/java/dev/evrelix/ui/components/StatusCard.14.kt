package dev.evrelix.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.StatusCardColors

// Semantics and content helpers used by the helper switch, the pause button and the
// self-rest chip.

private fun SemanticsPropertyReceiver.helperSwitchSemantics(
    paused: Boolean,
    state: EvreLixUiState,
) {
    // The name stays fixed and the changing state goes in stateDescription, so screen readers
    // announce both.
    contentDescription = "Помощник"
    // Pause is checked before helperEnabled, so a paused helper is announced as paused whatever
    // its enabled flag holds.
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
    onAction(EvreLixUiAction.SetEnabled(enabled))
}

@Composable
private fun RowScope.PauseButtonContent(
    paused: Boolean,
    accent: StatusCardColors,
) {
    // Icon and label both follow paused: while paused the button offers to resume, otherwise to
    // pause.
    val symbol = if (paused) UiSymbol.PLAY else UiSymbol.PAUSE
    Symbol(symbol, Modifier.size(17.dp), accent.buttonInk)
    val label = if (paused) "Продолжить" else "Пауза на 30 минут"
    // The label is held to one unwrapped line in the row.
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
