/*
 * Drives the news video overlay from the view model's url flow. A non-blank url navigates to the
 * video route and composes the player; a blank one pops the route and removes the overlay together
 * with its state. Remembered MutableStates hold the in-app window's size, offset, rotation and
 * delete-area bounds, and are handed as state holders to the gesture and control helpers while the
 * animated offset follows them. The current route decides focus, and the pip prompt flow switches
 * to native picture-in-picture built by pipParams.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.compose.currentBackStackEntryAsState
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import com.belderex.ui.statusBarPadding
import navigation.LocalNavController
import navigation.Routes
import resources.R
import kotlin.math.roundToInt

/**
 * The news video overlay over the app's screens while a video is open: the player full size on the
 * video route, elsewhere a small in-app picture-in-picture window that can be pinched, turned,
 * dragged and dropped on the delete area, with playback controls on a tap. The window is kept from
 * screenshots while the player shows; the page learns the premium status when the video screen is
 * back after the paywall, and whether the app went to the background; leaving the app asks for
 * native picture-in-picture.
 */
@Composable
internal fun NewsVideoController(newsVideoViewModel: NewsVideoViewModel = hiltViewModel()) {
    // The initial value is blank, so nothing is shown until the flow delivers a non-blank url.
    val url by newsVideoViewModel.videoOverlayChannel.urlFlow().collectAsState("")
    val navController = LocalNavController.current.navController
    // A new video opens on its screen, unless it is there already; a closed one leaves it
    LaunchedEffect(url) {
        val onVideoScreen = navController.currentDestination?.route == Routes.VIDEO
        // Keyed on url. A blank url while on the video route pops it, and a non-blank url off the
        // route navigates there. On the route with a url, or off it with none, nothing happens.
        if (url.isBlank()) { if (onVideoScreen) navController.popBackStack() } else if (!onVideoScreen) navController.navigate(Routes.VIDEO)
    }
    // Returning here drops every state and effect below from composition. Closing a video
    // therefore runs their disposals (the secure-flag clearing and the observer removal), and the
    // next video starts from fresh values.
    if (url.isBlank()) return
    // The cast throws if the local context is not an Activity.
    val activity = LocalContext.current as Activity
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    // The last back-stack entry on the video route, or null when none is on the stack; it becomes
    // the player's lifecycle owner below.
    val videoScreen = navController.currentBackStack.collectAsState().value.lastOrNull { it.destination.route == Routes.VIDEO }
    val properties = newsVideoViewModel.videoPropertiesFlow.collectAsState()
    val isPip = newsVideoViewModel.pipPromptFlow.collectAsState()
    val nativePIPActive by newsVideoViewModel.nativePIPHandler.isNativePIPActive().collectAsState()

    val inFocus = remember { mutableStateOf(false) }
    // The window needs both conditions: off the video route with the pip prompt off it is true,
    // while with the prompt on the player stays full size for native picture-in-picture.
    val isInAppPIP = remember { derivedStateOf { !inFocus.value && !isPip.value } }
    val isMoving = remember { mutableStateOf(false) }
    // 280 by 157.5 dp is 16:9 (280 / 16 × 9 = 157.5). These states go to the gesture helper, so
    // they are not fixed.
    val minWidth = remember { mutableStateOf(280.dp) }
    val minHeight = remember { mutableStateOf(157.5.dp) }
    // Container size in dp, copied by the SideEffect below after each composition; x and y hold
    // the window offset in pixels, and rot holds its rotation in degrees.
    val width = remember { mutableStateOf(0f) }
    val height = remember { mutableStateOf(0f) }
    val x = remember { mutableStateOf(0f) }
    val y = remember { mutableStateOf(0f) }
    val rot = remember { mutableStateOf(0f) }
    val willBeDeleted = remember { mutableStateOf<Boolean?>(null) }
    val deleteBounds = remember { mutableStateOf(Rect.Zero) }
    val widthPx = remember { derivedStateOf(WidthInPixels(density, minWidth)) }
    val showControls = remember { mutableStateOf(false) }
    val triggerControls = remember { TriggerControlsAction(scope, showControls) }
    // Set by reportPremiumStatus and consumed by the route effect, which resets it before calling
    // sendPremiumStatus, so each setting sends one report on the next return to the video route.
    val reportPremiumStatusOnResume = remember { mutableStateOf(false) }

    DisposableEffect(Unit) {
        // AddSecureFlag and ClearSecureFlag yield functions. The first is invoked now, and the
        // second is given to onDispose so it runs when the overlay leaves composition.
        AddSecureFlag(activity)()
        onDispose(ClearSecureFlag(activity))
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner disposes the old observer before registering again;
    // without the removal, observers would pile up.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) newsVideoViewModel.onAppToForeground()
            if (event == Lifecycle.Event.ON_STOP) newsVideoViewModel.onAppToBackground()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // On its screen the video is in focus, elsewhere it goes on in the in-app window
    LaunchedEffect(route) {
        // On arriving at the video route the player takes focus, and any premium report left
        // pending by reportPremiumStatus is sent once.
        if (route == Routes.VIDEO) {
            RequestFocusAction(newsVideoViewModel, inFocus)()
            if (reportPremiumStatusOnResume.value) {
                reportPremiumStatusOnResume.value = false
                newsVideoViewModel.sendPremiumStatus()
            }
        } else if (inFocus.value) {
            inFocus.value = false
            newsVideoViewModel.exitFullscreen()
            newsVideoViewModel.onEnterPip()
        }
    }
    // Turning the phone and the window's fullscreen and stop buttons bring the video back
    LaunchedEffect(Unit) {
        // It only navigates when out of focus, so turning the phone on the video screen pushes no
        // second video entry.
        newsVideoViewModel.orientationEvents.collect { if (!inFocus.value) navController.navigate(Routes.VIDEO) }
    }
    LaunchedEffect(Unit) {
        reportPremiumStatus(newsVideoViewModel, navController, reportPremiumStatusOnResume)
    }
    LaunchedEffect(Unit) {
        // Each native pip trigger asks the overlay channel for pip.
        newsVideoViewModel.nativePIPHandler.triggerNativePIP.collect { newsVideoViewModel.videoOverlayChannel.requestPip() }
    }
    // Keyed on playing as well, so a play or pause change rebuilds the params and swaps the
    // action. When already in picture-in-picture, only the params are updated. The version check
    // matches pipParams' RequiresApi.
    LaunchedEffect(isPip.value, properties.value.isPlaying) {
        if (isPip.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val params = pipParams(activity, properties.value, density.density)
            if (activity.isInPictureInPictureMode) activity.setPictureInPictureParams(params) else activity.enterPictureInPictureMode(params)
        }
    }
    LaunchedEffect(nativePIPActive) {
        // When native picture-in-picture ends while the prompt is still on, the view model is told
        // through setPipActive.
        if (!nativePIPActive && isPip.value) newsVideoViewModel.setPipActive()
    }

    // Status-bar padding applies only in window mode, keeping the dragged window below the status
    // bar; the full-size player uses the whole screen.
    BoxWithConstraints(if (isInAppPIP.value) Modifier.fillMaxSize().statusBarPadding() else Modifier.fillMaxSize()) {
        // Runs after every composition, copying the constraints' Dp values for the gesture helper.
        SideEffect {
            width.value = maxWidth.value
            height.value = maxHeight.value
        }
        // Built with this BoxWithConstraints scope and invoked later inside the delete target's
        // AnimatedVisibility.
        val deleteArea = AnimatedBoxContent(this)
        // The offsets animate toward x and y with a spec built from isMoving on each composition.
        val animatedX by animateFloatAsState(x.value, MovementSpec(isMoving)(), label = "x")
        val animatedY by animateFloatAsState(y.value, MovementSpec(isMoving)(), label = "y")
        // Order: the offset, then the window size, then the rotation, which graphicsLayer applies
        // about the window's centre by default.
        val window = Modifier
            .offset { IntOffset(animatedX.roundToInt(), animatedY.roundToInt()) }
            .size(minWidth.value, minHeight.value)
            .graphicsLayer { rotationZ = rot.value }
        // The Box is emitted in both modes with only its modifier switched, so the web view keeps
        // its place in composition when the player moves between full size and the window.
        Box(if (isInAppPIP.value) window else Modifier.fillMaxSize()) {
            // The player's back handling belongs to the video screen, started only while it shows
            CompositionLocalProvider(LocalLifecycleOwner provides (videoScreen ?: NoScreen)) {
                NewsVideoWebView(newsVideoViewModel)
            }
            // The touch layer covers the player only in window mode; at full size, touches reach
            // the player.
            if (isInAppPIP.value) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) { detectTapGestures { triggerControls() } }
                        .pointerInput(Unit) {
                            // Both pointerInput blocks use the key Unit and never restart, so the
                            // helper receives MutableState holders rather than values in order to
                            // see live size, offset and delete bounds.
                            newsVideoControllerPipGestures(
                                isInAppPIP, density, activity, newsVideoViewModel, isMoving, minWidth, width, height,
                                minHeight, x, widthPx, y, rot, willBeDeleted, deleteBounds,
                            )
                        },
                )
                // Shown while showControls is true; taps call triggerControls, which holds that
                // state.
                AnimatedVisibility(showControls.value, Modifier.fillMaxSize()) {
                    newsVideoPlaybackControls(newsVideoViewModel, properties, triggerControls)
                }
            }
        }
        // The gradient fades in at the bottom whenever a drag is under way and slides out when it
        // ends.
        AnimatedVisibility(
            isMoving.value,
            Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = slideOutVertically(targetOffsetY = ExitAnimationIdentity),
            content = DeleteAreaGradient.content,
        )
        // The 64 dp target sits 48 dp above the bottom edge. onGloballyPositioned comes after
        // size, so the bounds written to deleteBounds are those of the 64 dp box on every layout.
        AnimatedVisibility(
            isMoving.value,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp)
                .size(64.dp)
                .onGloballyPositioned(DeleteBoundsCallback(deleteBounds)),
            enter = slideInVertically(initialOffsetY = TwiceFullHeight),
            exit = slideOutVertically(targetOffsetY = TwiceFullHeight),
        ) {
            // The delete area receives this AnimatedVisibilityScope.
            deleteArea(this)
        }
    }
}

