package com.belderex.app

import analytics.Analytics
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.MaterialTheme
import dagger.hilt.android.AndroidEntryPoint
import repositories.ConfigRepository
import javax.inject.Inject

/**
 * The launcher: loads the core data and shows the app's screens.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configRepository.fetchCoreData()
        setContent {
            MaterialTheme {
                AppOverlays {
                    AppNavigation(onRouteChange = { analytics.trackScreen(it) })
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
}
