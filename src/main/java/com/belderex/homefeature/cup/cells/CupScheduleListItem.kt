/*
 * Renders a MatchSchedule as a Compose list item through the shared MatchesCard.
 */
package com.belderex.homefeature.cup.cells

import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchSchedule
import kotlinx.parcelize.Parcelize
import listitems.ComposableListItem
import matchcards.MatchesCard

/** A cup's schedule: its title above its matches; a click on a match opens it. */
@Parcelize
data class CupScheduleListItem(val matchSchedule: MatchSchedule) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        // The schedule has no kick-off, round or group number, so fixed 0 and -1 values are passed
        // in. The competition id comes from the first match, or is 0 when the list is empty or
        // that id is null. An empty title still shows a group header; a null title does not.
        MatchesCard(
            matches = matchSchedule.matches,
            kickOff = 0L,
            competitionId = matchSchedule.matches.firstOrNull()?.competitionId ?: 0,
            groupText = matchSchedule.title.orEmpty(),
            showGroup = matchSchedule.title != null,
            trailingText = "",
            roundOrder = -1,
            groupNumber = -1,
        )
    }

    /**
     * A data-class hashCode is computed by value, so two schedules with the same title and matches
     * get the same key.
     */
    override fun key(): String = "cup_schedule_${matchSchedule.hashCode()}"
}
