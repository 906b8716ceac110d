/*
 * Shows the mascot drawable that matches the given pose as purely decorative artwork.
 */
package dev.evrelix.ui.artwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import dev.evrelix.ui.generated.resources.Res
import dev.evrelix.ui.generated.resources.capybara_alert
import dev.evrelix.ui.generated.resources.capybara_medal
import dev.evrelix.ui.generated.resources.capybara_sleep
import org.jetbrains.compose.resources.painterResource

@Composable
fun Mascot(
    pose: MascotPose,
    modifier: Modifier = Modifier,
) {
    // The when is exhaustive over MascotPose, so a new pose will not compile until it gets a
    // drawable here.
    val resource = when (pose) {
        MascotPose.Alert -> Res.drawable.capybara_alert
        MascotPose.Sleep -> Res.drawable.capybara_sleep
        MascotPose.Medal -> Res.drawable.capybara_medal
    }
    // The image keeps a 1.12 width-to-height ratio and scales to fit inside it. The empty
    // clearAndSetSemantics block removes it from the accessibility tree, which matches the null
    // description.
    Image(
        painter = painterResource(resource),
        contentDescription = null,
        modifier = modifier
            .aspectRatio(1.12f)
            .clearAndSetSemantics { },
        contentScale = ContentScale.Fit,
    )
}
