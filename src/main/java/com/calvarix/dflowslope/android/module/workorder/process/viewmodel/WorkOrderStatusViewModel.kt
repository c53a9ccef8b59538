/*
 * Loads only a work order's status and status date from an intent form, offers a status dropdown,
 * and posts changes back to the server. deserializeForm feeds the intent's EditForm to
 * convertFormToViewModel. submitForm then builds a new form from the current LiveData values and
 * passes it to WorkOrderRepository.updateWorkStatus. The id set while loading is reused on submit,
 * so loading has to happen first.
 */
package com.calvarix.dflowslope.android.module.workorder.process.viewmodel

import android.app.Application
import android.content.Intent

import com.calvarix.commons.util.app.form.Form
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder.Forms.WorkStatus.EditForm

import java.util.Locale

class WorkOrderStatusViewModel(app: Application): BaseWorkOrderNotesStatusViewModel(app) {


    // ============== MANAGE FORMS ===================

    /**
     * Submit Form To API
     */
    override fun submitForm() {
        val responseDelegate = object: EmptyResponseDelegate() {
            override fun success() {
                saveSuccessful.value = true
                successStatus()
            }
            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) = failureStatus(response)
        }

        // Update server with store
        loading.value = true
        WorkOrderRepository
            .getInstance(app)
            .updateWorkStatus(convertViewModelToForm() as EditForm, responseDelegate)
    }

    /**
     * Deserialize Form to Fields
     */
    override fun deserializeForm(intent: Intent) {
        loading.value = true

        // A missing intent extra or a null cast result both fall back to an empty EditForm.
        val form: MbWorkOrder.Forms.WorkStatus.EditForm =
            when {
                intent.extras != null -> {
                    val extras = intent.extras
                    extras?.getSerializable(KEYS.WO_PROCESS_FORM.label) as EditForm?
                        ?: EditForm()
                }
                else -> EditForm()
            }

        convertFormToViewModel(form)
        loading.value = false
    }

    /**
     * Copy form fields into the view model
     */
    override fun convertFormToViewModel(editForm: Form) {
        val editForm2 = editForm as EditForm
        // Without an id, the fields are left untouched and only the retry alert is shown.
        if (editForm2.id.value != null) {
            id = (editForm2.id.value as Number).toInt()
            // Uppercased with the default locale, so a stored "closed" is shown as "CLOSED".
            status.value = (editForm2.status.value as String).uppercase(Locale.getDefault())
            statusDate.value = editForm2.statusDate.value

            // Update Status List
            val statusStr = when (editForm2.status == null || editForm2.status.listName.isNullOrEmpty()) {
                // DEFAULT is used when the status field lacks a list name.
                true -> DEFAULT
                false -> editForm2.status.listName
            }
            val statusList = CalvarixApp.getInstance().getTypeList(statusStr)
            // A null app type list falls back to the enum-built status options.
            this.statusList.value = statusList ?: makeWorkOrderStatusList()

        } else alert.value = app.resources.getString(R.string.toast_try_again_error)
    }

    /**
     * Convert view model fields to form
     */
    override fun convertViewModelToForm(): Form {
        // Only id, status and date are sent. A null status becomes an empty string, and a null
        // date is passed as null.
        val form = EditForm()
        form.id.value = id
        form.status.value = status.value ?: ""
        form.statusDate.value = statusDate.value
        return form
    }

    /**
     * Holds the fallback list name for the status dropdown.
     */
    private companion object {
        const val DEFAULT = "STATUS"
    }
}
