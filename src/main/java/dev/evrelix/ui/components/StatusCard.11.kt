package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.EvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography
import dev.evrelix.ui.theme.StatusCardColors

private fun SemanticsPropertyReceiver.statusHeadingSemantics() {
    heading()
    // Polite live region makes accessibility services announce changes to this heading once
    // current speech ends, without interrupting it.
    liveRegion = LiveRegionMode.Polite
}

private fun SemanticsPropertyReceiver.unavailableDetailsStateDescription(
    expanded: MutableState<Boolean>,
) {
    // The spoken state follows expanded.value, so a screen reader reports the toggle's new state
    // after each tap, not just its label.
    stateDescription = if (expanded.value) "Развёрнуто" else "Свёрнуто"
}

@Composable
private fun RowScope.unavailableDetailsButtonContent(
    accent: StatusCardColors,
    expanded: MutableState<Boolean>,
) {
    Text(if (expanded.value) "Скрыть подробности" else "Подробности")
    // A 180° rotation flips the chevron while expanded, so one symbol serves both directions.
    UiSymbol.CHEVRON.Symbol(
        Modifier
            .padding(start = 6.dp)
            .size(18.dp)
            .rotate(if (expanded.value) 180f else 0f),
        accent.ink,
    )
}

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
        // Fixed explanation comes first. The reason text below changes per state.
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
        // With no diagnosticDetail, the extra line is skipped rather than left empty.
        state.diagnosticDetail?.let { detail ->
            Text(
                text = detail,
                color = colors.faint,
                style = LocalEvreLixTypography.current.micro,
            )
        }
    }
}
