/*
 * Declares the lock screen's actions as abstract methods for subclasses to implement. It holds
 * three LiveData streams, for root info, the lock list and the id of a deleted lock, that
 * implementations post to and views observe.
 */
package com.calvarix.dflowslope.android.module.locks.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel

abstract class BaseLocksViewModel(app: Application): BaseViewModel(app) {

    abstract fun updateRootInfo(info: DfDivisionalRootInfo?)
    abstract fun searchLocks()
    abstract fun deleteLock(id: Int)

    // live data from view model
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    /**
     * The getter hands out the same mutable object, so outside callers can also post values to it.
     */
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo

    private val _locksList = MutableLiveData<List<Any>>()
    val locksList: MutableLiveData<List<Any>>
        get() = _locksList

    private val _deletedLockId = MutableLiveData<Int>()
    val deletedLockId: MutableLiveData<Int>
        get() = _deletedLockId

}
