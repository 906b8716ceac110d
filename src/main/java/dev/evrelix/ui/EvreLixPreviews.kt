/*
 * Renders the EvreLix app in Compose tooling previews across break statuses, pages, platforms,
 * screen sizes, font scales and theme overrides. Most previews build a representative
 * EvreLixUiState for one BreakStatus with sampleState, then use copy to change the page, the
 * platform or a single field. A few build EvreLixUiState from constructor defaults to show pages
 * with little or no data. Every preview passes an onAction lambda that does nothing, so taps in
 * the preview have no effect. Theme variants set LocalEvreLixDarkThemeOverride through
 * CompositionLocalProvider, and two previews draw artwork directly inside EvreLixTheme instead of
 * the whole app.
 */
package dev.evrelix.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import dev.evrelix.ui.artwork.BadgeMedallion
import dev.evrelix.ui.artwork.Mascot
import dev.evrelix.ui.artwork.MascotPose

// Representative state for a given status, shared by the previews below.
private fun sampleState(status: BreakStatus): EvreLixUiState {
    // enabled is false only for OFF, and available is false only for UNAVAILABLE. The second feeds
    // both settingsAvailable and controlsAvailable, so an UNAVAILABLE sample locks settings and
    // controls together.
    val enabled = status != BreakStatus.OFF
    val available = status != BreakStatus.UNAVAILABLE
    // secondaryCountdown is set only for PREPARING and recoveryLabel only for UNAVAILABLE. Every
    // other status gets null for both.
    return EvreLixUiState(
        status = status,
        countdown = when (status) {
            // These four statuses show no countdown text.
            BreakStatus.OFF, BreakStatus.UNAVAILABLE,
            BreakStatus.REMINDER_PENDING, BreakStatus.WAITING_RETURN -> null
            // PREPARING and WINDOW_OPEN get their own values. Every other status falls to else and
            // gets "02:40", so WORKING, PAUSED, SELF_REST and RESPONSE_REST all show the same
            // time.
            BreakStatus.PREPARING -> "00:20"
            BreakStatus.WINDOW_OPEN -> "04:30"
            else -> "02:40"
        },
        countdownProgress = when (status) {
            // Only these five statuses get the 0.58 progress fraction. PAUSED has countdown text
            // "02:40" but null progress here, so its preview shows the time without a progress
            // value.
            BreakStatus.PREPARING, BreakStatus.WINDOW_OPEN, BreakStatus.WORKING,
            BreakStatus.RESPONSE_REST, BreakStatus.SELF_REST -> 0.58f
            else -> null
        },
        secondaryCountdown = "На начало осталось 04:40".takeIf { status == BreakStatus.PREPARING },
        helperEnabled = enabled,
        settingsAvailable = available,
        recoveryLabel = "Проверить доступность".takeIf { status == BreakStatus.UNAVAILABLE },
        controlsAvailable = available,
        timingValuesKnown = true,
        progress = ProgressUiState(
            total = 15,
            streak = 5,
            earned = setOf(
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
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusPausedPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.PAUSED),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusUnavailablePreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.UNAVAILABLE),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusWorkingPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusSelfRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.SELF_REST),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusReminderPendingPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.REMINDER_PENDING),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusPreparationPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.PREPARING),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusAndroidWindowPreview() {
    // This differs from StatusDesktopWindowPreview only in platform. That preview leaves platform
    // unset, so it uses the constructor default.
    EvreLixApp(
        state = sampleState(BreakStatus.WINDOW_OPEN).copy(platform = UiPlatform.ANDROID),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusDesktopWindowPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WINDOW_OPEN),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.RESPONSE_REST),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusWaitingReturnPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WAITING_RETURN),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusAndroidAfterRestPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(platform = UiPlatform.ANDROID),
        onAction = {}
    )
}

@Composable
@Preview
private fun StatusAwaitingHostPreview() {
    // This uses constructor defaults, not sampleState, so only page and hostConnected are set
    // explicitly.
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.STATUS, hostConnected = false),
        onAction = {}
    )
}

/**
 * At 320x800 dp with fontScale 2, text takes twice its normal size in a narrow column. The other
 * narrow large-font previews use the same annotation.
 */
