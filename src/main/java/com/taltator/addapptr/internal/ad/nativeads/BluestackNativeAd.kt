/*
 * Loads a Bluestack native ad through the MNG ads SDK and exposes its text fields, a badge image
 * and click tracking to the app. loadInternal parses the ad id, initializes the SDK and starts a
 * native load; the native listener then stores the loaded object and builds an ImageView from its
 * badge before notifying that the ad loaded. Getters read from the stored object and return null
 * until it exists, and attachToLayout registers the app's views with it for interaction.
 * unloadInternal releases the factory, destroys the native object and drops the logo view.
 */
package com.taltator.addapptr.internal.ad.nativeads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.taltator.addapptr.internal.ad.NativeAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.MNGNativeObject
import com.mngads.listener.MNGClickListener
import com.mngads.listener.MNGNativeListener
import com.mngads.views.MAdvertiseNativeContainer

class BluestackNativeAd : NativeAd() {

    /**
     * Always false, so this ad never reports itself as expired.
     */
    override val isExpired: Boolean
        get() = false

    private var mngAdsNativeAdsFactory: MNGAdsFactory? = null
    private var mngNativeObject: MNGNativeObject? = null
    /**
     * Created on each successful load from the badge bitmap and returned as the branding logo;
     * cleared on unload.
     */
    private var bluestackBrandingLogo: ImageView? = null

    private fun createMngClickListener(): MNGClickListener {
        return MNGClickListener {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }

    private fun createMngNativeListener(): MNGNativeListener {
        return object : MNGNativeListener {
            override fun nativeObjectDidLoad(mngNativeObject: MNGNativeObject) {
                // The logo view is built from the base class's activity before the object is
                // stored, so both are in place when the loaded notification goes out.
                bluestackBrandingLogo = ImageView(activity).apply {
                    setImageBitmap(mngNativeObject.badge)
                }
                this@BluestackNativeAd.mngNativeObject = mngNativeObject
                notifyListenerThatAdWasLoaded()
            }

            override fun nativeObjectDidFail(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }
        }
    }

    override fun attachToLayout(
        layout: ViewGroup,
        titleView: View?,
        descriptionView: View?,
        ctaView: View?
    ) {
        super.attachToLayout(layout, titleView, descriptionView, ctaView)
        // Registration happens only when the layout is an MAdvertiseNativeContainer, the title
        // view is a ViewGroup and the description view is an ImageView; any other combination logs
        // an error and leaves the ad unregistered, and a null native object skips registration
        // without logging.
        if (layout is MAdvertiseNativeContainer &&
            titleView is ViewGroup &&
            descriptionView is ImageView
        ) {
            mngNativeObject?.registerViewForInteraction(
                layout,
                titleView,
                descriptionView,
                ctaView
            )
        } else {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(
                        this,
                        "Failed to attach Bluestack Native Ad to layout. Passed views do not match Bluestack requirements."
                    )
                )
            }
        }
    }

    override fun getTitle(): String? {
        return mngNativeObject?.title
    }

    override fun getDescription(): String? {
        return mngNativeObject?.body
    }

    override fun getCallToAction(): String? {
        return mngNativeObject?.callToAction
    }

    /**
     * No icon or image URL is offered; the only image exposed is the branding logo.
     */
    override fun getIconUrl(): String? {
        return null
    }

    override fun getImageUrl(): String? {
        return null
    }

    override fun getBrandingLogo(): View? {
        return bluestackBrandingLogo
    }

    override fun getAdvertiser(): String? {
        return mngNativeObject?.socialContext
    }

    override fun isReady(): Boolean {
        return mngNativeObject != null
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        val keyParts = adId.split(":")

        if (keyParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        BluestackNativeAd::class.java,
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
            // For ad id "123:abc" the placement is "/123/abc", and parts beyond the second are
            // ignored.
            val placementId = String.format("/%s/%s", appId, network)
            mngAdsNativeAdsFactory = MNGAdsFactory(activity).apply {
                setPlacementId(placementId)
                setNativeListener(createMngNativeListener())
                setClickListener(createMngClickListener())
                loadNative(BluestackHelper.createMngPreference(activity, targetingInformation))
            }
            // True means the load started; success or failure arrives through the native listener.
            true
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            false
        }
    }

    override fun unloadInternal() {
        super.unloadInternal()
        // Factory and native object are both released and cleared, so isReady returns false and
        // the getters return null after unload.
        mngAdsNativeAdsFactory?.releaseMemory()
        mngAdsNativeAdsFactory = null
        mngNativeObject?.destroy()
        mngNativeObject = null
        bluestackBrandingLogo = null
    }
}
