package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import mg.c_2

data class MatchInfo
    constructor(
        @c_2("info_type")
        val infoType: String,
        @c_2("icon")
        val icon: String,
        @c_2("title")
        val title: String? = null,
        @c_2("subtitle")
        val subtitle: String? = null,
        @c_2("icon_url")
        val iconUrl: String? = null,
        @c_2("cta_title")
        val ctaTitle: String? = null,
        @c_2("cta_color")
        val ctaColor: String? = "#000000",
        @c_2("cta_url")
        val ctaUrl: String? = null,
        @c_2("internal_tracking_url")
        val internalTrackingUrl: String? = null,
        @c_2("external_tracking_url")
        val externalTrackingUrl: String? = null,
        @c_2("countries")
        val countries: List<String>? = null,
        @c_2("apps")
        val apps: List<String>? = null,
        @c_2("sponsored")
        val sponsored: Boolean? = null,
        @c_2("show_only_adfree")
        val showOnlyAdFree: Boolean = false,
        @c_2("ad_reference")
        val adReference: String? = null,
        @c_2("kick_off")
        val kickOff: Long? = null,
        @c_2("kick_off_original")
        val kickOffOriginal: Long? = null,
        @c_2("status")
        val status: Int? = null,
        @c_2("attendance")
        val attendance: Int? = null,
        @c_2("capacity")
        val capacity: Int? = null,
    ) : Parcelable {

      companion object {
          @JvmField
          val CREATOR = object : Parcelable.Creator<MatchInfo> {
              // Fields are read back in exactly the order writeToParcel writes them, so adding,
              // removing or reordering a field means changing both methods together, or every
              // later value is read from the wrong slot.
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
                          0 -> null
                          else -> parcel.readInt() != 0
                      },
                      parcel.readInt() != 0,
                      parcel.readString(),
                      when (parcel.readInt()) {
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

      override fun describeContents(): Int = 0

      override fun writeToParcel(out: Parcel, flags: Int) = with(out) {

          writeString(infoType)
          writeString(icon)
          writeString(title)
          writeString(subtitle)
          writeString(iconUrl)
          writeString(ctaTitle)
          // A null ctaColor is written as null and read back as null; the "#000000" default only
          // applies when the argument is omitted, not after a round trip.
          writeString(ctaColor)
          writeString(ctaUrl)
          writeString(internalTrackingUrl)
          writeString(externalTrackingUrl)
          writeStringList(countries)
          writeStringList(apps)

          // Writes 0 for null, otherwise 1 then the value, so null, false and true arrive as three
          // distinct cases, for example true is written as 1, 1.
          when(sponsored){
              null -> writeInt(0)
              else -> {
                  writeInt(1)
                  writeInt(if (sponsored) 1 else 0)
              }
          }

          // showOnlyAdFree is non-null, so it is a single int with no presence flag, unlike
          // sponsored.
          writeInt(if (showOnlyAdFree) 1 else 0)
          writeString(adReference)

          // Same flag-then-value layout as sponsored; a null kickOff takes one int and a set one
          // takes one int plus one long.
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
