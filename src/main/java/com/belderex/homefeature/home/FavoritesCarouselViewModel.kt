package com.belderex.homefeature.home

import analytics.Analytics
import com.belderex.core.FirebaseRemoteConfigWrapper
import base.BaseViewModel

/**
 * Holds analytics and the remote config wrapper for the favorites carousel; it adds no behavior of
 * its own.
 */
class FavoritesCarouselViewModel(val analytics: Analytics, val remoteConfigService: FirebaseRemoteConfigWrapper) : BaseViewModel() {
}
