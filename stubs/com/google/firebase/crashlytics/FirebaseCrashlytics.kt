// Stand-in for Firebase Crashlytics (not served by Maven Central): recorded exceptions go to the
// log under the tag "Crashlytics" instead of to a crash server.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.e("Crashlytics", "non-fatal", throwable)
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
