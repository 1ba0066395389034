package remote

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import resource.Resource
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Fetches the app's JSON from the data server. The server's base URL is the setting
 * [KEY_BASE_URL] of the app's preferences, [DEFAULT_BASE_URL] while none is stored.
 */
@Singleton
class RemoteService @Inject constructor(
    private val preferences: SharedPreferences,
    private val client: OkHttpClient,
    private val gson: Gson,
) {
    /**
     * A stored URL replaces the default. It must parse as an HTTP or HTTPS URL, or toHttpUrl
     * throws in fetch.
     */
    fun baseUrl(): String = preferences.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL

    /** Fetches path with the query parameters and parses the body as type; blocks the caller. */
    fun <T> fetch(path: String, type: Type, query: Map<String, String> = emptyMap()): T {
        // The leading slash is dropped because addPathSegments would otherwise add an empty
        // segment, so "/a.json" would give a double slash.
        val url = baseUrl().toHttpUrl().newBuilder().addPathSegments(path.trimStart('/')).apply {
            query.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        // use closes the response on every path, including the throws below.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            // A body of JSON null parses to null and is reported as an IOException.
            return gson.fromJson(response.body!!.charStream(), type) ?: throw IOException("Empty body for $url")
        }
    }

    /** The fetch as a success or error Resource, off the main thread. */
    suspend fun <T> get(path: String, type: Type, query: Map<String, String> = emptyMap()): Resource<T> =
        withContext(Dispatchers.IO) {
            // Any exception becomes an error Resource instead of propagating, including HTTP and
            // parse errors and a malformed base URL.
            try {
                Resource.success(fetch<T>(path, type, query))
            } catch (e: Exception) {
                Resource.error(e)
            }
        }

    /** The fetch as LiveData: loading first, then the result. */
    fun <T> load(path: String, type: Type, query: Map<String, String> = emptyMap()): LiveData<Resource<T>> =
        liveData {
            // Observers get loading without data before the result.
            emit(Resource.loading(null))
            emit(get(path, type, query))
        }

    /** Page (firstPage + page) of a category's news, fetched as (categoryId, page); blocks the caller. */
    fun categoryNewsPage(firstPage: Int): (categoryId: Int, page: Int) -> UniversalDataResponse = { categoryId, page ->
        fetch("news/categories/$categoryId/${firstPage + page}.json", UniversalDataResponse::class.java)
    }

    companion object {
        /**
         * baseUrl reads this on every fetch, so a changed setting applies to the next request.
         */
        const val KEY_BASE_URL = "data_server_url"
        const val DEFAULT_BASE_URL = "http://localhost:8080/"
    }
}
