/*
 * Drives the screen that creates a labor time card for a crew on the job held in the inherited job
 * LiveData. fetchForm must succeed first, because it fills the crew list, the crew info, the cost
 * codes, the job's division and the work date. addCrewMember needs the division and the crew info,
 * and submitLabor needs the crew list. onCheckBoxChange and selectAllCrew change the selection
 * that prepareManualCreateForm reads when it builds the request. Every path treats job.value as a
 * RootInfoDivisionalViewItem, so a job of any other type throws ClassCastException at the cast.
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
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewholder.CheckboxMaterialRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.RootInfoDivisionalViewItem
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.android.repository.UserCrewRepository
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCostCodeCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCreateFormOptionsView
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewMemberSelectableView
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class CreateLaborViewModel (app: Application) : BaseLaborFormViewModel(app),
    CheckboxMaterialRowViewHolder.CheckBoxListener {

    val allCrew = MutableLiveData<List<MbUserCrewMemberSelectableView>>()
    val crewInfo = MutableLiveData<MbCollectionBoItem>()
    val newMember = MutableLiveData<FragmentSearchResult>()

    /**
     * Called after a successful submit. It empties the crew LiveData here and then runs the
     * parent's baseClear.
     */
    private fun baseCreateClear() {
        allCrew.value = null
        crewInfo.value = null
        newMember.value = null
        baseClear()
    }

    //Loads the crew, crew info, cost codes and division for the selected job
    //and sets the work date to today
    fun fetchForm() {
        // On failure the crew, crew info and cost codes are all set to null, so nothing from an
        // earlier load stays on screen.
        val cb = object : BaseDelegate<MbLaborCreateFormOptionsView>() {
            override fun success(result: MbLaborCreateFormOptionsView) {
                allCrew.value = result.crewMembers
                // Builds a new MbCollectionBoItem that copies only the id and name of the returned
                // crew info.
                crewInfo.value = MbCollectionBoItem().also {
                    it.id = result.crewInfo.id
                    it.name = result.crewInfo.name
                }

                allCostCodes.value = result.costCodes

                //Store the division of the selected job
                if(job.value != null) {
                    (job.value as RootInfoDivisionalViewItem).divisionId = result.divisionId
                }

                // Replaces any chosen date with today in ISO local date form (year-month-day).
                workDate.value = LocalDate.now()
                    .format(DateTimeFormatter.ISO_LOCAL_DATE)
                successStatus()
            }

            override fun failure(`object`: ResponseJSONObjectFactory.ResponseJSONObject?) {
                allCrew.value = null
                crewInfo.value = null
                allCostCodes.value = null
                failureStatus(`object`)
            }

        }

        // Without a job no request is sent and only an alert is set.
        if(job.value != null){
            loading.value = true
            TimeCardRepository.getInstance(app).fetchLaborCreateOptions(
                (job.value as RootInfoDivisionalViewItem).rootObject,
                cb
            )
        } else {
            alert.value = "No job selected"
        }
    }


    override fun submitLabor() {

        val crb = object : EmptyResponseDelegate() {
            override fun success() {
                baseCreateClear()
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(`object`: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(`object`)
            }
        }

        // error starts from the parent's checkErrors, and the crew check below can only set it to
        // true. The check counts every loaded member, selected or not, so a loaded crew with
        // nothing ticked still passes here.
        var error = checkErrors()

        //Make sure there is at least one worker
        if(allCrew.value != null){
            val employees = allCrew.value!!
            if(employees.isEmpty()) {
                error = true
                alert.value = "No crew available"
            }

        }  else {
            //The crew list was never loaded, so do not submit
            error = true
            alert.value = "No crew available"
        }

        // The request goes out only when every check passed. On success the create state is
        // cleared and saveSuccessful becomes true.
        if(!error) {
            loading.value = true
            val form = prepareManualCreateForm()
            TimeCardRepository.getInstance(app).createLabor(form, crb)
        }
    }

    fun selectAllCrew() {
        if(allCrew.value != null) {
            val crew = allCrew.value!!
            // copy produces new items and a new list, so observers see a new value.
            // onCheckBoxChange instead changes the existing items in place.
            allCrew.value = crew.map { it.copy(selected = true) }

        }
    }

    /**
     * Adds an employee to the current crew. On success the new member is put
     * at the top of the crew list, selected.
     */
    fun addCrewMember(employeeId: Int, employeeName: String) {
        if(allCrew.value != null) {

            val addMemberDelegate = object : UserCrewRepository.AddCrewMemberDelegate {
                override fun success(crewMemberId: Int, crewId: Int) {
                    // The new member goes first and the existing members follow. For example, a
                    // crew of [A, B] becomes [new, A, B].
                    var newCrew = mutableListOf(
                        MbUserCrewMemberSelectableView(
                            crewMemberId = crewMemberId,
                            employeeId = employeeId,
                            employeeName = employeeName,
                            selected = true
                        )
                    )
                    // allCrew is read again because the request finishes asynchronously, and the
                    // list may have been cleared in the meantime, for example by a failed
                    // fetchForm.
                    if(allCrew.value != null){
                        val existingCrew = allCrew.value!!
                        newCrew.addAll(existingCrew)
                        allCrew.value = newCrew
                    }
                    else {
                        allCrew.value = newCrew
                    }

                    //Store the crew ID; keep the current crew name or fall back
                    //to the default crew title
                    crewInfo.value = MbCollectionBoItem().also {
                        it.id = crewId
                        it.name = if(crewInfo.value != null)
                            crewInfo.value!!.name
                        else
                            app.resources.getString(R.string.time_card_my_crew_title)
                    }

                    successStatus()
                }


                override fun failure(`object`: ResponseJSONObjectFactory.ResponseJSONObject?) {

                    failureStatus(`object`)
                }

            }


            //A job with a division and the crew info are required
            if(job.value != null) {
                val mJobSelection = (job.value as RootInfoDivisionalViewItem)
                // divisionId is only above zero after fetchForm stored it, and crewInfo is also
                // filled by fetchForm, so this branch needs a successful fetch first.
                if(mJobSelection.divisionId > 0 && crewInfo.value != null) {
                    loading.value = true
                    UserCrewRepository.getInstance(app)
                        .addCrewMember(
                            crewInfo.value!!.id.toInt(),
                            employeeId,
                            (job.value as RootInfoDivisionalViewItem).divisionId,
                            addMemberDelegate
                        )

                } else  {
                    alert.value = "No division selected"
                }
            } else {
                alert.value = "No division selected"
            }
        } else { //The crew list may not be loaded yet
            // The employee is not added in this branch. After the fetch completes the caller must
            // call addCrewMember again.
            alert.value = "Crew data not present. Attempting to fetch."
            fetchForm()
        }
    }


    override fun onCheckBoxChange(employeeId: Int, selected: Boolean) {
        if(allCrew.value != null){
            val employees = allCrew.value!!
            // Every entry with a matching employeeId is updated in place, so the list instance
            // stays the same.
            for(empl in employees){
                if(empl.employeeId == employeeId)
                    empl.selected = selected
            }

            //Reassign the value so observers are notified
            allCrew.value = allCrew.value
        }
    }

    /**
     * Builds the labor create form from the selected crew members, the job,
     * the work date, the comments and the selected cost code.
     *
     * Expects a job and a cost code to be selected.
     */
    private fun prepareManualCreateForm(): MbLaborCreateFormAdapter {

        //Now add crew employees
        val crewEmployees = ArrayList<FieldPair>()
        // The !! throws if the crew was never loaded. submitLabor only calls this after its crew
        // check passed. Only ticked members are kept, so a crew of three with two ticked gives two
        // FieldPairs.
        allCrew.value!!
            .filter{it.selected}
            .mapTo(crewEmployees) {
                FieldPair(FieldInteger(it.employeeId), it.employeeName)
            }

        //Return the values
        val workJob = (job.value as RootInfoDivisionalViewItem)
        // The job is rebuilt from its rootObject's root and rootId plus the job's name, with an
        // empty fourth value.
        val info = DfRootInfo(
            workJob.rootObject.root,
            workJob.rootObject.rootId,
            workJob.name,
            ""
        )


        // A null comment becomes an empty string. The cost code list always holds exactly one
        // entry, and selectedCostCode.value!! throws if no cost code was chosen.
        return MbLaborCreateFormAdapter(
            job = FieldDfRootInfo(info),
            workDate = FieldString(workDate.value),
            comments = comments.value?: "",
            workers = crewEmployees,
            costCodes = arrayListOf<MbLaborCostCodeCreateFormAdapter>(
                selectedCostCode.value!!
            )
        )
    }
}
