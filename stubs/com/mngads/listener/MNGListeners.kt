// Stand-in for the listener interfaces of the Bluestack (MNG Ads) SDK, which no registry serves.
package com.mngads.listener

import android.view.View
import com.mngads.MNGNativeObject
import com.mngads.util.MNGFrame

interface MNGBannerListener {
    fun bannerDidLoad(view: View, width: Int)
    fun bannerResize(mngFrame: MNGFrame)
    fun bannerDidFail(e: Exception)
}

fun interface MNGClickListener {
    fun onAdClicked()
}

interface MNGInterstitialListener {
    fun interstitialDidLoad()
    fun interstitialDisappear()
    fun interstitialDidShown()
    fun interstitialDidFail(e: Exception)
}

interface MNGNativeListener {
    fun nativeObjectDidLoad(mngNativeObject: MNGNativeObject)
    fun nativeObjectDidFail(e: Exception)
}
