package com.belderex.core

import javax.inject.Inject
import javax.inject.Singleton

/** The session of the browser that opens external links; the screens that hold it call none of it. */
@Singleton
class ChromeSessionProvider @Inject constructor()
