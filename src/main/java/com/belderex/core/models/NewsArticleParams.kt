/*
 * Pairs core data parameters with one article id; equality is by reference.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

class NewsArticleParams(
    val coreData: CoreDataParams,
    val articleId: Int
)
