package dev.evrelix.ui

/**
 * Exhaustive when: a new TimingField entry will not compile until it maps to a TimingUiValues
 * property.
 */
fun TimingUiValues.value(field: TimingField): Int = when (field) {
    TimingField.WORK -> workMinutes
    TimingField.WINDOW -> windowMinutes
    TimingField.REST -> restMinutes
}

/**
 * Exhaustive over BreakStatus, so every new status needs a title here.
 */
fun BreakStatus.title(): String = when (this) {
    BreakStatus.OFF -> "Помощник выключен"
    BreakStatus.PAUSED -> "Пауза на 30 минут"
    BreakStatus.UNAVAILABLE -> "Проверяем учёт"
    BreakStatus.WORKING -> "До перерыва"
    BreakStatus.SELF_REST -> "Самостоятельный отдых"
    BreakStatus.REMINDER_PENDING -> "Отправляем напоминание"
    BreakStatus.PREPARING -> "Подготовься к перерыву"
    BreakStatus.WINDOW_OPEN -> "Пора отдохнуть"
    BreakStatus.RESPONSE_REST -> "Отдых продолжается"
    BreakStatus.WAITING_RETURN -> "Можно продолжать отдых"
}
