package com.fentalix.inapppurchase

import android.view.View

/** What the purchase frame shows: nothing, a loading frame, or the paywall view with its alpha. */
sealed class PurchaselyFrameState {
    object Hidden : PurchaselyFrameState()

    object Loading : PurchaselyFrameState()

    /**
     * A data class, so two states with the same view and alpha are equal.
     */
    data class Visible(val view: View, val alpha: Float) : PurchaselyFrameState()
}
