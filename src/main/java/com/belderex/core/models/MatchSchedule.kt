/*
 * A Parcelable list of matches with an optional title; the list defaults to empty.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchSchedule(
    val title: String? = null,
    val matches: List<Match> = emptyList(),
) : Parcelable
