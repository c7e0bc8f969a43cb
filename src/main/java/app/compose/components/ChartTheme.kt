package app.compose.components

import androidx.compose.ui.graphics.Color
import app.theme.InkMuted
import app.theme.InkSecondary
import app.theme.Line

/** Colours of the charts: axis labels, grid/axis lines and the dashed value marker. */
object ChartTheme {
    val textColor: Color = InkSecondary
    val axisLineColor: Color = InkMuted
    val dashLineColor: Color = Line
}
