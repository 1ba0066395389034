/*
 * Handles pinch, pan and rotate on the in-app picture-in-picture video box, and does so only if
 * isInAppPIP is true when this suspend function starts. Each transform event scales minWidth and
 * minHeight, clamps the accumulated rotation in rot, moves x and y so the box grows around its
 * centre, and updates willBeDeleted from whether the box centre lies in deleteBounds. Drags go to
 * the handler that pipDragGesture builds from the same shared states.
 */
package com.belderex.newsfeature.video

import android.app.Activity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belderex.newsfeature.view_models.NewsVideoViewModel

import kotlin.math.abs
import kotlin.math.min

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The caller owns all the states: this function writes isMoving, minWidth, minHeight, x, y, rot
 * and willBeDeleted, and reads width, height and deleteBounds. Width and height are treated as dp.
 */
internal suspend fun PointerInputScope.newsVideoControllerPipGestures(
    isInAppPIP: State<Boolean>,
    density: Density,
    activity: Activity,
    newsVideoViewModel: NewsVideoViewModel,
    isMoving: MutableState<Boolean>,
    minWidth: MutableState<Dp>,
    width: MutableState<Float>,
    height: MutableState<Float>,
    minHeight: MutableState<Dp>,
    x: MutableState<Float>,
    widthPx: State<Float>,
    y: MutableState<Float>,
    rot: MutableState<Float>,
    willBeDeleted: MutableState<Boolean?>,
    deleteBounds: MutableState<Rect>
) {
    // The flag is read once. If it is false, no detector starts and the function returns straight
    // away.
    if (isInAppPIP.value) {
        // Built once per call and handed to the detector below as onDrag.
        val pipDragGesture = pipDragGesture(
            density,
            activity,
            newsVideoViewModel,
            isMoving,
            minWidth,
            width,
            height,
            minHeight,
            x,
            widthPx,
            y,
            rot,
            willBeDeleted
        )
        // In each event, x and y move by the pan minus half of the size change in pixels. For
        // example, growing 20px wider moves x 10px left. willBeDeleted stays null until the centre
        // first enters deleteBounds, and after that it tracks true or false on every event.
        detectTransformGestures(
            onGesture = { _, pan, zoom, rotation ->
                isMoving.value = true

                val oldWidth = minWidth.value
                val oldHeight = minHeight.value

                var localZoom = zoom

                // Dampen zooming above the smaller screen side and below 250dp
                if (minWidth.value > min(width.value, height.value).dp ||
                    minWidth.value < 250.dp
                ) {
                    // Outside the allowed range only a tenth of the change applies. A zoom of 1.2
                    // becomes 1.02 and 0.8 becomes 0.98, so the box resists growing past the
                    // smaller screen side or shrinking below 250dp.
                    val zoomChange = localZoom - 1f
                    localZoom = if (zoomChange > 0) {
                        1f + abs(zoomChange) * 0.1f
                    } else {
                        1f - (abs(zoomChange) * 0.1f)
                    }
                }

                minWidth.value = minWidth.value * localZoom
                minHeight.value = minHeight.value * localZoom

                // Calculate how much space SHOULD have been added (density-scaled)
                val expectedDeltaX = with(density) { (minWidth.value - oldWidth).toPx() }
                val expectedDeltaY = with(density) { (minHeight.value - oldHeight).toPx() }

                rot.value += rotation
                rot.value = rot.value.coerceIn(-15f, 15f)

                // The "Automatic Adjust": Shift x and y to keep the center fixed
                // We move the box left/up by half the change so it stays centered around the old position.
                x.value += (pan.x - expectedDeltaX / 2)
                y.value += (pan.y - expectedDeltaY / 2)

                val rect = Rect(
                    x.value,
                    y.value,
                    x.value + with(density) { minWidth.value.toPx() },
                    y.value + with(density) { minHeight.value.toPx() }
                )

                val isInDeleteArea = deleteBounds.value.contains(rect.center)

                if (willBeDeleted.value != null || isInDeleteArea)
                    willBeDeleted.value = isInDeleteArea
            },
            onDrag = pipDragGesture
        )
    }
}