@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
/**
 * This is the SELF_REST sample with only restBonusEligible switched off.
 */
private fun SelfRestWithoutPlusOneNarrowPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.SELF_REST).copy(restBonusEligible = false),
        onAction = {}
    )
}

@Composable
@Preview
private fun SettingsChangedPreview() {
    // Only activeSettings differs from the working sample. TimingUiValues takes its three values by
    // position.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            activeSettings = TimingUiValues(45, 7, 5)
        ),
        onAction = {}
    )
}

/**
 * Only page is set, and every other field keeps its constructor default. SettingsChangedPreview
 * instead starts from the populated working sample.
 */
@Composable
@Preview
private fun SettingsUnavailablePreview() {
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.SETTINGS),
        onAction = {}
    )
}

/**
 * Unlike SettingsUnavailablePreview, this starts from a filled sample and adds
 * settingsUnavailableReason and notice on top of it.
 */
@Composable
@Preview
private fun SettingsSavingPreview() {
    // Starting from UNAVAILABLE leaves settingsAvailable and controlsAvailable false while the two save
    // messages are shown.
    EvreLixApp(
        state = sampleState(BreakStatus.UNAVAILABLE).copy(
            page = EvreLixPage.SETTINGS,
            settingsUnavailableReason = "Ждём подтверждения сохранения нового времени.",
            notice = "Сохраняем новое время. Следующее изменение станет " +
                "доступно после подтверждения."
        ),
        onAction = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
/**
 * This is the working sample's settings page, with the timing values from sampleState, under the
 * narrow large-font configuration.
 */
private fun SettingsNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onAction = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
/**
 * This is the same state as DesktopWorkingPreview, so comparing the two shows how the status page
 * reflows between 1040dp and 320dp with doubled font.
 */
private fun StatusNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onAction = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
/**
 * This is the same state as BadgesPopulatedPreview, shown narrow with doubled font.
 */
private fun BadgesNarrowLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.BADGES),
        onAction = {}
    )
}

@Composable
@Preview
private fun BadgesPopulatedPreview() {
    // progress comes from sampleState: total 15, streak 5, and four earned badges.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.BADGES),
        onAction = {}
    )
}

@Composable
@Preview
private fun BadgesEmptyPreview() {
    // total and streak are zero and earned is empty, so the badge page has no earned entries to
    // show.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.BADGES,
            progress = ProgressUiState(
                total = 0,
                streak = 0,
                earned = emptySet()
            )
        ),
        onAction = {}
    )
}

@Composable
@Preview
private fun BadgesUnavailablePreview() {
    // No progress is passed, so the badges page gets the constructor default progress.
    EvreLixApp(
        state = EvreLixUiState(page = EvreLixPage.BADGES),
        onAction = {}
    )
}

@Composable
@Preview
private fun AndroidAccessRequestPreview() {
    // This is built from defaults rather than a sample, and the request passes no target.
    // AccessInvitePreview sets target to PHONE_STATE.
    EvreLixApp(
        state = EvreLixUiState(
            platform = UiPlatform.ANDROID,
            accessRequest = AccessRequestUi(
                title = "Уведомления о перерывах",
                explanation = "Разреши уведомления, чтобы узнать о начале и окончании отдыха без " +
                    "возвращения в приложение.",
                buttonLabel = "Разрешить уведомления"
            )
        ),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun BadgesAllEarnedPreview() {
    // earned is a plain set, independent of total and streak. Here every badge
    // is earned while streak is 0, so the page renders whatever the set says.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.BADGES,
            progress = ProgressUiState(
                total = 100,
                streak = 0,
                earned = BadgeUiId.entries.toSet()
            )
        ),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun DesktopWorkingPreview() {
    // This is the same working sample as StatusWorkingPreview at a 1040x760 dp desktop size.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING),
        onAction = {}
    )
}

@Composable
@Preview
private fun CapybaraArtworkPreview() {
    // Only the mascot in its Alert pose is drawn, wrapped in EvreLixTheme but with no app state at
    // all.
    EvreLixTheme {
        Mascot(MascotPose.Alert)
    }
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun LongCountdownLargeFontPreview() {
    // The override is provided as false here and true in DarkDesktopWorkingPreview, so the theme
    // does not follow the tooling's own setting. countdown is replaced with "59:59" in place of
    // the sample's "02:40", to see two-digit minutes at doubled font in 320dp.
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides false) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING).copy(countdown = "59:59"),
            onAction = {}
        )
    }
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun DarkDesktopWorkingPreview() {
    // This is the same state as DesktopWorkingPreview, differing only in the true override.
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides true) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING),
            onAction = {}
        )
    }
}

