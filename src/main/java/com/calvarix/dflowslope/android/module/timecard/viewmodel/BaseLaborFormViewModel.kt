/*
 * Holds the form state shared by labor entry screens: job, available cost codes, work date,
 * comments, selected cost code and a save flag. Subclasses implement submitLabor and can call
 * checkErrors first; it checks that job, work date and cost code are set. baseClear resets these
 * fields but leaves the updateComments flag as it is.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.viewitem.RootInfoDivisionalViewItem
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.util.BindingUtil
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCostCodeCreateFormAdapter

import java.util.Date

abstract class BaseLaborFormViewModel(app: Application) : BaseViewModel(app) {

    private val _job = MutableLiveData<RootInfoDivisionalViewItem?>()
    val job: MutableLiveData<RootInfoDivisionalViewItem?> get() = _job

    private val _allCostCodes = MutableLiveData<List<MbCollectionBoItem>?>()
    val allCostCodes: MutableLiveData<List<MbCollectionBoItem>?> get() = _allCostCodes

    private val _workDate = MutableLiveData<String?>()
    val workDate: MutableLiveData<String?> get() = _workDate

    private val _comments = MutableLiveData<String?>()
    val comments: MutableLiveData<String?> get() = _comments

    private val _selectedCostCode = MutableLiveData<MbLaborCostCodeCreateFormAdapter?>()
    val selectedCostCode: MutableLiveData<MbLaborCostCodeCreateFormAdapter?> get() = _selectedCostCode

    private val _saveSuccessful = MutableLiveData<Boolean?>()
    val saveSuccessful: MutableLiveData<Boolean?> get() = _saveSuccessful

    private val _updateComments = MutableLiveData<Boolean>()
    val updateComments: MutableLiveData<Boolean> get() = _updateComments

    abstract fun submitLabor()

    fun baseClear() {
        saveSuccessful.value = null
        allCostCodes.value = null
        job.value = null
        workDate.value = null
        comments.value = null
        selectedCostCode.value = null
    }

    /**
     * Stores the date as the string BindingUtil.makeIsoDateString returns for it, not as a Date.
     */
    fun updateWorkDate(time: Date) {
        workDate.value = BindingUtil.makeIsoDateString(time)
    }

    fun updateComments(text: String) {
        comments.value = text
        // Raised to true on every edit and never reset here.
        updateComments.value = true
    }

    /**
     * Returns true when at least one required field is missing. Each failed check overwrites
     * alert, so only the last message is shown; for example, a missing job and a missing cost code
     * leave only the cost code message.
     */
    fun checkErrors(): Boolean {
        var validate: Boolean = false
        if (job.value == null) {
            alert.value = "No job selected"
            validate = true
        }
        if (workDate.value == null) {
            alert.value = "Work Date not selected"
            validate = true
        }

        if (selectedCostCode.value == null) {
            alert.value = "No Cost Cost selected"
            validate = true
        }

        return validate
    }
}
