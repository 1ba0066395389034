/*
 * Loads a Bluestack banner through the MNG ads SDK and reports its lifecycle to the base BannerAd
 * listener. loadInternal splits the ad id into an app id and a network part, initializes the SDK
 * through BluestackHelper, builds a factory with banner and click listeners, and starts a load for
 * the mapped size. The SDK answers asynchronously, and a loaded view is stored in bannerView
 * before the loaded notification goes out. unloadInternal releases the factory and clears the
 * view, so a later load starts from nothing.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.listener.MNGBannerListener
import com.mngads.listener.MNGClickListener
import com.mngads.util.MNGAdSize
import com.mngads.util.MNGFrame

class BluestackBanner : BannerAd() {

    override var bannerView: View? = null
        private set

    /**
     * Kept so unloadInternal can release the SDK memory of the factory that produced the current
     * banner.
     */
    private var bluestackBannerAdsFactory: MNGAdsFactory? = null

    private fun createMngBannerListener(): MNGBannerListener {
        return object : MNGBannerListener {
            override fun bannerDidLoad(view: View, width: Int) {
                bannerView = view
                notifyListenerThatAdWasLoaded()
            }

            override fun bannerResize(mngFrame: MNGFrame) {
            }

            override fun bannerDidFail(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }
        }
    }

    private fun createMngClickListener(): MNGClickListener {
        return MNGClickListener {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }

    override fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?
    ): Boolean {
        // Any exception from parsing, SDK setup or the load call becomes a failed-load
        // notification and a false result.
        return try {
            val keyParts = adId.split(":")
            // An id without a colon, including an empty one, splits into a single part and fails
            // here; parts beyond the second are ignored.
            if (keyParts.size < 2) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.log(
                        Log.WARN,
                        Logger.formatMessage(
                            BluestackBanner::class.java,
                            "Not enough arguments for Bluestack config! Check your network key configuration."
                        )
                    )
                }
                notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
                return false
            }
            val appId = keyParts[0]
            val network = keyParts[1]
            // A false result from the helper fails the load before any factory is created.
            if (!BluestackHelper.initialize(activity, appId)) {
                notifyListenerThatAdFailedToLoad("Failed to initialise Bluestack SDK")
                return false
            }

            // For app id "123" and network "abc" the placement becomes "/123/abc".
            val placementId = String.format("/%s/%s", appId, network)

            val mngBannerAdsFactory = MNGAdsFactory(activity).apply {
                setPlacementId(placementId)
                setBannerListener(createMngBannerListener())
                setClickListener(createMngClickListener())
            }
            bluestackBannerAdsFactory = mngBannerAdsFactory

            val mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation)
            // Both 320x53 and 320x50 map to the standard MNG banner, and any size not listed fails
            // the load without calling the SDK.
            when (size) {
                BannerSize.Banner320x53, BannerSize.Banner320x50 ->
                    mngBannerAdsFactory.loadBanner(MNGAdSize.MNG_BANNER, mngPreference)
                BannerSize.Banner300x250 ->
                    mngBannerAdsFactory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, mngPreference)
                BannerSize.Banner320x100 ->
                    mngBannerAdsFactory.loadBanner(MNGAdSize.MNG_LARGE_BANNER, mngPreference)
                BannerSize.Banner468x60 ->
                    mngBannerAdsFactory.loadBanner(MNGAdSize.MNG_FULL_BANNER, mngPreference)
                BannerSize.Banner768x90 ->
                    mngBannerAdsFactory.loadBanner(MNGAdSize.MNG_LEADERBOARD, mngPreference)
                else -> {
                    notifyListenerThatAdFailedToLoad("unsupported size")
                    return false
                }
            }
            // True means the request was started, not that a banner arrived; the outcome comes
            // through the banner listener.
            return true
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            false
        }
    }

    override fun unloadInternal() {
        bluestackBannerAdsFactory?.releaseMemory()
        bluestackBannerAdsFactory = null
        bannerView = null
    }
}
