/*
 * Draws one highlight row: the minute, the event text and the running score, with a divider under
 * the row when showDivider is set.
 */
package matchcards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.MatchDetail

/** One event of a match's highlights: minute, text and the score after it, on the team's side. */
@Composable
fun MatchHighlightsItem(highlight: MatchDetail, leftAligned: Boolean, showDivider: Boolean) {
    Column(Modifier.fillMaxWidth()) {
        // spacedBy puts 8dp between the texts and packs them to the start when leftAligned is set,
        // or to the end otherwise.
        Row(
            Modifier.fillMaxWidth().padding(16.dp, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, if (leftAligned) Alignment.Start else Alignment.End),
        ) {
            Text("${highlight.minute}'")
            Text(highlight.eventText)
            // The score always reads home:away (for example 2:1), whichever side the row is on.
            Text("${highlight.homeTeamGoals}:${highlight.awayTeamGoals}")
        }
        if (showDivider) Divider()
    }
}
