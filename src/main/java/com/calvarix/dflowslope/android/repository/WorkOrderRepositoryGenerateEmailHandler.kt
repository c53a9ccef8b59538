/*
 * Forwards the result of a background task to the caller's delegate, then clears the repository's
 * task reference on both success and failure.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.task.LightWeightSafeTask

class WorkOrderRepositoryGenerateEmailHandler internal constructor(
    private val responseDelegate: BaseDelegate<Boolean>,
    private val repository: WorkOrderRepository
) : LightWeightSafeTask.CompletionHandler {
    override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
        // Assumes a non-null response holding a Boolean; otherwise this throws before success is
        // called and before task is cleared.
        val generated: Boolean = response!!.`object` as Boolean
        responseDelegate.success(generated)
        repository.task = null
    }

    override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
        responseDelegate.failure(response)
        repository.task = null
    }

}
