package com.belderex.newsfeature.video

import android.app.Activity

internal class AddSecureFlag(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        // FLAG_SECURE
        activity.window.addFlags(8192)
    }
}
