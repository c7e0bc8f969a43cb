/*
 * Embeds a view-based DLSSwitch, inflated from a layout resource, into Compose and lays a
 * transparent clickable Box of the same size over it to handle taps. A SubcomposeLayout first
 * measures the switch slot and takes the largest width and height it reports. It then composes the
 * click slot at that size, converted to dp, and places both at the origin with the click box on
 * top. A tap calls onCheckedChange with the inverse of checked. The view shows only the checked
 * and enabled values passed in, so the caller must pass the new value back for the switch to flip.
 */
package app.compose.components

import android.view.LayoutInflater
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import app.resources2.R
import com.lorsatix.dlscore.components.toggleswitch.DLSSwitch
import kotlin.math.max

/**
 * Wrapper around [DLSSwitch] that makes the whole switch area clickable
 * and reports changes through [onCheckedChange].
 */
@Composable
public fun DlsSwitch(
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The click slot has to be subcomposed after the switch is measured, because its size comes
    // from switchSize.
    SubcomposeLayout { constraints ->
        var switchSize = IntSize.Zero
        val switchPlaceables = subcompose("DlsSwitch") {
            SwitchContent(checked, enabled)
        }.map { it.measure(constraints) }

        switchPlaceables.forEach {
            // Take max between measured sizes
            switchSize = IntSize(
                width = max(switchSize.width, it.width),
                height = max(switchSize.height, it.height),
            )
        }

        // Transparent clickable box laid over the switch with the same size
        val composeClickPlaceables = subcompose("ComposeClick") {
            val density = LocalDensity.current
            val composeClickSwitchSize = with(density) {
                DpSize(
                    width = switchSize.width.toDp(),
                    height = switchSize.height.toDp(),
                )
            }
            Box(
                modifier = Modifier
                    .size(composeClickSwitchSize)
                    .clickable(enabled = enabled) {
                        onCheckedChange(!checked)
                    },
            )
        }.map { it.measure(constraints) }

        layout(switchSize.width, switchSize.height) {
            switchPlaceables.forEach { placeable ->
                placeable.place(0, 0)
            }
            // This slot is placed after the switch, so it lies above the view.
            composeClickPlaceables.forEach { placeable ->
                placeable.place(0, 0)
            }
        }
    }
}

@Composable
private fun SwitchContent(
    checked: Boolean,
    enabled: Boolean,
) {
    AndroidView(
        factory = {
            val xmlRes = it.resources.getLayout(R.layout.dls_switch)
            val inflater = LayoutInflater.from(it)
            try {
                // Inflating with a null parent gives the view no parent layout params. The parser
                // is closed in finally even if inflation or the cast throws.
                inflater.inflate(xmlRes, null) as DLSSwitch
            } finally {
                xmlRes.close()
            }
        },
        update = {
            it.isChecked = checked
            it.isEnabled = enabled
        },
    )
}
