/*
 * Refresh timer action: each call returns a Completable that, once subscribed, runs a refresh of
 * the scorers view model that is not user-requested, on the Android main thread.
 */
package com.belderex.competitionfeature.view_models

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

internal class RefreshTickAction(private val viewModel: ScorersViewModel) : () -> Completable {
    override fun invoke(): Completable = Completable.fromAction { refreshScorers(viewModel) }
        .subscribeOn(AndroidSchedulers.mainThread())

    private fun refreshScorers(viewModel: ScorersViewModel) {
        viewModel.refresh(false)
    }
}
