package homeitems

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import listitems.ComposableListItem
import navigation.LocalNavController
import navigation.Routes

/** A button below a home section that opens the day tabs at the tab [target] (0 yesterday, 1 today, 2 tomorrow). */
data class MoreItem(val title: String, val target: Int) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        val navController = LocalNavController.current.navController
        // Navigate first, so that currentBackStackEntry is the days entry that gets the tab. In
        // the other order, the tab would land on the current screen's entry.
        TextButton(
            onClick = {
                navController.navigate(Routes.DAYS)
                navController.currentBackStackEntry?.savedStateHandle?.set(DAY_TAB, target)
            },
            modifier = Modifier.fillMaxWidth().padding(16.dp, 0.dp),
        ) { Text(title) }
    }

    /**
     * Keyed by title, so two items with the same title clash in a keyed list.
     */
    override fun key(): String = "more_$title"

    companion object {
        /** The argument of the days route that names the tab to show. */
        const val DAY_TAB = "day_tab"
    }
}
