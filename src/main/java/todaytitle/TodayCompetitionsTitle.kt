package todaytitle

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The title above the day's competitions: a star when they are the favourites, "Live" when only
 * running matches are shown; the only group of a list gets the larger type.
 */
@Composable
fun TodayCompetitionsTitle(title: String, isFavorite: Boolean, isOnlyGroup: Boolean, isFilteredByLive: Boolean) {
    // "Live" uses the same style as the title, so both change size together.
    val style = if (isOnlyGroup) MaterialTheme.typography.h6 else MaterialTheme.typography.subtitle1
    Row(Modifier.fillMaxWidth().padding(16.dp, 12.dp)) {
        // The weight makes the title take the rest of the row, so a long title wraps and "Live"
        // stays at the end.
        Text((if (isFavorite) "★ " else "") + title, Modifier.weight(1f), style = style)
        if (isFilteredByLive) Text("Live", style = style)
    }
}
