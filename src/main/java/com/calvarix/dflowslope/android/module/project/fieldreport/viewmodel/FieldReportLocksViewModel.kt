/*
 * Supplies lock listing and lock deletion for a field report, on top of BaseLocksViewModel, which
 * owns the rootInfo, locksList, deletedLockId and loading state used here. updateRootInfo must run
 * before searchLocks, which dereferences rootInfo with !!. Search results become LockListItem
 * entries in locksList. A successful delete posts the deleted id to deletedLockId.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.locks.model.LockListItem
import com.calvarix.dflowslope.android.module.locks.viewmodel.BaseLocksViewModel
import com.calvarix.dflowslope.android.networking.graphql.model.locks.LockResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.repository.LockRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.locks.MobileGraphQLLockSearchDto
import com.calvarix.dflowslopeapi.dto.mobile.DeleteResponseDto

class FieldReportLocksViewModel(app: Application):
    BaseLocksViewModel(app) {

    /**
     * A null info falls back to a FIELDREPORT-type root with zero ids, so searchLocks never sees a
     * null rootInfo after this call.
     */
    override fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        } else {
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(),0,"",0)
        }
    }

    override fun searchLocks() {
        loading.value = true

        // The query always uses the FIELDREPORT root type and only the rootId from rootInfo,
        // whatever root type rootInfo holds.
        LockRepository.getInstance(app).searchLocks(
            MobileGraphQLLockSearchDto(
                ApiDfRootObject(
                    DfRootObject.Root.FIELDREPORT.toString(),
                    rootInfo.value!!.rootId
                )
            ), object: RetrofitBaseDelegate<PagedResponseGraphQL<LockResponseGraphQL>>() {
                override fun success(result: PagedResponseGraphQL<LockResponseGraphQL>) {
                    // Each lock is reduced to its id and its key's enum name; a mutable list is
                    // posted.
                    locksList.postValue(result.dtos.map{lock ->
                        LockListItem(lock.id, lock.key.name)
                    }.toMutableList())

                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            }
        )
    }

    override fun deleteLock(lockId: Int) {
        loading.value = true

        LockRepository.getInstance(app).delete(lockId, object : RetrofitBaseDelegate<DeleteResponseDto>() {
            override fun success(result: DeleteResponseDto) {
                // Posts the id returned in the delete response, not the lockId argument.
                deletedLockId.postValue(result.id)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        })
    }
}
