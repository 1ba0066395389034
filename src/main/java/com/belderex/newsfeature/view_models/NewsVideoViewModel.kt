/*
 * Connects a video overlay to one lazily created WebView that plays the video page, and keeps the
 * overlay and the page in sync. Overlay flows for the URL, playback, visibility and PiP requests
 * are collected in init and passed to the page as JSON actions through sendAppResponse. The page
 * calls back through the "Android" JavaScript interface to update the video properties, the
 * fullscreen and PiP prompt states, and the paywall signals. Device rotation changes fullscreen
 * when auto-rotate is on. A URL that arrives before createWebView is only stored in currentUrl and
 * is loaded when the view is created.
 */
package com.belderex.newsfeature.view_models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.util.Log
import android.view.OrientationEventListener
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belderex.core.R
import com.belderex.newsfeature.video.NativePIPHandler
import com.belderex.newsfeature.video.NewsVideoWebViewInterface
import com.belderex.newsfeature.video.WebVideoProperties
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import overlay.VideoOverlayChannel
import premium.PremiumManager
import premium.PurchaselyManager
import analytics.Analytics

@HiltViewModel
internal class NewsVideoViewModel @Inject constructor(
    val videoOverlayChannel: VideoOverlayChannel,
    val scope: CoroutineScope,
    val nativePIPHandler: NativePIPHandler,
    private val purchaselyManager: PurchaselyManager,
    private val premiumManager: PremiumManager,
    val analytics: Analytics,
    private val networkManager: NetworkManager
) : ViewModel() {
    /**
     * Set only by createWebView and cleared when a blank URL arrives or in onCleared; while it is
     * null, every sendAppResponse call and URL load does nothing.
     */
    private var webView: WebView? = null
    private var orientationListener: OrientationEventListener? = null
    private var autoRotateEnabled = false
    /**
     * Set to true whenever native PiP becomes active; reported once in the next APP_TO_FOREGROUND
     * and then reset, or reset earlier by the page's last callback.
     */
    private var resumeFromPip: Boolean = false
    val paywallSignals = MutableSharedFlow<Unit>()
    val orientationEvents = MutableSharedFlow<Unit>()

    /**
     * Changes only when a rotation is acted on, so a rotation blocked by auto-rotate or the PiP
     * prompt is detected again on the next sensor event.
     */
    val orientationState = MutableStateFlow<Orientation>(Orientation.Portrait)

    val networkState = networkManager.observeNetworkState()

    /**
     * True from a PiP request until setPipActive; while it is true, rotation is ignored, paywall
     * signals are dropped and the overlay is tracked as not visible.
     */
    private val pipPromptState = MutableStateFlow(false)
    val pipPromptFlow: StateFlow<Boolean> get() = pipPromptState.asStateFlow()
    private val fullscreenState = MutableStateFlow(false)
    val fullscreenFlow get() = fullscreenState.asStateFlow()
    private val videoProperties = MutableStateFlow(WebVideoProperties())
    val videoPropertiesFlow = videoProperties.asStateFlow()

    var isSuppressed = false
        private set

    /**
     * Keeps the last non-blank URL even after a blank URL destroys the view, so the next
     * createWebView reloads it.
     */
    private var currentUrl = ""

    init {
        scope.launch {
            videoOverlayChannel.urlFlow().collect { url ->
                if (url.isBlank()) {
                    withContext(Dispatchers.Main) {
                        // destroy the older videos web view completely
                        webView?.destroy()
                        webView = null
                    }
                } else {
                    // A repeated URL does not reload the page, but it still runs setPipActive,
                    // which sends LEAVE_PICTURE_IN_PICTURE and clears the prompt.
                    if (url != currentUrl) {
                        withContext(Dispatchers.Main) {
                            webView?.loadUrl(url)
                        }
                    }
                    currentUrl = url
                    setPipActive()
                }
            }
        }
        scope.launch {
            videoOverlayChannel.playbackFlow().collect {
                if (it) playPlayer()
                else pausePlayer()
            }
        }
        scope.launch {
            // Runs again when either flow emits; for example, visible true with the prompt showing
            // reports false.
            combine(videoOverlayChannel.visibilityFlow(), pipPromptState) { visible, pipEnabled ->
                analytics.trackVisible(visible && !pipEnabled)
            }.collect()
        }
        scope.launch {
            videoOverlayChannel.pipRequestFlow().collect {
                // With the native PiP setting off, a PiP request closes the overlay instead.
                if (nativePIPHandler.isNativePIPSettingEnabled()) {
                    onEnterPip()
                    scope.launch { pipPromptState.emit(true) }
                    // Stop reacting to rotation while the PiP prompt is active
                    orientationListener?.disable()
                } else {
                    videoOverlayChannel.close()
                }
            }
        }
        viewModelScope.launch {
            // Only ever sets the flag; onAppToForeground and the page callback clear it.
            nativePIPHandler.isNativePIPActive().collect() { nativePIPActive ->

                if(nativePIPActive) {
                    resumeFromPip = true
                }
            }
        }
    }

    sealed class Orientation{
        object Portrait : Orientation()
        object LandscapeLeft : Orientation()
        object LandscapeRight : Orientation()
    }

    /**
     * Register OrientationEventListener to detect phone orientation (Portrait or Landscape)
     * Portrait rotation : 0->25 and 335->360
     * LandscapeLeft : 65->115
     * LandscapeRight : 245->295
     */
    private fun registerOrientationListener(context: Context) {
        // The listener of an earlier view stops before it is replaced.
        orientationListener?.disable()
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // Negative values are OrientationEventListener.ORIENTATION_UNKNOWN, for example
                // when the device lies flat.
                if (orientation < 0) return
                // Angles in the gaps keep the current orientation, so they never count as a
                // change: 100 gives LandscapeLeft, 40 keeps the current value.
                val nextOrientation = when (orientation){
                    in 65..115 -> Orientation.LandscapeLeft
                    in 245..295 -> Orientation.LandscapeRight
                    in 335..360, in 0..25 -> Orientation.Portrait
                    else -> orientationState.value
                }
                // Read again on every event, so a change to the system rotation setting applies
                // without rebuilding the listener.
                updateAutoRotate(context)
                // Should only react to change and when auto rotate isn't disabled
                val changed = nextOrientation != orientationState.value
                // From Portrait, 270 with auto-rotate on and no prompt emits orientationEvents,
                // sends PLAYER_ENTER_FULLSCREEN and stores LandscapeRight; going from
                // LandscapeLeft to LandscapeRight also counts as a change and enters fullscreen
                // again.
                val shouldEmit = changed && autoRotateEnabled
                if(shouldEmit && !pipPromptState.value){ // Prevents automatic screen rotate while the PiP prompt is active
                    Log.d("VIDEO_", "-> $nextOrientation")
                    scope.launch { orientationEvents.emit(Unit) }
                    when(nextOrientation){
                        Orientation.Portrait -> exitFullscreen()
                        Orientation.LandscapeRight, Orientation.LandscapeLeft -> enterFullscreen()
                    }
                    viewModelScope.launch { orientationState.emit(nextOrientation) }
                }
            }
        }
        // Enable the listener if the device can detect orientation
        orientationListener?.let { enableIfAvailable(it) }
    }

    /**
     * When the device cannot detect orientation, the listener stays off and only the page or the
     * back button changes fullscreen.
     */
    private fun enableIfAvailable(orientationListener: OrientationEventListener){
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    private fun updateAutoRotate(context: Context) {
        // Auto-rotate counts as on only when the disable_auto_rotate resource is false and
        // ACCELEROMETER_ROTATION is 1; any exception while reading the setting counts as off.
        autoRotateEnabled = !context.resources.getBoolean(R.bool.disable_auto_rotate) &&
                try {
                    Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
                } catch (e: Exception) { false }
    }

    /**
     * Puts only the non-null arguments into the JSON, so sendAppResponse("PLAYER_PAUSE") sends
     * {"action":"PLAYER_PAUSE"}; subscriptions must be a JSON array string, or JSONArray throws
     * here on the caller's thread.
     */
    private fun sendAppResponse(action:String? = null, hasPremium:Boolean? = null, subscriptions:String? = null, fromNativePIP : Boolean? = null) {
        val data = JSONObject()
        action?.let { data.put("action", it) }
        hasPremium?.let { data.put("has_premium", it) }
        subscriptions?.let { data.put("subscriptions",  JSONArray(it)) }
        fromNativePIP?.let { data.put("from_native_pip",  it) }
        Log.d("VIDEO_", data.toString())
        // Runs on the main thread because WebView methods must be called there.
        scope.launch(Dispatchers.Main) {
            // Passed as a quoted JS string literal so the JSON cannot break out of the call
            webView?.evaluateJavascript("window.newsVideo.appResponse(${JSONObject.quote(data.toString())})", null)
        }
    }

    fun sendPremiumStatus() {
        sendAppResponse("HAS_PREMIUM",
            premiumManager.isPremium(),
            purchaselyManager.currentPlans())
    }

    /**
     * Enter full screen mode (triggered from Webview or Phone rotation)
     * @param updateProps whether the web player is told about the change
     */
    private fun enterFullscreen(updateProps: Boolean = true) {
        // updateProps is false when the page itself asked for the change, so the page does not get
        // its own request echoed back.
        if(updateProps){sendAppResponse("PLAYER_ENTER_FULLSCREEN")}
        scope.launch {
            fullscreenState.emit(true)
        }
        Log.d("VIDEO_", "Entering full screen")
    }

    /**
     * Exit full screen mode (triggered from Webview or Phone rotation)
     * @param updateProps whether the web player is told about the change
     */
    fun exitFullscreen(updateProps: Boolean = true) {
        if(updateProps){sendAppResponse("PLAYER_LEAVE_FULLSCREEN")}
        scope.launch { fullscreenState.emit(false) }
    }

    // Returns the webview that videos are embedded in, creating it on first use
    fun createWebView(context: Context): WebView {
        // Later calls return the first view, so the orientation listener stays tied to the first
        // call's context.
        if (webView != null) return webView!!

        updateAutoRotate(context)
        registerOrientationListener(context)
        val view = WebView(context).apply {
            setBackgroundColor(Color.Black.toArgb())
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            webChromeClient = WebChromeClient()
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(this, true)
            // Callbacks for the page's JavaScript, exposed as "Android"
            addJavascriptInterface(NewsVideoWebViewInterface(
                { videoOverlayChannel.close() },
                {
                    scope.launch { videoProperties.update { p -> p.copy(isPlaying = it) } }
                },
                { x, y, width, height ->
                    scope.launch {
                        videoProperties.update { p ->
                            p.copy(x = x, y = y, width = width, height = height)
                        }
                    }
                },
                {
                    // The request came from the page, so no ENTER_PICTURE_IN_PICTURE is sent back
                    // to it.
                    enterPipOrOpenSettings(updateJavascriptPlayer = false)
                },
                { enterFullscreen ->
                    if (enterFullscreen) {
                        enterFullscreen(false)
                    } else {
                        exitFullscreen(false)
                    }
                },
                {
                    // The paywall opens only when it is not suppressed, native PiP is inactive and
                    // no PiP prompt is showing.
                    if (!isSuppressed && !nativePIPHandler.isNativePIPActive().value && !pipPromptState.value) {
                        viewModelScope.launch { paywallSignals.emit(Unit) }
                    }
                },
                {
                    sendPremiumStatus()
                },
                { event, properties -> analytics.logEvent(properties, event) },
                { visible ->
                    videoOverlayChannel.setVisible(visible)
                },
                { resumeFromPip = false }
            ), "Android")
            webChromeClient = object : WebChromeClient() {
                // The poster bitmap is shown in place of the video before it starts playing.
                override fun getDefaultVideoPoster(): Bitmap? {
                    return BitmapFactory.decodeResource(this@apply.resources, R.drawable.video_poster)
                }

                override fun onPermissionRequest(request: PermissionRequest?) {
                    super.onPermissionRequest(request)
                }
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Injected after each page load, so when the document becomes hidden the page
                    // sends an ON_HIDE action back through the "Android" interface.
                    val script = """
                            document.addEventListener("visibilitychange", () => {
                              if (document.hidden) {
                                Android.onReceiveData("{\"action\":\"ON_HIDE\"}");
                              }
                            });
                        """.trimIndent()

                    fun logJsResult(result: String) {}

                    this@apply.evaluateJavascript(script, ::logJsResult)
                }
            }
        }
        // Loads a URL that arrived before the view existed.
        currentUrl.run {
            if (this.isNotBlank()) {
                view.loadUrl(this)
            }
        }
        webView = view
        return view
    }

    fun openPipSettings() {
        nativePIPHandler.openPIPSettings()
    }

    /**
     * The first back press only leaves fullscreen and tells the page; the next one closes the
     * overlay and logs go_back.
     */
    fun onBackPressed() {
        if (fullscreenState.value) {
            exitFullscreen()
        } else {
            videoOverlayChannel.close()
            analytics.logEvent("go_back")
        }
    }

    fun pausePlayer() {
        sendAppResponse("PLAYER_PAUSE")
    }

    fun playPlayer() {
        sendAppResponse("PLAYER_PLAY")
    }

    fun onEnterPip() {
        Log.d("VIDEO_", "ENTER_PICTURE_IN_PICTURE")
        sendAppResponse("ENTER_PICTURE_IN_PICTURE")
    }

    private fun logLeavePip() {
        Log.d("VIDEO_", "LEAVE_PICTURE_IN_PICTURE")
        sendAppResponse("LEAVE_PICTURE_IN_PICTURE")
    }

    fun onAppToBackground() {
        sendAppResponse("APP_TO_BACKGROUND")
    }

    fun onAppToForeground() {
        // Tells the page whether native PiP was active since the last foreground, then clears the
        // flag so it is reported only once.
        sendAppResponse("APP_TO_FOREGROUND", fromNativePIP = resumeFromPip)
        resumeFromPip = false
    }

    /**
     * Ends the PiP prompt: confirm sends LEAVE_PICTURE_IN_PICTURE, the prompt state goes false and
     * the rotation listener turned off for the prompt starts again.
     */
    fun setPipActive(confirm: Boolean = true) {
        if (confirm) {
            logLeavePip()
        }
        scope.launch {
            pipPromptState.emit(false)
        }
        orientationListener?.let { enableIfAvailable(it) }
    }

    /**
     * With the native PiP setting off, clears the prompt and opens the system PiP settings so the
     * user can turn it on.
     */
    fun enterPipOrOpenSettings(updateJavascriptPlayer: Boolean) {
        if (nativePIPHandler.isNativePIPSettingEnabled()) {
            // Tell the web player unless the request came from it
            if (updateJavascriptPlayer) {
                onEnterPip()
            }
            scope.launch {
                pipPromptState.emit(true)
            }
            orientationListener?.disable()
        } else {
            setPipActive(true)
            nativePIPHandler.openPIPSettings()
        }
    }

    /**
     * The in-app window's fullscreen button: fullscreen, back on the video's screen.
     */
    fun openFullScreen() {
        enterFullscreen()
        stopPip()
    }

    /**
     * The in-app window's stop button: the window ends and the video goes back to its screen,
     * as when the phone is turned (orientationEvents).
     */
    fun stopPip() {
        // Emits the same signal as a handled rotation, so collectors treat stopping PiP like
        // turning the phone.
        viewModelScope.launch { orientationEvents.emit(Unit) }
    }

    /**
     * Only affects whether page paywall requests reach paywallSignals.
     */
    fun setSuppressedFlag(value: Boolean) {
        isSuppressed = value
    }

    /**
     * Stops the sensor listener and frees the WebView before the ViewModel is cleared.
     */
    override fun onCleared() {
        orientationListener?.disable()
        webView?.destroy()
        webView = null
        super.onCleared()
    }

}
