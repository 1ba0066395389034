/*
 * Draws a card that shows, for each team present, a line with the team name and formation,
 * followed by the players' names in one caption.
 */
package matchcards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.LineUps

/** Both teams' formations, each with its players. */
@Composable
fun LineUpCard(lineup: LineUps) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Column(Modifier.padding(16.dp)) {
            // A missing side is skipped. A missing name or formation prints as empty, leaving a
            // stray space in the heading.
            listOfNotNull(lineup.homeTeamLineUp, lineup.awayTeamLineUp).forEach { team ->
                Text("${team.teamName.orEmpty()} ${team.formation.orEmpty()}", style = MaterialTheme.typography.subtitle1)
                // joinToString separates the names with ", " by default; the bottom padding spaces
                // the teams apart.
                Text(team.players.orEmpty().joinToString { it.name }, Modifier.padding(bottom = 8.dp), style = MaterialTheme.typography.caption)
            }
        }
    }
}
