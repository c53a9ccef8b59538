/*
 * Base view model for screens that list the user's keys and create a lock from one. searchKeys
 * raises loading and asks the user repository for the keys. A delegate then either publishes them
 * as KeyListItem rows or passes the error to the shared failure handling. Subclasses decide how
 * root info is updated and how a lock is created, and this class holds the live data for the root
 * info and the created lock id.
 */
package com.calvarix.dflowslope.android.module.keys.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.keys.model.KeyListItem
import com.calvarix.dflowslope.android.repository.UserRepository
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileKeysListResponseDto

abstract class BaseKeysViewModel(app: Application): BaseViewModel(app) {
    /**
     * The list is typed as Any, so an adapter observing it must check each element's type before
     * binding.
     */
    private val _keysList = MutableLiveData<List<Any>>()
    val keysList: MutableLiveData<List<Any>> get() = _keysList
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()

    val rootInfo: MutableLiveData<DfDivisionalRootInfo> get() { return _rootInfo }

    fun searchKeys() {
        val delegate = object : RetrofitBaseDelegate<MobileKeysListResponseDto>() {
            override fun success(result: MobileKeysListResponseDto) {
                // postValue, unlike setting value, may be called off the main thread. If two posts
                // arrive before dispatch, observers see only the last list.
                keysList.postValue(
                    result.keys.map{
                        KeyListItem(it.id, it.name)
                    }
                )
                this@BaseKeysViewModel.retrofitSuccess()
            }
            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }
        // Loading is raised before the repository call, so progress can show from the moment the
        // request is issued.
        loading.value = true
        UserRepository.getInstance(app).getKeys(delegate)
    }

    abstract fun updateRootInfo(rootInfo: DfDivisionalRootInfo?)

    abstract fun createLock(rootFrameId: Int, keyId: Int)

    private val _createdLockId = MutableLiveData<Int>()
    val createdLockId get() = _createdLockId
}
