/*
 * Draws a card with one row per substitution: all the home rows first, then all the away rows,
 * each in its list's order.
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
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Substitutions

/** Both teams' substitutions, home first: the minute, the player coming on and the one going off. */
@Composable
fun SubstitutionsCard(data: Substitutions) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Column(Modifier.padding(16.dp, 8.dp)) {
            (data.home + data.away).forEach {
                Row(Modifier.padding(vertical = 4.dp)) {
                    // Weights of 1:3:3 give the minute a seventh of the row's width and each
                    // player three sevenths.
                    Text("${it.minute}'", Modifier.weight(1f))
                    Text("\u25B2 ${it.playerIn}", Modifier.weight(3f))
                    Text("\u25BC ${it.playerOut}", Modifier.weight(3f))
                }
            }
        }
    }
}
