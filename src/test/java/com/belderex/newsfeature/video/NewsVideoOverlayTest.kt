/*
 * Drives the news video player inside MainActivity with Compose test input and measures it by the
 * WebView's parent frame, relative to the root node. Most tests open a video and leave the video
 * screen with a back press, which shrinks the player into a window. They then check its size,
 * dragging, pinching, deletion, tap controls and the paywall return path. Two tests play a video
 * from an article opened through the news tab on the sample data served from a folder. State is
 * read from the video view model's overlay channel and flows, and from FLAG_SECURE on the activity
 * window. The paywall presentation view is reset after each test.
 */
package com.belderex.newsfeature.video

import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.click
import androidx.compose.ui.test.pinch
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.math.roundToInt
import android.widget.TextView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.belderex.app.startDataServer
import com.fentalix.inapppurchase.PurchaselyFrameViewModel
import io.purchasely.ext.Purchasely
import org.junit.After
import org.robolectric.Shadows.shadowOf
import server.DataServer
import java.io.File

/** NewsVideoController, the player full size and as the in-app window. */
@RunWith(AndroidJUnit4::class)
class NewsVideoOverlayTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Fetched on every use, so sizes reflect the current layout.
     */
    private val root get() = rule.onRoot().fetchSemanticsNode()
    /**
     * True while FLAG_SECURE is set on the activity window.
     */
    private val secure get() = rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
    /**
     * The system status bar height in pixels, which is where the window's top is expected to sit.
     */
    private val statusBar get() = rule.activity.resources.run { getDimensionPixelSize(getIdentifier("status_bar_height", "dimen", "android")) }

    /** The player's bounds in the root (its frame's: Robolectric's WebView has no size). */
    private fun player(): Rect {
        // single() fails the test when no player or more than one exists. The window position
        // minus the root's position gives root coordinates.
        val frame = rule.webViews().single().parent as View
        val at = IntArray(2).also { frame.getLocationInWindow(it) }
        val left = at[0] - root.positionInWindow.x.toInt()
        val top = at[1] - root.positionInWindow.y.toInt()
        return Rect(left, top, left + frame.width, top + frame.height)
    }

    /**
     * Moves 60 px down before heading to the target. Each step is injected separately with an idle
     * wait, so the UI handles every event before the next.
     */
    private fun drag(from: Offset, to: Offset) = listOf<TouchInjectionScope.() -> Unit>(
        { down(from) }, { moveBy(Offset(0f, 60f)) }, { moveTo(to) }, { up() },
    ).forEach { rule.onRoot().performTouchInput(it); rule.waitIdle() }

    /**
     * Waits until the player is narrower than the root, the sign that it became the window.
     */
    private fun leaveVideoScreen() {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.await { player().width() < root.size.width }
    }

    private fun Rect.center() = Offset(exactCenterX(), exactCenterY())

    @Test
    fun fullSizeThenAWindowThatMovesAndIsDeleted() {
        rule.openVideo()
        // Full size above the bottom banner
        val density = rule.activity.resources.displayMetrics.density
        // With density 2, for example, the player spans the full width and is 100 px shorter than
        // the root.
        assertEquals(Rect(0, 0, root.size.width, root.size.height - (50 * density).roundToInt()), player())
        assertTrue(secure)

        // Leaving the video screen: a 16:9 window below the status bar, not counted as shown
        leaveVideoScreen()
        // 280 dp wide and 157.5 dp high, which is 280 × 9 / 16.
        assertEquals(listOf(0, statusBar, (280 * density).roundToInt(), (157.5f * density).roundToInt()),
            player().run { listOf(left, top, width(), height()) })
        assertFalse(runBlocking { rule.videoModel.videoOverlayChannel.visibilityFlow().first() })

        // Dragged and let go, it springs to the nearer side
        drag(player().center(), Offset(root.size.width * 0.8f, root.size.height / 2f))
        // toInt truncates here, while the sizes above use roundToInt.
        val margin = (8 * density).toInt()
        assertEquals(root.size.width - margin, player().right)

        // Pinched past the screen's width, it is damped and goes back to it
        val playerCenter = player().center()
        // The fingers spread from 40 px to 300 px apart, asking for far more than the screen's
        // width.
        rule.onRoot().performTouchInput {
            pinch(playerCenter - Offset(20f, 0f), playerCenter - Offset(150f, 0f), playerCenter + Offset(20f, 0f), playerCenter + Offset(150f, 0f))
        }
        rule.waitIdle()
        assertEquals(root.size.width, player().width())

        // Dropped on the delete area, the video closes; no longer secure
        drag(player().center(), Offset(root.size.width / 2f, root.size.height - 130 * density))
        rule.await { rule.webViews().isEmpty() }
        assertFalse(secure)
    }

    @Test
    fun tapShowsControlsForTwoSeconds() {
        val webView = rule.openVideo()
        val vm = rule.videoModel
        leaveVideoScreen()
        // Clickable nodes before any tap, so added() can tell the window's controls from the rest
        // of the screen.
        val clickable = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.id }.toSet()

        // The controls are the clickable nodes the window adds, in their order on screen
        fun added() = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.id }.filter { it !in clickable }
        fun controls() = added().size
        // Beside the controls
        fun tap() = player().let { Offset(it.left + it.width() / 8f, it.exactCenterY()) }
            .let { rule.onRoot().performTouchInput { click(it) } }
        fun control(index: Int) = added()[index].let { id -> rule.onNode(SemanticsMatcher("control $index") { it.id == id }) }
        // The second tap at 1500 ms keeps the controls. They are still shown at 3000 ms, past two
        // seconds from the first tap, so the second tap restarted the timer. They are gone 2500 ms
        // after it.
        tap()
        rule.mainClock.advanceTimeBy(1500)
        assertEquals(4, controls())
        tap()
        rule.mainClock.advanceTimeBy(1500)
        assertEquals(4, controls())
        rule.mainClock.advanceTimeBy(1000)
        assertEquals(0, controls())

        // Play or pause as the player is
        tap()
        // Index 3 asks the page to play while the player is paused, and to pause once the page
        // reports play-custom.
        assertEquals("PLAYER_PLAY", rule.nextAction { control(3).performClick() })
        webView.send("""{"action":"PLAYER_EVENT","player_event_type":"play-custom"}""")
        rule.await { vm.videoPropertiesFlow.value.isPlaying }
        assertEquals("PLAYER_PAUSE", rule.nextAction { control(3).performClick() })

        // Stop and fullscreen take the video back to its screen
        control(2).performClick()
        rule.await { player().width() == root.size.width }
        assertFalse(vm.fullscreenFlow.value)
        leaveVideoScreen()
        tap()
        control(1).performClick()
        rule.await { player().width() == root.size.width && vm.fullscreenFlow.value }
        leaveVideoScreen()
        tap()
        control(0).performClick()
        rule.await { rule.webViews().isEmpty() }
    }

    @Test
    fun premiumReportedBackFromThePaywallOnceItsFrameCloses() {
        val webView = rule.openVideo()
        // Waits for the page to receive HAS_PREMIUM and for the player to be full size again.
        fun backWithPremium() = rule.await { "HAS_PREMIUM" in shadowOf(webView).lastEvaluatedJavascript && player().width() == root.size.width }
        // Without a paywall the route goes back at once
        webView.send("""{"action":"PURCHASELY_START"}""")
        backWithPremium()
        val paywall = TextView(rule.activity)
        Purchasely.setPresentationView({ paywall })
        // Blanking the last evaluated script means the later check cannot match the first
        // HAS_PREMIUM message.
        webView.evaluateJavascript("", null)
        webView.send("""{"action":"PURCHASELY_START"}""")
        // While the paywall is attached, the player is shown as the window.
        rule.await { paywall.isAttachedToWindow && player().width() < root.size.width }
        // Closing the paywall frame through its view model's manager should send HAS_PREMIUM and
        // restore the full-size player.
        ViewModelProvider(rule.activity)[PurchaselyFrameViewModel::class.java].manager.closeFrame()
        backWithPremium()
    }

    /** Plays the video of an article from the news tab on the sample data, and waits for its player. */
    private fun playArticleVideo(): DataServer = startDataServer(File("stubs/server/data")).also {
        rule.onNodeWithText("News").performClick()
        rule.waitUntil(5000) { shows(ARTICLE) }
        rule.onNodeWithText(ARTICLE).performClick()
        rule.waitUntil(5000) { shows("Play") }
        rule.onNodeWithText("Play").performClick()
        rule.await { rule.webViews().isNotEmpty() && player().width() == root.size.width }
    }

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun oneBackFromThePlayButtonsVideoShowsTheWindowOverTheArticle() = playArticleVideo().use {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.await { player().width() < root.size.width && shows(ARTICLE) }
    }

    @Test
    fun closeFromThePageOnTheFullSizePlayerShowsTheArticleAgain() = playArticleVideo().use {
        rule.webViews().single().send("""{"action":"CLOSE"}""")
        rule.await { rule.webViews().isEmpty() && shows(ARTICLE) }
    }

    /**
     * Clears the paywall view one test may set, so later tests start without it.
     */
    @After
    fun noPaywall() = Purchasely.setPresentationView(null)

    private companion object {
        // An article title in the sample data served from stubs/server/data.
        const val ARTICLE = "Bremen stay top after late winner"
    }
}
