/*
 * Draws a clickable title and caption subtitle for a competition round, with an optional divider
 * under them.
 */
package matchcards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A line of information about the round of a competition; a click hands on the competition's id. */
@Composable
fun MatchInfoCard(title: String, subtitle: String, competitionId: Int, showDivider: Boolean, onClick: (Int) -> Unit) {
    // The clickable covers the whole column, divider included, and passes competitionId to
    // onClick.
    Column(Modifier.fillMaxWidth().clickable { onClick(competitionId) }) {
        Text(title, Modifier.padding(16.dp, 8.dp))
        // The subtitle has no top padding, so it sits right under the title's 8dp bottom padding.
        Text(subtitle, Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp), style = MaterialTheme.typography.caption)
        if (showDivider) Divider()
    }
}
