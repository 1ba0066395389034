/*
 * Gson fills this holder from a JSON object, taking a refresh time and a list of table rows.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

class CompetitionTableInfo(
    @field:SerializedName("refresh_time")
    val refreshTime: Long,
    @field:SerializedName("data")
    val competitionData: List<TableData>
)
