/*
 * Loads one labor entry, and optionally a second one, into LiveData fields for a screen that edits
 * their comments, then sends the edited comments back. A caller sets serverModel, and
 * serverModelSecond if there is one, before calling fetchForm. fetchForm copies both into the
 * inherited and second-entry fields, then replaces or clears the models. submitLabor builds an
 * edit form for the first entry and, when secondLaborId is set, a second form from the
 * second-entry fields. It sends both in one TimeCardRepository call and clears all fields through
 * addCommentsClear only on success.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.viewitem.RootInfoDivisionalViewItem
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborEditFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardVerifyViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class AddLaborCommentsViewModel(app: Application) : EditLaborViewModel(app) {

    /**
     * First entry's start time as display text, such as "02:05 PM", or empty when the stored time
     * could not be parsed.
     */
    private val _startTime = MutableLiveData<String?>()
    val startTime: MutableLiveData<String?> get() = _startTime
    
    private val _secondLaborId = MutableLiveData<Int?>()
    val secondLaborId: MutableLiveData<Int?> get() = _secondLaborId

    private val _secondWorkDate = MutableLiveData<String?>()
    val secondWorkDate: MutableLiveData<String?> get() = _secondWorkDate

    private val _secondComments = MutableLiveData<String?>()
    val secondComments: MutableLiveData<String?> get() = _secondComments

    private val _updateSecondComments = MutableLiveData<Boolean>()
    val updateSecondComments: MutableLiveData<Boolean> get() = _updateSecondComments

    private val _secondStartTime = MutableLiveData<String?>()
    val secondStartTime: MutableLiveData<String?> get() = _secondStartTime

    /**
     * Pairs the first entry's cost code value with its total hours; it is only shown, since the
     * second form is sent with an empty cost code list.
     */
    private val _firstCostCode = MutableLiveData<Pair<String, String>?>()
    val firstCostCode: MutableLiveData<Pair<String, String>?> get() = _firstCostCode

    private val _secondCostCode = MutableLiveData<Pair<String,String>?>()
    val secondCostCode: MutableLiveData<Pair<String,String>?> get() = _secondCostCode

    /**
     * Input for fetchForm; it must be assigned before that call and is swapped for a fresh adapter
     * once read.
     */
    var serverModel = MbTimeCardVerifyViewAdapter()
    /**
     * Holds the first entry's end time, or the second entry's when serverModelSecond is set.
     */
    var endTime = ""
    var employee: Pair<Int, String> = Pair(0, "")
    var serverModelSecond: MbTimeCardVerifyViewAdapter? = null
    
    /**
     * Resets the screen's own fields and then the inherited ones; endTime, employee and the
     * updateSecondComments flag keep their values.
     */
    fun addCommentsClear(){
        startTime.value = null
        secondLaborId.value = null
        secondWorkDate.value = null
        secondComments.value = null
        secondStartTime.value = null
        firstCostCode.value = null
        secondCostCode.value = null
        baseEditClear()
    }

    override fun fetchForm() {
        // An id of zero or below means no entry was handed over, so nothing is loaded and the
        // loading flag is never raised.
        if (serverModel.id <= 0) {
            alert.value = "No labor selected"
            return
        }
        loading.value = true
        laborId.value = serverModel.id
        job.value = RootInfoDivisionalViewItem(DfRootObject(serverModel.job.root, serverModel.job.rootId), serverModel.job.name)
        workDate.value = serverModel.workDate
        comments.value = serverModel.comments
        worker.value = Pair(serverModel.worker.id.value, serverModel.worker.value)
        firstCostCode.value = Pair(serverModel.costCode.value, serverModel.totalHours)
        // Shown in 12-hour form; a time that can't be parsed shows as empty
        startTime.value = try {
            // For example, a stored "14:05" parses as ISO local time and is shown as "02:05 PM";
            // the AM/PM text follows the default locale.
            val formatter = DateTimeFormatter.ofPattern("hh:mm a")
            LocalTime.parse(serverModel.startTime).format(formatter)
        } catch (e: DateTimeParseException) {
            ""
        }
        employee = Pair(serverModel.worker.id.value, serverModel.worker.value)
        endTime = serverModel.endTime
        // Replaces the consumed model so that its values are not loaded again on a later
        // fetchForm.
        serverModel = MbTimeCardVerifyViewAdapter()
        // A second labor entry, when present, supplies the end time
        serverModelSecond?.let {
            secondLaborId.value = it.id
            secondWorkDate.value = it.workDate
            secondComments.value = it.comments
            secondCostCode.value = Pair(it.costCode.value, it.totalHours)
            secondStartTime.value = try {
                val formatter = DateTimeFormatter.ofPattern("hh:mm a")
                LocalTime.parse(it.startTime).format(formatter)
            } catch (e: DateTimeParseException) {
                ""
            }
            endTime = it.endTime
            // Cleared so that a later fetchForm for a single entry does not pick up this second
            // entry.
            serverModelSecond = null
        }
        loading.value = false
    }

    override fun submitLabor() {
        var validate = false
        // Only the first entry's id is required; the second entry is optional.
        if (laborId.value == null) {
            alert.value = "Labor Id not found"
            validate = true
        }
        if (validate) {
            return
        }
        loading.value = true
        // The first entry's form always comes first in the list, and the second is appended only
        // when a second id was loaded.
        val comments = mutableListOf(prepareEditForm())
        secondLaborId.value?.let {
            comments.add(prepareSecondEditForm())
        }
        TimeCardRepository.getInstance(app).editLaborComments(comments, object : EmptyResponseDelegate() {
            override fun success() {
                // Fields are cleared before saveSuccessful is raised, so observers reacting to the
                // save already see the reset form.
                addCommentsClear()
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        })
    }

    /**
     * Reuses the first entry's job and worker, because the second entry carries neither of its
     * own. The !! assertions throw if job or worker is null, and fetchForm sets both before a
     * submit.
     */
    private fun prepareSecondEditForm(): MbLaborEditFormAdapter {
        val id: FieldInteger = FieldInteger(secondLaborId.value)
        var job: FieldDfRootInfo = FieldDfRootInfo(DfRootInfo(this.job.value!!.rootObject.root, this.job.value!!.rootObject.rootId, this.job.value!!.name, ""))
        val workDate: FieldString = FieldString(secondWorkDate.value)
        val worker: ArrayList<FieldPair> =
            arrayListOf(FieldPair(FieldInteger(this.worker.value!!.first), this.worker.value!!.second ?: ""))
        val comments = secondComments.value ?: ""

        return MbLaborEditFormAdapter(id, job, workDate, comments, worker, arrayListOf())
    }

    /**
     * Stores the text and raises a flag that observers can use to tell that the second comment was
     * edited.
     */
    fun updateSecondComments(text: String) {
        secondComments.value = text
        updateSecondComments.value = true
    }
}
