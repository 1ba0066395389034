/*
 * On invoke, sets the shared inFocus state to true and then calls setPipActive on the view model.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import com.belderex.newsfeature.view_models.NewsVideoViewModel

internal class RequestFocusAction(
    private val viewModel: NewsVideoViewModel,
    private val inFocus: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        inFocus.value = true
        viewModel.setPipActive()
    }
}
