/*
 * Drives a follow-up form built from adapter rows: createFormView places info rows at fixed
 * positions (header 0, date 1, status 2, comments 3), then a who header, an add-who popup and one
 * removable row per who. Edits are written straight into fupForm, while adapter.formItems holds
 * the rows, so each who added or removed changes both lists. User and group searches return under
 * request code 2005 and library text under 2001, both handled in onActivityResult. A chosen group
 * is expanded into its members by a server fetch, and fupSaveFailure turns validation failures
 * into one message.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.GroupSearchActivity
import com.calvarix.dflowslope.android.activity.UserSearchActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.view.forms.BaseFormItem
import com.calvarix.dflowslope.android.view.material.DateTimeMaterialFormItem
import com.calvarix.dflowslope.android.view.material.EditTextPopoutMaterialFormItem
import com.calvarix.dflowslope.android.view.material.HeaderMaterialFormItem
import com.calvarix.dflowslope.android.view.material.IconPopupMenuMaterialFormItem
import com.calvarix.dflowslope.android.view.material.MultilineEditTextPopoutMaterialFormItem
import com.calvarix.dflowslope.android.view.material.RemovableRootInfoMaterialFormItem
import com.calvarix.dflowslope.android.view.material.SpinnerFieldStringMaterialFormItem
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem
import com.calvarix.dflowslope.mobile2.module.correspondence.FollowUpFormValidationException
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class FupFormFragment : CorrViewBaseFragment() {
    /**
     * Holds the form values the rows start from and write back to: comments, followUpDate, status
     * and the followUpWhos list that mirrors the who rows.
     */
    var fupForm = MbCorrespondenceFollowUpFormAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent.toggleCreateEditUi(true, parent.selectedFragString)
    }

    /**
     * Handles the text library result for the comments row and the
     * user / group search results for the 'who' rows.
     *
     * @param requestCode   what type of request was it
     * @param intent        return data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled result is dropped before the intent is read, so the branches below only see
        // non-cancelled results.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // Defaults to -1 when absent, which fails the callbackNumber == 1 check in the 2005
        // branch.
        val callbackNumber = intent!!.getIntExtra(
            CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.getLabel(),
            -1
        )
        when (requestCode) {
            2001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val returnValue = intent.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel())
                        ?: ""

                    /**
                     * use view to do all of our watch stuff
                     */
                    var view = adapter.getItemAt(3)
                    val promptRow = view as EditTextPopoutMaterialFormItem
                    // get the base view to make sure things are actually initiated
                    val tv = promptRow.tv

                    // A null tv means the row's view is not bound yet, so nothing is written and
                    // the user sees an error toast instead.
                    if (tv != null) {
                        promptRow.watchValue = returnValue
                        fupForm.comments = returnValue
                        // The row and fupForm.comments both get the returned text before the row
                        // is redrawn, so the screen and the saved value match.
                        adapter.notifyItemChanged(3)
                    } else {
                        parent.showToast(getString(R.string.toast_text_edit_error))
                    }

                } else {
                    // only show error if return code is not ok
                    parent.showToast(getString(R.string.toast_text_edit_error))
                }
            }


            2005 -> if (resultCode == Activity.RESULT_OK) {
                // Both search intents built in createFormView pass 1 as the first argument to
                // CorrUtil.addModuleSearchIntentExtras, and only results carrying callback number
                // 1 are applied.
                if (callbackNumber == 1) {
                    val root = intent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.label)
                    val rootId = intent.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)
                    // A group is not added as a row itself; its members are fetched and added one
                    // by one.
                    if (root == DfRootObject.Root.GROUP.toString()) {
                        fetchGroupMembers(rootId)
                    } else {
                        val rootName = intent.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                        // Only the first line of the returned name is shown, so "Name\nDetail"
                        // becomes "Name".
                        addNewWho(rootId, rootName.split("\n")[0])
                    }
                }
            } else {
                // Reached for any result that is neither cancelled nor OK.
                parent.showToast(getString(R.string.error_toast))
            }
        }
    }

    /**
     * build the follow up info rows, and the 'who' rows
     */
    override fun createFormView() {
        val startList = ArrayList<BaseFormItem<*>>()

        startList.add(HeaderMaterialFormItem(getString(R.string.corr_label_fup_info)))                                  // 0 header row info

        val item = DateTimeMaterialFormItem(fupForm.followUpDate.getValue() as String, parent, getString(R.string.label_date))          // 1
        // The value is stored only while the date row's view exists, and row 1 is then redrawn.
        item.callback = (object : DateTimeMaterialFormItem.OnChangeListener {
            override fun onChanged(value: String) {
                if (item.tv != null) {
                    fupForm.followUpDate.setValue(value)
                    adapter.notifyItemChanged(1)
                }
            }
        })
        startList.add(item)

        // 2
        val followupItem = SpinnerFieldStringMaterialFormItem(fupForm.status, parent, getString(R.string.label_status))
        // Any status change stamps the follow-up date with the current time in yyyy-MM-dd'T'HH:mm
        // (US locale, minute precision, no zone), setting both the date row and fupForm.
        followupItem.stringCallback = (object : SpinnerFieldStringMaterialFormItem.OnSpinnerStringChangeListener {
                @SuppressLint("SimpleDateFormat")
                override fun onChanged(value: String) {
                    val dateString = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(Date().time)
                    item.watchValue = dateString
                    fupForm.followUpDate.setValue(dateString)
                    adapter.notifyItemChanged(1)

                }
            })
        startList.add(followupItem)

        startList.add(
            MultilineEditTextPopoutMaterialFormItem(                                                                        // 3
                fupForm.comments,
                this,
                parent,
                2,
                getString(R.string.label_comments),
                hint = getString(R.string.hint_tap_to_select) + " " + getString(R.string.label_optional)
            )
        )

        // add who header
        startList.add(HeaderMaterialFormItem("${getString(R.string.corr_label_fup_user)}s"))
        // The first value of each pair becomes the menu item id that the click handler below
        // switches on: 0 opens user search, 1 opens group search.
        val values = listOf(
            Pair(0, getString(R.string.label_user)),
            Pair(1, getString(R.string.label_group))
        )
        val addWho = IconPopupMenuMaterialFormItem(
            context = parent,
            displayText = "${getString(R.string.label_add)} ${getString(R.string.corr_label_fup_user)}",
            menuItems = values
        )
        addWho.callback = (object : IconPopupMenuMaterialFormItem.PopupMenuItemSelected {
                override fun onClick(item: MenuItem) {
                    if (item != null) {
                        when (item.getItemId()) {
                            0 -> {
                                val userIntent = Intent(activity, UserSearchActivity::class.java)
                                CorrUtil.addModuleSearchIntentExtras(
                                    1,
                                    userIntent,
                                    WebService.USER.QUERY.toString(),
                                    getString(R.string.title_activity_user_search)
                                )
                                startActivityForResult(userIntent, 2005)
                            }
                            1 -> {
                                val groupIntent = Intent(activity, GroupSearchActivity::class.java)
                                CorrUtil.addModuleSearchIntentExtras(
                                    1,
                                    groupIntent,
                                    WebService.GROUP.QUICK_FIND.toString(),
                                    getString(R.string.title_activity_group_search)
                                )
                                // The group search also gets a one-item list holding the USER root
                                // string as additional arguments.
                                val args = arrayListOf(DfRootObject.Root.USER.toString())
                                groupIntent.putExtra(
                                    DfEnums.Intent.Keys.ADDITIONAL_ARGS.name,
                                    args
                                )
                                // Shares request code 2005 with the user search, so both results
                                // go through the same onActivityResult branch.
                                startActivityForResult(groupIntent, 2005)
                            }
                            else -> {
                            }
                        }// no op
                    }
                }
            })
        startList.add(addWho)

        // Existing whos are drawn after the add-who row; each needs a non-null other table id,
        // which becomes the row's root id.
        for (selectable in fupForm.followUpWhos) {
            val whoRow = RemovableRootInfoMaterialFormItem(
                selectable.getName(), DfRootObject.Root.USER.toString(),
                selectable.getOtherTableId()!!.toInt(), "", parent
            )
            whoRow.callback = (makeFupWhoCallback())
            startList.add(whoRow)                      // if whos are found, add them in as well
        }

        // Rows are appended after any rows already in the adapter, then the whole list is redrawn
        // once.
        adapter.formItems.addAll(startList)

        adapter.notifyDataSetChanged()
    }

    /**
     * set the remove row listener here since we may be creating them one or many times
     */
    private fun makeFupWhoCallback(): RemovableRootInfoMaterialFormItem.RemoveRowListener {
        // A fresh listener is made for each who row; it removes by root id rather than by
        // position, since positions in fupForm.followUpWhos and adapter.formItems differ.
        return object : RemovableRootInfoMaterialFormItem.RemoveRowListener {
            override fun onRemove(root: String, rootId: Int) {
                // this may not be the same either on the form vo, or on the adapter
                // lets do some checking to make sure we find the correct ones
                val createFormIndex = findCreateFormIndex(fupForm.followUpWhos, rootId)
                // Each list is checked on its own, so a who missing from one list is still removed
                // from the other; -1 means not found.
                if (createFormIndex > -1) {
                    fupForm.followUpWhos.removeAt(createFormIndex)
                }

                val adapterIndex = findAdapterIndex(rootId, root, "")
                if (adapterIndex > -1) {
                    val viewHolder = adapter.formItems[adapterIndex]
                    (viewHolder as RemovableRootInfoMaterialFormItem).callback = (null)
                    adapter.formItems.removeAt(adapterIndex)
                    adapter.notifyItemRemoved(adapterIndex)
                }
            }
        }
    }

    /**
     * safely append a who row to the list, avoiding duplicates
     *
     * @param rootId    the who root
     * @param name      display name
     */
    private fun addNewWho(rootId: Int, name: String) {
        val userQfi = MbSelectableCollectionBoWithFkItem()                  // create a root vo with this info
        userQfi.setName(name)
        userQfi.setOtherTableId(rootId)

        // Duplicates are detected by other table id alone, so the same id under a different name
        // is still rejected.
        var safeAdd = true                                                  // assume safe to add
        for (item in fupForm.followUpWhos) {
            if (item.getOtherTableId() != null && item.getOtherTableId() == rootId) {
                safeAdd = false                                              // not safe to add
                break
            }
        }

        if (safeAdd) {
            fupForm.followUpWhos.add(userQfi)                          // add to active list

            // now add to adapter
            val rootRow = RemovableRootInfoMaterialFormItem(name, DfRootObject.Root.USER.toString(), rootId, "", parent)
            rootRow.callback = (makeFupWhoCallback())
            // The row is appended last, keeping who rows after the add-who row; the inserted
            // position is therefore size - 1.
            adapter.formItems.add(rootRow)

            adapter.notifyItemInserted(adapter.formItems.size - 1)      // must notify adapter to show it
        } else {
            // Shown once per duplicate, so a group whose members are already listed shows one
            // toast per existing member.
            parent.showToast("$name has already been added")
        }
    }

    /**
     * fetch the group users from the server and add them to
     * this correspondence requestor list
     *
     * @param rootId - the group id
     */
    private fun fetchGroupMembers(rootId: Int) {
        // The progress bar is turned off again in both FetchGroupMembers callbacks.
        toggleProgressBar(true)

        val args = arrayListOf<Any>(rootId, DfRootObject.Root.USER.toString())
        // Asks the group service for the group's members, passing the group id and the USER root
        // type as arguments.
        val requestVO = RequestJSONObject(WebService.GROUP.FETCH_MEMBERS.toString(), args)
        LightWeightSafeTask(FetchGroupMembers()).execute(requestVO)
    }

    /**
     * this should be the same for add and edit forms
     *
     * @param response response
     */
    fun fupSaveFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
        // Expects a non-null response; only a follow-up validation exception gets the combined
        // message, and any other failure goes to the parent's default handling.
        if (response!!.`object` is FollowUpFormValidationException) {
            val errorVO =
                (response.`object` as FollowUpFormValidationException).form
            // The message lists form errors first, then who errors, then other errors, in that
            // order.
            val sb = ContractUtil.buildFormErrorMessage(StringBuilder(), errorVO)

            for (error in errorVO.whoErrors) {
                ContractUtil.appendFormError(sb, error);
            }

            for (error in errorVO.otherErrors) {
                ContractUtil.appendFormError(sb, error);
            }

            // fault condition
            if (activity != null && isAdded) {
                parent.showValidationError(getString(R.string.toast_save_error), sb.toString()) // fault condition
            } else {
                CalvarixApp.showToast(getString(R.string.toast_save_error))
            }
        } else {
            parent.defaultFailure(response)
        }
        // Runs on both paths, so the bar clears after any save failure.
        toggleProgressBar(false)
    }

    /**
     * Completion handler for the group member fetch started in fetchGroupMembers; each member
     * found goes through addNewWho, so duplicates are skipped.
     */
    inner class FetchGroupMembers : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val mapper = CalvarixApp.getJacksonObjectMapper()

            val all = ArrayList<MbRelationship.QuickFindInfo>()
            // Builds the Jackson type ArrayList<QuickFindInfo> so convertValue can map the untyped
            // response object into typed entries.
            val type = mapper.typeFactory
                .constructParametrizedType(
                    ArrayList::class.java,
                    ArrayList::class.java, MbRelationship.QuickFindInfo::class.java
                )
            all.addAll(mapper.convertValue<List<MbRelationship.QuickFindInfo>>(response!!.`object`, type))

            // Note: group always has only USER members, so just grab user always
            if (all.firstOrNull() != null && all.first().listName == DfRootObject.Root.USER.toString()) {
                val copyTo = all.first().items
                for (copyVo in copyTo) {
                    addNewWho(copyVo.getOtherTableId()!!.toInt(), copyVo.getName()!!)
                }
            }

            toggleProgressBar(false)
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Logs the response type and class name before the parent's default failure handling.
            DLog.i(tagName.name, "onTaskFailure group members!!! type:" + response!!.type + " classname:" + response.className)
            parent.defaultFailure(response)
            toggleProgressBar(false)
        }

    }
}
