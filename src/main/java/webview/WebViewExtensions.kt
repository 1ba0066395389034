package webview

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Lets the page be drawn dark when the app's theme is dark.
 */
fun WebView.enableDarkMode() {
    // From Android 13 the page darkens only through algorithmic darkening.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        settings.isAlgorithmicDarkeningAllowed = true
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // From Android 10 to 12 forceDark is used; below Android 10 nothing is set and the page
        // stays light.
        @Suppress("DEPRECATION")
        settings.forceDark = WebSettings.FORCE_DARK_AUTO
    }
}