@Composable
@Preview
private fun BrightBadgeArtworkPreview() {
    EvreLixTheme {
        // The TOTAL_1 medallion is drawn alone, unlocked, at 62dp, without the surrounding badges
        // page.
        BadgeMedallion(
            badge = BadgeUiId.TOTAL_1,
            size = 62.dp,
            locked = false
        )
    }
}

// Sample access rows as the Android settings page shows them.
private fun androidAccessRows(): List<AccessRowUi> = listOf(
    AccessRowUi(
        target = AccessRequestTarget.PHONE_STATE,
        title = "Состояние звонка",
        status = "Разрешено",
        explanation = "С ним входящий звонок не считается возвратом первые 30 секунд.",
        actionLabel = null
    ),
    AccessRowUi(
        target = AccessRequestTarget.EXACT_ALARM,
        title = "Точные будильники",
        status = "Недоступно",
        explanation = "Без разрешения напоминание может прийти с задержкой.",
        actionLabel = "Открыть настройки",
    ),
    AccessRowUi(
        target = AccessRequestTarget.BATTERY_OPTIMIZATION,
        title = "Экономия батареи",
        status = "Не настроено",
        explanation = "Без исключения система может останавливать напоминания.",
        actionLabel = "Открыть настройки"
    )
)

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun FirstRunScreenOffHintPreview() {
    // screenOffHint is combined with the Android platform, since the hint concerns screen-off
    // rest.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            platform = UiPlatform.ANDROID,
            screenOffHint = true
        ),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun AccessInvitePreview() {
    // The invite's explanation repeats the PHONE_STATE row text from androidAccessRows, so invite
    // and settings row describe the same permission.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            platform = UiPlatform.ANDROID,
            accessInvite = AccessRequestUi(
                title = "Разрешить состояние звонка",
                explanation = "С ним входящий звонок не считается возвратом первые 30 секунд.",
                buttonLabel = "Разрешить",
                target = AccessRequestTarget.PHONE_STATE
            )
        ),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun AccessSectionPreview() {
    // accessRows and accessHint are set only together with page SETTINGS and Android.
    // AccessSectionLargeFontPreview reuses these exact values at 320dp with doubled font.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            platform = UiPlatform.ANDROID,
            accessRows = androidAccessRows(),
            accessHint = "Отдых считается, только когда экран выключен"
        ),
        onAction = {}
    )
}

@Composable
@Preview(
    widthDp = 320,
    heightDp = 800,
    fontScale = 2f
)
private fun AccessSectionLargeFontPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(
            page = EvreLixPage.SETTINGS,
            platform = UiPlatform.ANDROID,
            accessRows = androidAccessRows(),
            accessHint = "Отдых считается, только когда экран выключен"
        ),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 1040, heightDp = 760)
private fun SettingsDesktopPreview() {
    // This is the same state as SettingsCompactPreview. Only the preview size differs: 1040x760 dp
    // here against 390x844 dp.
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onAction = {}
    )
}

@Composable
@Preview(widthDp = 390, heightDp = 844)
private fun SettingsCompactPreview() {
    EvreLixApp(
        state = sampleState(BreakStatus.WORKING).copy(page = EvreLixPage.SETTINGS),
        onAction = {}
    )
}

@Composable
@Preview(
    widthDp = 360,
    heightDp = 800,
    fontScale = 2f
)
/**
 * Unlike the other narrow previews this uses 360dp width. It combines the Android platform with a
 * light-theme override on the settings page.
 */
private fun SettingsV2LargeFontPreview() {
    CompositionLocalProvider(LocalEvreLixDarkThemeOverride provides false) {
        EvreLixApp(
            state = sampleState(BreakStatus.WORKING).copy(
                page = EvreLixPage.SETTINGS,
                platform = UiPlatform.ANDROID
            ),
            onAction = {}
        )
    }
}
