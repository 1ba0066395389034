package com.belderex.matchdetails.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import base.BaseViewModel
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import dagger.hilt.android.lifecycle.HiltViewModel
import repositories.MatchDetailsRepository
import resource.Resource
import javax.inject.Inject

/**
 * The match a match screen shows; its tabs and ticker items read the match's status from it.
 */
@HiltViewModel
class MatchDetailsViewModel @Inject constructor(private val repository: MatchDetailsRepository) : BaseViewModel() {
    private val params = MutableLiveData<MatchDetailsParams>()

    val match: LiveData<Resource<Match>> = params.switchMap { repository.getMatch(it) }

    init {
        addSource(match)
    }

    fun loadMatch(competitionId: Int, matchId: Long) {
        val newParams = MatchDetailsParams(CoreDataParams.current(), competitionId, matchId)
        if (params.value != newParams) params.value = newParams
    }
}
