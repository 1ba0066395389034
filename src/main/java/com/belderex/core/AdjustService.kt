package com.belderex.core

import javax.inject.Inject
import javax.inject.Singleton

/** The app's attribution service; the screens that hold it call none of it. */
@Singleton
class AdjustService @Inject constructor()
