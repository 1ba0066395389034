package com.belderex.core

import android.util.Log
import com.taltator.addapptr.internal.module.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Prepares the ads of a page once; the pages prepared so far are kept for the app's lifetime.
 */
@Singleton
class GlobalAdsRepository @Inject constructor() {
    /**
     * SupervisorJob keeps one failing page from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Keyed by page number; entries are never removed.
     */
    private val pages = ConcurrentHashMap<Int, Job>()

    /** The job that prepares the page's ads; a page asked for again gets its first job. */
    fun prepareAds(page: Int): Job = pages.computeIfAbsent(page) {
        // computeIfAbsent launches at most once per page, even when asked from several threads.
        scope.launch { Logger.log(Log.INFO, Logger.formatMessage(this@GlobalAdsRepository, "ads prepared for page $page")) }
    }
}
