package dev.evrelix.ui.screens

import dev.evrelix.ui.TimingField

/**
 * Exhaustive when with no else, so adding a TimingField entry fails to compile until every getter
 * here covers it.
 */
private val TimingField.presets: List<Int>
    get() = when (this) {
        TimingField.WORK -> listOf(15, 30, 45, 60)
        // WINDOW and REST share one preset list, so changing it changes both rows.
        TimingField.WINDOW, TimingField.REST -> listOf(1, 3, 5, 10)
    }

private val TimingField.rowTitle: String
    get() = when (this) {
        TimingField.WORK -> "Между напоминаниями"
        TimingField.WINDOW -> "Время на начало"
        TimingField.REST -> "Длительность отдыха"
    }

/**
 * Same text as rowTitle, so change both together.
 */
val TimingField.accessibilityName: String
    get() = when (this) {
        TimingField.WORK -> "Между напоминаниями"
        TimingField.WINDOW -> "Время на начало"
        TimingField.REST -> "Длительность отдыха"
    }

private val TimingField.rowDescription: String
    get() = when (this) {
        TimingField.WORK -> "Сколько времени пользоваться устройством до следующего напоминания"
        TimingField.WINDOW -> "За сколько минут после напоминания нужно начать отдых"
        TimingField.REST -> "Сколько минут длится один перерыв без экранов"
    }
