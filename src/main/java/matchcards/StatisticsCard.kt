/*
 * Draws a card with one row per statistics entry: the home value, the title and the away value.
 */
package matchcards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belderex.core.models.MatchStats

/** A match's statistics, one row each: the home value, the title, the away value. */
@Composable
fun StatisticsCard(stats: MatchStats) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Column(Modifier.padding(16.dp, 8.dp)) {
            // An empty entries list leaves only the padded card.
            stats.entries.forEach {
                Row(Modifier.padding(vertical = 4.dp)) {
                    Text(it.home, Modifier.weight(1f))
                    // Weights of 1:2:1 give the title half the row's width and each value a
                    // quarter.
                    Text(it.title, Modifier.weight(2f), textAlign = TextAlign.Center)
                    Text(it.away, Modifier.weight(1f), textAlign = TextAlign.End)
                }
            }
        }
    }
}
