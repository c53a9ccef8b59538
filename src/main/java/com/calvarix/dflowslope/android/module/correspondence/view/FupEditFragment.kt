/*
 * Loads an existing follow-up by parent.fupId, lets the user change it and saves it with
 * EDIT_FOLLOW_UP. onCreateView starts the fetch, FetchFupEditForm fills fupForm with the response
 * and draws it, and the save button posts fupForm. After a successful save, EditFollowUp copies
 * the edited fields into the matching follow-up in parent.corrDetails and returns to the details
 * view.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpDetailViewAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter

class FupEditFragment : FupFormFragment() {
    override val tagName = TAGNAMES.FupEditFragment

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // An id below 1 means no follow-up was chosen, so nothing is fetched and no form is built.
        // The options menu is still enabled below.
        if (parent.fupId < 1) {
            parent.showToast(getString(R.string.toast_try_again_error))
        } else {
            fetchData()
        }

        setHasOptionsMenu(true)  //--> Needed for menu

        return v
    }


    override fun fetchData() {
        toggleProgressBar(true)
        val jsonRequest =
            RequestJSONObject(WebService.CORRESPONDENCE.FETCH_FUP_EDIT_FORM.toString(), arrayListOf(parent.fupId))
        LightWeightSafeTask(FetchFupEditForm()).execute(jsonRequest)
    }


    ///////////////////////////////////////////////////////////////////////////
    // MENU
    ///////////////////////////////////////////////////////////////////////////
    override fun onPrepareOptionsMenu(menu : Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuSaveButton = menu.getItem(0)
        // Each click posts the current fupForm with no local checks and shows the progress bar.
        // The result is handled by EditFollowUp.
        menuSaveButton.setOnMenuItemClickListener { _ ->
            toggleProgressBar(true)
            val jsonRequest = RequestJSONObject(
                WebService.CORRESPONDENCE.EDIT_FOLLOW_UP.toString(), arrayListOf(fupForm))
            LightWeightSafeTask(EditFollowUp()).execute(jsonRequest)
            true
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Call Backs
    ///////////////////////////////////////////////////////////////////////////
    inner class FetchFupEditForm : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Unlike the create screen, the response object is cast directly to a single form
            // adapter instead of being converted from a list. The status spinner options are
            // always replaced with the local list.
            if (activity != null && isAdded) {
                val statusOptions = CorrUtil.statusSpinnerList()
                fupForm = resultRaw!!.`object` as MbCorrespondenceFollowUpFormAdapter
                fupForm.status.options = statusOptions
                createFormView()
            }
            if (activity != null)
                toggleProgressBar(false)
        }

        override fun onTaskFailure(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // resultRaw must be non-null or the !! throws before anything is logged or handed to
            // defaultFailure.
            val tag = tagName.name
            DLog.i(tag,"onTaskFailure fetching correspondence fup edit form!!! type:"+ resultRaw!!.type+" classname:"+ resultRaw.className)
            parent.defaultFailure(resultRaw)
            toggleProgressBar(false)
        }
    }


    inner class EditFollowUp : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            if (!isAdded || activity == null) {
                return
            }
            // Edit objects details in DL
            var fupIndex = -1
            // Finds the follow-up whose id equals parent.fupId. The loop has no early exit, so the
            // fupIndex == -1 test keeps the earliest match. Example: ids 4, 7, 7 with fupId 7 give
            // index 1.
            parent.corrDetails.followUps.forEachIndexed { i, value ->
                if (fupIndex == -1 && value.id == parent.fupId) {
                    fupIndex = i
                }
            }

            // Only a found entry is updated, and it must be a
            // MbCorrespondenceFollowUpDetailViewAdapter or the cast throws. followUpDate must hold
            // a String, and the people list is reduced to their names. With no match, the details
            // list is left unchanged and navigation still happens.
            @Suppress("UNCHECKED_CAST")
            if (fupIndex > -1) {
                (parent.corrDetails.followUps[fupIndex] as MbCorrespondenceFollowUpDetailViewAdapter).followUpDate = fupForm.followUpDate.value as String
                (parent.corrDetails.followUps[fupIndex] as MbCorrespondenceFollowUpDetailViewAdapter).status = fupForm.status.value
                (parent.corrDetails.followUps[fupIndex] as MbCorrespondenceFollowUpDetailViewAdapter).comments = fupForm.comments
                (parent.corrDetails.followUps[fupIndex] as MbCorrespondenceFollowUpDetailViewAdapter).followUpWho = fupForm.followUpWhos.map{it.name}
            }
            parent.navigateToFragment(parent.fragCorrDetailsView)
        }

        override fun onTaskFailure(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // The save failure is logged, then passed to the same fupSaveFailure handler the
            // create screen uses.
            val tag = tagName.name
            DLog.i(tag,"onTaskFailure saving correspondence fup edit form!!! type:"+ resultRaw!!.type+" classname:"+ resultRaw.className)
            fupSaveFailure(resultRaw)
        }
    }
}
