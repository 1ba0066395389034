/*
 * Turns messages from a web page's video player into calls on native callbacks given to the
 * constructor. Each message string is parsed into a NewsVideoPayload by getPayload. The overridden
 * handlers then forward it: analytics builds a Bundle from the event parameters, and playerEvent
 * dispatches on player_event_type. Each remaining override calls a single callback. The class
 * keeps no state of its own beyond those callbacks.
 */
package com.belderex.newsfeature.video

import android.os.Bundle
import android.util.Log

class NewsVideoWebViewInterface(
    val close: () -> Unit,
    val onTogglePlay: (Boolean) -> Unit,
    val onNewDimensions: (Int, Int, Int, Int) -> Unit,
    val triggerPIP: () -> Unit,
    val onToggleFullscreen: (Boolean) -> Unit,
    val onPaywallTriggered: () -> Unit,
    val hasPremium: () -> Unit,
    val trackAnalytics: (eventName: String, bundle: Bundle) -> Unit,
    val toggleAdBlock: (adsAllowed: Boolean) -> Unit,
    val onHide: () -> Unit
) : WebViewInterface<NewsVideoPayload>() {

    override fun analytics(payload: NewsVideoPayload) {
        val eventName = payload.analytics_event.event_type
        // Events with a null or blank event_type are dropped without tracking.
        if (!eventName.isNullOrBlank()) {
            val params = payload.analytics_event.params
            val bundle = Bundle()
            // Each parameter key is copied into the Bundle with its value read as a string; map is
            // used only for this side effect and its result is discarded.
            params
                .keySet()
                .map {
                    bundle.putString(it, params.get(it).asString)
                }
            Log.d("VIDEO_", "bundle = $bundle")
            trackAnalytics(eventName, bundle)
        }
    }

    override fun playerEvent(payload: NewsVideoPayload){
        // A null or unlisted event type matches no branch, so nothing happens.
        when (payload.player_event_type) {
            "player_coordinates" -> {
                // toInt truncates toward zero, so a width of 320.9 becomes 320.
                onNewDimensions(payload.x.toInt(), payload.y.toInt(), payload.width.toInt(), payload.height.toInt())
            }
            "enter-picture-in-picture-custom" -> {
                triggerPIP()
            }
            "enter-fullscreen-custom" -> {
                onToggleFullscreen(true)
            }
            "leave-fullscreen-custom" -> {
                onToggleFullscreen(false)
            }
            "play-custom" -> {
                onTogglePlay(true)
            }
            "pause-custom" -> {
                onTogglePlay(false)
            }
        }
    }

    override fun String.getPayload(): NewsVideoPayload {
        val payload = toObject<NewsVideoPayload>()
        // Copies the parsed action into the inherited payloadAction field before the payload is
        // returned.
        payload.payloadAction = payload.action
        return payload
    }

    override fun closeWindow() {
        close()
    }

    override fun init() {
    }

    override fun userHasPremium() {
        hasPremium()
    }

    override fun disallowAds() {
        // disallowAds passes false and allowAds passes true, so the callback's argument means "ads
        // allowed".
        toggleAdBlock(false)
    }

    override fun allowAds() {
        toggleAdBlock(true)
    }

    override fun purchaselyStart() {
        onPaywallTriggered.invoke()
    }

    override fun onHideWindow() {
        onHide()
    }


}
