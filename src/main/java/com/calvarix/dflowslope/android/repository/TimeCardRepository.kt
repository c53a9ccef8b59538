/*
 * Sends time-card, punch-clock and labor requests to the server and reports each outcome to a
 * delegate supplied by the caller. Every public method follows one pattern: it builds an anonymous
 * completion handler, picks a WebService.TIMECARD endpoint, puts its arguments in an ordered list
 * and passes all three to makeNetworkRequest from the base repository. On completion the handler
 * turns result.object into the type the delegate expects, by a cast or by Jackson conversion, or
 * signals bare success for write calls. On failure, the create and edit calls flatten validation
 * errors into one message before passing the result on, and every handler calls setTask(null)
 * after the delegate has been told.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.timecard.BulkCreateTimeCardValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.CreateLaborValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.CreateTimeCardValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.EditLaborListValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.EditLaborValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.EditTimeCardValidationException
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCreateFormOptionsView
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborEditFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbPunchClockListViewAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbPunchClockQuery
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardActiveFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardListViewAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardQuery
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardVerifyViewAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbWOLaborListViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * The constructor is private, so instances come only through the companion object, and the Context
 * is handed straight to BaseNetworkRepository.
 */
class TimeCardRepository private constructor(context: Context) : BaseNetworkRepository(context) {

    /**
     * SingletonHolder receives ::TimeCardRepository, the private constructor taking a Context, as
     * its factory.
     */
    companion object : SingletonHolder<TimeCardRepository, Context>(::TimeCardRepository)

    /**
     * Requests punch-clock entries for one employee. rootObject may be null and goes into the
     * query unchanged. The delegate receives a typed list built from the response.
     */
    fun queryPunchClock(
        employeeId: Int,
        rootObject: DfRootObject?,
        responseDelegate: BaseDelegate<List<MbPunchClockListViewAdapter>>
    ) {
        /**
         * The handler is built before the request and passed to makeNetworkRequest; it captures
         * responseDelegate so both outcomes reach the caller.
         */
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val objectMapper = CalvarixApp.getJacksonObjectMapper()
                // Jackson builds the type ArrayList<MbPunchClockListViewAdapter> here because
                // ArrayList::class alone loses the element type to erasure, and convertValue would
                // then leave the elements as untyped maps.
                val javaType = objectMapper.typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, MbPunchClockListViewAdapter::class.java)
                // convertValue maps whatever result.object holds, for example a list of JSON-like
                // maps, into adapter instances. A null result throws NullPointerException at the
                // !! before the delegate or setTask is reached, and a shape Jackson cannot map
                // throws IllegalArgumentException.
                val punchClockContainers: ArrayList<MbPunchClockListViewAdapter> = objectMapper.convertValue(result!!.`object`, javaType)

                responseDelegate.success(punchClockContainers)

