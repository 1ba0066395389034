package components

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.compose.currentBackStackEntryAsState
import navigation.LocalNavController

/**
 * Back on a screen whose content goes on in a picture-in-picture window: [onBack] runs, then
 * [onOpenPiP], then the screen is left. It handles back only while the route it was first shown
 * on is the current one.
 */
@Composable
fun LeMoBackHandler(onBack: () -> Unit, onOpenPiP: () -> Unit) {
    val navController = LocalNavController.current.navController
    val current by navController.currentBackStackEntryAsState()
    val route = remember { navController.currentDestination?.route }
    BackHandler(enabled = current?.destination?.route == route) {
        onBack()
        onOpenPiP()
        navController.popBackStack()
    }
}
