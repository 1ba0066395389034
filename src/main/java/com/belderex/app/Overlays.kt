package com.belderex.app

import android.app.Activity
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.nav.BottomBannerAdViewModel
import com.belderex.ui.ScrollToTopViewModel
import com.belderex.ui.popup.UniversalPopupViewModel
import com.example.notificationfeature.notifications.InAppNotificationViewModel
import com.fentalix.inapppurchase.PurchaselyFrameState
import com.fentalix.inapppurchase.PurchaselyFrameViewModel
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.AdListener
import com.taltator.addapptr.internal.ad.banners.BluestackBanner
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import listitem.LocalWindowSize
import listitem.WindowSize
import navigation.LocalNavController

/** Asks the list on screen to scroll back to its top. */
val LocalScrollToTop = staticCompositionLocalOf { MutableSharedFlow<Unit>(extraBufferCapacity = 1) }

/**
 * The app's screens with what the activity shows over them: the scroll-to-top button, the bottom
 * banner, the universal popup, the purchase frame and the in-app notification.
 */
@Composable
fun AppOverlays(content: @Composable () -> Unit) {
    // Screen width and a 32 dp height, both in pixels: at density 2.0 and 360 dp wide this is 720
    // by 64.
    val windowSize = with(LocalDensity.current) { WindowSize(LocalConfiguration.current.screenWidthDp.dp.roundToPx(), 32.dp.roundToPx()) }
    // One remembered flow per AppOverlays, shared by the button and every list below. Its buffer
    // of one lets a click's tryEmit succeed while a list is still scrolling; with no list
    // collecting, the request is dropped.
    CompositionLocalProvider(LocalWindowSize provides windowSize, LocalScrollToTop provides remember { MutableSharedFlow(extraBufferCapacity = 1) }) {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // weight(1f) gives the screens the height left above the banner.
                Box(Modifier.weight(1f)) {
                    content()
                    // Drawn after the content so the button sits over it.
                    ScrollToTopButton()
                }
                BottomBannerAd()
            }
            // Drawn in this order: the popup, then the purchase frame over it, then the
            // notification on top.
            UniversalPopup()
            PurchaselyFrame()
            InAppNotification()
        }
    }
}

/** Scrolls the list of the screen to its top. */
@Composable
fun BoxScope.ScrollToTopButton(viewModel: ScrollToTopViewModel = hiltViewModel()) {
    val scrollToTop = LocalScrollToTop.current
    TextButton({
        viewModel.analytics.logEvent("scroll_to_top")
        // tryEmit, as a click handler cannot suspend.
        scrollToTop.tryEmit(Unit)
    }, Modifier.align(Alignment.BottomEnd).padding(bottom = 64.dp)) { Text("Top") }
}

/** Lets a list scroll to its top when the scroll-to-top button asks. */
@Composable
fun ScrollsToTop(state: LazyListState) {
    val scrollToTop = LocalScrollToTop.current
    // A request arriving mid-animation waits in the buffer and runs after it.
    LaunchedEffect(state, scrollToTop) { scrollToTop.collect { state.animateScrollToItem(0) } }
}

/** The bottom banner ad below the screens: a Bluestack banner of the remote config's ad id, shown once loaded. */
@Composable
fun BottomBannerAd(viewModel: BottomBannerAdViewModel = hiltViewModel()) {
    // The context must be an Activity, or the cast throws.
    val activity = LocalContext.current as Activity
    var bannerView by remember { mutableStateOf<View?>(null) }
    // One banner per activity: a new activity loads a new banner, and leaving unloads it and
    // clears the view.
    DisposableEffect(activity) {
        val banner = BluestackBanner()
        banner.listener = object : AdListener {
            override fun onAdLoaded(ad: Ad) {
                // The view is shown only once loaded; until then the box is empty.
                bannerView = banner.bannerView
            }
        }
        banner.load(activity, viewModel.remoteConfigService.getString("bottom_banner_ad_id"), BannerSize.Banner320x50)
        onDispose {
            banner.unload()
            bannerView = null
        }
    }
    Box(Modifier.fillMaxWidth(), Alignment.Center) {
        // key(it) makes a new banner view get its own AndroidView; the factory hands back the
        // loaded view.
        bannerView?.let { key(it) { AndroidView({ _ -> it }) } }
    }
}

/** The popup of the universal popup view model, over the screens while it is visible. */
@Composable
fun UniversalPopup(viewModel: UniversalPopupViewModel = hiltViewModel()) {
    val visible by viewModel.popupVisible.collectAsState()
    val popup by viewModel.popupConfig.collectAsState()
    // Nothing is drawn without a config or while hidden.
    val shown = popup ?: return
    if (!visible) return
    // Dims the screens behind the card to half.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)), Alignment.Center) {
        Card(Modifier.padding(32.dp)) {
            Column(Modifier.padding(16.dp)) {
                Text(shown.title.orEmpty())
                Text(shown.text.orEmpty())
                TextButton(viewModel::hidePopup, Modifier.align(Alignment.End)) { Text("Close") }
            }
        }
    }
}

/** The paywall frame: the paywall's view, or a progress indicator while it loads. */
@Composable
fun PurchaselyFrame(viewModel: PurchaselyFrameViewModel = hiltViewModel()) {
    // Hidden until the view model's state first emits.
    when (val state = viewModel.state.collectAsState(PurchaselyFrameState.Hidden).value) {
        is PurchaselyFrameState.Visible -> key(state.view) { AndroidView({ state.view }, Modifier.fillMaxSize().alpha(state.alpha)) }
        PurchaselyFrameState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
        PurchaselyFrameState.Hidden -> Unit
    }
}

/**
 * The paywall of a trigger: the activity's purchase frame shows it, and the route goes back once the
 * frame is hidden (at once when no paywall opens).
 */
@Composable
fun PaywallScreen(trigger: String) {
    val activity = LocalContext.current as ComponentActivity
    // Scoped to the activity, not this entry, so the activity's purchase frame sees the trigger.
    val frame: PurchaselyFrameViewModel = hiltViewModel(activity)
    val navController = LocalNavController.current.navController
    LaunchedEffect(trigger) {
        frame.handleTrigger(activity, trigger)
        // Waits for Hidden; if the state is already Hidden when handleTrigger returns, this
        // returns at once.
        frame.state.first { it == PurchaselyFrameState.Hidden }
        // Leaves the paywall route once the frame is hidden.
        navController.popBackStack()
    }
}

/** The push notification the in-app notification handler shows over the screens, until closed. */
@Composable
fun InAppNotification(viewModel: InAppNotificationViewModel = hiltViewModel()) {
    // A null notification draws nothing.
    val shown = viewModel.handler.notification.collectAsState().value ?: return
    Card(Modifier.fillMaxWidth().padding(16.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(shown.data["title"].orEmpty())
            Text(shown.data["body"].orEmpty())
            TextButton(viewModel.handler::dismiss, Modifier.align(Alignment.End)) { Text("Close") }
        }
    }
}
