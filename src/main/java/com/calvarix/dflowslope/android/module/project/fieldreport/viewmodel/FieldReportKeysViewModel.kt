/*
 * Supplies the field report version of the keys screen's view model on top of BaseKeysViewModel.
 * It puts a FIELDREPORT placeholder into rootInfo when no root info is given, and creates locks
 * through LockRepository. It posts the new lock's id to createdLockId for observers.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.keys.viewmodel.BaseKeysViewModel
import com.calvarix.dflowslope.android.repository.LockRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto

class FieldReportKeysViewModel(app: Application) : BaseKeysViewModel(app) {
    override fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        }
        else {
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0,"",0)
        }
    }

    override fun createLock(entityType: Int, entityId: Int) {
        val retCallback = object : RetrofitBaseDelegate<CreateResponseDto>() {
            override fun success(result: CreateResponseDto) {
                // The id from the create response is posted, so observers are updated from the
                // network callback's thread.
                createdLockId.postValue(result.id)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true
        LockRepository.getInstance(app).create(entityType, entityId, retCallback)
    }
}
