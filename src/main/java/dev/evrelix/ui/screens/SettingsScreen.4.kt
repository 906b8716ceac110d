package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.AccessRowUi
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.components.evreLixFocusRing
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

@Composable
private fun AccessRow(
    row: AccessRowUi,
    compact: Boolean,
    onAction: (EvreLixUiAction) -> Unit,
) {
    val colors = LocalEvreLixColors.current
    val typography = LocalEvreLixTypography.current
    // Compact mode trims padding, to 18 by 16 dp instead of 24 by 18 dp.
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
            // Weight 1 lets the title take the leftover width, keeping the status pushed to the
            // end of the row.
            Text(
                text = row.title,
                style = typography.bodySmall.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
                color = colors.ink,
                modifier = Modifier.weight(1f),
            )
            // Status is capped at two lines so a long value cannot push the row taller.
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
        // Without an action label no button is drawn at all; actionEnabled only greys out a button
        // that exists.
        row.actionLabel?.let { actionLabel ->
            val interactionSource = remember { MutableInteractionSource() }
            // Keyed on row and onAction, so a new row or callback rebuilds the lambda; otherwise a
            // click could send a stale target.
            val onClick = remember(row, onAction) { { onAction(EvreLixUiAction.RequestAccessTarget(row.target)) } }
            // The focus ring and the button share one interaction source, so the ring follows the
            // button's own focus state.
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
