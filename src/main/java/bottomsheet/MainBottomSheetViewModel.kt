package bottomsheet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * The navigator of the app's bottom sheet destinations; its [state] tells whether a sheet is open.
 */
@Navigator.Name("bottomSheet")
class MainBottomSheetViewModel : Navigator<NavDestination>() {
    /** Whether a bottom sheet is open, observable by composition. */
    class SheetState {
        var isModalOpen by mutableStateOf(false)
            internal set
    }

    internal val sheetState = SheetState()

    override fun createDestination() = NavDestination(this)

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) {
        // Entries are pushed in order, so the last one ends on top.
        entries.forEach { state.push(it) }
        // Open while any entry remains on this navigator's back stack.
        sheetState.isModalOpen = state.backStack.value.isNotEmpty()
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        // Pops popUpTo and every entry above it; the sheet closes only when none remains.
        state.pop(popUpTo, savedState)
        sheetState.isModalOpen = state.backStack.value.isNotEmpty()
    }
}

/** The open state of the bottom sheets (the Navigator's own state is protected). */
val MainBottomSheetViewModel.state: MainBottomSheetViewModel.SheetState
    get() = sheetState
