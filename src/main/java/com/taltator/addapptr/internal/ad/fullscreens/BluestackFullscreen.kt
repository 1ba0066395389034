/*
 * Loads and shows a Bluestack interstitial through the MNG ads SDK. loadInternal parses the ad id,
 * initializes the SDK, records the placement in BluestackHelper's shared set of placements in use
 * and starts a load whose outcome arrives through the interstitial listener. showInternal displays
 * the ad only once the SDK reports it ready. unloadInternal releases the factory and removes the
 * placement from the shared set, so each load is expected to be paired with an unload.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.listener.MNGClickListener
import com.mngads.listener.MNGInterstitialListener

class BluestackFullscreen : FullscreenAd() {

    private var mngAdsInterstitialAdsFactory: MNGAdsFactory? = null
    /**
     * Remembers the placement added to the shared set so unloadInternal removes exactly that
     * entry.
     */
    private var placementId: String? = null

    private fun createMngClickListener(): MNGClickListener {
        return MNGClickListener {
            notifyListenerThatAdWasClicked()
        }
    }

    private fun createMngInterstitialListener(): MNGInterstitialListener {
        return object : MNGInterstitialListener {
            override fun interstitialDidLoad() {
                notifyListenerThatAdWasLoaded()
            }

            override fun interstitialDisappear() { /* Not used */ }

            override fun interstitialDidShown() { /* Not used */ }

            override fun interstitialDidFail(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // An id such as "123:abc" yields app id "123" and placement "/123/abc"; parts beyond the
        // second are ignored.
        val keyParts = adId.split(":")

        if (keyParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        BluestackFullscreen::class.java,
                        "Not enough arguments for Bluestack config! Check your network key configuration."
                    )
                )
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }
        val appId = keyParts[0]
        val network = keyParts[1]

        return try {
            if (!BluestackHelper.initialize(activity, appId)) {
                notifyListenerThatAdFailedToLoad("Failed to initialise Bluestack SDK")
                return false
            }
            val placementId = String.format("/%s/%s", appId, network)
            // The placement is registered before the factory is created, so it stays in the shared
            // set even if the load later fails or throws, until unload removes it.
            this.placementId = placementId.also { BluestackHelper.placementIdsInUse.add(it) }
            val mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation)

            mngAdsInterstitialAdsFactory = MNGAdsFactory(activity).apply {
                setPlacementId(placementId)
                setInterstitialListener(createMngInterstitialListener())
                setClickListener(createMngClickListener())
                loadInterstitial(mngPreference, false)
            }
            true
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            false
        }
    }

    override fun showInternal(): Boolean {
        // All three checks must hold: a factory exists, the SDK reports the interstitial ready and
        // the display call returns true; only then are pause and shown notified.
        if (mngAdsInterstitialAdsFactory != null &&
            mngAdsInterstitialAdsFactory!!.isInterstitialReady &&
            mngAdsInterstitialAdsFactory?.displayInterstitial() == true
        ) {
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
            return true
        }
        return false
    }

    override fun unloadInternal() {
        mngAdsInterstitialAdsFactory?.releaseMemory()
        mngAdsInterstitialAdsFactory = null

        // The placement taken in loadInternal is released.
        placementId?.let {
            BluestackHelper.removePlacementIdInUse(it)
            placementId = null
        }
    }
}
