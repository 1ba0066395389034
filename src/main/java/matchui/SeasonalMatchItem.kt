package matchui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Match
import navigation.LocalNavController
import navigation.Routes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One match of a season's list: the teams with the score, or with the kick-off time (epoch
 * seconds, the match's own or else the card's) while there is no score. A click opens the match.
 */
@Composable
fun SeasonalMatchItem(match: Match, competitionId: Int, kickOffTime: Long) {
    val navController = LocalNavController.current.navController
    // A score needs both sides; with either missing, the time shows. Kick-off is in seconds, so
    // 3600 becomes 3600000 ms for Date. The time is formatted in the device's default zone.
    val middle = if (match.homeScore != null && match.awayScore != null) "${match.homeScore}:${match.awayScore}"
    else SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((match.kickOff ?: kickOffTime) * 1000))
    Text(
        "${match.homeTeam.orEmpty()} $middle ${match.awayTeam.orEmpty()}",
        Modifier.fillMaxWidth().clickable { navController.navigate(Routes.match(competitionId, match.id)) }.padding(16.dp, 8.dp),
    )
}
