/*
 * Merges the purchase manager's three frame flows into one frame state and forwards named triggers
 * to the manager.
 */
package com.fentalix.inapppurchase

import android.content.Context
import base.BaseViewModel
import kotlinx.coroutines.flow.combine
import premium.PurchaselyManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PurchaselyFrameViewModel
    @Inject constructor(purchaselyManager : PurchaselyManager) : BaseViewModel(){
        val manager = purchaselyManager

    // combine emits again whenever any of the three flows emits. Disabled gives Hidden, enabled
    // without a view gives Loading, and enabled with a view gives Visible with 1f when b2 is true
    // and 0f otherwise.
    val state = combine(purchaselyManager.frameEnabled(),
        purchaselyManager.frameVisible(),
        purchaselyManager.frameView()){enabled,b2,view ->
        when(enabled){
            false -> PurchaselyFrameState.Hidden
            true -> when{
                view != null -> PurchaselyFrameState.Visible(
                    view, if(!b2) 0f else 1f
                )
                else->PurchaselyFrameState.Loading
            }
        }
    }

    // A trigger that openFrame rejects leads to closeFrame.
    fun handleTrigger(context : Context,trigger : String) {
        if (!manager.openFrame(context,trigger)) {
            manager.closeFrame()
        }
    }

}
