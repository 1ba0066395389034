/*
 * Receives JSON strings from a WebView's JavaScript bridge and turns each into a typed payload
 * through the subclass's getPayload. It then dispatches on the payload's action name to one
 * abstract handler, and an action name not listed is ignored. Subclasses supply the parsing and
 * every handler. toObject parses JSON with Gson into the reified type.
 */
package com.belderex.newsfeature.video

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson

abstract class WebViewInterface<T : Payload> {

    @JavascriptInterface
    fun onReceiveData(data: String) {
        Log.d("VIDEO_", "-> $data")

        // Parsing is done by the subclass, and any exception it throws propagates out of this call
        // before any handler runs.
        val payload = data.getPayload()

        // Handle the incoming payload's actions accordingly
        when (payload.payloadAction) {
            "HAS_PREMIUM" -> userHasPremium()
            "ALLOW_ADS" -> allowAds()
            "PLAYER_EVENT" -> playerEvent(payload)
            "ON_HIDE" -> onHideWindow()
            "INIT" -> init()
            "CLOSE" -> closeWindow()
            "PURCHASELY_START" -> purchaselyStart()
            "ANALYTICS" -> analytics(payload)
            "DISALLOW_ADS" -> disallowAds()
        }
    }

    // Functions of this class that are annotated with @FromWeb
    private val functions
        get() = this::class.java.methods.filter {
            it.annotations.any { a ->
                a is FromWeb
            }
        }

    // region: subclass methods
    abstract fun analytics(payload: T)

    abstract fun init()

    abstract fun closeWindow()

    abstract fun allowAds()

    abstract fun disallowAds()

    abstract fun userHasPremium()

    abstract fun playerEvent(payload: T)

    abstract fun onHideWindow()

    abstract fun purchaselyStart()

    /**
     * Declared as an extension so onReceiveData can call it as data.getPayload(). Implementations
     * can build on toObject.
     */
    abstract fun String.getPayload(): T
    // endregion
}

/** Parses this JSON text as a T. */
inline fun <reified T> String.toObject(): T = Gson().fromJson(this, T::class.java)
