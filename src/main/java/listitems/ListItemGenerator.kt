/*
 * Converts server list entries into ComposableListItem rows for list screens. The generic generate
 * walks the entries in order and shifts each index by startIndex. It asks the caller's mapper for
 * the entry's items first, and falls back to the type-based items of itemsOf only when the mapper
 * returns an empty list. The non-generic overload passes a mapper that always returns nothing, so
 * every entry gets its type's items. No state is kept between calls.
 */
package listitems

import android.content.Context
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.news.NewsArticle
import com.belderex.homefeature.seasonal.SeasonalMatchesCardListItem
import com.belderex.homefeature.seasonal.SeasonalTimeHeaderListItem
import com.belderex.ui.HeaderTitleListItem
import com.belderex.ui.list_items.InfoCardListItem
import com.belderex.ui.list_items.SpacerListItem
import com.belderex.ui.list_items.TimeHeaderTitleListItem
import com.belderex.ui.list_items.ads.ContentAdListItem
import com.belderex.ui.list_items.ads.OddsListItem
import com.belderex.ui.list_items.news.NewsListItem
import com.belderex.ui.match.MatchesCardListItem
import javax.inject.Inject

/**
 * Turns the entries of a server list into list items. A mapper, when given, builds the items of
 * each entry first (it gets the entry's index, the entry and the items built so far); entries it
 * returns nothing for, and all entries without a mapper, get the items of their type.
 */
class ListItemGenerator @Inject constructor() {

    /**
     * Without a mapper the result is just the type-based items, so an entry of an unknown type or
     * with a missing payload adds no row.
     */
    fun generate(
        items: List<Any?>?,
        context: Context? = null,
        screenName: String = "",
        startIndex: Int = 0,
    ): List<ComposableListItem> = generate<Any?, ComposableListItem>(items, context, screenName, startIndex) { _, _, _ -> emptyList() }

    fun <T, R> generate(
        items: List<T>?,
        context: Context? = null,
        screenName: String = "",
        startIndex: Int = 0,
        mapper: (Int, T, List<R>) -> List<R>,
    ): List<R> {
        // built is handed to the mapper as it grows, so the mapper sees every item added for
        // earlier entries but none for the current one.
        val built = mutableListOf<R>()
        // A null list gives an empty result. With startIndex 3, the second entry gets index 4,
        // which feeds the spacer, odds and ad keys and the news divider flag (index > 0).
        items?.forEachIndexed { i, item ->
            val index = startIndex + i
            val mapped = mapper(index, item, built)
            // The fallback items are ComposableListItems cast to R without a check; the cast holds
            // when R is ComposableListItem or one of its supertypes.
            @Suppress("UNCHECKED_CAST")
            built += mapped.ifEmpty { itemsOf(item, index, screenName) as List<R> }
        }
        return built
    }

    /** The items an entry gets by its type. */
    private fun itemsOf(item: Any?, index: Int, screenName: String): List<ComposableListItem> =
        when (item) {
            is NewsArticle -> listOf(NewsListItem(item, screenName, index > 0))
            is ResponseData -> when (item.type) {
                "news" -> listOfNotNull(item.news?.let { NewsListItem(it, screenName, index > 0) })
                "header" -> listOf(HeaderTitleListItem(item.headerTitle ?: ""))
                "info" -> listOfNotNull(item.info?.text?.let { InfoCardListItem(it) })
                "spacer" -> listOf(SpacerListItem(16, "spacer_${screenName}_$index"))
                "time_header" -> listOf(TimeHeaderTitleListItem(item.kickOff ?: 0L, item.matches.hashCode()))
                "matches" -> listOf(MatchesCardListItem(item.matches.orEmpty(), item.kickOff ?: 0L, item.competitionId ?: 0, item.groupText ?: "",
                    showGroup = item.groupText != null))
                "odds" -> listOfNotNull(item.odds?.let { OddsListItem(it, it.adKey ?: "odds_${screenName}_$index") })
                "content_ad" -> listOfNotNull(item.ad?.let { ContentAdListItem(it, "content_ad_${screenName}_$index") })
                "seasonal_time_header" -> listOf(SeasonalTimeHeaderListItem(item.kickOff ?: 0L, item.competitions.hashCode(), item.scrollTo == true))
                "seasonal_matches" -> item.competitions.orEmpty().map { SeasonalMatchesCardListItem(it, item.kickOff ?: 0L) }
                else -> emptyList()
            }
            else -> emptyList()
        }
}
