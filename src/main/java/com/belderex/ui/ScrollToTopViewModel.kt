package com.belderex.ui

import base.BaseViewModel

import analytics.Analytics

class ScrollToTopViewModel
constructor(
    val analytics: Analytics
) : BaseViewModel()
