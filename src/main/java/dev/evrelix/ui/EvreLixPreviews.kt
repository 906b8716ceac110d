package dev.evrelix.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.tooling.preview.Preview

// Representative state for a given status, shared by the previews below.
private fun sampleState(status: BreakStatus): EvreLixUiState {
    // enabled is false only for OFF and settingsAvailable is false only for UNAVAILABLE, so each
    // preview shows at most one of those two disabled paths.
    val enabled = status != BreakStatus.OFF
    val available = status != BreakStatus.UNAVAILABLE
    // shortTimingLabel is set only for PREPARING and settingsFeedback only for UNAVAILABLE. Every
    // other status gets null for both.
    return EvreLixUiState(
        status = status,
        countdownLabel = when (status) {
            // These four statuses show no countdown text. PAUSED still falls through to the
            // "02:40" branch below.
            BreakStatus.OFF, BreakStatus.UNAVAILABLE,
            BreakStatus.REMINDER_PENDING, BreakStatus.WAITING_RETURN -> null
            BreakStatus.PREPARING -> "00:20"
            BreakStatus.WINDOW_OPEN -> "04:30"
            else -> "02:40"
        },
        progress = when (status) {
            // Progress is 0.58 only for the five running statuses. PAUSED keeps its countdown
            // label but gets no progress.
            BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN, BreakStatus.WORKING,
            BreakStatus.RESPONSE_REST, BreakStatus.SELF_REST -> 0.58f
            else -> null
        },
        shortTimingLabel = "На начало осталось 04:40".takeIf { status == BreakStatus.PREPARING },
        enabled = enabled,
        settingsAvailable = available,
        settingsFeedback = "Проверить доступность".takeIf { status == BreakStatus.UNAVAILABLE },
        saveEnabled = available,
        progressLoaded = true,
        progressState = ProgressUiState(
            completedTotal = 15,
            streakDays = 5,
            earnedBadges = setOf(
                BadgeUiId.TOTAL_1,
                BadgeUiId.TOTAL_5,
                BadgeUiId.TOTAL_15,
                BadgeUiId.STREAK_5
            )
        )
    )
}

@Composable
@Preview
private fun StatusOffPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.OFF),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusPausedPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.PAUSED),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusUnavailablePreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.UNAVAILABLE),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusWorkingPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusSelfRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.SELF_REST),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusReminderPendingPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.REMINDER_PENDING),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusPreparationPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.PREPARING),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusAndroidWindowPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WINDOW_OPEN).copy(platform = UiPlatform.ANDROID),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusDesktopWindowPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WINDOW_OPEN),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.RESPONSE_REST),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusWaitingReturnPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WAITING_RETURN),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusAndroidAfterRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(platform = UiPlatform.ANDROID),
        onEvent = {}
    )
}

@Composable
@Preview
private fun StatusAwaitingHostPreview() {
    // This uses constructor defaults, not sampleState, so only page and hostReady are set
    // explicitly.
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.STATUS, hostReady = false),
        onEvent = {}
    )
}

/**
 * 320dp width with fontScale 2 is the tightest layout among these previews. The same three values
 * recur on every narrow large-font preview.
 */
@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun SelfRestWithoutPlusOneNarrowPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.SELF_REST).copy(plusOneAvailable = false),
        onEvent = {}
    )
}

@Composable
@Preview
private fun SettingsChangedPreview() {
    // Only editedTiming differs from the working sample. TimingUiValues takes its three values by
    // position.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            editedTiming = TimingUiValues(45, 7, 5)
        ),
        onEvent = {}
    )
}

@Composable
@Preview
private fun SettingsUnavailablePreview() {
    // No sample state here, so progress, access and settings fields keep their constructor
    // defaults.
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.SETTINGS),
        onEvent = {}
    )
}

@Composable
@Preview
private fun SettingsSavingPreview() {
    // Starting from UNAVAILABLE leaves settingsAvailable and saveEnabled false while the two save
    // messages are shown.
    EvreLixApp(
        state = sampleState(BreakStatus.UNAVAILABLE).copy(
            page = EvreLixPage.SETTINGS,
            settingsStatusMessage = "Ждём подтверждения сохранения нового времени.",
            settingsSaveFeedback = "Сохраняем новое время. Следующее изменение станет " +
                "доступно после подтверждения."
        ),
        onEvent = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun SettingsNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onEvent = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun StatusNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onEvent = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun BadgesNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.BADGES),
        onEvent = {}
    )
}

@Composable
@Preview
private fun BadgesPopulatedPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.BADGES),
        onEvent = {}
    )
}

