package dev.evrelix.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.evrelix.ui.EvreLixUiAction
import dev.evrelix.ui.EvreLixUiState
import dev.evrelix.ui.UiPlatform
import dev.evrelix.ui.components.politeStatus
import dev.evrelix.ui.theme.EvreLixDimens
import dev.evrelix.ui.theme.LocalEvreLixColors
import dev.evrelix.ui.theme.LocalEvreLixTypography

// Draws the settings body: the description, the unavailable notices, the timing card or its
// placeholder, and the access section for Android, plus the footnote.
@Composable
fun SettingsScreen(state: EvreLixUiState, compact: Boolean, tight: Boolean, onAction: (EvreLixUiAction) -> Unit) {
    val colors = LocalEvreLixColors.current
    val type = LocalEvreLixTypography.current

    // The Box centres the column, which fills the width only up to settingsCardMax, so wide
    // windows get a centred, capped card.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier.widthIn(max = EvreLixDimens.settingsCardMax).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // This text is capped at 700 dp even inside the wider column to keep lines readable.
            Text(
                "Изменения сохраняются сразу и начнут действовать со следующего рабочего интервала. Текущий отсчёт не изменится.",
                color = colors.muted,
                style = type.bodySmallTight,
                modifier = Modifier.widthIn(max = 700.dp),
            )

            // The settings-specific reason takes precedence, with the general unavailable reason
            // as the fallback.
            if (!state.settingsAvailable) {
                Text(
                    state.settingsUnavailableReason ?: state.unavailableReason,
                    color = colors.muted,
                    style = type.bodySmallTight,
                    modifier = Modifier.politeStatus(),
                )
            }

            // Without known timing values the card is replaced by a placeholder rather than shown
            // with empty values. When settings are unavailable the rows stay visible but disabled.
            if (state.timingValuesKnown) {
                // Compact layouts shrink both the corner radius (22 to 18 dp) and the inner
                // padding (24 to 18 dp).
                Surface(
                    shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.line),
                    elevation = 0.dp,
                ) {
                    Column(
                        modifier = Modifier.padding(if (compact) 18.dp else 24.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Only the first row drops its top divider and only the last drops its
                        // bottom one, so no divider touches the card edge. Each row's value is
                        // held to its own range, for example 15–90 minutes here.
                        EditableSettingRow(
                            label = "Рабочий интервал",
                            valueText = state.workLabel,
                            helper = "Время активной работы до следующих 20 секунд",
                            value = state.workMinutes,
                            valueRange = 15f..90f,
                            stepLabel = "Изменить рабочий интервал на 5 минут",
                            enabled = state.settingsAvailable,
                            onChange = { onAction(EvreLixUiAction.ChangeWorkMinutes(it)) },
                            compact = compact,
                            showTopDivider = false,
                        )
                        EditableSettingRow(
                            label = "Перерыв 20/20/20",
                            valueText = state.breakLabel,
                            helper = "Пауза после рабочего интервала",
                            value = state.breakSeconds,
                            valueRange = 20f..60f,
                            stepLabel = "Изменить длительность перерыва на 5 секунд",
                            enabled = state.settingsAvailable,
                            onChange = { onAction(EvreLixUiAction.ChangeBreakSeconds(it)) },
                            compact = compact,
                        )
                        EditableSettingRow(
                            label = "Микропауза",
                            valueText = state.microLabel,
                            helper = "Короткая разгрузка глаз внутри рабочего интервала",
                            value = state.microSeconds,
                            valueRange = 10f..20f,
                            stepLabel = "Изменить длительность микропаузы на 5 секунд",
                            enabled = state.settingsAvailable,
                            onChange = { onAction(EvreLixUiAction.ChangeMicroSeconds(it)) },
                            compact = compact,
                            showBottomDivider = false,
                        )
                    }
                }
            } else {
                Text(
                    "Сохранённые настройки пока недоступны.",
                    color = colors.muted,
                    style = type.bodySmallTight,
                )
            }

            // The access section appears only on Android, and only when it has at least one row or
            // a hint, so it never renders as an empty block.
            if (state.platform == UiPlatform.ANDROID && (state.accessRows.isNotEmpty() || state.accessHint != null)) {
                AccessSection(state, compact, onAction)
            }

            Text(
                "30 / 5 / 3 — исходные значения прототипа, а не медицинская норма.",
                color = colors.faint,
                style = type.micro.copy(fontSize = 12.sp),
            )
        }
    }
}
