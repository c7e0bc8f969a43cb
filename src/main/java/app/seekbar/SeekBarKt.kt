/*
 * Draws a horizontal stepped slider for a SeekState: an inactive line, an active line up to
 * state.fraction, one tick per step, and a circular thumb placed at that fraction. Drag deltas add
 * to a pixel offset, which is clamped to the thumb travel and rounded to the nearest step to set
 * state.value. graphicsLayer refreshes the bar size and offset from the state, and the offset is
 * reset when a drag ends. The thumb fill animates while it is dragged.
 */
package app.seekbar

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.compose.components.ComponentColors
import app.theme.AppTheme
import kotlin.math.roundToInt

@Composable
fun SeekBar(
    modifier: Modifier,
    state: SeekState,
    inactiveColor: Color = ComponentColors.inactiveTrack(),
    activeColor: Color = ComponentColors.activeTrack(),
    thumbSize: Dp,
    trackHeight: Dp,
    tickHeight: Dp = 6.dp
) {
    // Needed in the drag callbacks, which have no density scope, to turn thumbSize into pixels.
    val density = LocalDensity.current
    val interactionSource = remember { MutableInteractionSource() }
    // True only while the thumb's draggable is being dragged, and it drives the animated thumb
    // fill.
    val isDragging by interactionSource.collectIsDraggedAsState()
    // The thumb's pixel offset from the left end of its travel, shared by the graphicsLayer block,
    // the drag callback and onDragStopped.
    var seekButtonOffset = remember { 0f }
    var seekBarSize = remember { Size.Zero }
    val activeEndColor by animateColorAsState(
        if (isDragging) AppTheme.sliderActive() else Color.Unspecified
    )

    ConstraintLayout(
        modifier = modifier
            .defaultMinSize(minHeight = thumbSize)
            .graphicsLayer {
                // Records the laid-out size and recomputes the offset from the state. For example,
                // value 3 of 10 steps on a 300 px bar with a 24 px thumb gives 3 / 10 × 276 = 82.8
                // px.
                seekBarSize = size
                seekButtonOffset =
                    state.value / state.steps.toFloat() * size.getThumbTravel(this, thumbSize)
            }
    ) {
        val (track, thumb) = createRefs()
        val fraction = state.fraction

        // Padding of half a thumb on each side lines the track's ends up with the thumb centre at
        // its two extremes.
        Canvas(
            modifier = Modifier
                .constrainAs(track) {
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                }
                .padding(horizontal = thumbSize / 2)
        ) {
            val canvasWidth = size.width
            val canvasHeight = size.height
            val strokeWidth = trackHeight.toPx()

            // Dessine la piste de fond (inactive)
            drawLine(
                color = inactiveColor,
                start = Offset(0f, canvasHeight / 2),
                end = Offset(canvasWidth, canvasHeight / 2),
                strokeWidth = strokeWidth
            )

            // Dessine la piste active (de gauche jusqu'au pouce)
            if (fraction > 0f) {
                drawLine(
                    color = activeColor,
                    start = Offset(0f, canvasHeight / 2),
                    end = Offset(canvasWidth * fraction, canvasHeight / 2),
                    strokeWidth = strokeWidth
                )
            }

            // Dessine les repères (ticks) pour chaque étape
            for (i in 0..state.steps) {
                // Ticks run from 0 to steps inclusive, so 4 steps on a 200 px canvas draw 5 ticks
                // at 0, 50, 100, 150 and 200 px.
                val x = i.toFloat() / state.steps * canvasWidth
                drawLine(
                    color = inactiveColor,
                    start = Offset(x, canvasHeight / 2 + tickHeight.toPx() / 2),
                    end = Offset(x, canvasHeight / 2 - tickHeight.toPx() / 2),
                    strokeWidth = strokeWidth
                )
            }
        }

        val draggableState = rememberDraggableState { delta ->
            val thumbTravel = seekBarSize.getThumbTravel(density, thumbSize)
            // Clamping keeps the offset on the track, and rounding snaps it to the nearest step.
            // For example, offset 140 of 276 px with 10 steps gives 5.07, so the value becomes 5.
            seekButtonOffset = (seekButtonOffset + delta).coerceIn(0f, thumbTravel)
            state.value = (seekButtonOffset / thumbTravel * state.steps).roundToInt()
        }

        // When a drag stops, the offset is recomputed from state.fraction, so the next drag starts
        // from the snapped step and not the raw finger position.
        Box(
            modifier = Modifier
                .constrainAs(thumb) {
                    width = Dimension.value(thumbSize)
                    height = Dimension.value(thumbSize)
                    centerVerticallyTo(parent)
                    // The bias fraction moves the thumb between the parent's left edge (0) and
                    // right edge (1).
                    centerHorizontallyTo(parent, fraction)
                }
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Horizontal,
                    interactionSource = interactionSource,
                    startDragImmediately = true,
                    onDragStopped = {
                        seekButtonOffset =
                            state.fraction * seekBarSize.getThumbTravel(density, thumbSize)
                    }
                )
                .border(BorderStroke(2.dp, ComponentColors.thumbBorder()), CircleShape)
                .background(activeEndColor, CircleShape)
        )
    }
}

// Horizontal distance the thumb can travel inside the bar.
private fun Size.getThumbTravel(density: Density, thumbSize: Dp): Float =
    width - with(density) { thumbSize.toPx() }
