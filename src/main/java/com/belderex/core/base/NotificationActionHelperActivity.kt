package com.belderex.core.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NotificationActionHelperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extraData = intent.extras
        // Finishes inside onCreate, so no content is ever set on screen.
        finish()
    }
}
