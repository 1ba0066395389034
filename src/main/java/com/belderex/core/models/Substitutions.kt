/*
 * Parcelable substitutions for each side. Each one holds the minute and the names of the players
 * coming in and going out, and both lists default to empty.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Substitutions(
    val home: List<Substitution> = emptyList(),
    val away: List<Substitution> = emptyList(),
) : Parcelable

@Parcelize
data class Substitution(val minute: Int, val playerIn: String, val playerOut: String) : Parcelable
