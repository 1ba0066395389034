package com.belderex.newsfeature.video

import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.lifecycle.ViewModelProvider
import com.belderex.app.MainActivity
import com.belderex.app.views
import com.belderex.app.waitUntil as settle
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Any Compose test rule whose activity is MainActivity, whatever its test-environment type.
 */
typealias VideoRule = AndroidComposeTestRule<*, MainActivity>

/** The activity's video view model, as its overlay holds it. */
internal val VideoRule.videoModel get() = ViewModelProvider(activity)[NewsVideoViewModel::class.java]

/** The player web views the activity shows (those with the player's bridge). */
fun VideoRule.webViews(): List<WebView> =
    views(activity.window.decorView).filterIsInstance<WebView>().filter { shadowOf(it).getJavascriptInterface("Android") != null }

/** Runs composition, main looper and coroutines until condition holds. */
fun VideoRule.await(condition: () -> Boolean) = settle {
    // Each poll lets Compose go idle and then advances the main looper by 16 ms, about one frame,
    // so delayed posts run before the condition is checked. The app's waitUntil is imported as
    // settle because, inside a rule extension, the rule's own waitUntil member would be chosen
    // instead.
    waitForIdle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    condition()
}

/** Opens url through the channel; waits for the player. */
internal fun VideoRule.openVideo(url: String = "https://video.test/1"): WebView {
    // The player appears asynchronously, so the test waits for a bridged web view before idling
    // further.
    videoModel.videoOverlayChannel.open(url)
    await { webViews().isNotEmpty() }
    waitIdle()
    // single() fails if opening left more than one player on screen.
    return webViews().single()
}

/** Lets coroutines and composition settle. */
fun VideoRule.waitIdle() {
    // A minimum of 300 ms of wall-clock time. The await loop keeps idling until the time has
    // passed, so the real wait can be longer.
    val end = System.currentTimeMillis() + 300
    await { System.currentTimeMillis() > end }
}

/** A message from the page through its bridge. */
fun WebView.send(json: String) = (shadowOf(this).getJavascriptInterface("Android") as WebViewInterface<*>).onReceiveData(json)

/** The first message the app sends to the page after block. */
fun VideoRule.nextMessage(block: () -> Unit): JSONObject {
    val webView = webViews().single()
    // An empty script marks where the app's next message starts
    webView.evaluateJavascript("", null)
    // The await below stops at the first poll where some script has replaced the empty marker.
    block()
    await { shadowOf(webView).lastEvaluatedJavascript != "" }
    val js = shadowOf(webView).lastEvaluatedJavascript
    // The payload is a JS string literal holding JSON. For appResponse("{\"action\":\"x\"}") the
    // tokener unescapes the literal to {"action":"x"}, which is then parsed.
    return JSONObject(JSONTokener(js.substringAfter("appResponse(").removeSuffix(")")).nextValue() as String)
}

/**
 * getString throws if the message has no action field.
 */
fun VideoRule.nextAction(block: () -> Unit): String = nextMessage(block).getString("action")
