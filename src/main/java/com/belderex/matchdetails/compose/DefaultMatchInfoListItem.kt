/*
 * Wraps the default match info card as a list item carrying text, icon and tracking data; it
 * renders them, keys itself by the text and icon fields, and parcels every field in a fixed order
 * that the creator reads back.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.matchdetails.view_models.TrackingUrlData
import matchcards.DefaultMatchInfoCard
import listitems.ComposableListItem

/**
 * ListItem implementation for default match information display.
 */
data class DefaultMatchInfoListItem(
    private val title: String,
    private val subtitle: String,
    private val iconUrl: String = "",
    private val icon: Int,
    private val showDivider: Boolean,
    private val trackingUrlData: TrackingUrlData
) : ComposableListItem(), Parcelable {
    
    @Composable
    override fun ListComposable() {
        DefaultMatchInfoCard(
            title = title,
            subtitle = subtitle,
            iconUrl = iconUrl,
            icon = icon,
            showDivider = showDivider,
            trackingUrlData = trackingUrlData
        )
    }
    
    override fun key(): String {
        // showDivider and trackingUrlData are left out, so items differing only there share a key;
        // title Venue, subtitle Main, iconUrl u and icon 7 give VenueMainu7.
        return "${title}${subtitle}${iconUrl}${icon}"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(iconUrl)
        out.writeInt(icon)
        // The flag travels as 1 or 0 and is read back as true for any nonzero value.
        out.writeInt(if (showDivider) 1 else 0)
        // Written inline rather than through writeParcelable, so no class name precedes it and the
        // creator must read it straight through TrackingUrlData.CREATOR.
        trackingUrlData.writeToParcel(out, flags)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultMatchInfoListItem> = DefaultMatchInfoListItemCreator()
    }
    
    class DefaultMatchInfoListItemCreator : Parcelable.Creator<DefaultMatchInfoListItem> {
        override fun createFromParcel(parcel: Parcel): DefaultMatchInfoListItem {
            return DefaultMatchInfoListItem(
                title = parcel.readString()!!,
                subtitle = parcel.readString()!!,
                iconUrl = parcel.readString()!!,
                icon = parcel.readInt(),
                showDivider = parcel.readInt() != 0,
                trackingUrlData = TrackingUrlData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DefaultMatchInfoListItem?> {
            return arrayOfNulls(size)
        }
    }
}
