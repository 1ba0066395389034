/*
 * Adds FLAG_SECURE to the given activity's window each time it is invoked.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.view.WindowManager

internal class AddSecureFlag(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
