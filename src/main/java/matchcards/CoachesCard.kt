/*
 * Draws a card with the home coach and team on the left and the away side aligned right, each
 * coach's name above its team in caption style.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The coaches of both teams, home on the left. */
@Composable
fun CoachesCard(homeTeam: String, homeCoach: String, awayTeam: String, awayCoach: String) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Row(Modifier.padding(16.dp)) {
            // Both columns take weight 1f, so each side gets half the row's width whatever the
            // lengths of the names.
            Column(Modifier.weight(1f)) {
                Text(homeCoach)
                Text(homeTeam, style = MaterialTheme.typography.caption)
            }
            // Alignment.End pushes the away texts to the right edge of their half.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                Text(awayCoach)
                Text(awayTeam, style = MaterialTheme.typography.caption)
            }
        }
    }
}
