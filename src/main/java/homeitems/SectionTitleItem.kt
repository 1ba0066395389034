package homeitems

import androidx.compose.runtime.Composable
import header.HeaderTitle
import listitems.ComposableListItem

/** The title above a section of the home feed. */
data class SectionTitleItem(val title: String, val subScreenName: String) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        HeaderTitle(title)
    }

    /**
     * The subscreen name keeps equal titles on different subscreens from sharing one LazyColumn
     * key.
     */
    override fun key(): String = "section_title_${subScreenName}_$title"
}
