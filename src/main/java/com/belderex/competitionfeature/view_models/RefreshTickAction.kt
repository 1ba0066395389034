package com.belderex.competitionfeature.view_models

import rk.b_2
import tk.a_2

internal class RefreshTickAction(private val viewModel: ScorersViewModel) : () -> b_2 {
    /**
     * Each tick triggers a silent refresh of the scorers.
     */
    override fun invoke(): b_2 = b_2.k { refreshScorers(viewModel) }
        .r(a_2.a())

    private fun refreshScorers(viewModel: ScorersViewModel) {
        viewModel.refresh(false)
    }
}
