package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

internal class DeleteBoundsCallback(
    private val deleteBounds: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    /**
     * Stores the delete area's bounds in its parent, the overlay that the window moves in.
     */
    override fun invoke(it: LayoutCoordinates) {
        deleteBounds.value = it.boundsInParent()
    }
}
