package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * The app's start-up configuration: the competitions it knows and the structure of the home feed.
 */
data class CoreData(
    val competitions: List<Competition>? = null,
    @SerializedName("home_structure") val homeStructure: List<HomeItem>? = null,
)
