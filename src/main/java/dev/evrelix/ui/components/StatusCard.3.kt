package dev.evrelix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.EvreLixTextStyles
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.StatusCardColors

// Expandable details for the unavailable state, followed by an optional recovery button.
@Composable
private fun UnavailableDetails(
    state: EvreLixUiState,
    accent: StatusCardColors,
    onAction: (EvreLixUiAction) -> Unit,
) {
    // remember keeps this only while the composable stays in the composition, so the panel starts
    // collapsed each time it re-enters.
    var expanded by remember { mutableStateOf(false) }
    // The same source goes to the button and the focus ring, so the ring follows this button's
    // focus.
    val detailsInteraction = remember { MutableInteractionSource() }
    val colors = LocalEvreLixColors.current

    TextButton(
        onClick = { expanded = !expanded },
        interactionSource = detailsInteraction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(detailsInteraction)
            .semantics(mergeDescendants = false) {
                role = Role.Button
                contentDescription = if (expanded) {
                    "Скрыть технические детали еженедельного списка"
                } else {
                    "Показать технические детали еженедельного списка"
                }
                stateDescription = if (expanded) "Раскрыто" else "Свернуто"
                // These custom actions let accessibility services open and close the details
                // without a tap. Returning true reports the action as handled.
                expand { expanded = true; true }
                collapse { expanded = false; true }
            },
    ) {
        Text(
            text = if (expanded) "Скрыть детали" else "Что это значит",
            style = EvreLixTextStyles.Label,
            color = accent.ink,
        )
    }

    // The panel is composed only while expanded, so collapsed details add no nodes to the
    // semantics tree.
    if (expanded) {
        SurfaceCard(
            color = colors.surface,
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, colors.line),
        ) {
            EvreLixWrappedRow(
                horizontal = 0.dp,
                vertical = 12.dp,
                minChipWidth = 112.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = true) {
                        // A polite live region announces the panel when it appears without
                        // interrupting current speech.
                        liveRegion = LiveRegionMode.Polite
                        contentDescription = "Технические детали еженедельного списка: " +
                            state.blockerDetail
                    },
            ) {
                FactChip("доступ/разрешение", state.permissionDetail)
                FactChip("сервис", state.serviceDetail)
                FactChip("проверка", state.backendDetail)
                FactChip("сеть", state.networkDetail)
                FactChip("сохранение", state.saveDetail)
                FactChip("предел", state.blockerDetail)
            }
        }
    }

    // A supplied recoveryLabel always wins. Otherwise the fallback label appears only while
    // controls are available, and with neither there is no button. Both labels dispatch Recover.
    val buttonText = state.recoveryLabel ?: if (state.controlsAvailable) "Продолжить" else null
    buttonText?.let { label ->
        val onClick = remember(onAction) { { onAction(EvreLixUiAction.Recover) } }
        InlineActionButton(
            label = label,
            accent = accent,
            onClick = onClick,
        )
    }
}

@Composable
private fun InlineActionButton(label: String, accent: StatusCardColors, onClick: () -> Unit) {
    val actionInteraction = remember { MutableInteractionSource() }
    Button(
        onClick = onClick,
        interactionSource = actionInteraction,
        modifier = Modifier
            .heightIn(min = EvreLixDimens.primaryTarget)
            .evreLixFocusRing(actionInteraction, cornerRadius = EvreLixDimens.smallRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = accent.buttonBackground,
            contentColor = accent.buttonInk,
        ),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(EvreLixDimens.smallRadius),
    ) {
        Text(label, style = EvreLixTextStyles.Button)
    }
}
