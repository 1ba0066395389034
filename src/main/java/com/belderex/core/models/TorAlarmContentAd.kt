package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A content ad as the ad list item shows it.
 */
@Parcelize
data class TorAlarmContentAd(
    val title: String,
    val description: String,
    val cta: String,
    @SerializedName("image_url") val imageUrl: String,
    val network: String,
) : Parcelable
