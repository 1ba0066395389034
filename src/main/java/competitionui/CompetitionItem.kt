/*
 * Shows the name in bold on a full-width row and, on click, navigates through the nav controller
 * from LocalNavController to the route that Routes.competition builds from the competition id.
 */
package competitionui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belderex.core.models.TodayCompetition
import navigation.LocalNavController
import navigation.Routes

/** The name of a competition above its matches; a click opens the competition. */
@Composable
fun CompetitionItem(competition: TodayCompetition) {
    val navController = LocalNavController.current.navController
    // The row is clickable before it is padded, so the padding takes clicks too; a null name shows
    // as an empty row.
    Text(
        competition.name.orEmpty(),
        Modifier.fillMaxWidth().clickable { navController.navigate(Routes.competition(competition.competitionId)) }.padding(16.dp, 8.dp),
        fontWeight = FontWeight.Bold,
    )
}
