/*
 * Draws one card for a kick-off slot: an optional group heading, one clickable score line per
 * match, and optional trailing text. A click navigates to that match's route through the
 * navController taken from LocalNavController.
 */
package matchcards

import android.os.Parcelable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Match
import navigation.LocalNavController
import navigation.Routes

/**
 * The matches of one kick-off time, under their group when asked and above the trailing text; a
 * click on a match opens it.
 */
@Composable
fun MatchesCard(
    matches: List<Parcelable>,
    kickOff: Long,
    competitionId: Int,
    groupText: String,
    showGroup: Boolean,
    trailingText: String,
    roundOrder: Int,
    groupNumber: Int,
) {
    // Reading LocalNavController throws when no AppNavigator is provided above this composable.
    val navController = LocalNavController.current.navController
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Column {
            if (showGroup) Text(groupText, Modifier.padding(16.dp, 8.dp))
            // Only Match entries are drawn; any other Parcelable in the list is skipped.
            matches.filterIsInstance<Match>().forEach {
                // A missing score shows as -, so a match without scores reads "Home -:- Away".
                Text(
                    "${it.homeTeam.orEmpty()} ${it.homeScore ?: "-"}:${it.awayScore ?: "-"} ${it.awayTeam.orEmpty()}",
                    Modifier.fillMaxWidth().clickable { navController.navigate(Routes.match(competitionId, it.id)) }.padding(16.dp, 8.dp),
                )
            }
            // An empty trailingText draws nothing.
            if (trailingText.isNotEmpty()) Text(trailingText, Modifier.padding(16.dp, 8.dp))
        }
    }
}