@Composable
@Preview
private fun BadgesEmptyPreview() {
    // Zero counters and an empty badge set give the empty badge page.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.BADGES,
            progressState = ProgressUiState(
                completedTotal = 0,
                streakDays = 0,
                earnedBadges = emptySet()
            )
        ),
        onEvent = {}
    )
}

@Composable
@Preview
private fun BadgesUnavailablePreview() {
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.BADGES),
        onEvent = {}
    )
}

@Composable
@Preview
private fun AndroidAccessRequestPreview() {
    // This dialog-style request has no target, unlike the accessInvite preview further down.
    EvreLixApp(
        state = EvreLixUiState(
            platform = UiPlatform.ANDROID,
            accessRequest = AccessRequestUi(
                title = "Уведомления о перерывах",
                body = "Разреши уведомления, чтобы узнать о начале и окончании отдыха без " +
                    "возвращения в приложение.",
                primaryLabel = "Разрешить уведомления"
            )
        ),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun BadgesAllEarnedPreview() {
    // earnedBadges is a plain set, independent of completedTotal and streakDays. Here every badge
    // is earned while streakDays is 0, so the page renders whatever the set says.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.BADGES,
            progressState = ProgressUiState(
                completedTotal = 100,
                streakDays = 0,
                earnedBadges = BadgeUiId.entries.toSet()
            )
        ),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun DesktopWorkingPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onEvent = {}
    )
}

@Composable
@Preview
private fun CapybaraArtworkPreview() {
    EvreLixTheme {
        CapybaraArtwork()
    }
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun LongCountdownLargeFontPreview() {
    // The override forces the light theme regardless of the preview host's setting.
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides false) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING).copy(countdownLabel = "59:59"),
            onEvent = {}
        )
    }
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun DarkDesktopWorkingPreview() {
    // The override forces the dark theme for the wide desktop layout.
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides true) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING),
            onEvent = {}
        )
    }
}

@Composable
@Preview
private fun BrightBadgeArtworkPreview() {
    EvreLixTheme {
        BadgeArtwork(
            badge = BadgeUiId.TOTAL_1,
            earned = true
        )
    }
}

// Sample access rows as the Android settings page shows them.
private fun androidAccessRows(): List<AccessRowUi> = listOf(
    AccessRowUi(
        target = AccessRequestTarget.PHONE_STATE,
        label = "Состояние звонка",
        status = "Разрешено",
        body = "С ним входящий звонок не считается возвратом первые 30 секунд.",
        actionLabel = null
    ),
    AccessRowUi(
        target = AccessRequestTarget.EXACT_ALARM,
        label = "Точные будильники",
        status = "Недоступно",
        body = "Без разрешения напоминание может прийти с задержкой.",
        actionLabel = "Открыть настройки",
        loading = false
    ),
    AccessRowUi(
        target = AccessRequestTarget.BATTERY_OPTIMIZATION,
        label = "Экономия батареи",
        status = "Не настроено",
        body = "Без исключения система может останавливать напоминания.",
        actionLabel = "Открыть настройки"
    )
)

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun FirstRunScreenOffHintPreview() {
    // showScreenOffHint is combined with the Android platform, since the hint concerns screen-off
    // rest.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            platform = UiPlatform.ANDROID,
            showScreenOffHint = true
        ),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun AccessInvitePreview() {
    // accessInvite carries a target, so its action refers to one specific access row.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            platform = UiPlatform.ANDROID,
            accessInvite = AccessRequestUi(
                title = "Разрешить состояние звонка",
                body = "С ним входящий звонок не считается возвратом первые 30 секунд.",
                primaryLabel = "Разрешить",
                target = AccessRequestTarget.PHONE_STATE
            )
        ),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun AccessSectionPreview() {
    // The access rows cover one granted row with no action and two rows with an action label. This
    // exercises both row layouts.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            platform = UiPlatform.ANDROID,
            accessRows = androidAccessRows(),
            restRuleNote = "Отдых считается, только когда экран выключен"
        ),
        onEvent = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
/**
 * This repeats the access section state at 320dp and double font size.
 */
private fun AccessSectionLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            platform = UiPlatform.ANDROID,
            accessRows = androidAccessRows(),
            restRuleNote = "Отдых считается, только когда экран выключен"
        ),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun SettingsDesktopPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onEvent = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun SettingsCompactPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onEvent = {}
    )
}

@Composable
@Preview(
    widthDp = 360,
    heightDp = 800,
    fontScale = 2f
)
private fun SettingsV2LargeFontPreview() {
    // The light theme is forced here as in the long countdown preview, at 360dp wide instead of
    // 320dp.
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides false) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING).copy(
                page = EvreLixPage.SETTINGS,
                platform = UiPlatform.ANDROID
            ),
            onEvent = {}
        )
    }
}
