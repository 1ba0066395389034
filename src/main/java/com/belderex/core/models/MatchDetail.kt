/*
 * Holds one match event that Gson reads from JSON, and derives display text and an identifier
 * string from its fields. It can also be sent between Android components as a Parcelable. The
 * Creator rebuilds an instance by reading values in exactly the order writeToParcel writes them.
 * This includes a presence flag for the nullable matchEventId, so any field added, removed or
 * reordered must be changed in both places.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchDetail(
    @field:SerializedName("minute")
    val minute: Int,

    @field:SerializedName("status")
    val status: Int,

    @field:SerializedName("team_id")
    val teamId: Int,

    @field:SerializedName("team_name")
    val teamName: String,

    @field:SerializedName("event_text")
    val eventTextLegacy: String,

    @field:SerializedName("event_text_v2")
    val eventTextV2: String? = null,

    @field:SerializedName("team1_goals")
    val homeTeamGoals: Int,

    @field:SerializedName("team2_goals")
    val awayTeamGoals: Int,

    @field:SerializedName("match_event_id")
    val matchEventId: Int? = null,
    @field:SerializedName("type")
    val type: Int,

    @field:SerializedName("type_v2")
    val typeV2: Int,

    @field:SerializedName("type_v2_qualifier")
    val typeV2Qualifier: Int
) : Parcelable {
    // Falls back from the v2 text to the legacy text and then to the team name
    val eventText: String
        get() {
            var text = eventTextV2 ?: ""
            // The check is for blank, not null, so empty or whitespace-only v2 text still falls
            // through. For example, a v2 text of "" and a legacy text of " " both fall through,
            // and the result is teamName.
            if (text.isBlank()) {
                text = eventTextLegacy
                if (text.isBlank()) {
                    text = teamName
                }
            }
            return text
        }

    /**
     * A literal "..." event text is replaced by the team name. Any other text, including the
     * team-name fallback, is returned as it is.
     */
    val eventTextForToast: String
        get() = if (eventText == "...") teamName else eventText

    // Concatenation of both scores and the v2 event type values
    val readId: String
        get() = "" + homeTeamGoals + awayTeamGoals + typeV2 + typeV2Qualifier

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(minute)
        out.writeInt(status)
        out.writeInt(teamId)
        out.writeString(teamName)
        out.writeString(eventTextLegacy)
        out.writeString(eventTextV2)
        out.writeInt(homeTeamGoals)
        out.writeInt(awayTeamGoals)
        // A 0 or 1 flag comes first, so the reader knows whether another int follows. Without it,
        // the null case would shift every later field.
        out.writeInt(if (matchEventId == null) 0 else 1)
        if (matchEventId != null) {
            out.writeInt(matchEventId)
        }
        out.writeInt(type)
        out.writeInt(typeV2)
        out.writeInt(typeV2Qualifier)
    }

    class Creator : Parcelable.Creator<MatchDetail> {
        override fun createFromParcel(parcel: Parcel): MatchDetail {
            // readString()!! throws if teamName or eventTextLegacy ever arrives null, while
            // eventTextV2 is read as nullable.
            return MatchDetail(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MatchDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchDetail> = Creator()
    }
}
