package com.taltator.addapptr.internal.ad

import android.app.Activity

/**
 * A fullscreen (interstitial) ad of one network: loaded first, shown later.
 */
abstract class FullscreenAd : Ad() {

    /** Starts loading; false when the load could not start (the listener has heard why). */
    fun load(activity: Activity, adId: String): Boolean = loadInternal(activity, adId)

    /** Shows the ad if the network has it ready; false otherwise. */
    fun show(): Boolean = showInternal()

    /**
     * False only when the load cannot start; the listener hears the reason.
     */
    protected abstract fun loadInternal(activity: Activity, adId: String): Boolean

    /**
     * False when nothing is ready, for example before a load has finished.
     */
    protected abstract fun showInternal(): Boolean

    /**
     * Subclasses call this once the network reports the ad on screen.
     */
    protected fun notifyListenerThatAdIsShown() {
        listener?.onAdShown(this)
    }
}