/** The screen of a player that is not on the video screen: never started. */
private object NoScreen : LifecycleOwner {
    /**
     * A LifecycleRegistry starts in INITIALIZED, and nothing here moves it further, so a player
     * under this owner never sees a start.
     */
    override val lifecycle: Lifecycle = LifecycleRegistry(this)
}

/**
 * Native picture-in-picture of the player: its bounds on screen, 16:9, with a play or a pause
 * action for NativePIPBroadcastReceiver.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun pipParams(activity: Activity, properties: WebVideoProperties, density: Float): PictureInPictureParams {
    // Writes the density into the shared properties object before its rational and bounds are
    // read.
    properties.density = density
    val playing = properties.isPlaying
    // A playing video gets the pause action and a paused one gets the play action; the same string
    // serves as the intent extra and as the RemoteAction's title and description.
    val action = if (playing) NativePIPBroadcastReceiver.PAUSE_ACTION else NativePIPBroadcastReceiver.PLAY_ACTION
    val intent = Intent(activity, NativePIPBroadcastReceiver::class.java).putExtra("action", action)
    val request = if (playing) NativePIPBroadcastReceiver.PAUSE_REQUEST else NativePIPBroadcastReceiver.PLAY_REQUEST
    // Separate request codes keep the play and pause PendingIntents apart, since intents that
    // differ only in their extras would otherwise resolve to the same PendingIntent.
    val pendingIntent = PendingIntent.getBroadcast(activity, request, intent, PendingIntent.FLAG_IMMUTABLE)
    val icon = Icon.createWithResource(activity, if (playing) R.drawable.ic_pip_pause else R.drawable.ic_pip_play)
    // The aspect ratio and the source-rect hint both come from properties; the hint gives the
    // system the player's bounds to animate from.
    return PictureInPictureParams.Builder()
        .setAspectRatio(properties.rational)
        .setSourceRectHint(properties.bounds)
        .setActions(listOf(RemoteAction(icon, action, action, pendingIntent)))
        .build()
}
