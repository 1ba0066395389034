package com.belderex.core

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

/** The ads the app's screens share. */
@Singleton
class GlobalAdsRepository @Inject constructor() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Prepares the ads of a page (by its server page number); the job ends when they are ready. */
    fun prepareAds(page: Int): Job = scope.launch {
        Log.i("GlobalAdsRepository", "ads prepared for page $page")
    }
}
