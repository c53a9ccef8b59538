/*
 * Handles the result of the work notes update task. On success it logs and signals the delegate.
 * On failure it first merges form validation errors into one message, then passes the response to
 * the delegate. Both paths clear repository.task only after the delegate has been called.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder

class WorkOrderRepositoryUpdateWorkNotesHandler(private val responseDelegate: EmptyResponseDelegate,
                                                private val repository: WorkOrderRepository) : LightWeightSafeTask.CompletionHandler {
    override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
        // The !! means a null result throws here, before the delegate is reached.
        DLog.i("WorkOrderRepository.updateWorkNotes", "SUCCESS!!! type: ${result!!.type} classname: ${result.className}")
        responseDelegate.success()
        repository.task = null
    }

    override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
        DLog.i("WorkOrderRepository.updateWorkNotes", "Failure!!! type: ${result!!.type} classname: ${result.className}")

        // Parse the Form Error Messages if the response is a ValidationException object
        if (result.`object` is MbWorkOrder.Forms.WorkNotes.EditForm.ValidationException) {
            // The first server message, or an empty string if there is none, starts the text, and
            // each validation error is then appended to it.
            val errorBuilder = StringBuilder(result.messages.firstOrNull() ?: "")
            for (error in (result.`object` as MbWorkOrder.Forms.WorkNotes.EditForm.ValidationException).validationReport.errors)
                ContractUtil.appendFormError(errorBuilder, error)

            // The whole message list is replaced by this single string, so any messages after the
            // first are replaced.
            result.messages = arrayListOf(errorBuilder.toString())
        }

        responseDelegate.failure(result)
        repository.task = null
    }
}
