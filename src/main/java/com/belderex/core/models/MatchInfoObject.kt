/*
 * Wraps a kick-off time with an optional list of MatchInfo items for Gson decoding and Parcel
 * transport. Items are nested by calling MatchInfo's own writer and CREATOR directly, so no class
 * name is stored between records.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MatchInfoObject(
        @SerializedName("kick_off")
        val kickOff: Long,
        @SerializedName("info_items")
        val items: List<MatchInfo>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchInfoObject> {
            override fun createFromParcel(parcel: Parcel) =
                    MatchInfoObject(
                        parcel.readLong(),
                        when (parcel.readInt()) {
                            0 -> null
                            else -> {
                                val size = parcel.readInt()
                                // MutableList calls the lambda for indices 0 to size-1 in order,
                                // so each call consumes exactly one MatchInfo record in the order
                                // it was written.
                                MutableList(size) { MatchInfo.CREATOR.createFromParcel(parcel) }
                            }
                        })

            override fun newArray(size: Int) = arrayOfNulls<MatchInfoObject>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {

        writeLong(kickOff)

        when (items) {
            null -> writeInt(0)
            else -> {
                // Example: two items write 1, then 2, then both records. An empty list writes 1, 0
                // and reads back as an empty list, not null.
                writeInt(1)
                writeInt(items.size)
                items.forEach { it.writeToParcel(out, flags) }
            }
        }
    }
}
