// Stand-in for AppLovin MAX native ads (12.x API), which no reachable registry serves. It reaches no
// ad network: a load answers on the main thread with a plain MaxAd, or with a failure for a blank
// ad unit id; render puts the ad's network name into the MaxNativeAdView and reports clicks on it.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdView(context: Context) : FrameLayout(context)

class MaxNativeAdLoader(private val adUnitId: String, sdk: AppLovinSdk, context: Context) {
    private var listener: MaxNativeAdListener? = null
    private val rendered = mutableMapOf<MaxAd, MaxNativeAdView>()

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                listener?.onNativeAdLoadFailed(adUnitId, MaxError(-5001, "Invalid ad unit id"))
            } else {
                // Every load with a non-blank ad unit id succeeds here, unlike the SDK, which asks
                // ad networks and can fail for lack of an ad.
                listener?.onNativeAdLoaded(null, MaxAd(adUnitId, "AppLovin"))
            }
        }
    }

    /** Shows the ad in the view; false without an ad. */
    fun render(view: MaxNativeAdView, ad: MaxAd?): Boolean {
        if (ad == null) return false
        view.removeAllViews()
        view.addView(TextView(view.context).apply { text = ad.networkName })
        view.setOnClickListener { listener?.onNativeAdClicked(ad) }
        rendered[ad] = view
        return true
    }

    fun destroy(ad: MaxAd) {
        rendered.remove(ad)?.setOnClickListener(null)
    }

    /** Stops the loader: answers still on their way are not delivered. */
    fun destroy() {
        listener = null
    }
}
