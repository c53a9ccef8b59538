/*
 * Holds the state for a field report select-question screen as LiveData: root info, select
 * options, question type and question text. Each is exposed through a public alias of its private
 * backing field. updateRootInfo fills the root info, and clearVm empties all four so observers
 * receive null.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditSelectQuestionItem
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class FieldReportSelectViewModel(app: Application): BaseViewModel(app) {
    /**
     * Private data
     */
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    /**
     * The options list is mutable. Changing its contents in place does not notify observers unless
     * the list is assigned again.
     */
    private val _selectOptions = MutableLiveData<MutableList<FieldReportEditSelectQuestionItem>>()
    private val _questionType = MutableLiveData<DfEnums.FieldReportQuestionType>()
    private val _question = MutableLiveData<String>()

    // Pass along the data to the fragment
    val rootInfo = _rootInfo!!
    val selectOptions = _selectOptions!!
    val questionType = _questionType!!
    val question = _question!!

    /**
     * Start of public methods
     */

    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        } else {
            // A null info falls back to a field report root with division 0, an empty name and
            // root id 0.
            rootInfo.value = DfDivisionalRootInfo(
                root = DfRootObject.Root.FIELDREPORT.toString(),
                division = 0,
                name = "",
                rootId = 0
            )
        }
    }

    /**
     * Values are set with value, so this must run on the main thread. Observers of all four fields
     * must handle null afterwards.
     */
    fun clearVm() {
        _rootInfo.value = null
        _selectOptions.value = null
        _questionType.value = null
        _question.value = null
    }

}
