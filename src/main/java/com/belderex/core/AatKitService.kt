package com.belderex.core

import javax.inject.Inject
import javax.inject.Singleton

/** The app's ad-mediation service. */
@Singleton
class AatKitService @Inject constructor()
