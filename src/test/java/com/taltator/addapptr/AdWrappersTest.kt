/*
 * Tests the Bluestack banner, fullscreen and native wrappers and the AppLovin MAX native wrapper
 * against a started MainActivity. Every wrapper reports to one AdListener that appends a word to
 * seen for each callback, so each test checks the exact order of results and callbacks. load
 * returns whether loading started, and load results arrive only after the main looper is idled. Ad
 * ids have two parts around a colon, and an id without a colon fails at once.
 */
package com.taltator.addapptr

import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.belderex.app.MainActivity
import com.mngads.views.MAdvertiseNativeContainer
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.AdListener
import com.taltator.addapptr.internal.ad.banners.BluestackBanner
import com.taltator.addapptr.internal.ad.fullscreens.BluestackFullscreen
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.ad.nativeads.AppLovinMaxNativeAd
import com.taltator.addapptr.internal.ad.nativeads.BluestackNativeAd
import com.taltator.addapptr.internal.module.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class AdWrappersTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Callback log, appended to in the order in which the wrappers call the listener.
     */
    private val seen = mutableListOf<String>()
    private val events = object : AdListener {
        override fun onAdLoaded(ad: Ad) { seen += "loaded" }
        override fun onAdFailedToLoad(ad: Ad, message: String?) { seen += "failed $message" }
        override fun onPauseForAd(ad: Ad) { seen += "pause" }
        override fun onAdClicked(ad: Ad) { seen += "clicked" }
        override fun onAdShown(ad: Ad) { seen += "shown" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun banner(key: String, size: BannerSize) =
        BluestackBanner().apply { listener = events; seen += "${load(activity, key, size)}"; idle() }

    @Test
    fun bluestackBannerLoadsInEachSupportedSizeReportsClicksAndUnloads() {
        // Expected width in dp for each size; the 768x90 size is laid out 728 wide.
        val widths = mapOf(BannerSize.Banner320x53 to 320, BannerSize.Banner320x50 to 320, BannerSize.Banner300x250 to 300,
            BannerSize.Banner320x100 to 320, BannerSize.Banner468x60 to 468, BannerSize.Banner768x90 to 728)
        val density = activity.resources.displayMetrics.density
        widths.forEach { (size, width) ->
            seen.clear()
            val ad = banner("app1:home", size)
            // The layout width is the dp width times the density, truncated to an int; at density
            // 2.0, for example, a 320 width gives 640.
            assertEquals((width * density).toInt(), ad.bannerView!!.layoutParams.width)
            ad.bannerView!!.performClick()
            ad.unload()
            assertNull(ad.bannerView)
            // For each size, load returns true, then the loaded callback arrives, a click gives
            // pause before clicked, and unload adds no callback.
            assertEquals(listOf("true", "loaded", "pause", "clicked"), seen)
        }
    }

    @Test
    fun bluestackBannerFailsBadSizesAndKeys() {
        banner("app1:home", BannerSize.Banner300x50)
        banner("app1", BannerSize.Banner320x50)
        banner(":home", BannerSize.Banner320x50)
        banner("app1:", BannerSize.Banner320x50)
        // Traced in seen: 300x50 is an unsupported size; app1 lacks a second part; :home fails SDK
        // start-up. These three fail inside load, so each failed entry comes before load's false.
        // app1: starts loading (true) and then fails as no ad for /app1/.
        assertEquals(listOf("failed unsupported size", "false", "failed AdId does not have two required parts", "false",
            "failed Failed to initialise Bluestack SDK", "false", "true", "failed No ad for placement /app1/"), seen)
    }

    @Test
    fun bluestackFullscreenShowsOnlyWhenReadyAndReleasesItsPlacement() {
        val ad = BluestackFullscreen().apply { listener = events }
        // show is false before load, and still false right after load until the looper has run the
        // loading.
        assertFalse(ad.show())
        assertTrue(ad.load(activity, "app1:inter"))
        assertFalse(ad.show())
        idle()
        // While loaded, the placement /app1/inter is in BluestackHelper.placementIdsInUse; unload
        // removes it.
        assertTrue("/app1/inter" in BluestackHelper.placementIdsInUse)
        assertTrue(ad.show())
        // After one successful show, show returns false.
        assertFalse(ad.show())
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking the dialog's first content view adds pause and then clicked to seen.
        dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        ad.unload()
        assertFalse(dialog.isShowing)
        assertFalse("/app1/inter" in BluestackHelper.placementIdsInUse)

        // app1: loads and then fails with no ad for /app1/; app1 without a colon makes load return
        // false at once.
        BluestackFullscreen().apply { listener = events; load(activity, "app1:"); idle() }
        assertFalse(BluestackFullscreen().apply { listener = events }.load(activity, "app1"))
        assertEquals(listOf("loaded", "pause", "shown", "clicked", "failed No ad for placement /app1/",
            "failed AdId does not have two required parts"), seen)
    }

    @Test
    fun bluestackNativeAdGivesItsAssetsAndTracksClicksInItsContainer() {
        val ad = BluestackNativeAd().apply { listener = events }
        assertTrue(ad.load(activity, "app1:native"))
        // The ad is not ready until the looper has run the loading.
        assertFalse(ad.isReady())
        idle()
        assertEquals(listOf("Ad /app1/native", "An ad of placement /app1/native", "Open", "Bluestack"),
            listOf(ad.getTitle(), ad.getDescription(), ad.getCallToAction(), ad.getAdvertiser()))
        assertTrue(ad.getBrandingLogo() is ImageView)
        val cta = Button(activity)
        ad.attachToLayout(FrameLayout(activity), FrameLayout(activity), ImageView(activity), cta)
        // A plain FrameLayout is not a MAdvertiseNativeContainer, so attaching fails with an error
        // log and the CTA gets no click listener.
        assertFalse(cta.performClick())
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).any { it.type == Log.ERROR && it.msg.startsWith("BluestackNativeAd: Failed to attach") })
        // Attached to the container type, a CTA click reports pause and then clicked.
        ad.attachToLayout(MAdvertiseNativeContainer(activity), FrameLayout(activity), ImageView(activity), cta)
        cta.performClick()
        ad.unload()
        assertFalse(ad.isReady())
        // unload clears readiness, the branding logo and the CTA's click listener.
        assertNull(ad.getBrandingLogo())
        assertFalse(cta.performClick())
        assertFalse(BluestackNativeAd().apply { listener = events }.load(activity, "app1"))
        assertEquals(listOf("loaded", "pause", "clicked", "failed AdId does not have two required parts"), seen)
    }

    @Test
    fun appLovinNativeAdRendersIntoItsOwnViewAndReportsClicks() {
        val ad = AppLovinMaxNativeAd().apply { listener = events }
        assertTrue(ad.load(activity, "sdk1:unit1"))
        idle()
        assertTrue(ad.isReady())
        // The MAX wrapper exposes no separate assets, so every getter is null.
        assertNull(ad.getTitle() ?: ad.getDescription() ?: ad.getCallToAction() ?: ad.getAdvertiser() ?: ad.getBrandingLogo())
        // Attaching to a FrameLayout adds nothing to seen; the MaxNativeAdView then gets the
        // rendered ad as its first child, with the text AppLovin.
        ad.attachToLayout(FrameLayout(activity), null, null, null)
        val view = MaxNativeAdView(activity)
        ad.attachToLayout(view, null, null, null)
        assertEquals("AppLovin", (view.getChildAt(0) as TextView).text)
        view.performClick()
        ad.unload()
        // After unload, the view takes no clicks and the ad is not ready.
        assertFalse(view.performClick() || ad.isReady())

        // sdk1: fails as an invalid ad unit id after idling; sdk1 without a colon fails at once
        // and logs a warning starting with Not enough arguments.
        AppLovinMaxNativeAd().apply { listener = events; load(activity, "sdk1:"); idle() }
        assertFalse(AppLovinMaxNativeAd().apply { listener = events }.load(activity, "sdk1"))
        val warning = ShadowLog.getLogsForTag(Logger.TAG).last { it.type == Log.WARN }.msg
        assertTrue(warning, warning.startsWith("AppLovinMaxNativeAd: Not enough arguments"))
        assertEquals(listOf("loaded", "pause", "clicked", "failed Invalid ad unit id", "failed AdId does not have two required parts"), seen)
    }
}
