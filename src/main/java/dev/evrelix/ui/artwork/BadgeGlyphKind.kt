/*
 * Seven badge glyph kinds, with ordinals following declaration order.
 */
package dev.evrelix.ui.artwork

enum class BadgeGlyphKind {
    Star,
    Sun,
    Flower,
    Cup,
    Sprout,
    Tree,
    Crown,
}
