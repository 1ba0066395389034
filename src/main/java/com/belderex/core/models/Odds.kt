/*
 * Holds an ad entry that Gson fills from JSON and that can be passed between Android components as
 * a Parcelable. writeToParcel and CREATOR must write and read the fields in the same order,
 * because a Parcel stores values by position, not by name.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Odds(
        @SerializedName("text_html") val html: String? = null,
        @SerializedName("unit_android") val unit: Long? = null,
        @SerializedName("ad_key_android") val adKey: String? = null,
        @SerializedName("ad_tag") val adTag: String? = null,
        @SerializedName("timestamp_last_try") var lastTry: Long,
        @SerializedName("has_shadow") val hasShadow: Boolean? = null
) : Parcelable {

    // Equality only looks at the ad content, not at lastTry or hasShadow.
    override fun equals(other: Any?): Boolean {
        return other != null && other is Odds &&
                adTag == other.adTag && html == other.html && unit == other.unit && adKey == other.adKey
    }

    override fun hashCode(): Int {
        // Mixes the same four fields that equals compares, with null counting as 0, so equal
        // objects always get equal hashes.
        var result = html?.hashCode() ?: 0
        result = result * 31 + (unit?.hashCode() ?: 0)
        result = result * 31 + (adKey?.hashCode() ?: 0)
        result = result * 31 + (adTag?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(html)
        // A nullable Long is written as a presence flag, 0 for null or 1 for present, followed by
        // the value only when it is present.
        if (unit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(unit)
        }
        out.writeString(adKey)
        out.writeString(adTag)
        out.writeLong(lastTry)
        // A nullable Boolean uses two ints: a presence flag, then 1 for true or 0 for false. For
        // example, false writes 1 then 0, and null writes only 0.
        if (hasShadow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasShadow) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Odds> {
            override fun createFromParcel(parcel: Parcel) = Odds(
                    html = parcel.readString(),
                    unit = if (parcel.readInt() == 0) null else parcel.readLong(),
                    adKey = parcel.readString(),
                    adTag = parcel.readString(),
                    lastTry = parcel.readLong(),
                    hasShadow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
            override fun newArray(size: Int) = arrayOfNulls<Odds>(size)
        }
    }
}
