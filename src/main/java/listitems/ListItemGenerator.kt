package listitems

import android.content.Context
import com.belderex.core.models.coredata.ResponseData
import javax.inject.Inject

/**
 * Turns the entries of a server list into list items. A mapper, when given, builds the items of
 * each entry first (it gets the entry's index, the entry and the items built so far); entries it
 * returns nothing for, and all entries without a mapper, get the items of their type.
 */
class ListItemGenerator @Inject constructor() {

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
        val built = mutableListOf<R>()
        items?.forEachIndexed { i, item ->
            val index = startIndex + i
            val mapped = mapper(index, item, built)
            @Suppress("UNCHECKED_CAST")
            built += mapped.ifEmpty { itemsOf(item, index, screenName) as List<R> }
        }
        return built
    }

    /** The items an entry gets by its type. */
    private fun itemsOf(item: Any?, index: Int, screenName: String): List<ComposableListItem> =
        when (item) {
            is ResponseData -> when (item.type) {
                else -> emptyList()
            }
            else -> emptyList()
        }
}
