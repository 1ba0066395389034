package state

import com.belderex.competitionfeature.compose.CompetitionPage
import com.belderex.core.data.local.room.model.CompetitionHighlightsEntity
import com.belderex.core.data.local.room.model.CompetitionNewsEntity
import listitems.ComposableListItem
import resource.Resource

/**
 * What the competition screen shows: the competition's pages, the page to scroll to, and the
 * items loaded so far of its news and highlights pages.
 */
data class CompetitionUiState(
    val isReady: Boolean = false,
    val pageNumber: Int = -1,
    val title: String = "",
    val hasTable: Boolean = false,
    val hasScorers: Boolean = false,
    val hasNews: Boolean = false,
    val hasHighlights: Boolean = false,
    val pages: List<CompetitionPage> = emptyList(),
    val scrollIndex: Int = 0,
    val news: PagedItems<CompetitionNewsEntity> = PagedItems(),
    val highlights: PagedItems<CompetitionHighlightsEntity> = PagedItems(),
) {
    /** The items of the pages loaded so far, the last page loaded (-1: none) and its last load. */
    data class PagedItems<T>(
        val items: List<ComposableListItem> = emptyList(),
        val page: Int = -1,
        val resource: Resource<T> = Resource.loading(null),
    )
}
