/*
 * Starts the core data fetch, then sets the Compose content. One nav controller, with the bottom
 * sheet navigator added, drives the app navigation and is also given to the video controller
 * through LocalNavController. Start and stop switch the analytics lifecycle flow between OPEN and
 * BACKGROUND. Picture-in-picture callbacks are forwarded to the PIP handler.
 */
package com.belderex.app

import analytics.Analytics
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import bottomsheet.MainBottomSheetViewModel
import com.belderex.core.base.tracker.LogTracker
import com.belderex.newsfeature.video.NativePIPHandler
import com.belderex.newsfeature.video.NewsVideoController
import dagger.hilt.android.AndroidEntryPoint
import navigation.AppNavigator
import navigation.LocalNavController
import repositories.ConfigRepository
import javax.inject.Inject

/**
 * The launcher: loads the core data and shows the app's screens, with the news video overlay over
 * them while a video plays.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var nativePIPHandler: NativePIPHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(LogTracker())
        configRepository.fetchCoreData()
        setContent {
            MaterialTheme {
                // The navigator is remembered, so the same instance stays with the nav controller
                // across recompositions.
                val navController = rememberNavController(remember { MainBottomSheetViewModel() })
                AppOverlays {
                    // Each route change is tracked as a screen view, which also sets the current
                    // screen that the one-argument logEvent reads.
                    AppNavigation(navController, onRouteChange = { analytics.trackScreen(it) })
                    // Only the video controller gets the nav controller through LocalNavController
                    // here.
                    CompositionLocalProvider(LocalNavController provides AppNavigator(navController)) {
                        NewsVideoController()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        analytics.setLifecycleState(Analytics.LifecycleState.OPEN)
    }

    override fun onStop() {
        super.onStop()
        analytics.setLifecycleState(Analytics.LifecycleState.BACKGROUND)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Forwarded after the framework call, so the handler can react when the user leaves the
        // activity.
        nativePIPHandler.onUserLeaveHint()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The flag follows the mode the framework reports: true while the activity is in
        // picture-in-picture, false after it leaves.
        nativePIPHandler.isNativePIPActive().value = isInPictureInPictureMode
    }
}
