/*
 * Resets the given screen state and ignores the screen name it is passed.
 */
package com.belderex.ui.universal_list

import liststate.ScreenState

internal object ResetScreenStateAction : (String, ScreenState) -> Unit {
    override fun invoke(screen: String, universalListState: ScreenState) = universalListState.reset()
}
