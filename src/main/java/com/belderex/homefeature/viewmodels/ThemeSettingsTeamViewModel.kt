/*
 * Fetches push group info whenever pushGroupParams receives a value, by switching onto the
 * repository result. The resulting LiveData is registered with addSource at construction and is
 * not otherwise exposed.
 */
package com.belderex.homefeature.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.belderex.core.models.PushGroupInfoParams
import base.BaseViewModel
import repositories.PushGroupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ThemeSettingsTeamViewModel @Inject constructor(private val pushGroupRepository: PushGroupRepository) : BaseViewModel() {
    val pushGroupParams = MutableLiveData<PushGroupInfoParams>()
    /**
     * Each new params value drops the previous request's LiveData and follows the new one.
     */
    private var groupInfoLiveData: LiveData<*> = pushGroupParams.switchMap { pushGroupRepository.fetchPushGroupInfo(it) }

    init {
        addSource(groupInfoLiveData)
    }
}
