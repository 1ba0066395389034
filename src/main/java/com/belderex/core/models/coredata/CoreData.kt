package com.belderex.core.models.coredata

import com.belderex.core.models.NewsFilter
import com.google.gson.annotations.SerializedName

/**
 * The app's start-up configuration: the competitions it knows, the structure of the home feed and
 * the news filters.
 */
data class CoreData(
    val competitions: List<Competition>? = null,
    @SerializedName("home_structure") val homeStructure: List<HomeItem>? = null,
    @SerializedName("news_filters") val newsFilters: List<NewsFilter>? = null,
)
