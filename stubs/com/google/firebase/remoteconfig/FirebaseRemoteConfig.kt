// Stand-in for Firebase Remote Config (not served by Maven Central): the values are the defaults
// the app sets, kept in memory; nothing is fetched from a server.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private val values = mutableMapOf<String, String>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        synchronized(values) { defaults.forEach { (key, value) -> values[key] = value.toString() } }
    }

    fun getString(key: String): String = synchronized(values) { values[key] ?: "" }

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
