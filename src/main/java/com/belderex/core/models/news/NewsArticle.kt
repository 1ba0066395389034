package com.belderex.core.models.news

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A news article; newsSize 1 is shown as a single card, anything else in a carousel.
 */
@Parcelize
data class NewsArticle(
    val id: Int,
    val title: String,
    val teaser: String? = null,
    val image: String? = null,
    @SerializedName("news_size") val newsSize: Int = 1,
    val url: String? = null,
    @SerializedName("video_url") val videoUrl: String? = null,
) : Parcelable
