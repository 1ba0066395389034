package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * An informational block (for example an empty state); ctaOnClick is set in code, never parsed.
 */
@Parcelize
data class Info(
    val title: String? = null,
    val text: String? = null,
    val img: String? = null,
    @SerializedName("cta_button") val ctaButton: String? = null,
) : Parcelable {
    /**
     * Neither parcelled nor serialized, so it is null after unparcelling or parsing.
     */
    @IgnoredOnParcel
    @Transient
    var ctaOnClick: (() -> Unit)? = null
}
