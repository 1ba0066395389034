/*
 * Checks the news feature in two ways: through MainActivity against a DataServer over the sample
 * folder, and through news view models built directly. The directly built models sit on a
 * RemoteService that reads the same preferences startDataServer writes. Analytics output is
 * matched in the log by line prefix. The last test checks NewsListItem's content type, key and
 * parcel round trip with no server.
 */
package com.belderex.app

import analytics.Analytics
import android.os.Looper
import android.os.Parcel
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.models.news.NewsArticle
import com.belderex.newsfeature.view_models.CategoryNewsViewModel
import com.belderex.newsfeature.view_models.NewsOverviewModel
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import com.belderex.ui.list_items.news.NewsListItem
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import listitems.ListItemGenerator
import navigation.Routes
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import remote.RemoteService
import repositories.ConfigRepository
import resource.Resource.Companion.Status
import usecases.NewsOverviewUseCase
import java.io.File
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class NewsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Uses the app's preferences, the same store where startDataServer puts the server address.
     */
    private val remote = RemoteService(app.getSharedPreferences(AppModule.PREFERENCES, 0), OkHttpClient(), Gson())

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Matches by prefix, so a check may leave out the trailing parameters of a line.
     */
    private fun logged(line: String) = ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith(line) }

    /**
     * Builds a category page with one news entry per title, using the title's hash code as id. For
     * example, page("A", "B") gives ids 65 and 66, and page() gives an empty data list.
     */
    private fun page(vararg titles: String) =
        """{"data": [${titles.joinToString { """{"type": "news", "news": {"id": ${it.hashCode()}, "title": "$it"}}""" }}]}"""

    @Test
    fun newsTabShowsTheOverviewAndACardPlaysItsArticlesVideo() {
        startDataServer(File("stubs/server/data")).use { server ->
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                rule.onNodeWithText("News").performClick()
                // Opening the News tab loads the overview, and this title is one of its entries.
                rule.waitUntil(5000) { shows("Keeper signs until 2028") }
                // Opening this article fetches articles/501.json, whose content includes a Play
                // button for its video.
                rule.onNodeWithText("Bremen stay top after late winner").performClick()
                rule.waitUntil(5000) { shows("Play") }
                assertTrue(server.requests.containsAll(listOf("news/overview.json", "articles/501.json")))
                rule.onNodeWithText("Play").performClick()
                rule.waitForIdle()
                scenario.onActivity {
                    val video = ViewModelProvider(it)[NewsVideoViewModel::class.java]
                    // The URL is taken from the overlay channel of the activity-scoped view model,
                    // so the Play click must have sent it there.
                    assertEquals("https://example.org/videos/501", runBlocking { video.videoOverlayChannel.urlFlow().first() })
                }
                assertTrue(logged("screen_view {screen=video"))
            }
        }
    }

    @Test
    fun newsFiltersOfTheCoreDataOpenTheirCategory() {
        startDataServer(File("stubs/server/data")).use { server ->
            ActivityScenario.launch(MainActivity::class.java).use {
                rule.onNodeWithText("News").performClick()
                // These filter labels come from the core data rather than from the overview
                // response.
                rule.waitUntil(5000) { shows("Transfers") && shows("League") }
                rule.onNodeWithText("League").performClick()
                rule.waitUntil(5000) { shows("Title race goes to the last day") }
                // Only page zero of category 1 is requested, and only once.
                assertEquals(listOf("news/categories/1/0.json"), server.requests.filter { "categories" in it })
            }
        }
    }

    @Test
    fun categoryRouteShowsPageZeroAndMoreAppendsTheNextPage() {
        startDataServer(File("stubs/server/data")).use { server ->
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                lateinit var navController: NavHostController
                // Replaces the activity's content with bare navigation, so the category route can
                // be opened directly.
                scenario.onActivity { it.setContent { AppNavigation(rememberNavController().also { nav -> navController = nav }) } }
                rule.waitForIdle()
                scenario.onActivity { navController.navigate(Routes.categoryNews(1)) }
                rule.waitUntil(5000) { shows("Title race goes to the last day") }
                // More loads page 1 and appends it, while the page-0 entries stay on screen.
                rule.onNodeWithText("More").performClick()
                rule.waitUntil(5000) { shows("Relegation play-off dates set") }
                assertTrue(shows("Bundesliga: five things from matchday 30"))
                assertEquals(listOf("news/categories/1/0.json", "news/categories/1/1.json"), server.requests.filter { "categories" in it })
                assertTrue(logged("next_page {screen=category_news, page=1}"))
            }
        }
    }

    @Test
    fun overviewErrorClearsRefreshingLaterAndOnlyNamedRefreshesAreTracked() {
        // An empty folder, so every request fails.
        startDataServer(dataFolder()).use {
            val news = NewsOverviewModel(app, NewsOverviewUseCase(remote), ListItemGenerator(), Analytics(), ConfigRepository(remote))
            // A refresh without a name, which must not be tracked.
            news.load(true)
            waitUntil { news.items.value?.status == Status.ERROR }
            // The error has arrived, but refreshing stays true until 200 ms later.
            assertEquals(true, news.refreshing.value)
            assertTrue(news.items.value!!.error != null && !news.loaded)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertEquals(false, news.refreshing.value)
            assertTrue(!logged("refresh {screen=all_news"))
            // With a name the refresh is tracked, with the name as sub_screen.
            news.load(true, "news")
            assertTrue(logged("refresh {screen=all_news, sub_screen=news}"))
        }
    }

    @Test
    fun categoryPagesBlockWhileLoadingAndRollBackOnEmptyPageOrError() {
        val folder = dataFolder("news/categories/1/0.json" to page("A", "B"), "news/categories/1/1.json" to page())
        startDataServer(folder).use { server ->
            val category = CategoryNewsViewModel(app, remote, ListItemGenerator(), Analytics()).apply { categoryId = 1 }
            // The second call comes while page 0 is still loading and is ignored, so only one
            // request is made.
            category.loadNextPage()
            category.loadNextPage()
            waitUntil { category.items.value?.status == Status.SUCCESS }
            assertEquals(listOf("news/categories/1/0.json"), server.requests)
            // Page 1 is empty, so the page counter rolls back to 0 and the two entries of page 0
            // remain.
            category.loadNextPage()
            waitUntil { server.requests.size == 2 && category.items.value?.status == Status.SUCCESS }
            assertEquals(0, category.currentPage.value)
            assertEquals(2, category.items.value!!.data!!.size)

            // Category 2 has no files, so the refresh fails and the counter returns to -1; the
            // next load then asks for page 0 again.
            category.categoryId = 2
            category.refresh()
            waitUntil { category.items.value?.status == Status.ERROR }
            assertEquals(-1, category.currentPage.value)
            // Loading stays set for 200 ms after the error.
            assertEquals(true, category.loading.value)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertEquals(false, category.loading.value)
            category.loadNextPage()
            // Four requests in all: pages 0 and 1 of category 1, then page 0 of category 2 twice,
            // once by refresh and once by loadNextPage.
            waitUntil { server.requests.size == 4 }
            assertEquals("news/categories/2/0.json", server.requests.last())
        }
    }

    @Test
    fun newsItemIsACardForSizeOneElseACarouselAndSurvivesAParcel() {
        // The key joins the screen name, news, the article id and the news size. Here the article
        // without a newsSize gets a key ending in 1, and the size-3 one gets all_news_news_7_3.
        // The content type's suffix tells card from carousel.
        val card = NewsListItem(NewsArticle(7, "Derby"), "all_news", false)
        val carousel = NewsListItem(NewsArticle(7, "Derby", newsSize = 3), "all_news", true)
        assertEquals(listOf("news_card_1", "all_news_news_7_1"), listOf(card.getContentType(), card.key()))
        assertEquals(listOf("news_card_0", "all_news_news_7_3"), listOf(carousel.getContentType(), carousel.key()))
        // Rewinds the parcel before reading, because writing leaves the position at the end.
        val parcel = Parcel.obtain().apply { carousel.writeToParcel(this, 0); setDataPosition(0) }
        // The item read back must equal the one written, carousel flag included.
        assertEquals(carousel, NewsListItem.CREATOR.createFromParcel(parcel))
    }
}
