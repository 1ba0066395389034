/*
 * Draws one goal entry of the match ticker as a Compose column: a full-width band in the team's
 * primary colour, then an optional divider. The band holds an optional pattern stripe, then the
 * score and the team name, both in the secondary colour. Home events push this group to the start
 * of the band and away events to the end. The caller controls spacing and separation with
 * hasTopPadding and showDivider.
 */
package tickerviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The score after a goal in the scoring team's colours, on the side of the team (home left, away
 * right), with a stripe of the team's pattern colour. A goal not yet confirmed shows faded.
 */
@Composable
fun TickerGoalRow(
    modifier: Modifier,
    primaryColor: Color,
    secondaryColor: Color,
    patternColor: Color?,
    isHomeEvent: Boolean,
    teamId: Int,
    team1Score: Int,
    team2Score: Int,
    teamName: String,
    showDivider: Boolean,
    hasTopPadding: Boolean,
    isTemp: Boolean,
) {
    // The alpha wraps the whole column, so a temporary goal fades the band, its texts and the
    // divider together to half opacity.
    Column(modifier.fillMaxWidth().padding(top = if (hasTopPadding) 8.dp else 0.dp).alpha(if (isTemp) 0.5f else 1f)) {
        // The arrangement moves the children only as a group, so on both sides the order stays
        // stripe, score, name.
        Row(
            Modifier.fillMaxWidth().background(primaryColor).padding(16.dp, 12.dp),
            horizontalArrangement = if (isHomeEvent) Arrangement.Start else Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null patternColor no stripe is laid out, and the score starts right at the
            // band's padded edge.
            patternColor?.let { Box(Modifier.width(4.dp).height(24.dp).background(it)) }
            // The score is written team1 first whichever side scored, e.g. 2:1 for an away goal
            // that made it 2:1.
            Text("$team1Score:$team2Score", Modifier.padding(horizontal = 8.dp), secondaryColor, style = MaterialTheme.typography.h5)
            Text(teamName, color = secondaryColor)
        }
        if (showDivider) Divider()
    }
}
