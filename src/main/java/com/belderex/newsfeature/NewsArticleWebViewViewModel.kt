package com.belderex.newsfeature

import base.BaseViewModel

import com.belderex.core.AdjustService
import com.belderex.core.FirebaseRemoteConfigWrapper

import analytics.Analytics

/**
 * Exposes its three injected services and adds no members of its own.
 */
class NewsArticleWebViewViewModel(
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val analytics: Analytics,
    val adjustService: AdjustService,
) : BaseViewModel()
