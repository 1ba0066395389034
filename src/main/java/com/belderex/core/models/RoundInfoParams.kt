/*
 * Selects a round by competition id and round number, together with core data parameters.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class RoundInfoParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val roundNumber: Int
)
