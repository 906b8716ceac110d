@file:OptIn(InternalResourceApi::class)

package dev.evrelix.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Built on first read of Res.allDrawableResources, not when the file loads. Kotlin's default lazy
 * is synchronized, so concurrent readers still see one map filled once.
 */
private val allDrawableResourcesLazy: Lazy<Map<String, DrawableResource>> = lazy {
    val map = mutableMapOf<String, DrawableResource>()
    // The collector stores each drawable under its bare name, so look up "capybara_alert", not
    // "drawable:capybara_alert".
    _collectCommonMainDrawable0Resources(map)
    map
}

/**
 * Nothing is collected here, so this map and the string array and plural maps below stay empty and
 * every lookup returns null.
 */
private val allStringResourcesLazy: Lazy<Map<String, StringResource>> = lazy {
    val map = mutableMapOf<String, StringResource>()
    map
}

private val allStringArrayResourcesLazy: Lazy<Map<String, StringArrayResource>> = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

private val allPluralStringResourcesLazy: Lazy<Map<String, PluralStringResource>> = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

private val allFontResourcesLazy: Lazy<Map<String, FontResource>> = lazy {
    val map = mutableMapOf<String, FontResource>()
    // Same pattern as drawables: keys are bare font names such as "onest_regular".
    _collectCommonMainFont0Resources(map)
    map
}

/**
 * This property contains all available drawable resources:
 * ```
 * {
 *   ["drawable_name"] : DrawableResource("drawable:drawable_name"),
 *   ["image"] : DrawableResource("drawable:image"),
 *   ...
 * }
 * ```
 */
public val Res.allDrawableResources: Map<String, DrawableResource> by allDrawableResourcesLazy

/**
 * This property contains all available string resources:
 * ```
 * {
 *   ["string_name"] : StringResource("string:string_name"),
 *   ["app_name"] : StringResource("string:app_name"),
 *   ...
 * }
 * ```
 */
public val Res.allStringResources: Map<String, StringResource> by allStringResourcesLazy

/**
 * This property contains all available string array resources:
 * ```
 * {
 *   ["strarray_name"] : StringArrayResource("strarray:strarray_name"),
 *   ["values"] : StringArrayResource("strarray:values"),
 *   ...
 * }
 * ```
 */
public val Res.allStringArrayResources: Map<String, StringArrayResource> by allStringArrayResourcesLazy

/**
 * This property contains all available plural string resources:
 * ```
 * {
 *   ["plural_name"] : PluralStringResource("plurals:plural_name"),
 *   ["cat_or_cats"] : PluralStringResource("plurals:cat_or_cats"),
 *   ...
 * }
 * ```
 */
public val Res.allPluralStringResources: Map<String, PluralStringResource> by allPluralStringResourcesLazy

/**
 * This property contains all available font resources:
 * ```
 * {
 *   ["font_name"] : FontResource("font:font_name"),
 *   ["comic"] : FontResource("font:comic"),
 *   ...
 * }
 * ```
 */
public val Res.allFontResources: Map<String, FontResource> by allFontResourcesLazy
