package listitems

import androidx.compose.runtime.Composable

/**
 * One row of a list screen: it draws itself and names its key and content type for a LazyColumn.
 */
abstract class ComposableListItem {
    @Composable
    abstract fun ListComposable()

    /**
     * Must be unique among the items of one list.
     */
    abstract fun key(): String

    /**
     * Items of one class share a content type, so LazyColumn can reuse their compositions.
     */
    open fun getContentType(): Any = javaClass.name
}
