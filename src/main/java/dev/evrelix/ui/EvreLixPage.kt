/*
 * Pages the UI can navigate to, each with its Russian display title.
 */
package dev.evrelix.ui

enum class EvreLixPage(val title: String) {
    STATUS("Сейчас"),
    SETTINGS("Настройки"),
    BADGES("Награды")
}
