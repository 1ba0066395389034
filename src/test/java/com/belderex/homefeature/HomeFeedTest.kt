/*
 * Runs the home feed end to end under Robolectric. Each test serves a data folder holding core
 * data, one day of today data and a news file, then starts MainActivity. It stores favorite
 * competitions in shared preferences and initializes HomePageViewModel with the TodayViewModel
 * from the same provider. The test body runs once the first result list is non-empty and no longer
 * loading. Assertions compare the feed by trimmed item class names, count server requests to prove
 * reloads, and read Robolectric's shadow log for crash and analytics entries. CoreDataExtractor is
 * also checked on its own.
 */
package com.belderex.homefeature

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import carousel.CarouselItem
import com.belderex.app.*
import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.CoreData
import com.belderex.homefeature.viewmodels.*
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import resource.Resource
import server.DataServer
import java.io.File

/**
 * Today data for day 0: an info card, competition 1 with match 1 running and match 2 not,
 * competition 2 with match 3, then a spacer.
 */
const val DAY = """{"data":[{"type":"info","info":{"text":"Top"}},
 {"type":"competition","competition":{"competition_id":1,"name":"L1","matches":[{"matches":[{"id":1,"is_running":true},{"id":2}]}]}},
 {"type":"competition","competition":{"competition_id":2,"name":"L2","matches":[{"matches":[{"id":3}]}]}},{"type":"spacer"}]}"""

/**
 * The structure text is pasted raw into home_structure, so the default "null" becomes a JSON null
 * and "[]" an empty structure.
 */
fun core(structure: String = "null") = """{"competitions":[{"id":1,"name":"L1"},{"id":2,"name":"L2"}],"home_structure":$structure}"""

@RunWith(AndroidJUnit4::class)
class HomeFeedTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * One news item, an info card marked to sit above the carousel, one marked to sit below it,
     * and a cup schedule entry with no news payload.
     */
    private val news = """{"data":[{"type":"news","news":{"id":1,"title":"N1"}},{"type":"info","info":{"text":"A"},"place_above_carousel":true},
        {"type":"info","info":{"text":"B"},"place_below_carousel":true},{"type":"cup","match_schedule":{"title":"Cup"}}]}"""

    /**
     * Preferences are written after the activity exists but before initialize, so the first load
     * already sees the favorites. The server closes through use once block returns or throws.
     */
    private fun home(structure: String, favorites: Set<String>, block: (HomePageViewModel, TodayViewModel, DataServer, File) -> Unit) {
        val folder = dataFolder("core_data.json" to core(structure), "days/0.json" to DAY, "n.json" to news)
        startDataServer(folder).use { server ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
            AppModule.sharedPreferences(activity).edit().putStringSet(UserHomeSettingsRepository.KEY_FAVORITE_COMPETITIONS, favorites).commit()
            val provider = ViewModelProvider(activity)
            val home = provider[HomePageViewModel::class.java]
            home.initialize(context, provider[TodayViewModel::class.java])
            // Waiting on both conditions gives the body a settled first load instead of a partial
            // or still-loading list.
            waitUntil { home.getResults().value!!.isNotEmpty() && home.getLoading().value == false }
            block(home, provider[TodayViewModel::class.java], server, folder)
        }
    }

    /**
     * Strips "ListItem" before "Item", so TodayCompetitionCardListItem becomes
     * TodayCompetitionCard and CarouselItem becomes Carousel.
     */
    private fun HomePageViewModel.names() = getResults().value!!.map { it.javaClass.simpleName.removeSuffix("ListItem").removeSuffix("Item") }


    @Test
    fun homeFeedHasOneSectionPerShownHomeItemAndMovesPlacedItems() {
        // Carousel, today with a more button, two news sections (one limited to country XX) and an
        // unknown "other" entry.
        val structure = """[{"type":"competition_carousel","title":"C"},
            {"type":"today","title":"T","only_favorites":false,"more_button":{"title":"M"}},
            {"type":"news","title":"N","route":"n.json"},{"type":"news","title":"H","route":"n.json","countries":["XX"]},{"type":"other"}]"""
        home(structure, setOf("2")) { home, _, _, _ ->
            waitUntil { "CupSchedule" in home.names() }
            // The above-carousel info card comes before the carousel's title, and the
            // below-carousel one follows it. There is only one news SectionTitle, so the XX
            // section and "other" add nothing here.
            assertEquals(listOf("InfoCard", "SectionTitle", "Carousel", "InfoCard", "InfoCard",
                "TodayCompetitionsTitle", "TodayCompetitionCard", "TodayCompetitionCard", "More",
                "Spacer", "SectionTitle", "News", "CupSchedule"), home.names())
            val items = home.getResults().value!!
            // Favorites are {"2"}, so the carousel lists L2 alone.
            assertEquals(listOf("L2"), (items[2] as CarouselItem).competitions.map { it.name })
            // The favorite competition 2 is listed first and flagged, ahead of competition 1,
            // although the day data lists 1 first.
            assertEquals(listOf(2 to true, 1 to false), items.filterIsInstance<TodayCompetitionCardListItem>().map { it.competition.competitionId to it.isFavorite })
        }
    }

    @Test
    fun emptyStructureShowsTheFallbackAndItsRefreshReloadsCoreData() {
        home("[]", setOf("1")) { home, _, server, _ ->
            assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.throwable is HomeStructureError })
            assertEquals(listOf("SectionTitle", "Carousel", "InfoCard", "TodayCompetitionsTitle",
                "TodayCompetitionCard", "Spacer"), home.names())
            // Counting before the refresh means the wait passes only on a fresh core_data.json
            // request.
            val before = server.requests.count { it == "core_data.json" }
            home.refresh(context, "")
            waitUntil { server.requests.count { it == "core_data.json" } > before }
        }
    }

    @Test
    fun refreshReloadsEverySectionAndPausedSectionsPublishOnResume() {
        val structure = """[{"type":"today","title":"T","only_favorites":false},{"type":"news","title":"N","route":"n.json"}]"""
        home(structure, emptySet()) { home, today, server, folder ->
            home.pauseItems()
            today.applyLiveFilter(true)
            assertEquals(2, home.names().count { it == "TodayCompetitionCard" })
            home.resumeItems()
            waitUntil { home.names().count { it == "TodayCompetitionCard" } == 1 }

            // Rewriting the news file to two items lets the wait below prove the news section was
            // fetched again.
            File(folder, "n.json").writeText("""{"data":[{"type":"news","news":{"id":1,"title":"N1"}},{"type":"news","news":{"id":2,"title":"N2"}}]}""")
            val dayLoads = server.requests.count { it == "days/0.json" }
            home.refresh(context, "pull")
            waitUntil { home.getLoading().value == false && home.names().count { it == "News" } == 2 }
            // The day file must be requested again too, so the refresh reaches the today section
            // as well as news.
            assertTrue(server.requests.count { it == "days/0.json" } > dayLoads)
            // The refresh's second argument is expected to appear as the analytics sub_screen.
            assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "refresh {screen=home, sub_screen=pull}" })
        }
    }

    @Test
    fun coreDataExtractorDropsLoadingOnly() {
        // A loading resource yields null, while success and error both yield their data, even when
        // error has no message.
        val data = CoreData()
        assertNull(CoreDataExtractor.extract(Resource.loading(data)))
        assertEquals(data, CoreDataExtractor.extract(Resource.success(data)))
        assertEquals(data, CoreDataExtractor.extract(Resource.error(null, data)))
    }
}
