/*
 * Declares four PNG drawables as lazily built DrawableResource values and exposes each as an
 * extension property on Res.drawable. Each resource holds one ResourceItem with an empty qualifier
 * set, whose path is MD plus drawable/<name>.png. The collector function copies all four into a
 * caller-supplied map keyed by bare name. Res.allDrawableResources fills that map on first access,
 * so reading it builds every lazy in this file.
 */
@file:OptIn(InternalResourceApi::class)

package dev.evrelix.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix as Res.MD, so "${MD}drawable/capybara_alert.png" names the file that
 * Res.readBytes("drawable/capybara_alert.png") reads.
 */
private const val MD: String = "composeResources/dev.evrelix.ui.generated.resources/"

@ResourceContentHash(hash = 394262385)
private val capybara_alertLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:capybara_alert", setOf(
      ResourceItem(setOf(), "${MD}drawable/capybara_alert.png", -1, -1),
    )) }

public val Res.drawable.capybara_alert: DrawableResource by capybara_alertLazy

@ResourceContentHash(hash = -962016330)
private val capybara_hero_v2Lazy: Lazy<DrawableResource> = lazy {
      DrawableResource("drawable:capybara_hero_v2", setOf(
      ResourceItem(setOf(), "${MD}drawable/capybara_hero_v2.png", -1, -1),
    ))
    }

public val Res.drawable.capybara_hero_v2: DrawableResource by capybara_hero_v2Lazy

@ResourceContentHash(hash = -1087123319)
private val capybara_medalLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:capybara_medal", setOf(
      ResourceItem(setOf(), "${MD}drawable/capybara_medal.png", -1, -1),
    )) }

public val Res.drawable.capybara_medal: DrawableResource by capybara_medalLazy

@ResourceContentHash(hash = -2058826650)
private val capybara_sleepLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:capybara_sleep", setOf(
      ResourceItem(setOf(), "${MD}drawable/capybara_sleep.png", -1, -1),
    )) }

public val Res.drawable.capybara_sleep: DrawableResource by capybara_sleepLazy

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys drop the "drawable:" part of each resource id, and put replaces any earlier entry with
  // the same key.
  map.put("capybara_alert", Res.drawable.capybara_alert)
  map.put("capybara_hero_v2", Res.drawable.capybara_hero_v2)
  map.put("capybara_medal", Res.drawable.capybara_medal)
  map.put("capybara_sleep", Res.drawable.capybara_sleep)
}
