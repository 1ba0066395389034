/*
 * Builds one bold name line, then one line per match from all of the competition's match groups,
 * and navigates to Routes.competition on a click.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belderex.core.models.TodayCompetitionV2
import navigation.LocalNavController
import navigation.Routes

/**
 * A competition of the day with its matches (only the running ones when filtered by live); a star
 * marks a favorite. A click opens the competition.
 */
@Composable
fun TodayCompetitionCard(competition: TodayCompetitionV2, isFavorite: Boolean, isFilteredByLive: Boolean) {
    val navController = LocalNavController.current.navController
    // The card is padded before it is made clickable, so its outer margin takes no clicks.
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp).clickable { navController.navigate(Routes.competition(competition.competitionId)) }) {
        Column(Modifier.padding(16.dp)) {
            Text((if (isFavorite) "★ " else "") + competition.name.orEmpty(), fontWeight = FontWeight.Bold)
            // The groups are flattened in order; the filter keeps every match unless
            // isFilteredByLive is set, and then only running ones.
            competition.matches.flatMap { it.matches }.filter { !isFilteredByLive || it.isRunning }.forEach {
                // A missing score shows as "-", so a home score of 2 with no away score gives
                // "Home 2:- Away".
                Text("${it.homeTeam.orEmpty()} ${it.homeScore ?: "-"}:${it.awayScore ?: "-"} ${it.awayTeam.orEmpty()}")
            }
        }
    }
}
