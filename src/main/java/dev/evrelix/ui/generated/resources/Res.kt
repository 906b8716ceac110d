/*
 * Res is the root namespace. readBytes and getUri prefix a relative path such as
 * "font/onest_light.ttf" with MD. The empty nested objects exist only as receivers for the
 * per-resource extension properties.
 */
package dev.evrelix.ui.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
public object Res {
  private const val MD: String = "composeResources/dev.evrelix.ui.generated.resources/"

  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String = getResourceUri("$MD$path")

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
