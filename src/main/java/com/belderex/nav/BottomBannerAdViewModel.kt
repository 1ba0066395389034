package com.belderex.nav

import base.BaseViewModel

import com.belderex.core.AdjustService
import com.belderex.core.FirebaseRemoteConfigWrapper

import analytics.Analytics

/**
 * Holds only its injected services and declares no state or behaviour of its own.
 */
class BottomBannerAdViewModel(
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val adjustService: AdjustService,
    val analytics: Analytics,
) : BaseViewModel()
