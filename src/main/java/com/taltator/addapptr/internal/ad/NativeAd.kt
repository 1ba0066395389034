package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * A native ad of one network: its assets, and the layout the app shows them in.
 */
abstract class NativeAd : Ad() {
    abstract val isExpired: Boolean

    /** The activity of the current load, until the ad is unloaded. */
    protected var activity: Activity? = null

    /** Starts loading; false when the load could not start (the listener has heard why). */
    fun load(activity: Activity, adId: String): Boolean {
        // Set before loadInternal runs, so the subclass can read activity during the load.
        this.activity = activity
        return loadInternal(activity, adId)
    }

    protected abstract fun loadInternal(activity: Activity, adId: String): Boolean

    /**
     * Subclasses that override this must call super, or the activity stays referenced.
     */
    override fun unloadInternal() {
        activity = null
    }

    /** Hands the app's layout and views to the network, which tracks clicks on them. */
    open fun attachToLayout(layout: ViewGroup, titleView: View?, descriptionView: View?, ctaView: View?) {}

    /**
     * Each asset may be null when the network didn't supply it.
     */
    abstract fun getTitle(): String?
    abstract fun getDescription(): String?
    abstract fun getCallToAction(): String?
    abstract fun getIconUrl(): String?
    abstract fun getImageUrl(): String?
    abstract fun getAdvertiser(): String?
    abstract fun getBrandingLogo(): View?
    abstract fun isReady(): Boolean
}
