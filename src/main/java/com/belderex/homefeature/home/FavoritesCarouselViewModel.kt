/*
 * Hilt-injected view model that exposes its Analytics and remote config wrapper as public
 * properties and adds nothing to BaseViewModel.
 */
package com.belderex.homefeature.home

import analytics.Analytics
import com.belderex.core.FirebaseRemoteConfigWrapper
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FavoritesCarouselViewModel @Inject constructor(val analytics: Analytics, val remoteConfigService: FirebaseRemoteConfigWrapper) : BaseViewModel() {
}
