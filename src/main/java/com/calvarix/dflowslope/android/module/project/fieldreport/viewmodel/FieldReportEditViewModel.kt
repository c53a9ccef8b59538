/*
 * Holds the state of the field report edit screen in LiveData and moves it between the API and the
 * UI. updateRootInfo must run before fetchFRQuestions, which reads rootInfo with a non-null
 * assertion. The fetch response is mapped into questionItems, name, rootName and whoCreated. The
 * UI edits those items in place, requiredFieldsFilled checks them, and submitForm turns them back
 * into a DTO through prepareForm. Setters that run on the caller's thread use .value, while the
 * network callbacks use postValue.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditQuestionItem
import com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport.FieldReportEditFormResponseGraphQL
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportEditDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportItemEditDto

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class FieldReportEditViewModel(app: Application) : BaseViewModel(app) {
    val rootInfo        = MutableLiveData<DfDivisionalRootInfo>()
    val questionItems   = MutableLiveData<List<FieldReportEditQuestionItem>>()
    val rootName        = MutableLiveData<String>()
    val whoCreated      = MutableLiveData<String>()
    val name            = MutableLiveData<String>()
    val saveSuccessful  = MutableLiveData<Boolean>()

    /**
     * Plain flags rather than LiveData, so changing them notifies no observers; clearViewModel
     * resets them to false.
     */
    var hasDownloadDoc  = false
    var hasUploadDoc    = false
    var hasDeleteDoc    = false

    //--- Functions
    override fun clearViewModel() {
        rootInfo.value = null
        questionItems.value = null
        rootName.value = null
        name.value = null
        whoCreated.value = null
        saveSuccessful.value = null

        hasDownloadDoc  = false
        hasUploadDoc    = false
        hasDeleteDoc    = false
    }

    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        }
        else {
            // With no info given, a placeholder is built from the FIELDREPORT root name and zero
            // or empty values, so later reads of rootInfo do not hit null.
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0,"",0)
        }
    }

    //--- Retrieve fieldreport data from api
    fun fetchFRQuestions() {
        val retCallback = object : RetrofitBaseDelegate<FieldReportEditFormResponseGraphQL>() {
            override fun success(result: FieldReportEditFormResponseGraphQL) {
                //--- Map Results
                name.postValue(result.name)

                // Work-order roots take the server's formatted name. Anything else is labelled as
                // a project, e.g. id 12, name "Main", altNumber "A7" gives "PRJ #12 Main (A7)".
                if (result.root.root == DfRootObject.Root.WORKORDER.toString()) {
                    rootName.postValue(result.workOrder.formattedName)
                }
                else {
                    rootName.postValue("PRJ #" + result.project.id + " " + result.project.name + " (${result.project.altNumber})")
                }

                whoCreated.postValue(result.whoCreated)

                questionItems.postValue(result.questions.map {
                    FieldReportEditQuestionItem(
                        id = it.id,
                        question = it.question,
                        type = it.type,
                        answer = it.answer,
                        selectAnswers = it.selectAnswers,
                        selectOptions = it.selectOptions,
                        docCount = it.documentCount,
                        required = it.required,
                        authDate = if (it.authorizedAt != null) {
                            try {
                                // The server value is parsed as an ISO local date-time and only
                                // its date part is kept, reformatted as MM/dd/yyyy for display.
                                LocalDate.parse(it.authorizedAt, DateTimeFormatter.ISO_LOCAL_DATE_TIME).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                            }
                            catch (invalidFormat: DateTimeParseException) {
                                // If parsing fails, an alert is posted and the raw server string
                                // is kept as the date, so the question still loads.
                                alert.postValue("Unable to parse Authorized Date")
                                it.authorizedAt
                            }
                        }
                        else {
                            null
                        },
                        siteTagCount = it.siteTagCount,
                        comments = it.comments ?: ""
                    )}
                )

                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true
        // The rootId of the current rootInfo picks which report's form is loaded.
        FieldReportRepository.getInstance(app).editForm(rootInfo.value!!.rootId, retCallback)
    }

    //--- Submit
    fun submitForm(makeNewDoc: Boolean) {
        val retCallback = object : RetrofitBaseDelegate<Int>() {
            override fun success(result: Int) {
                //--- Post Success
                saveSuccessful.postValue(true)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true
        // makeNewDoc reaches the DTO as requiredOverride through prepareForm's isSubmit parameter.
        FieldReportRepository.getInstance(app).edit(prepareForm(makeNewDoc), retCallback)
    }

    //--- Set Auth Date of Question to Current Date
    fun updateAuthStatus(index: Int) {
        if (questionItems.value != null) {
            // The item is changed in place without assigning questionItems a new value, so
            // observers of the list are not notified of this change.
            questionItems.value!![index].authDate = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        }
    }

    //--- Notify UI of Loading state
    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /**
     * Returns whether every required question is filled, plus a message listing each unfilled one.
     * An empty or null list passes with an empty message.
     */
    fun requiredFieldsFilled(): Pair<Boolean, String> {
        var allGood     = true
        var errorMsg    = StringBuilder()

        if (questionItems.value != null) {
            questionItems.value!!.forEach { qtn ->
                if (qtn.required) {
                    //--- Text and yes/no/na questions need an answer, the others a selection
                    if (qtn.type == DfEnums.FieldReportQuestionType.TEXT || qtn.type == DfEnums.FieldReportQuestionType.YES_NO_NA) {
                        if (qtn.answer.isBlank()) {
                            allGood = false

                            // A newline goes in only once the message has text, so two missing
                            // questions Q1 and Q2 give "- Q1\n- Q2" with no leading or trailing
                            // break.
                            if (!errorMsg.isBlank()) {
                                errorMsg.append("\n")
                            }

                            errorMsg.append("- " + qtn.question)
                        }
                    }
                    else if (qtn.selectAnswers.isEmpty()) {
                        allGood = false

                        if (!errorMsg.isBlank()) {
                            errorMsg.append("\n")
                        }

                        errorMsg.append("- " + qtn.question)
                    }
                }
            }
        }

        return Pair(allGood, errorMsg.toString())
    }

    //--- Private Functions
    private fun prepareForm(isSubmit: Boolean): MobileFieldReportEditDto {
        return MobileFieldReportEditDto(
            id = rootInfo.value?.rootId ?: 0,
            questions = if (questionItems.value == null) { listOf() }
                        else {
                                // Only the editable fields are copied back. Display-only data such
                                // as authDate, docCount and siteTagCount is not sent.
                                questionItems.value!!.map {
                                    MobileFieldReportItemEditDto(
                                        id = it.id,
                                        question = it.question,
                                        answer = it.answer,
                                        selectAnswers = it.selectAnswers,
                                        selectOptions = it.selectOptions,
                                        type = it.type,
                                        required = it.required,
                                        comments = it.comments
                                    )
                                }
                    },
            requiredOverride = isSubmit,
            name = name.value ?: ""
        )
    }
}
