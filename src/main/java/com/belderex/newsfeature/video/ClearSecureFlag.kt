package com.belderex.newsfeature.video

import android.app.Activity

internal class ClearSecureFlag(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        // FLAG_SECURE
        activity.window.clearFlags(8192)
    }
}
