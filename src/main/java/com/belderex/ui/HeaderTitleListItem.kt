/*
 * Wraps a title string as a parcelable list item that draws a header, keyed by that title.
 */
package com.belderex.ui

import android.os.Parcelable

import androidx.compose.runtime.Composable

import kotlinx.parcelize.Parcelize

import listitems.ComposableListItem

@Parcelize
data class HeaderTitleListItem(val title: String) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        header.HeaderTitle(title = title)
    }

    /**
     * Items with equal titles get equal keys.
     */
    override fun key(): String = "header_title_$title"
}
