/*
 * Returns no core data while the resource is loading, and otherwise passes its data through.
 */
package com.belderex.homefeature.viewmodels

import com.belderex.core.models.coredata.CoreData
import resource.Resource

internal object CoreDataExtractor {
    fun extract(resource: Resource<CoreData>): CoreData? {
        return if (resource.status == Resource.Companion.Status.LOADING)
            null
        else
            resource.data
    }
}
