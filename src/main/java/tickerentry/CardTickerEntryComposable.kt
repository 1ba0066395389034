package tickerentry

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp

/** The colours of the cards, by the card (the event's qualifier): yellow, second yellow, red. */
private val cardColors = mapOf(1 to Color(0xFFFFD600), 2 to Color(0xFFFF8F00), 3 to Color(0xFFD50000))

/** The player who was shown a card, with their team and the card. */
@Composable
fun CardTickerEntryComposable(modifier: Modifier, name: String, image: String, team: String, card: Int, showDivider: Boolean) {
    // modifier applies to the outer column only.
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 12 by 16 dp box is the card. Any card value other than 1 to 3 shows gray.
            Box(Modifier.size(12.dp, 16.dp).background(cardColors[card] ?: Color.Gray))
            Column(Modifier.padding(start = 12.dp)) {
                Text(name)
                Text(team, style = MaterialTheme.typography.caption)
            }
        }
        // The divider goes below the entry, so the last entry can leave it out.
        if (showDivider) Divider()
    }
}
