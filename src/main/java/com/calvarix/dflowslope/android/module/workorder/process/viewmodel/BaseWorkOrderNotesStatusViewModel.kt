package com.calvarix.dflowslope.android.module.workorder.process.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.Form
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder

import java.util.Date

/**
 * Shared state for the work-order notes and status screens. Subclasses fill it from an incoming
 * form and send it back through submitForm().
 */
abstract class BaseWorkOrderNotesStatusViewModel(
    app: Application
) : BaseViewModel(app) {

    // ============== DATA FIELDS ================
    var hasDataChanged = false
    /**
     * Stays 0 until a form with a non-null id has been copied in.
     */
    var id = 0

    private val _status = MutableLiveData<String>()
    val status: MutableLiveData<String> = _status

    private val _statusDate = MutableLiveData<Date?>()
    val statusDate: MutableLiveData<Date?> = _statusDate

    private val _statusList = MutableLiveData<List<FieldOption>?>()
    val statusList: MutableLiveData<List<FieldOption>?> = _statusList

    private val _saveSuccessful = MutableLiveData<Boolean>()
    val saveSuccessful: MutableLiveData<Boolean> = _saveSuccessful

    // ============== MANAGE FORMS ===================

    /**
     * Submit Form To API
     */
    abstract fun submitForm()

    /**
     * Reads the form handed over in the intent and copies it into the view model
     */
    abstract fun deserializeForm(intent: Intent)

    /**
     * Copy form fields into the view model
     */
    abstract fun convertFormToViewModel(editForm: Form)

    /**
     * Convert view model fields to form
     */
    abstract fun convertViewModelToForm(): Form


    // ============== UTIL FUNCTIONS ===================

    // Convenience for creating a dropdown
    fun makeWorkOrderStatusList(): List<FieldOption> {
        // Fallback choices built from every MbWorkOrder.STATUS entry, in enum order, one
        // FieldOption per entry.
        val statusOptions = MbWorkOrder.STATUS.values()
        val map: MutableList<FieldOption> = ArrayList<FieldOption>(statusOptions.size)

        for (status in statusOptions) {
            map.add(FieldOption(status.label, status.value))
        }

        return map
    }


}
