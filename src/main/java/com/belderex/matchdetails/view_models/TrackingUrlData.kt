/*
 * Carries an id and a list of URLs through an Android Parcel, with hand-written serialization.
 */
package com.belderex.matchdetails.view_models

import android.os.Parcel
import android.os.Parcelable

data class TrackingUrlData(
    val id: String,
    val urls: List<String>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order, id then urls, must match the read order in createFromParcel.
        parcel.writeString(id)
        parcel.writeStringList(urls)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackingUrlData> {
        override fun createFromParcel(parcel: Parcel): TrackingUrlData {
            // The !! checks throw if the parcel holds a null string or a null list.
            return TrackingUrlData(parcel.readString()!!, parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<TrackingUrlData?> {
            return arrayOfNulls(size)
        }
    }

}
