/*
 * Receives broadcasts whose extras carry an action string and forwards them to the injected video
 * overlay channel, where play and pause set its playing state and close closes it.
 */
package com.belderex.newsfeature.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import overlay.VideoOverlayChannel

@AndroidEntryPoint(BroadcastReceiver::class)
class NativePIPBroadcastReceiver : Hilt_NativePIPBroadcastReceiver() {
    @Inject lateinit var videoOverlayChannel: VideoOverlayChannel

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt's generated base class performs field injection in this call, so
        // videoOverlayChannel must not be used before it.
        super.onReceive(context, intent)

        Log.d("VIDEO_", intent.extras?.getString("action").toString())

        // A missing extras bundle or any other action string matches no branch, so the broadcast
        // is ignored.
        when (intent.extras?.getString("action")) {
            PLAY_ACTION -> {
                videoOverlayChannel.setPlaying(true)
            }

            PAUSE_ACTION -> {
                videoOverlayChannel.setPlaying(false)
            }

            CLOSE_ACTION -> {
                videoOverlayChannel.close()
            }
        }
    }

    companion object {
        const val PLAY_ACTION = "PLAY"
        const val PLAY_REQUEST = 1001
        const val PAUSE_ACTION = "PAUSE"
        const val PAUSE_REQUEST = 1002
        const val CLOSE_ACTION = "CLOSE"
    }
}
