/*
 * Parcelable match statistics, one row per title, with the home and away values kept as strings.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchStats(val entries: List<StatEntry> = emptyList()) : Parcelable

@Parcelize
data class StatEntry(val title: String, val home: String, val away: String) : Parcelable
