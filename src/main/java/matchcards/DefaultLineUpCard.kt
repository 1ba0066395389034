/*
 * Draws a card with one column for each team present, each showing the team name and then its
 * players, one per line.
 */
package matchcards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.LineUps

/** Both teams' players side by side, home on the left, with their shirt numbers. */
@Composable
fun DefaultLineUpCard(lineUps: LineUps) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Row(Modifier.padding(16.dp)) {
            // listOfNotNull drops a missing side: with one team its column takes the whole width,
            // and with none the card is empty.
            listOfNotNull(lineUps.homeTeamLineUp, lineUps.awayTeamLineUp).forEach { team ->
                Column(Modifier.weight(1f)) {
                    Text(team.teamName.orEmpty(), style = MaterialTheme.typography.subtitle1)
                    // A player without a number gives " Name", and trim drops the leading space;
                    // number 9 gives "9 Name".
                    team.players.orEmpty().forEach { Text("${it.number ?: ""} ${it.name}".trim()) }
                }
            }
        }
    }
}