                // setTask(null) runs only after success returns, so an exception thrown inside the
                // delegate skips this line.
                setTask(null)
            }

            // Failures are forwarded untouched, and this path has no !!, so a null result reaches
            // the delegate as null.
            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        /**
         * The query takes rootObject first and employeeId second. queryWOLabor reuses this type
         * with a division in the second slot.
         */
        val query = MbPunchClockQuery(rootObject, employeeId)
        val endpoint = WebService.TIMECARD.QUERY_PUNCH_CLOCK.toString()
        val methodParams = arrayListOf(query)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    fun queryTimeCards(
        employeeId: Int,
        workDate: String,
        responseDelegate: BaseDelegate<MbTimeCardListViewAdapter>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The response object is expected to already be an MbTimeCardListViewAdapter, so a
                // plain cast replaces Jackson conversion. Any other type throws
                // ClassCastException, and a null result throws NullPointerException.
                val adapter = result!!.`object` as MbTimeCardListViewAdapter

                responseDelegate.success(adapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        // workDate is sent as the caller's string with no parsing or format check here.
        val query = MbTimeCardQuery(employeeId, workDate)
        val endpoint = WebService.TIMECARD.QUERY_TIME_CARDS.toString()
        val methodParams = arrayListOf(query)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    fun queryWOLabor(
        root: DfDivisionalRootInfo,
        responseDelegate: BaseDelegate<MbWOLaborListViewAdapter>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Same direct-cast rule as queryTimeCards: the object must already be an
                // MbWOLaborListViewAdapter.
                val adapter = result!!.`object` as MbWOLaborListViewAdapter

                responseDelegate.success(adapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        // The DfDivisionalRootInfo is split up. Its root and rootId build a fresh DfRootObject,
        // and its division fills the slot that queryPunchClock fills with employeeId. Both methods
        // share MbPunchClockQuery but call different endpoints.
        val query = MbPunchClockQuery(DfRootObject(root.root, root.rootId), root.division)
        val endpoint = WebService.TIMECARD.QUERY_WO_LABOR.toString()
        val methodParams = arrayListOf(query)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Submits a new labor entry. Success carries no payload, while a
     * CreateLaborValidationException on failure becomes one readable message.
     */
    fun createLabor(form: MbLaborCreateFormAdapter, responseDelegate: EmptyResponseDelegate) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The failure path dereferences result with !!, so a null failure result throws
                // before the delegate is told.
                val errorObj = result!!.`object`

                // Only this exception type is reformatted. Any other failure object leaves
                // result.messages as it arrived.
                if (errorObj is CreateLaborValidationException) {
                    val errorForm = errorObj.form

                    // The builder starts with whatever ContractUtil.buildFormErrorMessage writes
                    // for the form, so the separator check below may put a newline before the
                    // first general error.
                    val sb = ContractUtil.buildFormErrorMessage(StringBuilder(), errorForm)

                    // Worked example: with errors A and B and an empty builder, the text becomes
                    // "label: A", a newline, then "label: B", where label is the localized
                    // R.string.error. No trailing newline is added.
                    for (error in errorForm.errors) {
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(CalvarixApp.getInstance()
                            .getString(R.string.error) + ": " + error)
                    }

                    // Worker errors and then cost-code errors go through
                    // ContractUtil.appendFormError, and this loop order fixes their order in the
                    // message.
                    for (workerError in errorForm.workerErrors) {
                        ContractUtil.appendFormError(sb, workerError)
                    }

                    for (costCodeError in errorForm.costCodeErrors) {
                        ContractUtil.appendFormError(sb, costCodeError)
                    }

                    // The whole text replaces messages as a single-element list. If the form held
                    // no errors at all and the builder stayed empty, the list holds one empty
                    // string.
                    result.messages = arrayListOf(sb.toString())
                }

                // The delegate receives the same result object whether or not its messages were
                // rewritten.
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.CREATE_LABOR.toString()
        val methodParams = arrayListOf(form)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Submits an edited labor form, the type that fetchEditLaborForm returns.
     */
    fun editLabor(form: MbLaborEditFormAdapter, responseDelegate: EmptyResponseDelegate) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val errorObj = result!!.`object`

                // Unlike createLabor, the builder starts empty, and errors are gathered from field
                // sub-objects in a fixed order: general errors, then job, then workDate, then each
                // worker's id.
                if (errorObj is EditLaborValidationException) {
                    val errorForm = errorObj.form
                    // Set errors

                    val sb = StringBuilder()
                    for (error in errorForm.errors) {
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(CalvarixApp.getInstance()
                            .getString(R.string.error) + ": " + error)
                    }

                    // Job-field errors follow the general errors and rely on appendFormError for
                    // their own separation.
                    for (costCodeError in errorForm.job.errors) {
                        ContractUtil.appendFormError(sb, costCodeError)
                    }

                    for (workDateError in errorForm.workDate.errors) {
                        ContractUtil.appendFormError(sb, workDateError)
                    }

                    // Worker errors sit one level deeper, under each worker's id field, and are
                    // appended in worker list order.
                    for (worker in errorForm.workers) {
                        for (workerError in worker.id.errors) {
                            ContractUtil.appendFormError(sb, workerError)
                        }
                    }

                    result.messages = arrayListOf(sb.toString())
                }

                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.EDIT_LABOR.toString()
        val methodParams = arrayListOf(form)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Sends several edit forms in one request. The whole list is the single element of the
     * parameter list, not one parameter per form.
     */
    fun editLaborComments(
        forms: List<MbLaborEditFormAdapter>,
        responseDelegate: EmptyResponseDelegate
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val errorObj = result!!.`object`

                // Errors come from errorObj.forms, and only each form's own errors list is read;
                // field-level errors inside those forms are not added to the message.
                if (errorObj is EditLaborListValidationException) {
                    val errors = errorObj.forms

                    val sb = StringBuilder()
                    // The separator check spans all forms. Forms with errors [A] and [B, C] join
                    // as three lines with no blank line between forms.
                    for (error in errors) {
                        for (formError in error.errors) {
                            if (sb.isNotEmpty()) sb.append("\n")
                            sb.append(CalvarixApp.getInstance()
                                .getString(R.string.error) + ": " + formError)
                        }
                    }

                    result.messages = arrayListOf(sb.toString())
                }

                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.EDIT_LABOR_COMMENTS.toString()
        val methodParams = arrayListOf(forms)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    fun fetchLaborCreateOptions(
        root: DfRootObject,
        responseDelegate: BaseDelegate<MbLaborCreateFormOptionsView>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The cast requires an MbLaborCreateFormOptionsView. A null result or another type
                // throws before setTask(null).
                responseDelegate.success(result!!.`object` as MbLaborCreateFormOptionsView)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.FETCH_CREATE_LABOR_OPTIONS.toString()
        val methodParams = arrayListOf(root)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Loads the edit form for one labor id. The result type is the same form that editLabor and
     * editLaborComments submit.
     */
    fun fetchEditLaborForm(
        laborId: Int,
        responseDelegate: BaseDelegate<MbLaborEditFormAdapter>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Same cast rule as the other fetch methods. A null result or a mismatched type
                // throws.
                responseDelegate.success(result!!.`object` as MbLaborEditFormAdapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.FETCH_EDIT_LABOR_FORM.toString()
        val methodParams = arrayListOf(laborId)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Fetches a bulk create form for a set of employees. Its result type,
     * MbBulkTcCreateFormAdapter, is what bulkCreateTimeCard later submits.
     */
    fun fetchTimeCardCreateForm(
        root: DfRootObject,
        employeeIds: List<Int>,
        responseDelegate: BaseDelegate<MbBulkTcCreateFormAdapter>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(result!!.`object` as MbBulkTcCreateFormAdapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.FETCH_TIME_CARD_CREATE_FORM_V2.toString()
        // The root goes first and the employee list second. The list is sent as one element, and
        // an empty list is sent as is.
        val methodParams = arrayListOf(root, employeeIds)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Creates a single time card. Validation failures are flattened the same way as in
     * bulkCreateTimeCard.
     */
    fun createTimeCard(
        form: MbTimeCardCreateFormAdapter,
        responseDelegate: EmptyResponseDelegate
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val errorObj = result!!.`object`

                // Only the top-level formErrors are read; this exception's form is not searched
                // for per-field errors.
                if (errorObj is CreateTimeCardValidationException) {
                    val errorForm = errorObj.form

                    val sb = StringBuilder()
                    for (error in errorForm.formErrors) {
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(CalvarixApp.getInstance().getString(R.string.error) + ": " + error)
                    }

                    result.messages = arrayListOf(sb.toString())
                }

                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.CREATE_TIME_CARD.toString()
        val methodParams = arrayListOf(form)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Submits the bulk form from fetchTimeCardCreateForm. Success carries no payload.
     */
    fun bulkCreateTimeCard(
        form: MbBulkTcCreateFormAdapter,
        responseDelegate: EmptyResponseDelegate
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val errorObj = result!!.`object`

                // Reformatting happens only for BulkCreateTimeCardValidationException, and only
                // its formErrors are joined into the message.
                if (errorObj is BulkCreateTimeCardValidationException) {
                    val errorForm = errorObj.form

                    val sb = StringBuilder()
                    for (error in errorForm.formErrors) {
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(CalvarixApp.getInstance().getString(R.string.error) + ": " + error)
                    }

                    result.messages = arrayListOf(sb.toString())
                }

                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.BULK_CREATE_TIME_CARD.toString()
        val methodParams = arrayListOf(form)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Submits an active time-card form, the type retrieveActiveTimeCard returns, and receives a
     * list of verify views. The success path uses the Jackson conversion from queryPunchClock.
     */
    fun editTimeCard(
        form: MbTimeCardActiveFormAdapter,
        responseDelegate: BaseDelegate<List<MbTimeCardVerifyViewAdapter>>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val objectMapper = CalvarixApp.getJacksonObjectMapper()
                // Same erasure workaround as queryPunchClock, here with
                // MbTimeCardVerifyViewAdapter as the element type.
                val javaType = objectMapper.typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, MbTimeCardVerifyViewAdapter::class.java)
                val adapter: ArrayList<MbTimeCardVerifyViewAdapter> = objectMapper.convertValue(result!!.`object`, javaType)

                responseDelegate.success(adapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val errorObj = result!!.`object`

                // A validation failure keeps the success type untouched. Only result.messages is
                // rewritten before the delegate's failure call.
                if (errorObj is EditTimeCardValidationException) {
                    val errorForm = errorObj.form

                    val sb = StringBuilder()

                    for (error in errorForm.formErrors) {
                        if (sb.isNotEmpty()) sb.append("\n")
                        sb.append(CalvarixApp.getInstance().getString(R.string.error) + ": " + error)
                    }

                    result.messages = arrayListOf(sb.toString())
                }

                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.EDIT_TIME_CARD.toString()
        val methodParams = arrayListOf(form)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Loads the active time card for an employee. Unlike queryPunchClock, rootObject is non-null
     * here.
     */
    fun retrieveActiveTimeCard(
        employeeId: Int,
        rootObject: DfRootObject,
        responseDelegate: BaseDelegate<MbTimeCardActiveFormAdapter>
    ) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(result!!.`object` as MbTimeCardActiveFormAdapter)

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.RETRIEVE_ACTIVE_TIME_CARD.toString()
        // employeeId is sent before rootObject, the reverse of the order inside MbPunchClockQuery.
        val methodParams = arrayListOf(employeeId, rootObject)

        makeNetworkRequest(handler, endpoint, methodParams)
    }

    /**
     * Deletes one labor entry by id. Failures skip message formatting and pass the result straight
     * to the delegate.
     */
    fun deleteLabor(laborId: Int, responseDelegate: EmptyResponseDelegate) {
        val handler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()

                setTask(null)
            }

            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(result)

                setTask(null)
            }
        }

        val endpoint = WebService.TIMECARD.DELETE_LABOR.toString()
        val methodParams = arrayListOf(laborId)

        makeNetworkRequest(handler, endpoint, methodParams)
    }
}
