/*
 * Bundles core-data parameters with the competition and match ids. Equality is by value, so
 * identical params compare equal.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class MatchDetailsParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val matchId: Long,
)
