@file:JvmName("CoreDataParamsKt")

package com.belderex.core.models.coredata

fun Map<String, String>.addAndSort(other: Map<String, String>): Map<String, String> {
  // On duplicate keys the value from other wins; the result is sorted by key.
  return (this + other).toSortedMap()
}
