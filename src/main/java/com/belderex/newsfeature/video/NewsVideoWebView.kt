/*
 * Hosts the news video player: while the view model reports a network connection, it embeds a
 * WebView built by the view model; otherwise it shows VideoDataError. The view model's fullscreen,
 * PiP-prompt and orientation flows, the tablet flag and the bottom sheet's modal state feed one
 * LaunchedEffect. That effect sets the activity's requested orientation and sends an overlay
 * visibility flag into videoOverlayChannel. LeMoBackHandler adjusts orientation on back and on
 * opening PiP.
 */
package com.belderex.newsfeature.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import android.widget.FrameLayout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel

import bottomsheet.MainBottomSheetViewModel
import bottomsheet.state

import com.belderex.core.R
import com.belderex.newsfeature.view_models.NewsVideoViewModel

import components.LeMoBackHandler

import navigation.LocalNavController

import webview.enableDarkMode

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "SourceLockedOrientationActivity")
@Composable
internal fun NewsVideoWebView(
    viewModel: NewsVideoViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current.navController
    // The cast throws ClassCastException unless the composable is hosted in a context that is an
    // Activity, because requestedOrientation is set on it directly.
    val activity = (LocalContext.current as Activity)

    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize()
    ) {
        // With false as the initial value, the error screen is composed until networkState first
        // emits true.
        val isConnected by viewModel
            .networkState
            .collectAsState(false)

        if (isConnected) {
            // The factory runs only when AndroidView enters composition. If isConnected goes false
            // and back to true, the view is rebuilt and createWebView is called again.
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        val webView = viewModel.createWebView(context)
                        webView.enableDarkMode()
                        addView(webView)
                    }
                },
                modifier = Modifier
                    .background(Color.Black)
                    .fillMaxSize(),
            )
            // Both flags start as false, so before the first emissions a phone is pushed to
            // portrait.
            val isFullscreen by viewModel.fullscreenFlow.collectAsState(false)
            val isPip by viewModel.pipPromptFlow.collectAsState(false)
            val isTablet = booleanResource(R.bool.is_tablet)
            // Called without an initial value, so orientationState must be a StateFlow, and its
            // current value is used at once.
            val orientation by viewModel.orientationState.collectAsState()
            val bottomSheetNavigator =
                navController.navigatorProvider.getNavigator(MainBottomSheetViewModel::class.java)
            // An open bottom sheet keeps the phone from switching to landscape.
            val isModalOpen by remember {
                derivedStateOf {
                    bottomSheetNavigator
                        .state.isModalOpen
                }
            }
            // Phones follow the video state with a fixed orientation, tablets rotate freely.
            LaunchedEffect(isFullscreen, isPip, isTablet, orientation, isModalOpen) {
                Log.d("VIDEO_", "$isTablet, $isFullscreen, $isPip, $isModalOpen")
                if (!isTablet) {
                    // Example: a phone that is fullscreen, not in PiP and has no open sheet gets
                    // reverse landscape if orientation is LandscapeLeft, and plain landscape for
                    // any other value.
                    if (isFullscreen && !isPip && !isModalOpen) {
                        if (orientation == NewsVideoViewModel.Orientation.LandscapeLeft) {
                            activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            Log.d("VIDEO_", "Reversed Landscape")
                        } else {
                            activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            Log.d("VIDEO_", "Landscape")
                        }
                    } else {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        Log.d("VIDEO_", "Portrait")
                    }
                } else {
                    // Tablets reset to unspecified on every run, which undoes any fixed
                    // orientation set earlier.
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }

                // The overlay flag is the inverse of isPip. trySend does not suspend, so the value
                // is delivered only if the channel can accept it right away.
                if (isPip.not()) {
                    viewModel.videoOverlayChannel.trySend(true)
                } else {
                    viewModel.videoOverlayChannel.trySend(false)
                }
            }
            // onBack releases the orientation only on tablets. onOpenPiP forces portrait on phones
            // and hides the overlay before PiP starts.
            LeMoBackHandler(
                onBack = {
                    if (isTablet) {
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                },
                onOpenPiP = {
                    if (!isTablet) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    viewModel.videoOverlayChannel.trySend(false)
                }
            )
        } else {
            // Closing from the offline screen goes through the same onBackPressed path as the view
            // model's back handling.
            VideoDataError(
                closeVideo = {
                    viewModel.onBackPressed()
                }
            )
        }

    }
}
