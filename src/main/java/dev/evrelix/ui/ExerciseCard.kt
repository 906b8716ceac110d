/*
 * Holds four fixed eye-rest exercises with Russian text, and declaration order sets each ordinal
 * and the order of entries.
 */
package dev.evrelix.ui

/**
 * Короткое упражнение для глаз: заголовок и инструкция.
 */
enum class ExerciseCard(val title: String, val instruction: String) {
    /**
     * Asks for about 20 seconds on an object roughly 6 metres or farther away.
     */
    LOOK_FAR(
        title = "Посмотри вдаль",
        instruction = "Отведи взгляд от экрана. Выбери далёкий предмет — примерно в 6 метрах или " +
            "дальше — и спокойно смотри на него 20 секунд.",
    ),
    BLINK(
        title = "Поморгай",
        instruction = "Отведи взгляд от экрана и несколько раз спокойно поморгай. Затем " +
            "продолжай отдых без телефона и компьютера.",
    ),
    WALK(
        title = "Пройдись",
        instruction = "Если удобно, встань из-за стола и немного пройдись по комнате. Оставь " +
            "телефон на месте.",
    ),
    /**
     * The only card that tells the user to stop if the exercise feels unpleasant.
     */
    NEAR_FAR(
        title = "Близко — далеко",
        instruction = "Посмотри несколько секунд на предмет рядом. Затем переведи взгляд на " +
            "далёкий предмет. Повтори: близко — далеко. Делай спокойно, без усилия; " +
            "если неприятно — остановись.",
    )
}
