/*
 * Creates a new follow-up for a correspondence that is either already saved on the server or still
 * a draft in the parent's create form. When the parent holds a serialized draft in
 * tempCreateFormString, the save button merges the follow-up into that JSON by uuid and returns to
 * the create view; otherwise it posts the follow-up with CREATE_FOLLOW_UP. The form comes from
 * defaults set in onCreate, from a copy of parent.tempFupForm, or from the server through
 * FetchFupCreateForm, and each source is then drawn with createFormView. Callbacks check isAdded
 * and activity because a task can finish after the fragment is detached.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter
import com.fasterxml.jackson.databind.JavaType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FupCreateFragment : FupFormFragment() {
    override val tagName = TAGNAMES.FupCreateFragment

    /**
     * Defaults are applied only when there is no draft. The form is tied to parent.corrId and gets
     * the status spinner options, and an empty status or date is filled with "open" or the current
     * local time.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        val statusOptions = CorrUtil.statusSpinnerList()

        if (parent.tempCreateFormString.isEmpty()) {
            fupForm.correspondenceId.value = parent.corrId
            fupForm.status.options = statusOptions
            if (fupForm.status.value == null || fupForm.status.value!!.isEmpty()) {
                fupForm.status.value = "open"
            }
            if (fupForm.followUpDate.value == null || fupForm.followUpDate.value!!.isEmpty()) {
                // The pattern is year-month-day, a literal T, then 24-hour hours and minutes, with
                // no seconds or zone. Locale.US keeps the digits ASCII whatever the device locale
                // is.
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US)
                fupForm.followUpDate.value = formatter.format(Calendar.getInstance().time)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // With no draft, the defaults prepared in onCreate are shown as they are.
        if (parent.tempCreateFormString.isNullOrEmpty()) {
            createFormView()
        } else {
            // With a draft, a pending follow-up handed over in parent.tempFupForm is copied and
            // then cleared so it is used only once. If none is pending, a blank form is fetched
            // from the server.
            val tempForm = parent.tempFupForm
            if (tempForm != null) {
                fupForm = tempForm.copy()
                parent.tempFupForm = null
                createFormView()
            } else {
                fetchData()
            }
        }

        setHasOptionsMenu(true)  //--> Needed for menu
        return v
    }


    override fun fetchData() {
        toggleProgressBar(true)
        val jsonRequest =
            RequestJSONObject(WebService.CORRESPONDENCE.FETCH_FUP_CREATE_FORM.toString(), arrayListOf(0, 0, ""))
        LightWeightSafeTask(FetchFupCreateForm()).execute(jsonRequest)
    }


    ///////////////////////////////////////////////////////////////////////////
    // MENU
    ///////////////////////////////////////////////////////////////////////////
    override fun onPrepareOptionsMenu(menu : Menu) {
        super.onPrepareOptionsMenu(menu)
        // The save action must be the first menu item. Returning true from the listener marks the
        // click as handled.
        val menuSaveButton = menu.getItem(0)
        menuSaveButton.setOnMenuItemClickListener { _ ->
            if (parent.tempCreateFormString.isNotEmpty()) {
                // In draft mode the whole create form is read back from its JSON string, changed
                // and written back, so the follow-up is carried inside the draft string rather
                // than sent to the server.
                val mapper = CalvarixApp.getJacksonObjectMapper()
                val formString = mapper.readValue(
                    parent.tempCreateFormString, MbCorrespondenceCreateFormAdapter::class.java)

                // Index of the first follow-up with the same uuid, or -1
                var fupIdx = -1
                // return@forEachIndexed only ends the current lambda call, so every element is
                // still visited. The fupIdx == -1 test is what keeps the first match.
                formString.followUps.forEachIndexed { i, followUp ->
                    if (fupIdx == -1 && followUp.uuid == fupForm.uuid) {
                        fupIdx = i
                        return@forEachIndexed
                    }
                }
                // Example: draft follow-ups with uuids a, b, c and a form uuid of b give fupIdx 1,
                // so that entry is replaced. A form uuid of d leaves -1, so the follow-up is
                // appended as the fourth entry.
                if (fupIdx > -1) {
                    formString.followUps[fupIdx] = fupForm.copy()
                } else {
                    formString.followUps.add(fupForm.copy())
                }

                parent.tempCreateFormString = mapper.writeValueAsString(formString)
                parent.navigateToFragment(parent.fragCorrCreateView)
            } else if (fupForm.correspondenceId.value.toInt() > 0) {
                toggleProgressBar(true)
                val jsonRequest = RequestJSONObject(
                    WebService.CORRESPONDENCE.CREATE_FOLLOW_UP.toString(), arrayListOf(fupForm))
                LightWeightSafeTask(CreateFollowUp()).execute(jsonRequest)
            } else {
                parent.showToast(getString(R.string.toast_save_error))
            }
            true
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Call Backs
    ///////////////////////////////////////////////////////////////////////////
    inner class FetchFupCreateForm : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Form and view work happens only while the fragment is attached, but the progress bar
            // is still hidden whenever the activity exists.
            if (activity != null && isAdded) {
                val statusOptions = CorrUtil.statusSpinnerList()
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // The server returns a list of follow-up forms, so a
                // List<MbCorrespondenceFollowUpFormAdapter> type is built for convertValue. Only
                // the first element is used, and an empty list makes first() throw.
                val listType: JavaType = mapper.typeFactory.constructParametrizedType(
                    List::class.java, List::class.java, MbCorrespondenceFollowUpFormAdapter::class.java)
                val followUpForm = mapper.convertValue(resultRaw!!.`object`, listType) as List<MbCorrespondenceFollowUpFormAdapter>
                fupForm = followUpForm.first()
                fupForm.status.options = statusOptions
                createFormView()
            }
            if (activity != null)
                toggleProgressBar(false)
        }

        override fun onTaskFailure(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // The failure is logged before the attach check, so it is recorded even when the
            // fragment is gone. resultRaw must be non-null or the !! throws.
            val tag = tagName.name
            DLog.i(tag,"onTaskFailure fetching correspondence fup create form!!! type:"+ resultRaw!!.type+" classname:"+ resultRaw.className)
            if (!isAdded || activity == null) {
                return
            }
            parent.defaultFailure(resultRaw)
            toggleProgressBar(false)
        }
    }


    inner class CreateFollowUp : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            if (!isAdded || activity == null) {
                return
            }
            // Success only navigates to the details view. A detached fragment ignores the result.
            parent.navigateToFragment(parent.fragCorrDetailsView)
        }

        override fun onTaskFailure(resultRaw : ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Save failures go through fupSaveFailure, the same handler the edit screen uses.
            fupSaveFailure(resultRaw)
        }
    }
}
