/*
 * Loads an existing labor entry into a form, lets the user change it, and sends the edit or a
 * delete through TimeCardRepository. fetchForm needs laborId to be set first. Its success callback
 * copies the returned adapter into the job, workDate, comments, worker and cost code LiveData it
 * shares with the base form view model. submitLabor validates, then prepareEditForm rebuilds an
 * MbLaborEditFormAdapter from that same state, so the two must stay in step field by field. Each
 * request sets loading, and its delegate reports through successStatus or failureStatus; a
 * successful save or delete clears all state via baseEditClear.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.viewitem.RootInfoDivisionalViewItem
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborEditFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

open class EditLaborViewModel(app: Application) : BaseLaborFormViewModel(app) {


    /**
     * The caller must set this before fetchForm or deleteLabor; when it is null, both show an
     * alert instead of calling the repository.
     */
    private val _laborId = MutableLiveData<Int?>()
    val laborId: MutableLiveData<Int?> = _laborId

    /**
     * Holds the worker as (id, name) from the first worker of the loaded form. It is (0, "") when
     * the form lists no workers, and null after baseEditClear.
     */
    private val _worker = MutableLiveData<Pair<Int?, String?>?>()
    val worker: MutableLiveData<Pair<Int?, String?>?> = _worker

    /**
     * Set to true only after a fetched form has been copied into the fields; baseEditClear resets
     * it to null.
     */
    private val _formLoaded = MutableLiveData<Boolean?>()
    val formLoaded: MutableLiveData<Boolean?> = _formLoaded


    /**
     * This is the start of editing a labor entry. This call will fetch a form which will be populated
     * with labor data so that the user can make changes.
     */
    open fun fetchForm() {

        val delegate = object : BaseDelegate<MbLaborEditFormAdapter>() {
            override fun success(result: MbLaborEditFormAdapter) {

                _laborId.value = result.id.value

                // The !! calls assume the fetched form always carries a job; a null job throws
                // here, before formLoaded is set.
                job.value = RootInfoDivisionalViewItem (
                    DfRootObject(
                        result.job.value!!.root,
                        result.job.value!!.rootId
                    ),
                    result.job.value!!.name
                )

                workDate.value = result.workDate.value

                comments.value = result.comments

                _worker.value = if (result.workers.isNotEmpty()) {
                    Pair(
                        result.workers.first().id.value,
                        result.workers.first().value)
                } else {
                    Pair (0, "")
                }


                allCostCodes.value = result.costCodes.map {
                    MbCollectionBoItem().apply {
                        id = it.costCodeId
                        name = it.costCodeName
                    }
                }

                // Only the first cost code of the form becomes the selection. With no cost codes,
                // the selection is null.
                selectedCostCode.value = result.costCodes.firstOrNull()

                _formLoaded.value = true
                successStatus()

            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }

        if (_laborId.value != null) {

            loading.value = true

            TimeCardRepository.getInstance(app).fetchEditLaborForm(

                _laborId.value!!,
                delegate
            )

        } else {
            alert.value = "No labor selected"
        }


    }


    fun prepareEditForm(): MbLaborEditFormAdapter {



        // Only the selected cost code is sent back, so a form loaded with several cost codes is
        // submitted with at most one. The job description goes out as an empty string, and
        // job.value!! throws if no job was loaded.
        return MbLaborEditFormAdapter(
            id = FieldInteger(_laborId.value),
            job = FieldDfRootInfo(
                DfRootInfo(
                    job.value!!.rootObject.root,
                    job.value!!.rootObject.rootId,
                    job.value!!.name,
                    ""
                )
            ),
            workDate = if (workDate.value != null) {
                FieldString(workDate.value)
            } else {
                FieldString(null)
            },
            workers = arrayListOf(
                FieldPair(
                FieldInteger(_worker.value!!.first),
                _worker.value!!.second ?: ""
            )),

            costCodes = if (selectedCostCode.value != null) {
                arrayListOf(selectedCostCode.value!!)
            } else {
                arrayListOf()
            },
            comments = if (comments.value != null ) {
                comments.value!!
            } else {
                ""
            }
        )

    }

    override fun submitLabor() {

        val delegate = object: EmptyResponseDelegate() {
            // saveSuccessful is set after baseEditClear has emptied the fields, so observers that
            // react to it already see cleared state.
            override fun success() {
                baseEditClear()
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }

        // Every check runs even after an earlier one fails. If both laborId and worker are null,
        // the alert ends as "Worker not found" because the later assignment wins.
        var hasError = checkErrors()

        if (_laborId.value == null) {
            hasError = true
            alert.value = "Labor Id not found"
        }

        if (_worker.value == null) {
            hasError = true
            alert.value = "Worker not found"
        }

        if (!hasError) {
            loading.value = true

            val editLaborForm = prepareEditForm()

            TimeCardRepository.getInstance(app).editLabor(editLaborForm, delegate)

        }

    }

    fun deleteLabor() {

        val delegate = object : EmptyResponseDelegate() {
            override fun success() {
                baseEditClear()
                saveSuccessful.value = true
                alert.value = app.getString(R.string.item_deleted)
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }


        if (_laborId.value != null) {

            loading.value = true

            TimeCardRepository.getInstance(app).deleteLabor(
                _laborId.value!!,
                delegate
            )

        } else {
            alert.value = "No labor selected"
        }


    }



    /**
     * Clears this class's own state before the shared base form state. It runs after a successful
     * save or delete so the next edit starts empty.
     */
    fun baseEditClear() {
        _laborId.value = null
        _worker.value = null
        _formLoaded.value = null
        baseClear()
    }


}
