/*
 * Groups core data parameters with a news filter id and page number.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

class NewsParams(
    val coreData: CoreDataParams,
    val filterId: Int,
    val page: Int
)
