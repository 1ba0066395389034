/*
 * current() fills the parameters from the default locale and fixed values, toMap() turns them into
 * key-sorted string pairs, and addAndSort merges more pairs while keeping key order.
 */
package com.belderex.core.models.coredata

import common.RefreshDefaults

import java.util.Locale

import com.google.gson.annotations.SerializedName

data class CoreDataParams(
  val country: String,
  @SerializedName("device_type") val deviceType: Int,
  val language: String,
  @SerializedName("version_code") val versionCode: Long,
  @SerializedName("version_name") val versionName: String = RefreshDefaults.appVersionName()
) {
  // Query parameters, sorted by key
  fun toMap(): Map<String, String> {
    // Only country is lowercased, with the default locale, so "US" becomes "us"; language passes
    // through unchanged.
    return mapOf(
      "country" to country.lowercase(Locale.getDefault()),
      "device_type" to deviceType.toString(),
      "language" to language,
      "version_code" to versionCode.toString(),
      "version_name" to versionName
    ).toSortedMap()
  }

  companion object {
    fun current(): CoreDataParams {
      val country = Locale.getDefault().country
      val language = Locale.getDefault().language

      // Device type and version code are fixed literals here, and versionName comes from
      // VERSION_NAME instead of the constructor default.
      return CoreDataParams(country, 1, language, 202402220L, RefreshDefaults.VERSION_NAME)
    }
  }
}

fun Map<String, String>.addAndSort(other: Map<String, String>): Map<String, String> {
  // On a duplicate key the value from other wins, and the merged map is sorted by key again.
  return (this + other).toSortedMap()
}
