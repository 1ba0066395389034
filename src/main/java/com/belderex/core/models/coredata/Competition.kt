/*
 * A competition from the core data: its id and name, plus four flags that default to false and
 * tell whether it has a table, scorers, news and highlights.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

data class Competition(
    val id: Int,
    val name: String,
    @SerializedName("has_table") val hasTable: Boolean = false,
    @SerializedName("has_scorers") val hasScorers: Boolean = false,
    @SerializedName("has_news") val hasNews: Boolean = false,
    @SerializedName("has_highlights") val hasHighlights: Boolean = false,
)
