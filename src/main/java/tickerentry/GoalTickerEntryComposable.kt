/*
 * Draws a goal entry of the ticker: a dark grey circle as the ball, then the scorer's name above
 * their team in caption style.
 */
package tickerentry

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The player who scored, with their team, beside a ball. */
@Composable
fun GoalTickerEntryComposable(modifier: Modifier, name: String, image: String, team: String, eventType: Int, eventQualifier: Int) {
    // The caller's modifier comes first, so any padding it carries lies outside this row's own
    // 16/8 dp padding.
    Row(modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // CircleShape rounds the background into a 14 dp disc.
        Box(Modifier.size(14.dp).background(Color.DarkGray, CircleShape))
        // The 12 dp start padding separates the text from the ball.
        Column(Modifier.padding(start = 12.dp)) {
            Text(name)
            Text(team, style = MaterialTheme.typography.caption)
        }
    }
}
