/*
 * Holds the data for a sponsored match card, draws it through SponsoredMatchInfoCard with the
 * colour int converted by toColorLong, and supplies a list key, value equality and Parcel support.
 * The writer and CREATOR must agree on field order: four strings, the colour, the divider flag as
 * an int, the tracking data written inline, then the two callbacks. The impression and click
 * callbacks are passed straight to the card, so the card decides when they run.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import colors.toColorLong
import com.belderex.matchdetails.view_models.TrackingUrlData
import java.io.Serializable
import listitems.ComposableListItem
import matchcards.SponsoredMatchInfoCard

class SponsoredMatchInfoListItem(
    private val title: String,
    private val subtitle: String,
    private val iconUrl: String,
    private val ctaTitle: String,
    private val ctaColor: Int,
    private val showDivider: Boolean,
    private val trackingUrlData: TrackingUrlData,
    private val onImpression: () -> Unit,
    private val onClick: (String) -> Unit,
) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        SponsoredMatchInfoCard(
            title,
            subtitle,
            iconUrl,
            ctaTitle,
            ctaColor.toColorLong(),
            showDivider,
            trackingUrlData,
            onImpression,
            onClick
        )
    }

    override fun key(): String {
        // ctaColor and trackingUrlData are left out, so two items that differ only in those share
        // a key; with title "A", subtitle "B", icon "u", cta "Go" and a divider, the key is
        // "ABuGotrue".
        return title + subtitle + iconUrl + ctaTitle + showDivider
    }

    /**
     * Reports no special contents, whatever TrackingUrlData itself would report.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SponsoredMatchInfoListItem) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (iconUrl != other.iconUrl) return false
        if (ctaTitle != other.ctaTitle) return false
        if (ctaColor != other.ctaColor) return false
        if (showDivider != other.showDivider) return false
        if (trackingUrlData != other.trackingUrlData) return false
        if (onImpression != other.onImpression) return false
        // Lambdas compare by their own equals, so equal data with separately created callbacks
        // still makes the items unequal.
        if (onClick != other.onClick) return false

        return true
    }

    /**
     * Mirrors equals field for field, so the hash stays consistent with it.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + ctaTitle.hashCode()
        result = 31 * result + ctaColor.hashCode()
        result = 31 * result + (if (showDivider) 1 else 0)
        result = 31 * result + trackingUrlData.hashCode()
        result = 31 * result + onImpression.hashCode()
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(subtitle)
            writeString(iconUrl)
            writeString(ctaTitle)
            writeInt(ctaColor)
            writeInt(if (showDivider) 1 else 0)
            // Written inline, without a class name or null marker, so the reader must call
            // TrackingUrlData.CREATOR at exactly this position.
            trackingUrlData.writeToParcel(this, flags)
            // A callback that is not Serializable is written as null and read back as one that does
            // nothing; they are read back in the same order, onImpression first.
            writeSerializable(onImpression as? Serializable)
            writeSerializable(onClick as? Serializable)
        }
    }

    companion object CREATOR : Parcelable.Creator<SponsoredMatchInfoListItem> {
        override fun createFromParcel(parcel: Parcel): SponsoredMatchInfoListItem {
            // Arguments are read in the write order; each readString()!! relies on the writer
            // having stored a non-null string, which the non-null fields ensure.
            return SponsoredMatchInfoListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                TrackingUrlData.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as? () -> Unit ?: {},
                parcel.readSerializable() as? (String) -> Unit ?: {}
            )
        }

        override fun newArray(size: Int): Array<SponsoredMatchInfoListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SponsoredMatchInfoListItem(title=$title, subtitle=$subtitle, iconUrl=$iconUrl, ctaTitle=$ctaTitle, ctaColor=$ctaColor, showDivider=$showDivider, trackingUrlData=$trackingUrlData, onImpression=$onImpression, onClick=$onClick)"
    }
}
