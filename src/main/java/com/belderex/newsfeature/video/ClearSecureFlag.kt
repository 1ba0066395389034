/*
 * Removes FLAG_SECURE from the activity's window when invoked, undoing what AddSecureFlag sets.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.view.WindowManager

internal class ClearSecureFlag(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
