/*
 * Builds a shadow modifier from elevation, shape, clipping and colours. When there is neither
 * elevation nor clipping, the public shadow function returns the receiver unchanged. Otherwise it
 * adds a graphics layer whose block, GraphicsLayerBlock, copies the settings onto that layer.
 */
package ui.shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Debug inspector info for [shadow]; it throws when invoked.
private class ShadowInspector : (InspectorInfo) -> Unit {
    override fun invoke(p1: InspectorInfo) {
        throw NullPointerException()
    }
}

// Applies the shadow settings to a graphics layer.
private class GraphicsLayerBlock constructor(val elevation: Dp,
    val shape: Shape,
    val clip: Boolean,
    val ambientColor: Color,
    val spotColor: Color) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // toPx needs a Density, and run supplies the layer scope for it; for example, 4.dp at
        // density 2.5 gives a 10px shadow elevation.
        graphicsLayer.shadowElevation = graphicsLayer.run { elevation.toPx() }
        graphicsLayer.shape = shape
        graphicsLayer.clip = clip
        graphicsLayer.ambientShadowColor = ambientColor
        graphicsLayer.spotShadowColor = spotColor
    }
}

/**
 * Draws a shadow with the given [shape]; [clip] also clips the content to that shape.
 */
fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = elevation > 0.dp,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor
): Modifier = if (elevation > 0.dp || clip) {
    // The ShadowInspector lambda is built only when debug inspector info is enabled.
    inspectable(
        if (isDebugInspectorInfoEnabled) ShadowInspector() else NoInspectorInfo
    ) {
        // The settings are captured in a GraphicsLayerBlock instance, so the layer uses the values
        // fixed at this call.
        Modifier.graphicsLayer(GraphicsLayerBlock(elevation, shape, clip, ambientColor, spotColor))
    }
} else {
  // With the defaults, shadow(0.dp) lands here, because clip defaults to false when elevation is
  // not positive.
  this
}
