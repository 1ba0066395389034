/*
 * Starts the application's Hilt graph. Once super.onCreate has injected the fields, it tells the
 * start-up service that the app has started.
 */
package com.belderex.app

import android.app.Application
import com.belderex.core.StartUpService
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    @Inject
    lateinit var startUpService: StartUpService

    override fun onCreate() {
        super.onCreate()
        startUpService.onAppStart()
    }
}
