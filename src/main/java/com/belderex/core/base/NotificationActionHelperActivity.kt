/*
 * Activity that starts MainActivity, forwarding its own intent extras if there are any, and then
 * finishes itself at once without showing a layout.
 */
package com.belderex.core.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belderex.app.MainActivity

class NotificationActionHelperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extraData = intent.extras
        startActivity(Intent(this, MainActivity::class.java).apply { extraData?.let { putExtras(it) } })
        finish()
    }
}
