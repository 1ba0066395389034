/*
 * Turns one response item into at most one cup schedule list item.
 */
package com.belderex.homefeature.viewmodels

import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.cup.cells.CupScheduleListItem

internal object CupScheduleMapper {
    /**
     * Yields a one-element list when the item has a match schedule, or an empty list when it has
     * none.
     */
    fun map(index: Int, item: ResponseData, list: List<Any?>): List<CupScheduleListItem> {
        val result = mutableListOf<CupScheduleListItem>()

        item.matchSchedule?.let {
            result.add(CupScheduleListItem(it))
        }

        return result
    }
}
