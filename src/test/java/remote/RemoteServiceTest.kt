/*
 * Runs RemoteService, built from the app module's preferences, OkHttp client and Gson, against
 * local HTTP servers. It checks that ConfigRepository fetches core data once and keeps its data
 * when a forced reload fails, that failures become ERROR resources carrying the query, and that
 * CacheInvalidator forces a refetch.
 */
package remote

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cache.CacheInvalidator
import com.belderex.app.AppModule
import com.belderex.app.dataFolder
import com.belderex.app.startDataServer
import com.belderex.app.waitUntil
import com.belderex.core.models.coredata.CoreData
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import repositories.ConfigRepository
import resource.Resource.Companion.Status
import java.io.IOException

@RunWith(AndroidJUnit4::class)
class RemoteServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val preferences = AppModule.sharedPreferences(context)
    private val client = AppModule.okHttpClient(context)
    private val service = RemoteService(preferences, client, AppModule.gson())

    @Test
    fun configRepositoryLoadsOnceAndKeepsDataOnAFailedReload() {
        val folder = dataFolder(ConfigRepository.PATH to """{"competitions":[{"id":1,"name":"League"}]}""")
        startDataServer(folder).use { server ->
            val repository = ConfigRepository(service)
            repository.fetchCoreData()
            // The load completes later, so the test waits for SUCCESS; the second fetch must then
            // reuse the data and leave one request on the server.
            waitUntil { repository.coreData.value?.status == Status.SUCCESS }
            repository.fetchCoreData()
            assertEquals(1, server.requests.size)
            assertTrue(server.requests.single().startsWith("core_data.json"))

            // Without the file the forced reload ends in ERROR, yet it is still a second request,
            // and the data observed is still the League loaded before.
            java.io.File(folder, ConfigRepository.PATH).delete()
            repository.reloadCoreData(true)
            waitUntil { repository.coreData.value?.status == Status.ERROR }
            assertEquals("League", repository.observeCoreData().value!!.data!!.competitions!!.single().name)
            assertEquals(2, server.requests.size)
        }
    }

    @Test
    fun errorsBecomeErrorResourcesAndQueriesReachTheServer() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(404))
            // Points the service at the mock server; commit writes synchronously, so the next call
            // already sees the URL.
            preferences.edit().putString(RemoteService.KEY_BASE_URL, server.url("/").toString()).commit()
            val result = service.get<CoreData>("missing.json", CoreData::class.java, mapOf("country" to "de"))
            assertEquals(Status.ERROR, result.status)
            assertTrue(result.error is IOException)
            // The query map reaches the server as URL parameters on the relative path.
            assertEquals("/missing.json?country=de", server.takeRequest().path)
        }
    }

    @Test
    fun cacheInvalidatorEmptiesTheResponseCache() {
        MockWebServer().use { server ->
            repeat(2) { server.enqueue(MockResponse().setBody("""{"competitions":[]}""").setHeader("Cache-Control", "max-age=600")) }
            preferences.edit().putString(RemoteService.KEY_BASE_URL, server.url("/").toString()).commit()
            repeat(2) { service.fetch<CoreData>("cached.json", CoreData::class.java) }
            assertEquals(1, server.requestCount)
            // After invalidation the same fetch misses the cache and takes the second queued
            // response.
            CacheInvalidator.invalidate("test")
            service.fetch<CoreData>("cached.json", CoreData::class.java)
            assertEquals(2, server.requestCount)
        }
    }
}
