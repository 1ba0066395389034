package components

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import navigation.LocalNavController

/**
 * Back on a screen whose content goes on in a picture-in-picture window: [onBack] runs, then
 * [onOpenPiP], then the screen is left. Like BackHandler, it handles back while its screen
 * (LocalLifecycleOwner) is started.
 */
@Composable
fun LeMoBackHandler(onBack: () -> Unit, onOpenPiP: () -> Unit) {
    val navController = LocalNavController.current.navController
    // Order matters: onBack and onOpenPiP both run before the pop, while this screen is still on
    // the stack.
    BackHandler {
        onBack()
        onOpenPiP()
        navController.popBackStack()
    }
}
