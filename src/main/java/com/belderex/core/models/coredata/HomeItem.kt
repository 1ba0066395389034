package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * One section of the home feed; countries, when given, limit it to those device countries.
 */
data class HomeItem(
    val type: String,
    val title: String? = null,
    @SerializedName("max_delay_showing_ms") val maxDelayShowingMs: Long? = null,
    val countries: List<String>? = null,
    @SerializedName("sub_screen_name") val subScreenName: String? = null,
    @SerializedName("only_favorites") val onlyFavorites: Boolean? = null,
    @SerializedName("more_button") val moreButton: MoreButton? = null,
    val route: String? = null,
)

/**
 * Title and target may both be missing, so a button can arrive without a destination.
 */
data class MoreButton(val title: String? = null, val target: String? = null)
