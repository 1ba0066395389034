package tableitem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belderex.core.models.LegendDetail
import com.belderex.core.models.TableTeam
import listitems.ComposableListItem
import tablestate.LocalExtendedState

/**
 * The title of a table (a round or group of the competition); body marks a table header that is
 * not directly under a section header and gets space above it.
 */
data class TableHeaderItem(
    val title: String,
    val id: String,
    val roundOrder: Int,
    val groupNumber: Int,
    val body: Boolean,
) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        // body makes the top padding 16dp instead of 4dp. The sides stay 16dp and the bottom 4dp.
        Text(title, Modifier.fillMaxWidth().padding(16.dp, if (body) 16.dp else 4.dp, 16.dp, 4.dp), fontWeight = FontWeight.Bold)
    }

    /**
     * id is returned as the key as is.
     */
    override fun key(): String = id
}

/**
 * A team's row of a table at the given position; the columns of the extended layout show its
 * record too. isFirst draws the divider above the row.
 */
data class TableRowItem(
    val tableTeam: TableTeam,
    val position: Int,
    val isFirst: Boolean,
) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        // Only the first row of a table draws a divider, between it and the header.
        if (isFirst) Divider()
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Text("$position", Modifier.padding(end = 8.dp))
            Text(tableTeam.teamName, Modifier.weight(1f))
            // This is read from the composition, so the same item changes columns when the
            // provided state changes.
            if (LocalExtendedState.current.extended) {
                // The record columns are played, won, drawn and lost, then goals, which shows
                // empty when null.
                Text("${tableTeam.played} ${tableTeam.won} ${tableTeam.drawn} ${tableTeam.lost} ${tableTeam.goals.orEmpty()}",
                    Modifier.padding(horizontal = 8.dp))
            }
            Text("${tableTeam.points}", fontWeight = FontWeight.Bold)
        }
    }

    /**
     * Title, position and team name together, so the same team in several tables gets distinct
     * keys.
     */
    override fun key(): String = "table_row_${tableTeam.title}_${position}_${tableTeam.teamName}"
}

/** What the colours of a table's positions mean: a swatch of each colour beside its text. */
data class LegendItem(val legend: List<LegendDetail>, val id: String) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        legend.forEach {
            Row(Modifier.fillMaxWidth().padding(16.dp, 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // parseColor throws on a malformed or null colour string, and such entries are
                // drawn gray.
                val color = runCatching { Color(android.graphics.Color.parseColor(it.color)) }.getOrDefault(Color.Gray)
                Box(Modifier.size(12.dp).background(color))
                Text(it.text, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.body2)
            }
        }
    }

    /**
     * The prefix keeps a legend's key apart from other items that use the same id.
     */
    override fun key(): String = "legend_$id"
}
