/*
 * Funnels every tracking call into one private send, which writes the event name and its non-null
 * parameters as a single info line to the log. The public methods differ only in which named
 * parameters they pass. Two StateFlows hold shared state: the screen, which trackScreen sets and
 * the one-argument logEvent reads, and the lifecycle, which stays BACKGROUND until
 * setLifecycleState changes it. An origin set by setOrigin applies to every later screen view that
 * passes no origin of its own.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's tracking: every call becomes one event with its parameters, written to the log under
 * the tag "Analytics". It also knows the current screen and whether the app is open (from the
 * start of its first screen; a push may start the app with none).
 */
@Singleton
class Analytics @Inject constructor() {
    enum class LifecycleState { OPEN, BACKGROUND }

    /**
     * This is null until setOrigin is first called, and after that it is only ever replaced, never
     * cleared.
     */
    private var origin: String? = null
    private val screen = MutableStateFlow<String?>(null)
    private val lifecycle = MutableStateFlow(LifecycleState.BACKGROUND)

    fun setOrigin(origin: String) {
        this.origin = origin
    }

    /**
     * Example: before any setOrigin this returns "navigation"; after setOrigin("push") every later
     * call returns "push".
     */
    fun defaultOrigin(): String = origin ?: "navigation"

    fun currentScreen(): StateFlow<String?> = screen

    fun lifecycleState(): StateFlow<LifecycleState> = lifecycle

    fun setLifecycleState(state: LifecycleState) {
        lifecycle.value = state
    }

    /**
     * The default origin is evaluated at each call, so it reflects the latest setOrigin. The
     * screen flow is updated before the event is sent.
     */
    fun trackScreen(screenName: String, origin: String = defaultOrigin(), pageNumber: Int? = null, serverPageNumber: Int? = null) {
        screen.value = screenName
        send("screen_view", "screen" to screenName, "origin" to origin, "page" to pageNumber, "server_page" to serverPageNumber)
    }

    fun logEvent(screenName: String, event: String, competitionId: Int? = null, subScreenName: String? = null, context: Context? = null) {
        send(event, "screen" to screenName, "competition_id" to competitionId, "sub_screen" to subScreenName)
    }

    fun logEvent(properties: Bundle, event: String) {
        // Every key of the bundle becomes one parameter, and keys whose value is null are dropped
        // by send.
        send(event, *properties.keySet().map { it to properties.get(it) }.toTypedArray())
    }

    fun logEvent(event: String) {
        // The screen comes from the last trackScreen, so a call made before any screen view logs
        // no screen parameter.
        send(event, "screen" to screen.value)
    }

    fun logElementEvent(screenName: String, elementName: String, competitionId: Int? = null, elementState: String? = null, tableGroupId: Int? = null) {
        send("element", "screen" to screenName, "element" to elementName, "competition_id" to competitionId,
            "state" to elementState, "group_id" to tableGroupId)
    }

    fun track(screen: String, event: String, filter: String? = null, page: Int? = null, screenName: String? = null) {
        send(event, "screen" to screen, "filter" to filter, "page" to page, "sub_screen" to screenName)
    }

    fun trackEvent(type: String, event: String, matchID: Int? = null, competitionId: Int? = null, matchStatus: Int? = null) {
        send(event, "screen" to type, "match_id" to matchID, "competition_id" to competitionId, "match_status" to matchStatus)
    }

    fun trackClick(eventName: String, matchId: Long, competitionId: Int, matchStatus: Int?, tickerEventType: String) {
        send(eventName, "match_id" to matchId, "competition_id" to competitionId, "match_status" to matchStatus,
            "ticker_event_type" to tickerEventType)
    }

    fun trackVisible(visible: Boolean) {
        send("visibility", "visible" to visible)
    }

    private fun send(event: String, vararg params: Pair<String, Any?>) {
        // Null values are filtered out. For example, track("home", "tap", page = 2) logs "tap
        // {screen=home, page=2}".
        Log.i(TAG, "$event ${params.filter { it.second != null }.joinToString(prefix = "{", postfix = "}") { "${it.first}=${it.second}" }}")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
