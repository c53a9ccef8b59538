/*
 * Loads a work order's notes and status form from an activity intent, lets the screen edit it, and
 * sends it back to the server. deserializeForm pulls the serialized EditForm out of the intent and
 * hands it to convertFormToViewModel, which fills the LiveData fields and the dropdown lists. The
 * screen edits those fields, and submitForm rebuilds a form through convertViewModelToForm and
 * passes it to WorkOrderRepository.updateWorkNotes. A response delegate then sets saveSuccessful
 * or reports the failure. The id field is shared between loading and saving, so a form must be
 * loaded before a submit.
 */
package com.calvarix.dflowslope.android.module.workorder.process.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.Form
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder.Forms.WorkNotes.EditForm

import java.util.Locale

class WorkOrderNotesViewModel(app: Application): BaseWorkOrderNotesStatusViewModel(app) {

    // ============== DATA FIELDS ===================
    var workPerformedOriginal: String = ""
        private set

    private val _workPerformedNew = MutableLiveData<String?>()
    val workPerformedNew: MutableLiveData<String?> = _workPerformedNew

    var workToBePerformedOriginal: String = ""
        private set

    private val _workToBePerformedNew = MutableLiveData<String?>()
    val workToBePerformedNew: MutableLiveData<String?> = _workToBePerformedNew


    var workNotesOriginal: String = ""
        private set

    private val _workNotesNew = MutableLiveData<String?>()
    val workNotesNew: MutableLiveData<String?> = _workNotesNew

    /**
     * A form value of 0 is stored here as -1, so this holds -1, null or a real list id.
     */
    private val _weatherConditionListId = MutableLiveData<Int>()
    val weatherConditionListId: MutableLiveData<Int> = _weatherConditionListId

    private val _roofConditionListId = MutableLiveData<Int>()
    val roofConditionListId: MutableLiveData<Int> = _roofConditionListId

    private val _roofConditionList = MutableLiveData<List<FieldOption>?>()
    val roofConditionList: MutableLiveData<List<FieldOption>?> = _roofConditionList

    private val _weatherConditionList = MutableLiveData<List<FieldOption>?>()
    val weatherConditionList: MutableLiveData<List<FieldOption>?> = _weatherConditionList

    
    // ============== MANAGE FORMS ===================

    /**
     * Submit Form To API
     */
    override fun submitForm() {
        // The delegate marks the save as successful before calling the shared successStatus
        // handler. Failures go straight to failureStatus with the server response, which may be
        // null.
        val responseDelegate = object: EmptyResponseDelegate() {
            override fun success() {
                saveSuccessful.value = true
                successStatus()
            }
            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) = failureStatus(response)
        }

        // Update server with store
        loading.value = true
        // The form is rebuilt from the current LiveData values at submit time, so edits made after
        // loading are included.
        WorkOrderRepository.getInstance(app)
            .updateWorkNotes(convertViewModelToForm() as EditForm, responseDelegate)
    }

    /**
     * Deserialize Form to Fields
     */
    override fun deserializeForm(intent: Intent) {
        loading.value = true

        val form: EditForm

        if (intent.extras != null) {
            val extras = intent.extras
            // A missing extra, or one that casts to null, falls back to a new empty EditForm, so
            // convertFormToViewModel always receives a form.
            form = (extras?.getSerializable(KEYS.WO_PROCESS_FORM.label) as EditForm?) ?: EditForm()
        } else form = EditForm()

        convertFormToViewModel(form)
        loading.value = false
    }

    /**
     * Copy form fields into the view model
     */
    override fun convertFormToViewModel(editForm: Form) {
        val editForm2 = editForm as EditForm
        // Nothing is copied unless the form carries an id. Without one, only the retry alert is
        // raised and the fields keep their previous values.
        if (editForm2.id.value != null) {
            // The id may arrive as any Number type, for example a Long 42, and is narrowed to Int
            // 42.
            id = (editForm2.id.value as Number).toInt()
            // Once an id is present, the three original texts are cast straight to String, so the
            // form is expected to carry them as non-null strings.
            workPerformedOriginal = editForm2.workPerformedOriginal.value as String
            workPerformedNew.value = editForm2.workPerformedOriginal.value
            workToBePerformedOriginal = editForm2.workToBePerformedOriginal.value as String
            workToBePerformedNew.value = editForm2.workToBePerformedOriginal.value
            workNotesOriginal = editForm2.workNotesOriginal.value as String
            workNotesNew.value = editForm2.workNotesOriginal.value
            // The status is uppercased with the default locale, so "open" becomes "OPEN".
            status.value = (editForm2.status.value as String).uppercase(Locale.getDefault())
            statusDate.value = editForm2.statusDate.value
            // A form value of 0 becomes -1, so 0 → -1, while 7 or null pass through unchanged.
            weatherConditionListId.value = when(editForm2.weatherConditionListId.value) {
                0 -> -1
                else -> editForm2.weatherConditionListId.value
            }

            roofConditionListId.value = when(editForm2.roofConditionListId.value) {
                0 -> -1
                else -> editForm2.roofConditionListId.value
            }

            // Update Status List
            val statusStr = when (editForm2.status == null || editForm2.status.listName.isNullOrEmpty()) {
                // "STATUS" is the list name used when the status field has no list name of its
                // own.
                true -> "STATUS"
                false -> editForm2.status.listName
            }
            val statusList = CalvarixApp.getInstance().getTypeList(statusStr)
            // If the app has no type list for that name, the dropdown is built from the
            // MbWorkOrder.STATUS enum instead.
            this.statusList.value = statusList ?: makeWorkOrderStatusList()


            // Both lists are read from the list names on the weatherCondition and roofCondition
            // fields.
            try {
                // Update Weather Condition List
                weatherConditionList.value = CommonUtil.getSpinnerArray(editForm2.weatherCondition.listName)
                roofConditionList.value = CommonUtil.getSpinnerArray(editForm2.roofCondition.listName)
            }
            // If Weather Condition or Roof Condition is missing
            catch (e : NullPointerException) {
                // Either list failing replaces both lists with a single no-selection entry and
                // raises the retry alert.
                weatherConditionList.value = listOf(FieldOption("-1", app.resources.getString(R.string.label_no_selection)))
                roofConditionList.value = listOf(FieldOption("-1", app.resources.getString(R.string.label_no_selection)))

                alert.value = app.resources.getString(R.string.toast_try_again_error)
            }

        } else alert.value = app.resources.getString(R.string.toast_try_again_error)
    }

    /**
     * Convert view model fields to form
     */
    override fun convertViewModelToForm(): Form {
        // A fresh EditForm is filled on every call, so nothing from the loaded form carries over
        // except what the LiveData fields and id hold. Null text values are sent as empty strings.
        val form = EditForm()
        form.id.value = id
        form.workPerformedOriginal.value = workPerformedNew.value ?: ""
        form.workPerformedNew.value = ""
        form.workToBePerformedOriginal.value = ""
        form.workToBePerformedNew.value = workToBePerformedNew.value ?: ""
        form.workNotesOriginal.value = workNotesNew.value ?: ""
        form.workNotesNew.value = ""
        form.status.value = status.value ?: ""
        form.statusDate.value = statusDate.value
        form.weatherConditionListId.value = weatherConditionListId.value
        form.roofConditionListId.value = roofConditionListId.value

        return form
    }


}
