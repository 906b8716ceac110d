/*
 * Names each badge earned by total breaks or by streaks, with its Russian title and description.
 */
package dev.evrelix.ui

enum class BadgeUiId(
    val title: String,
    val description: String
) {
    /**
     * TOTAL entries count all breaks taken after reminders; STREAK entries count a run in a row.
     */
    TOTAL_1("Первый перерыв", "1 перерыв после напоминания"),
    TOTAL_5("Пять перерывов", "5 перерывов после напоминаний"),
    TOTAL_15("Пятнадцать перерывов", "15 перерывов после напоминаний"),
    TOTAL_100("Сто перерывов", "100 перерывов после напоминаний"),
    STREAK_5("Пять подряд", "Серия из 5 перерывов"),
    STREAK_15("Пятнадцать подряд", "Серия из 15 перерывов"),
    STREAK_30("Тридцать подряд", "Серия из 30 перерывов")
}
