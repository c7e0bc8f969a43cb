package widgets

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.AppTheme

/**
 * Draws a horizontal line across the full canvas width at half the smaller dimension, with a
 * stroke as thick as that dimension, in the given color.
 */
@Composable
fun CircleIndicator(
    modifier: Modifier,
    color: Color = AppTheme.colors.primary
) {
    fun DrawScope.drawCircle() {
        // For a 40×20 canvas this is 20, so the stroke covers y 0 to 20.
        val canvasSize = size.minDimension
        drawLine(
            color = color,
            start = Offset(0f, canvasSize / 2),
            end = Offset(size.width, canvasSize / 2),
            strokeWidth = canvasSize
        )
    }

    Canvas(modifier = modifier) {
        drawCircle()
    }
}
