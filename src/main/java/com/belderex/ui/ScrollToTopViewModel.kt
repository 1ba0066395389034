/*
 * A Hilt view model that only exposes the injected Analytics to its callers.
 */
package com.belderex.ui

import base.BaseViewModel

import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ScrollToTopViewModel
@Inject constructor(
    val analytics: Analytics
) : BaseViewModel()
