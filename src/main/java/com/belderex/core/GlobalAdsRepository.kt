package com.belderex.core

import javax.inject.Inject
import javax.inject.Singleton

/** The ads the app's screens share. */
@Singleton
class GlobalAdsRepository @Inject constructor()
