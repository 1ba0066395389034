// Stand-in for the Bluestack (MNG Ads) SDK, which no registry serves. It reaches no ad network: a
// load answers on the main thread with a plain ad (a banner view of the asked size, a ready
// interstitial shown as a dialog, a native object of plain fields) or, before initialisation or
// for a placement that is not "/appId/name", with a failure. Clicks on what it shows go to the
// click listener.
package com.mngads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mngads.listener.MNGBannerListener
import com.mngads.listener.MNGClickListener
import com.mngads.listener.MNGInterstitialListener
import com.mngads.listener.MNGNativeListener
import com.mngads.util.MNGAdSize
import com.mngads.util.MNGPreference
import com.mngads.views.MAdvertiseNativeContainer

class MNGAdsFactory(private val activity: Activity) {
    private var placementId: String? = null
    private var bannerListener: MNGBannerListener? = null
    private var clickListener: MNGClickListener? = null
    private var interstitialListener: MNGInterstitialListener? = null
    private var nativeListener: MNGNativeListener? = null
    private var dialog: Dialog? = null
    private var released = false

    var isInterstitialReady = false
        private set

    fun setPlacementId(placementId: String) { this.placementId = placementId }
    fun setBannerListener(listener: MNGBannerListener) { bannerListener = listener }
    fun setClickListener(listener: MNGClickListener) { clickListener = listener }
    fun setInterstitialListener(listener: MNGInterstitialListener) { interstitialListener = listener }
    fun setNativeListener(listener: MNGNativeListener) { nativeListener = listener }

    fun loadBanner(size: MNGAdSize, preference: MNGPreference) = answer({ bannerListener?.bannerDidFail(it) }) {
        val density = activity.resources.displayMetrics.density
        val view = View(activity).apply {
            layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
            setOnClickListener { clickListener?.onAdClicked() }
        }
        bannerListener?.bannerDidLoad(view, size.width)
    }

    fun loadInterstitial(preference: MNGPreference, autoDisplay: Boolean) =
        answer({ interstitialListener?.interstitialDidFail(it) }) {
            isInterstitialReady = true
            interstitialListener?.interstitialDidLoad()
            if (autoDisplay) displayInterstitial()
        }

    /** Shows a ready interstitial once; false when none is ready. */
    fun displayInterstitial(): Boolean {
        if (!isInterstitialReady) return false
        isInterstitialReady = false
        dialog = Dialog(activity).apply {
            setContentView(View(activity).apply { setOnClickListener { clickListener?.onAdClicked() } })
            setOnDismissListener { interstitialListener?.interstitialDisappear() }
            show()
        }
        interstitialListener?.interstitialDidShown()
        return true
    }

    fun loadNative(preference: MNGPreference) = answer({ nativeListener?.nativeObjectDidFail(it) }) {
        val badge = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888)
        nativeListener?.nativeObjectDidLoad(
            MNGNativeObject("Ad $placementId", "An ad of placement $placementId", "Open", "Bluestack", badge, clickListener)
        )
    }

    /** Drops the listeners and any ad; answers still on their way are not delivered. */
    fun releaseMemory() {
        released = true
        isInterstitialReady = false
        dialog?.dismiss()
        bannerListener = null
        interstitialListener = null
        nativeListener = null
        clickListener = null
    }

    private fun answer(fail: (Exception) -> Unit, load: () -> Unit): Boolean {
        Handler(Looper.getMainLooper()).post {
            when {
                released -> Unit
                !isInitialized() -> fail(IllegalStateException("Bluestack SDK is not initialised"))
                placementId?.matches(Regex("/[^/]+/[^/]+")) != true -> fail(IllegalArgumentException("No ad for placement $placementId"))
                else -> load()
            }
        }
        return true
    }

    companion object {
        @Volatile
        private var appId: String? = null

        @JvmStatic
        fun initialize(context: Context, appId: String) {
            this.appId = appId
        }

        @JvmStatic
        fun isInitialized(): Boolean = appId != null
    }
}

/** A loaded native ad: its assets, and the views it tracks clicks on once registered. */
class MNGNativeObject(
    val title: String,
    val body: String,
    val callToAction: String,
    val socialContext: String,
    val badge: Bitmap,
    private val clickListener: MNGClickListener?
) {
    private var clickView: View? = null

    fun registerViewForInteraction(
        container: MAdvertiseNativeContainer,
        mediaContainer: ViewGroup,
        iconView: ImageView,
        callToActionView: View?
    ) {
        clickView = (callToActionView ?: container).apply { setOnClickListener { clickListener?.onAdClicked() } }
    }

    fun destroy() {
        clickView?.setOnClickListener(null)
        clickView = null
    }
}
