/*
 * Attaches a display label and minimum and maximum bounds to three timing fields.
 */
package dev.evrelix.ui

enum class TimingField(val label: String, val minimum: Int, val maximum: Int) {
    WORK("До напоминания", 5, 120),
    WINDOW("Время на начало перерыва", 1, 15),
    REST("Продолжительность отдыха", 1, 15),
}
