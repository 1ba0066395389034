/*
 * Models one info item for a match, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the fields in
 * constructor order, and CREATOR reads them back in exactly that order, so the two must always be
 * changed together. Each nullable number or boolean is written as a presence int (0 for null, 1
 * otherwise), followed by the value only when it is present.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MatchInfo
    /**
     * Only infoType and icon are non-null with no default, so Kotlin callers can pass just those
     * two. Every other field defaults to null, except ctaColor and showOnlyAdFree.
     */
    constructor(
        @SerializedName("info_type")
        val infoType: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("icon_url")
        val iconUrl: String? = null,
        @SerializedName("cta_title")
        val ctaTitle: String? = null,
        @SerializedName("cta_color")
        val ctaColor: String? = "#000000",
        @SerializedName("cta_url")
        val ctaUrl: String? = null,
        @SerializedName("internal_tracking_url")
        val internalTrackingUrl: String? = null,
        @SerializedName("external_tracking_url")
        val externalTrackingUrl: String? = null,
        @SerializedName("countries")
        val countries: List<String>? = null,
        @SerializedName("apps")
        val apps: List<String>? = null,
        @SerializedName("sponsored")
        val sponsored: Boolean? = null,
        @SerializedName("show_only_adfree")
        val showOnlyAdFree: Boolean = false,
        @SerializedName("ad_reference")
        val adReference: String? = null,
        @SerializedName("kick_off")
        val kickOff: Long? = null,
        @SerializedName("kick_off_original")
        val kickOffOriginal: Long? = null,
        @SerializedName("status")
        val status: Int? = null,
        @SerializedName("attendance")
        val attendance: Int? = null,
        @SerializedName("capacity")
        val capacity: Int? = null,
    ) : Parcelable {

      companion object {
          @JvmField
          val CREATOR = object : Parcelable.Creator<MatchInfo> {
              // Each argument reads the next value in the order writeToParcel wrote it. The !! on
              // the first two reads holds because writeToParcel writes the non-null infoType and
              // icon in those positions.
              override fun createFromParcel(parcel: Parcel) =
                  MatchInfo(
                      parcel.readString()!!,
                      parcel.readString()!!,
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.readString(),
                      parcel.createStringArrayList(),
                      parcel.createStringArrayList(),
                      when (parcel.readInt()) {
                          // A 0 flag means sponsored was null and no value follows. Any other flag
                          // means the next int is the boolean itself.
                          0 -> null
                          else -> parcel.readInt() != 0
                      },
                      parcel.readInt() != 0,
                      parcel.readString(),
                      when (parcel.readInt()) {
                          // The long is read only after a non-zero flag, which keeps the stream
                          // aligned for the fields that follow.
                          0 -> null
                          else -> parcel.readLong()
                      },
                      when (parcel.readInt()) {
                          0 -> null
                          else -> parcel.readLong()
                      },
                      when (parcel.readInt()) {
                          0 -> null
                          else -> parcel.readInt()
                      },
                      when (parcel.readInt()) {
                          0 -> null
                          else -> parcel.readInt()
                      },
                      when (parcel.readInt()) {
                          0 -> null
                          else -> parcel.readInt()
                      })

              override fun newArray(size: Int) = arrayOfNulls<MatchInfo>(size)
          }
      }

      // No file descriptors are written, so no special content flags are reported.
      override fun describeContents(): Int = 0

      override fun writeToParcel(out: Parcel, flags: Int) = with(out) {

          writeString(infoType)
          writeString(icon)
          writeString(title)
          writeString(subtitle)
          writeString(iconUrl)
          writeString(ctaTitle)
          writeString(ctaColor)
          writeString(ctaUrl)
          writeString(internalTrackingUrl)
          writeString(externalTrackingUrl)
          // Android writes a null list as length -1, which createStringArrayList turns back into
          // null, so null and empty lists stay distinct after a round trip.
          writeStringList(countries)
          writeStringList(apps)

          // Encoding: null becomes a single 0, true becomes 1 then 1, and false becomes 1 then 0.
          // Inside else, the val is smart-cast to a non-null Boolean.
          when(sponsored){
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeInt(if (sponsored) 1 else 0)
              }
          }

          // showOnlyAdFree is non-null, so it takes a single int with no presence flag, and the
          // reader must not expect one here.
          writeInt(if (showOnlyAdFree) 1 else 0)
          writeString(adReference)

          // Example: a kickOff of 42 writes int 1 and then long 42, while null writes only int 0.
          when(kickOff){
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeLong(kickOff)
              }
          }

          when(kickOffOriginal){
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeLong(kickOffOriginal)
              }
          }

          // status, attendance and capacity use the same flag-then-int layout and are read in this
          // order by the last three when blocks in CREATOR.
          when (status) {
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeInt(status)
              }
          }

          when (attendance) {
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeInt(attendance)
              }
          }

          when (capacity) {
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeInt(capacity)
              }
          }

      }
}
