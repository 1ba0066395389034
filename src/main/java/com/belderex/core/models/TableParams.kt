package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

/**
 * A groupId of -1 stands for the whole competition.
 */
data class TableParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val groupId: Int,
)
