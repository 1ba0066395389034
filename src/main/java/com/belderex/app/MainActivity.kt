package com.belderex.app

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configRepository.fetchCoreData()
        setContent {
            MaterialTheme {
                AppNavigation()
            }
        }
    }
}
