package com.belderex.newsfeature.video

import com.belderex.newsfeature.view_models.NewsVideoViewModel
import m0.k1_2

internal class RequestFocusAction(
    private val viewModel: NewsVideoViewModel,
    private val inFocus: k1_2<Boolean>,
) : () -> Unit {
    /**
     * Marks the view as in focus before notifying the view model.
     */
    override fun invoke() {
        `_NewsVideoController$7`.`invoke$lambda$62`(inFocus, true)
        viewModel.X()
    }
}
