/*
 * Loads an AppLovin MAX native ad and renders it into a MaxNativeAdView supplied by the app.
 * loadInternal parses the ad id into an SDK key and an ad unit id, obtains the SDK instance,
 * applies the child-directed setting and starts a load on a MaxNativeAdLoader whose listener
 * stores the loaded ad. attachToLayout asks that same loader to render the stored ad, so the
 * loader is kept after loading. The text and image getters all return null; the content reaches
 * the screen only through render.
 */
package com.taltator.addapptr.internal.ad.nativeads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.taltator.addapptr.internal.ad.NativeAd
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.Logger

class AppLovinMaxNativeAd : NativeAd() {

    /**
     * Never set to true in this class.
     */
    override var isExpired = false
        private set

    private var nativeAd: MaxAd? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null

    override fun attachToLayout(
        layout: ViewGroup,
        titleView: View?,
        descriptionView: View?,
        ctaView: View?
    ) {
        super.attachToLayout(layout, titleView, descriptionView, ctaView)
        // No native ad is rendered into any layout type other than MaxNativeAdView.
        (layout as? MaxNativeAdView)?.let { nativeAdLoader?.render(it, nativeAd) }
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getDescription(): String? {
        return null
    }

    override fun getCallToAction(): String? {
        return null
    }

    override fun getIconUrl(): String? {
        return null
    }

    override fun getImageUrl(): String? {
        return null
    }

    override fun getBrandingLogo(): View? {
        return null
    }

    override fun getAdvertiser(): String? {
        return null
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        val keyParts = adId.split(":")

        if (keyParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        AppLovinMaxNativeAd::class.java,
                        "Not enough arguments for AppLovinMax config! Check your network key configuration."
                    )
                )
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }

        val sdkKey = keyParts[0]
        val uid = keyParts[1]

        // For "key:unit" the SDK is fetched for key "key" and the loader is created for ad unit
        // "unit"; parts beyond the second are ignored.
        val appLovinSdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkSettings(activity), activity)
        appLovinSdk.setMediationProvider("max")
        // The age restriction flag follows ChildNetworkStopList on every load, before the loader
        // is created.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(ChildNetworkStopList.isChildDirected(), activity)

        val loader = MaxNativeAdLoader(uid, appLovinSdk, activity)
        loader.setNativeAdListener(object : MaxNativeAdListener() {

            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                // When a new ad arrives while one is held, the old one is destroyed through the
                // loader first, so only the latest ad is kept.
                nativeAd?.let {
                    loader.destroy(it)
                }

                nativeAd = ad
                notifyListenerThatAdWasLoaded()
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                notifyListenerThatAdFailedToLoad(error.message)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }
        })
        nativeAdLoader = loader

        loader.loadAd()

        // True only means the request was sent; the result comes through the listener.
        return true
    }

    override fun unloadInternal() {
        super.unloadInternal()
        // The held ad is destroyed through the loader before the loader itself is destroyed, and
        // both references are cleared so isReady returns false afterwards.
        nativeAd?.let {
            nativeAdLoader?.destroy(it)
        }
        nativeAdLoader?.destroy()
        nativeAd = null
        nativeAdLoader = null
    }
}
