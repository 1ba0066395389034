/*
 * Pairs core-data parameters with a team id.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class PushGroupInfoParams(
    val coreDataParams: CoreDataParams,
    val teamId: Int,
)
