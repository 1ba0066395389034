// Stand-in for the AppLovin SDK's start-up and privacy settings (12.x API), which no reachable
// registry serves. It keeps one SDK instance per SDK key and the settings it is given; it talks to
// no server.
package com.applovin.sdk

import android.content.Context

class AppLovinSdkSettings(context: Context)

class AppLovinSdk private constructor(val sdkKey: String) {
    var mediationProvider: String? = null
        private set

    fun setMediationProvider(provider: String) {
        mediationProvider = provider
    }

    companion object {
        private val instances = mutableMapOf<String, AppLovinSdk>()

        @JvmStatic
        @Synchronized
        fun getInstance(sdkKey: String, settings: AppLovinSdkSettings, context: Context): AppLovinSdk =
            instances.getOrPut(sdkKey) { AppLovinSdk(sdkKey) }
    }
}

object AppLovinPrivacySettings {
    @Volatile
    var isAgeRestrictedUser = false
        private set

    @JvmStatic
    fun setIsAgeRestrictedUser(restricted: Boolean, context: Context) {
        isAgeRestrictedUser = restricted
    }
}
