/*
 * Declares four font weights as lazily built FontResource values, each holding one ResourceItem
 * with an empty qualifier set, and exposes them as Res.font extension properties. The collector
 * copies them by bare name into the map that backs Res.allFontResources. The first read of that
 * map therefore builds every font lazy in this file.
 */
@file:OptIn(InternalResourceApi::class)

package dev.evrelix.ui.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Must stay identical to Res.MD, e.g. "${MD}font/onest_light.ttf" expands to
 * "composeResources/dev.evrelix.ui.generated.resources/font/onest_light.ttf".
 */
private const val MD: String = "composeResources/dev.evrelix.ui.generated.resources/"

@ResourceContentHash(hash = -231548335)
private val onest_lightLazy: Lazy<FontResource> = lazy { FontResource("font:onest_light", setOf(
      ResourceItem(setOf(), "${MD}font/onest_light.ttf", -1, -1),
    )) }

/**
 * The lazy initializer runs only once, so repeated reads of Res.font.onest_light return the same
 * FontResource instance.
 */
public val Res.font.onest_light: FontResource by onest_lightLazy

@ResourceContentHash(hash = -223203649)
private val onest_mediumLazy: Lazy<FontResource> = lazy { FontResource("font:onest_medium", setOf(
      ResourceItem(setOf(), "${MD}font/onest_medium.ttf", -1, -1),
    )) }

public val Res.font.onest_medium: FontResource by onest_mediumLazy

@ResourceContentHash(hash = 1149689243)
private val onest_regularLazy: Lazy<FontResource> = lazy { FontResource("font:onest_regular", setOf(
      ResourceItem(setOf(), "${MD}font/onest_regular.ttf", -1, -1),
    )) }

public val Res.font.onest_regular: FontResource by onest_regularLazy

@ResourceContentHash(hash = -855836119)
private val onest_semiboldLazy: Lazy<FontResource> = lazy { FontResource("font:onest_semibold", setOf(
      ResourceItem(setOf(), "${MD}font/onest_semibold.ttf", -1, -1),
    )) }

public val Res.font.onest_semibold: FontResource by onest_semiboldLazy

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Each key is the id after "font:", for example "onest_light". put overwrites an existing entry
  // under that key.
  map.put("onest_light", Res.font.onest_light)
  map.put("onest_medium", Res.font.onest_medium)
  map.put("onest_regular", Res.font.onest_regular)
  map.put("onest_semibold", Res.font.onest_semibold)
}
