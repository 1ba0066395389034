package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions

/**
 * A banner of one network; its view is there once the network has loaded it.
 */
abstract class BannerAd : Ad() {
    /**
     * Null before a successful load; check it before adding it to a layout.
     */
    abstract val bannerView: View?

    /** Starts loading; false when the load could not start (the listener has heard why). */
    fun load(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition? = null
    ): Boolean = loadInternal(activity, adId, size, collapsibleBannerPosition)

    /**
     * Gets null as the position for a non-collapsible request; size should be one this network
     * supports.
     */
    protected abstract fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?
    ): Boolean
}
