/*
 * Lays out one substitution of the match ticker as a row of two equal halves: the incoming player
 * on the left and the outgoing one on the right. Each half is drawn by SubstitutionPlayer with a
 * coloured marker, the name and a caption-styled subtitle. An optional divider closes the item.
 */
package tickerviews

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The players of a substitution: the one coming on (green) and the one going off (red). */
@Composable
fun TickerSubstitutionItem(
    modifier: Modifier,
    playerInName: String,
    playerInSubtitle: String,
    playerInImage: String,
    playerOutName: String,
    playerOutSubtitle: String,
    playerOutImage: String,
    showDivider: Boolean,
) {
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            // Both halves carry weight(1f), so the row width is split evenly and a long name wraps
            // inside its own half instead of crowding the other player.
            SubstitutionPlayer(Modifier.weight(1f), "\u25B2", Color(0xFF2E7D32), playerInName, playerInSubtitle)
            SubstitutionPlayer(Modifier.weight(1f), "\u25BC", Color(0xFFC62828), playerOutName, playerOutSubtitle)
        }
        if (showDivider) Divider()
    }
}

@Composable
private fun SubstitutionPlayer(modifier: Modifier, arrow: String, color: Color, name: String, subtitle: String) {
    Row(modifier) {
        // The marker is its own Text before the column, so it lines up with the name while the
        // subtitle sits beneath.
        Text(arrow, Modifier.padding(end = 8.dp), color)
        Column {
            Text(name)
            Text(subtitle, style = MaterialTheme.typography.caption)
        }
    }
}
