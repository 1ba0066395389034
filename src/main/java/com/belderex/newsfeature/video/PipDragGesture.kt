package com.belderex.newsfeature.video

import android.app.Activity
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import kotlin.math.min

/**
 * Compose's transform detector (pan, zoom and rotation once past the touch slop) that also hands
 * the release velocity to [onDrag] when the last pointer of a gesture goes up.
 */
internal suspend fun PointerInputScope.detectTransformGestures(
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float) -> Unit,
    onDrag: (Velocity) -> Unit = DetectTransformGesturesNoOp,
) = awaitEachGesture {
    // Speeds come from the first pointer's positions only; any extra fingers are ignored.
    val velocityTracker = VelocityTracker()
    var pastTouchSlop = false
    var totalPan = Offset.Zero
    // requireUnconsumed = false lets the gesture start even when a child has already consumed the
    // down event.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val zoom = event.calculateZoom()
        val rotation = event.calculateRotation()
        val pan = event.calculatePan()
        event.changes.first().let { velocityTracker.addPosition(it.uptimeMillis, it.position) }
        // Pan adds up across events, so a slow drag whose single moves each stay under the slop
        // still passes it once the sum does.
        totalPan += pan
        if (!pastTouchSlop) {
            // Any zoom or rotation counts as past the slop at once, with no threshold.
            pastTouchSlop = zoom != 1f || rotation != 0f || totalPan.getDistance() > viewConfiguration.touchSlop
        }
        if (pastTouchSlop) {
            onGesture(event.calculateCentroid(), pan, zoom, rotation)
            // Moved pointers are consumed so that outer scroll or drag handlers don't act on the
            // same moves.
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } while (event.changes.any { it.pressed })
    // A tap that never passed the slop never reaches onDrag.
    if (pastTouchSlop) onDrag(velocityTracker.calculateVelocity())
}

/**
 * The end of a gesture on the in-app window: dropped on the delete area, the video closes;
 * otherwise the window goes back within its size bounds, upright, to the side it was thrown
 * towards, inside the screen ([width] and [height] in dp).
 */
internal fun pipDragGesture(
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
): (Velocity) -> Unit = { velocity ->
    isMoving.value = false
    rot.value = 0f
    if (willBeDeleted.value == true) {
        // Dropped on the delete area: the channel is closed and the window is not repositioned.
        newsVideoViewModel.videoOverlayChannel.close()
    } else with(density) {
        // For example, with a 400 x 800 dp screen the range is 250 to 400 dp, so 500 dp becomes
        // 400 dp. If the smaller side is under 250, the width is always 250.
        val boundedWidth = minWidth.value.coerceIn(250.dp, maxOf(250f, min(width.value, height.value)).dp)
        // Height scales by the same ratio to keep the aspect: 500 to 400 is 0.8, so 280 dp becomes
        // 224 dp. This uses the old minWidth, so it must run before the next line.
        minHeight.value = minHeight.value * (boundedWidth / minWidth.value)
        minWidth.value = boundedWidth
        val margin = 8.dp.toPx()
        // A tenth of the release speed is added. For example, x 100, widthPx 300 and a speed of
        // 2000 px/s give 100 + 150 + 200 = 450.
        val centerX = x.value + widthPx.value / 2 + velocity.x / 10
        x.value = if (centerX < width.value.dp.toPx() / 2) margin else width.value.dp.toPx() - widthPx.value - margin
        // maxOf keeps the upper bound at or above the margin, so coerceIn doesn't throw when the
        // window is taller than the screen.
        y.value = y.value.coerceIn(margin, maxOf(margin, height.value.dp.toPx() - minHeight.value.toPx() - margin))
    }
    willBeDeleted.value = null
}
