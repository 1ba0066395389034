/*
 * Makes the home feed's competition row a list item. It renders a horizontal lazy row with one
 * clickable card per competition and gives the list the constant key "carousel".
 */
package carousel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.home.FavoritesCarouselViewModel
import listitems.ComposableListItem
import navigation.LocalNavController
import navigation.Routes

/** The home feed's row of competitions; a click is tracked and opens the competition. */
data class CarouselItem(val competitions: List<Competition>) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        // The view model is obtained from Hilt for the current owner and is used here only for its
        // analytics.
        val viewModel: FavoritesCarouselViewModel = hiltViewModel()
        val navController = LocalNavController.current.navController
        LazyRow {
            // Cards are keyed by competition id, so each card keeps its state when the list
            // changes. Duplicate ids would make LazyRow throw.
            items(competitions, key = { it.id }) { competition ->
                Card(Modifier.padding(8.dp).clickable {
                    // The click is logged with the screen fixed as "home" before navigation
                    // starts.
                    viewModel.analytics.logEvent("home", "carousel_click", competitionId = competition.id)
                    navController.navigate(Routes.competition(competition.id))
                }) { Text(competition.name, Modifier.padding(16.dp)) }
            }
        }
    }

    /**
     * Because the key is constant, the feed treats any new carousel as the same item, whatever
     * competitions it holds.
     */
    override fun key(): String = "carousel"
}
