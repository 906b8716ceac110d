package dev.evrelix.ui.screens

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.components.evreLixFocusRing
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

// A selectable pill that shows one timing option.
@Composable
private fun TimingChip(
    label: String,
    description: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val c = LocalEvreLixColors.current
    val t = LocalEvreLixTypography.current
    // One remembered source feeds both the focus ring and selectable, so the ring follows the same
    // focus and press events.
    val interaction = remember { MutableInteractionSource() }
    // Dark themes use the good/onGood pair, so fill and text colour must switch together.
    val selectedColor = if (c.isDark) c.good else c.primary
    val selectedContent = if (c.isDark) c.onGood else c.primaryInk
    // 50 percent corners give a full pill at any width.
    val shape = RoundedCornerShape(50)
    val contentColor = when {
        // Disabled wins over selected, so a disabled chip keeps muted text even on the selected
        // fill.
        !enabled -> c.muted.copy(alpha = 0.55f)
        selected -> selectedContent
        else -> c.muted
    }
    // The outer box carries the touch target, focus ring and semantics; the label itself is
    // hidden from accessibility so only the description is announced.
    Box(
        modifier = Modifier
            .heightIn(min = EvreLixDimens.iconTarget)
            .evreLixFocusRing(interaction, cornerRadius = 999.dp)
            .semantics {
                contentDescription = description
                this.selected = selected
                if (!enabled) disabled()
            }
            .selectable(
                selected = selected,
                onClick = onClick,
                enabled = enabled,
                role = Role.RadioButton,
                interactionSource = interaction,
                indication = LocalIndication.current,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The drawn pill is 36dp tall inside a box at least iconTarget high, so the hit area can
        // exceed the visible shape.
        Box(
            modifier = Modifier
                .height(36.dp)
                .clip(shape)
                .background(if (selected) selectedColor else c.surface)
                .border(1.dp, if (selected) selectedColor else c.line, shape)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // tnum asks for tabular figures, so every digit takes the same width.
            Text(
                text = label,
                style = t.chip.copy(fontFeatureSettings = "tnum"),
                color = contentColor,
                maxLines = 1,
                modifier = Modifier.clearAndSetSemantics {},
            )
        }
    }
}
