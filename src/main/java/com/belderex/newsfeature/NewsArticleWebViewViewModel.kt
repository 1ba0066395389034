/*
 * Hilt-provided view model with no behaviour of its own; it publicly exposes the injected remote
 * config wrapper, analytics and Adjust service to whoever holds it.
 */
package com.belderex.newsfeature

import base.BaseViewModel

import com.belderex.core.AdjustService
import com.belderex.core.FirebaseRemoteConfigWrapper

import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NewsArticleWebViewViewModel @Inject constructor(
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val analytics: Analytics,
    val adjustService: AdjustService,
) : BaseViewModel()
