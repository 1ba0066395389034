/*
 * Wraps one punishment and its position as a list item that draws itself with PunishmentItem and
 * can be written to and restored from a Parcel. The creator reads the fields back in the order
 * writeToParcel writes them, the punishment first and then the index, so the two must change
 * together.
 */
package com.belderex.competitionfeature.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.PunishmentDetail
import listitems.ComposableListItem
import punishments.PunishmentItem

data class PunishmentsCardListItem(
    val punishment: PunishmentDetail,
    val index: Int
): ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        // Every item except the first one is drawn with a divider
        PunishmentItem(
            punishment,
            index != 0)
    }

    /**
     * The key comes from the punishment's hash alone, so the index plays no part and two items
     * with equal punishments get the same key.
     */
    override fun key(): String = this.punishment.hashCode().toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(punishment, flags)
        out.writeInt(index)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PunishmentsCardListItem> {

            override fun createFromParcel(parcel: Parcel): PunishmentsCardListItem =
                PunishmentsCardListItem(
                    punishment = parcel
                        .readParcelable(PunishmentsCardListItem::class.java.classLoader)!!,
                    index = parcel.readInt()
        )

            override fun newArray(size: Int): Array<PunishmentsCardListItem?> = arrayOfNulls(size)
        }
    }
}
