package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.components.SurfaceCard
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

// Access section: a heading, a surface card with the access content, and an optional hint line.
@Composable
private fun AccessSection(
    state: EvreLixUiState,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Доступы",
            style = typography.sectionTitle,
            color = colors.ink,
            modifier = Modifier.semantics {
                // Marks the title as a heading so screen readers can jump between sections.
                heading()
            },
        )

        SurfaceCard(
            color = colors.surface,
            shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
            border = BorderStroke(1.dp, colors.line),
        ) {
            Column {
                // Each row reads its status from state.accessStatus by its type, and a tap sends
                // that row's own action.
                accessRows.forEachIndexed { index, accessRow ->
                    AccessRow(
                        title = accessRow.title,
                        access = state.accessStatus.forType(accessRow.type),
                        primary = accessRow.primary,
                        compact = compact,
                        onAction = { onAction(accessRow.action) },
                    )
                    // Dividers go only between rows, so three rows draw two lines and a single row
                    // draws none, leaving the card's border to frame the last row.
                    if (index != accessRows.lastIndex) {
                        Divider(color = colors.line)
                    }
                }
            }
        }

        // A null hint emits nothing, so no extra 8 dp gap appears below the card.
        state.accessHint?.let { hint ->
            Text(text = hint, style = typography.caption, color = colors.muted)
        }
    }
}
