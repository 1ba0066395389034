/*
 * Hilt-injected view model with no logic of its own; it only exposes the injected remote config
 * wrapper, Adjust service and analytics as public properties.
 */
package com.belderex.nav

import base.BaseViewModel

import com.belderex.core.AdjustService
import com.belderex.core.FirebaseRemoteConfigWrapper

import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BottomBannerAdViewModel @Inject constructor(
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val adjustService: AdjustService,
    val analytics: Analytics,
) : BaseViewModel()
