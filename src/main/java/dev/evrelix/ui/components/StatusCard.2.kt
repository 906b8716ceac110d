package dev.evrelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.BreakStatus
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.Symbol
import dev.evrelix.ui.UiSymbol
import dev.evrelix.ui.theme.StatusCardColors
import dev.evrelix.ui.theme.localEvreLixTypography
import dev.evrelix.ui.title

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
        // Tight wins over compact: tight gives 17sp even when compact is also set, compact alone
        // gives 18sp, and neither gives 21sp.
        Text(
            text = status.title(),
            modifier = Modifier.weight(1f).semantics {
                // Marks the title as a heading so screen readers can jump to it.
                heading()
            },
            color = color,
            style = localEvreLixTypography.current.statusTitle.copy(fontSize = if (tight) 17.sp else if (compact) 18.sp else 21.sp),
        )
    }
}

@Composable
private fun UnavailableContent(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // A null summary omits only this text; the details below are still shown.
    state.unavailableSummary?.let {
        Text(
            text = it,
            modifier = Modifier.politeStatus(),
            color = accent.ink,
            style = localEvreLixTypography.current.bodySmallTight,
        )
    }
    UnavailableDetails(state, accent, onAction)
}
