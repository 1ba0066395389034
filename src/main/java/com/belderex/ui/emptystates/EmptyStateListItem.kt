/*
 * Draws an empty-state card from an Info model, inside a box as tall as the window's usable width.
 * Its button is wired to Info's own click handler or to a page-specific list action. Only the Info
 * is written to a Parcel, so it is the item's whole saved state.
 */
package com.belderex.ui.emptystates

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.hilt.navigation.compose.hiltViewModel

import com.belderex.core.models.Info
import com.belderex.ui.universal_list.UniversalListViewModel

import emptystate.Content

import listitems.ComposableListItem
import listitem.LocalWindowSize

import locals.LocalPageName

import kotlinx.coroutines.launch

class EmptyStateListItem(private val info: Info): ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {

        val scope = rememberCoroutineScope()
        val actionViewModel: UniversalListViewModel = hiltViewModel()

        // The action is looked up by the current page name, so the same item can start different
        // actions on different pages.
        val action = actionViewModel.listAction(LocalPageName.current)

        val density = LocalDensity.current
        val windowSize = LocalWindowSize.current
        // This is recomputed only when density or window size changes. For example, a width of
        // 1080px minus a margin of 80px gives 1000px, which is 400dp at density 2.5; that becomes
        // the box height, so the box is as tall as the content is wide.
        val width by remember(key1 = density, key2 = windowSize) {
            mutableStateOf(with(density) { (windowSize.width - windowSize.margin).toDp() })
        }
        Box(
            modifier = Modifier
                .height(width)
                .fillMaxWidth()
        ) {
            Log.d("FORTESTING","EmptyState Triggered")

            Content(
                modifier = Modifier.fillMaxSize(),
                title = info.title ?: "",
                text = info.text ,
                image = info.img,
                ctaButtonText = info.ctaButton ?: ""
            ) {

                // Info's own handler takes precedence. The list action runs only when ctaOnClick
                // is null, in a coroutine tied to this composition.
                info.ctaOnClick?.let {it()
                }  ?: run{
                    scope.launch { action.execute() }
                }

            }
        }
    }



    override fun key(): String = info.hashCode().toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyStateListItem> = object : Parcelable.Creator<EmptyStateListItem> {
            override fun createFromParcel(parcel: Parcel): EmptyStateListItem {
                // Reads back the single Info written by writeToParcel; a null read throws at the
                // !!.
                return EmptyStateListItem(parcel.readParcelable<Info>(EmptyStateListItem::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<EmptyStateListItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
