/*
 * Gson model of a news filter, where JSON key filter_name fills name.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class NewsFilter(
        val id: Int,
        @SerializedName("filter_name") val name: String
)
