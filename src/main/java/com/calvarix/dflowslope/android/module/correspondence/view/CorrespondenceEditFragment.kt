/*
 * Loads an existing correspondence into the shared form screen, lets the user save it, and routes
 * the server's answer back to the parent. fetchData sends a FETCH_EDIT_FORM request with the
 * parent's correspondence id, and FetchEditForm puts the returned adapter into corrForm before
 * calling requestCorrTypeLists. The first menu item sends the current corrForm as an EDIT request.
 * EditCorrespondence then either opens the details fragment or shows the errors. Each request
 * turns the progress bar on, and the failure paths in this class turn it off.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.view.Menu
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.module.correspondence.EditFormValidationException
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceEditFormAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceForm

class CorrespondenceEditFragment : CorrespondenceFormFragment<MbCorrespondenceEditFormAdapter>() {

    override val tagName: TAGNAMES
        get() = TAGNAMES.CorrespondenceEditFragment

    /**
     * This placeholder is replaced once the fetch succeeds, and the EDIT request always sends
     * whatever this field holds at click time.
     */
    override var corrForm: MbCorrespondenceForm<MbRelationship.QuickFindInfo> = MbCorrespondenceEditFormAdapter()

    override fun fetchData() {
        toggleProgressBar(true)
        val ro = RequestJSONObject(
                WebService.CORRESPONDENCE.FETCH_EDIT_FORM.toString(),
                arrayListOf(parent.corrDetails.id))
        LightWeightSafeTask(FetchEditForm()).execute(ro)
    }

    inner class FetchEditForm : LightWeightSafeTask.CompletionHandler {

        override fun onTaskComplete(ro: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // The result is dropped when the fragment is no longer attached to an activity, so no
            // form swap or follow-up request runs then.
            if (activity != null && isAdded) {
                // The response object must be an MbCorrespondenceEditFormAdapter; any other type
                // makes this cast throw.
                corrForm = ro!!.`object` as MbCorrespondenceEditFormAdapter
                requestCorrTypeLists()
            }
        }

        override fun onTaskFailure(ro: ResponseJSONObjectFactory.ResponseJSONObject?) {
            DLog.i(tagName.name,
                    "onTaskFailure fetching correspondence edit form!!! type:" + ro!!.type
                            + " classname:" + ro.className)
            parent.defaultFailure(ro)
            toggleProgressBar(false)
        }
    }

    override fun fetchFupDefaults() {
        //do nothing
    }

    override fun createFormView() {
        //add general fields
        val items = createCommonFormViewItems()

        //add items
        adapter.formItems.addAll(items)
        //notify view
        adapter.notifyDataSetChanged()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // This replaces the listener on the menu item at index 0 after super has prepared the
        // menu. Focus is cleared before the request is built, and returning true marks the click
        // as handled.
        menu.getItem(0).setOnMenuItemClickListener { item ->
            CommonUtil.clearFocusFragment(parent, view)

            toggleProgressBar(true)
            val ro = RequestJSONObject(WebService.CORRESPONDENCE.EDIT.toString(), arrayListOf(corrForm))
            LightWeightSafeTask(EditCorrespondence()).execute(ro)
            true
        }
    }

    /**
     * Inner class that is notified upon completion of the edit request.
     */
    inner class EditCorrespondence : LightWeightSafeTask.CompletionHandler {

        override fun onTaskComplete(ro: ResponseJSONObjectFactory.ResponseJSONObject?) {
            if (!isAdded || activity == null) {
                return
            }
            // The saved form's id becomes the parent's corrId before the parent switches to its
            // details fragment.
            parent.corrId = (corrForm as MbCorrespondenceEditFormAdapter).id.value.toInt()
            parent.navigateToFragment(parent.fragCorrDetailsView)
        }

        override fun onTaskFailure(ro: ResponseJSONObjectFactory.ResponseJSONObject?) {
            //do NOT return if fragment is detached
            if (isAdded && activity != null) {
                val exception = ro!!.`object`
                if (exception is EditFormValidationException) {
                    val form = exception.form

                    //add form error messages to details
                    val details = ContractUtil.buildFormErrorMessage(StringBuilder(), form)

                    //add general errors
                    for (anError in form.errors) {
                        // The newline goes only before entries after the first, so the text never
                        // starts with a blank line. For example, "Subject missing" plus one
                        // general error "Date invalid" becomes "Subject missing\n<error text>:
                        // Date invalid".
                        if (details.isNotEmpty()) details.append("\n")
                        details.append(getString(R.string.error) + ": " + anError)
                    }
                    parent.showValidationError(
                            getString(R.string.toast_save_error),
                            details.toString())
                } else {
                    // Any failure that is not a form validation exception goes to the parent's
                    // default handling.
                    parent.defaultFailure(ro)
                }
                toggleProgressBar(false)
            } else {
                CalvarixApp.showToast(ro!!.prettyMessage)
            }

        }
    }
}
