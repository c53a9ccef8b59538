/*
 * Builds and submits the form for creating a correspondence record. fetchData either restores an
 * unsaved form that the parent holds as a JSON string, or asks the server for a new form using a
 * strategy chosen from clone, context root object or intent extras. FetchCreateForm stores the
 * reply in corrForm and calls requestCorrTypeLists, and createFormView renders the common items, a
 * follow-up header, one row per follow-up and an add button. Follow-up rows and the add button
 * serialize corrForm onto the parent before opening the follow-up fragment, so the edits come back
 * on return. Menu item 0 submits corrForm: success opens the details view, and a validation
 * failure is turned into one error message.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.module.correspondence.view.formItems.FollowUpDetailsMaterialFormItem
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.forms.BaseFormItem
import com.calvarix.dflowslope.android.view.material.HeaderMaterialFormItem
import com.calvarix.dflowslope.android.view.material.IconButtonMaterialFormItem
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.module.correspondence.CorrespondenceCreateStrategyData
import com.calvarix.dflowslope.mobile2.module.correspondence.CreateFormValidationException
import com.calvarix.dflowslope.mobile2.module.correspondence.StrategyContext
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpDetailViewAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.util.UUID

class CorrespondenceCreateFragment : CorrespondenceFormFragment<MbCorrespondenceCreateFormAdapter>() {

    override val tagName = TAGNAMES.CorrespondenceCreateFragment

    /**
     * Starts as an empty adapter and is replaced either by the restored JSON in fetchData or by
     * the server reply in FetchCreateForm; several methods cast it to
     * MbCorrespondenceCreateFormAdapter to reach followUps.
     */
    override var corrForm: MbCorrespondenceForm<MbRelationship.QuickFindInfo> = MbCorrespondenceCreateFormAdapter()

    override fun fetchData() {
        toggleProgressBar(true)

        // A non-empty string means serializeForm stored the form before navigating away. It is
        // cleared after reading so the next fetch without a fresh save goes to the server instead.
        if(parent.tempCreateFormString.isNotEmpty()) {
            corrForm = CalvarixApp.getJacksonObjectMapper().readValue(parent.tempCreateFormString,MbCorrespondenceCreateFormAdapter::class.java) as MbCorrespondenceForm<MbRelationship.QuickFindInfo>
            parent.tempCreateFormString = ""
            requestCorrTypeLists()
        } else {
            val params = CorrespondenceCreateStrategyData()
            // Branches are checked in priority order: clone (only with a positive corrId), then a
            // context root object, then intent extras on CREATE. If none applies, params keeps
            // whatever strategy CorrespondenceCreateStrategyData starts with.
            if (parent.selectedFragString == CorrViewFragTag.CLONE.name && parent.corrId > 0) {
                params.apply {
                    strategy = StrategyContext.CLONE
                    cloneId = parent.corrId
                }
            } else if (parent.contextRootObject != null) {
                params.apply {
                    // A CONTACT root gets CREATE_FROM_CONTACT_MODULE with no module set. Any other
                    // root also sends its root name as module.
                    with(parent.contextRootObject!!.getRoot()) {
                        if (this == DfRootObject.Root.CONTACT.toString()) {
                            strategy = StrategyContext.CREATE_FROM_CONTACT_MODULE
                        } else {
                            strategy = StrategyContext.CREATE_FROM_NON_CONTACT_MODULE
                            module = parent.contextRootObject!!.getRoot()
                        }

                    }
                    // The single context record is sent as a one-element id list.
                    rootIds = listOf(parent.contextRootObject!!.getRootId())
                }
            } else if (parent.selectedFragString == CorrViewFragTag.CREATE.name) {
                val intentRootName = parent.intent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel())
                // The id defaults to -1, so both extras must be present and the id must be
                // positive. For example, an id of 0 falls through to plain CREATE. Unlike the
                // context branch, module is set here for contacts too.
                val intentRootId = parent.intent.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.getLabel(), -1)
                if (intentRootName != null && intentRootId > 0) {
                    params.apply {
                        if (intentRootName == DfRootObject.Root.CONTACT.toString()) {
                            strategy = StrategyContext.CREATE_FROM_CONTACT_MODULE
                        } else {
                            strategy = StrategyContext.CREATE_FROM_NON_CONTACT_MODULE
                        }
                        module = intentRootName
                        rootIds = listOf(intentRootId)
                    }
                } else {
                    params.strategy = StrategyContext.CREATE
                }
            }

            // The strategy data is the only element of the request's argument list.
            val pRequest = RequestJSONObject(WebService.CORRESPONDENCE.FETCH_CREATE_FORM.toString(), arrayListOf(params))
            LightWeightSafeTask(FetchCreateForm()).execute(pRequest)
        }
    }

    /**
     * Items are appended to whatever the adapter already holds; nothing is cleared first.
     */
    override fun createFormView() {
        val formItems = createCommonFormViewItems()

        // This exact heading text is later matched in FetchNewFupForms to find where follow-up
        // rows are re-inserted.
        val fupHeading = getString(R.string.corr_label_fup_info)
        formItems.add(
            HeaderMaterialFormItem(fupHeading))

        (corrForm as MbCorrespondenceCreateFormAdapter).followUps.forEach {
            val fupDetails = mapFupFormToDetails(it)
            val fupListener = makeFupListener(it)
            formItems.add(
                FollowUpDetailsMaterialFormItem(fupDetails,
                forFupDetails = false,
                showButton = true,
                clickListener = fupListener, uuid = it.uuid).apply {
                    // The callback lets a row delete its follow-up from both corrForm and the
                    // adapter, matched by uuid.
                    callback = makeFupCallback()
                }
            )
        }

        // Saving the form first lets fetchData restore it on return. Unlike a row click, no
        // tempFupForm is set, so the follow-up fragment opens for a new entry.
        val addListener = View.OnClickListener {
            serializeForm()
            parent.navigateToFragment(parent.fragFupCreate)
        }
        val addText = getString(R.string.label_add) + " " + getString(R.string.corr_label_fup)

        formItems.add( IconButtonMaterialFormItem(addText, addListener))
        adapter.getFormItems().addAll(formItems)
        adapter.notifyDataSetChanged()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Item 0 is taken as the save action. The listener returns true, which consumes the click.
        menu.getItem(0).setOnMenuItemClickListener { _: MenuItem ->
            CommonUtil.clearFocusFragment(parent, view)
            toggleProgressBar(true)

            // The whole form, follow-ups included, is sent as the single argument.
            val request = arrayListOf<Any>(corrForm)
            val pRequest = RequestJSONObject(WebService.CORRESPONDENCE.CREATE.toString(), request)

            LightWeightSafeTask(CreateCorrespondence()).execute(pRequest)
            true
        }
    }

    override fun fetchFupDefaults() {
        toggleProgressBar(true)

        // Type, subtype and follow-up status are sent as they are and may be null; the reply
        // replaces the follow-up list.
        val request = arrayListOf<Any?>(corrForm.type, corrForm.subtype, corrForm.followUpStatus)
        val pRequest = RequestJSONObject(WebService.CORRESPONDENCE.NEW_FUP_FORMS.toString(), request)
        LightWeightSafeTask(FetchNewFupForms()).execute(pRequest)
    }

    /**
     * Builds the read-only row model. Responsible people are reduced to their names.
     */
    private fun mapFupFormToDetails(fup: MbCorrespondenceFollowUpFormAdapter): MbCorrespondenceFollowUpDetailViewAdapter {
        return MbCorrespondenceFollowUpDetailViewAdapter(
            fup.id.value,
            fup.followUpDate.value,
            fup.status.value,
            fup.comments,
            fup.followUpWhos.map { it.name })
    }

    private fun makeFupCallback(): FollowUpDetailsMaterialFormItem.RemoveRowListener {
        return object : FollowUpDetailsMaterialFormItem.RemoveRowListener {
            /**
             * Form and view are searched separately by uuid, and each lookup returns -1 when
             * nothing matches. A row missing from one list therefore still gets removed from the
             * other.
             */
            override fun onRemove(uuid: UUID) {
                val indexToRemoveForm = findFupFormIndex(uuid)
                if (indexToRemoveForm > -1) {
                    (corrForm as MbCorrespondenceCreateFormAdapter).followUps.removeAt(indexToRemoveForm)
                }

                val indexToRemoveView = findFupViewIndex(uuid)
                if(indexToRemoveView > -1) {
                    (adapter.getFormItems()[indexToRemoveView] as FollowUpDetailsMaterialFormItem).callback = null
                    adapter.getFormItems().removeAt(indexToRemoveView)
                    // Uses the same index that was just removed so the recycler animates only that
                    // row.
                    adapter.notifyItemRemoved(indexToRemoveView)
                }
            }
        }
    }

    private fun findFupFormIndex(uuid: UUID): Int {
        (corrForm as MbCorrespondenceCreateFormAdapter).followUps.forEachIndexed { index, fup -> if (fup.uuid == uuid) return index }
        return -1
    }

    private fun findFupViewIndex(uuid: UUID): Int {
        // Non-follow-up items are skipped, but the index counts them. It is a position in the full
        // item list, as needed by removeAt and notifyItemRemoved.
        adapter.getFormItems().forEachIndexed { index, fup -> if (fup is FollowUpDetailsMaterialFormItem && fup.uuid == uuid) return index }
        return -1
    }

    // Keeps the unsaved form on the parent while another fragment is shown
    private fun serializeForm() {
        val mapper = CalvarixApp.getJacksonObjectMapper()
        // Jackson writes the current form, and fetchData reads it back as
        // MbCorrespondenceCreateFormAdapter.
        parent.tempCreateFormString = mapper.writeValueAsString(corrForm)
    }

    private fun makeFupListener(fup: MbCorrespondenceFollowUpFormAdapter): View.OnClickListener {
        return View.OnClickListener {
            serializeForm()
            // Status choices are filled in only when empty, so repeated clicks don't duplicate
            // them.
            if (fup.status.options.isEmpty()) {
                fup.status.options.addAll(CorrUtil.statusSpinnerList())
            }
            // The follow-up fragment receives a copy rather than the instance held in followUps.
            parent.tempFupForm = fup.copy()
            parent.navigateToFragment(parent.fragFupCreate)
        }
    }

    inner class FetchCreateForm : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {

            // A reply that arrives after the fragment is detached is dropped.
            if (activity != null && isAdded) {
                corrForm = response!!.`object` as MbCorrespondenceCreateFormAdapter

                requestCorrTypeLists()
            }

        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            DLog.i(
                tagName.name,
                "onTaskFailure fetching correspondence create form!!! type:" + response!!.type + " classname:" + response.className
            )
            parent.defaultFailure(response)
            toggleProgressBar(false)
        }

    }

    inner class FetchNewFupForms : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            if (activity != null && isAdded) {
                val om = CalvarixApp.getJacksonObjectMapper()

                // Jackson needs the ArrayList<MbCorrespondenceFollowUpFormAdapter> type to turn
                // the untyped reply into typed follow-ups, which then replace the existing list.
                val valueType = om.typeFactory.constructParametrizedType(
                    ArrayList::class.java,
                    ArrayList::class.java,
                    MbCorrespondenceFollowUpFormAdapter::class.java
                )

                (corrForm as MbCorrespondenceCreateFormAdapter).followUps = om.convertValue(response!!.`object`, valueType)

                val removeItems = arrayListOf<BaseFormItem<*>>()
                var indexLast = -1
                adapter.getFormItems().forEachIndexed { index, it ->
                    if (it is HeaderMaterialFormItem && it.watchValue == getString(R.string.corr_label_fup_info)) indexLast = index
                    if (it is FollowUpDetailsMaterialFormItem) removeItems.add(it)
                }
                // Old rows are replaced only when the heading is found. New rows go directly after
                // it in list order: with the heading at 7, three follow-ups land at 8, 9 and 10.
                // Without the heading, followUps changes but the view does not.
                if (indexLast > -1) {
                    adapter.getFormItems().removeAll(removeItems)
                    (corrForm as MbCorrespondenceCreateFormAdapter).followUps.forEachIndexed { i, it ->
                        adapter.getFormItems().add(indexLast + 1 + i,
                            FollowUpDetailsMaterialFormItem(
                                mapFupFormToDetails(it),
                                forFupDetails = false,
                                showButton = true,
                                clickListener = makeFupListener(it),
                                uuid = it.uuid
                            ).apply {
                                callback = makeFupCallback()
                            }
                        )
                    }
                    adapter.notifyDataSetChanged()
                }
                // Runs on every attached reply, whether or not the heading was found.
                toggleProgressBar(false)
            }
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            DLog.i(
                tagName.name,
                "onTaskFailure fetching correspondence create default form!!! type:" + response!!.type + " classname:" + response.className
            )
            parent.defaultFailure(response)


            toggleProgressBar(false)
        }
    }

    inner class CreateCorrespondence : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // A detached fragment ignores success without navigating.
            if (!isAdded || activity == null) {
                return
            }
            // The reply is the new record's id, stored on the parent before the details view
            // opens.
            parent.corrId = response!!.`object` as Int
            parent.navigateToFragment(parent.fragCorrDetailsView)
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            if(isAdded && activity != null) {
                // A validation failure carries the rejected form. Its messages are gathered in
                // this order: form-level header, follow-up errors, general errors prefixed with
                // the localized error label, then each follow-up's who and other errors.
                if ((response!!.`object` is CreateFormValidationException)) {
                    // Get the form that caused the validation error
                    val vForm = (response.`object` as CreateFormValidationException).form
                    // Create the shell of the message
                    val errorMessage = ContractUtil.buildFormErrorMessage(java.lang.StringBuilder(), vForm)
                    // Iterate and build errors
                    vForm.fupErrors.forEach { ContractUtil.appendFormError(errorMessage, it) }
                    vForm.errors.forEach { errorMessage.append("${getString(R.string.error)}: $it") }
                    vForm.followUps.forEach { fup ->
                        fup.whoErrors.forEach { ContractUtil.appendFormError(errorMessage, it) }
                        fup.otherErrors.forEach { ContractUtil.appendFormError(errorMessage, it) }
                    }
                    parent.showValidationError(getString(R.string.toast_save_error), errorMessage.toString())
                }
                else {
                    parent.defaultFailure(response)
                }
                toggleProgressBar(false)
            } else {
                // When detached, only a toast with the response's message is shown, and the
                // progress bar is left alone.
                CalvarixApp.showToast(response!!.prettyMessage)
            }
        }
    }

}
