/*
 * Builds the correspondence create/edit screen as an ordered list of material form rows and keeps
 * each row in step with the corrForm model that a subclass supplies. Type and category option
 * lists come from shared preferences or from a chain of web-service calls, and then allDataFetched
 * asks for the form to be built. Search screens report back through onActivityResult, keyed by
 * request code and callback number. The add and remove helpers then change both the corrForm
 * relationship lists and the adapter rows, working out insert positions from anchor rows. The
 * cached option lists, groupBeingFetched and firstRun are state shared between these callbacks.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.GroupSearchActivity
import com.calvarix.dflowslope.android.activity.ProductSearchActivity
import com.calvarix.dflowslope.android.activity.UserSearchActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CORR_CATEGORY_LIST
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_PREFS
import com.calvarix.dflowslope.android.module.correspondence.CORR_TYPE_LIST
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.view.material.DateTimeMaterialFormItem
import com.calvarix.dflowslope.android.view.material.EditTextInlineMaterialFormItem
import com.calvarix.dflowslope.android.view.material.EditTextPopoutMaterialFormItem
import com.calvarix.dflowslope.android.view.material.HeaderMaterialFormItem
import com.calvarix.dflowslope.android.view.material.IconPopupMenuMaterialFormItem
import com.calvarix.dflowslope.android.view.material.MaterialFormItem
import com.calvarix.dflowslope.android.view.material.MultilineEditTextPopoutMaterialFormItem
import com.calvarix.dflowslope.android.view.material.RemovableRootInfoMaterialFormItem
import com.calvarix.dflowslope.android.view.material.SpinnerMaterialFormItem
import com.calvarix.dflowslope.android.view.material.TextLaunchResultMaterialFormItem
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldCascadingOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfList
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.fasterxml.jackson.databind.type.TypeFactory

/**
 * Base for correspondence form screens. A subclass supplies corrForm and fetchFupDefaults, and
 * this class builds the shared rows, handles search results and manages the CC, regarding and lock
 * rows against that form.
 */
abstract class CorrespondenceFormFragment<T> : CorrViewBaseFragment() {

    /**
     * Cleared by the first subtype spinner change this fragment receives; only later changes call
     * fetchFupDefaults. It is a property, so a rebuilt form does not set it back to true.
     */
    var firstRun = true
    /**
     * Tells FetchGroupMembers which section the returned members go to; set by fetchGroupMembers
     * and cleared after a successful fetch. Only one group fetch can be tracked at a time.
     */
    var groupBeingFetched: IndeterminateRowTag? = null

    /**
     * Starts the data fetch as soon as the base view exists, before onViewCreated, and turns on
     * the options menu for this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        fetchData()
        setHasOptionsMenu(true)
        return v
    }

    /**
     * Puts the host into its create/edit UI state for whichever fragment tag the parent currently
     * has selected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent.toggleCreateEditUi(true, parent.selectedFragString)
    }

    /**
     * Sends results from search and text screens back into the form. Request code 2005 carries
     * search picks, with the callback number choosing the target (1 who, 3 main contact, 5 CC, 6
     * regarding). Request code 2001 carries the comments text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result returns here, so the data!! below is only reached for other result
        // codes.
        if(resultCode == Activity.RESULT_CANCELED)
            return
        // The callback number is the one written into the launching intent by the CorrUtil
        // helpers; -1 when the extra is missing, which matches no branch.
        val callbackNbr = data!!.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, -1)
        when(requestCode) {
            2005 -> {
                if(resultCode == Activity.RESULT_OK) {
                    when (callbackNbr) {
                        // Who pick: only the row's text and corrForm.who change, and the row is
                        // redrawn in place.
                        1 -> {
                            val rootName = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                            // Only the first line of the returned name is kept, e.g. "A\nB"
                            // becomes "A".
                            val who = rootName.split("\n")[0]
                            // the "who" row sits right after header, date and subject
                            val tmi = adapter.getItemAt(3)
                            // The row is changed only while its text view is bound; otherwise the
                            // user gets a search-error toast and the form stays unchanged.
                            if ((tmi as TextLaunchResultMaterialFormItem).tv != null) {
                                tmi.watchValue = who
                                corrForm.who.value = who
                                adapter.notifyItemChanged(3)
                            } else
                                parent.showToast(getString(R.string.toast_search_error))
                        }
                        // Main contact pick. The row is found by its title rather than a fixed
                        // index, because the who row exists only in EDIT mode and shifts every
                        // later row.
                        3 -> {
                            val rootId = data.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)
                            val rootName = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                            var position = -1
                            for ((i, item) in adapter.getFormItems().withIndex()) {
                                if (item is TextLaunchResultMaterialFormItem && item.title == getString(R.string.title_activity_contact_detail)) {
                                    position = i
                                    break
                                }
                            }
                            val tmi = adapter.getItemAt(position)
                            if ((tmi as TextLaunchResultMaterialFormItem).tv != null) {
                                tmi.watchValue = rootName
                                // The pick is stored as a CONTACT DfRootInfo with the returned id
                                // and name and an empty fourth argument.
                                corrForm.mainContact = DfRootInfo(DfRootObject.Root.CONTACT.toString(), rootId, rootName, "")
                                adapter.notifyItemChanged(position)
                            } else
                                parent.showToast(getString(R.string.toast_search_error))
                        }
                        // CC pick. A group is expanded into its contact members through an async
                        // fetch; a single contact is added straight away.
                        5 -> {
                            val rootString = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.label)
                            val rootId = data.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)
                            if (rootString == DfRootObject.Root.GROUP.toString())
                                fetchGroupMembers(rootId, IndeterminateRowTag.CC, DfRootObject.Root.CONTACT.toString())
                            else {
                                val rootName = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                                addNewCC(rootId, rootName)
                            }
                        }
                        // Regarding pick. Products come back under the LIBRARY_SELECTED_* keys,
                        // while every other root kind uses ROOTID/ROOTNAME.
                        6 -> {
                            val rootString = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.label) ?: ""
                            val roo = DfRootObject.Root.PRODUCT
                            val rootId = if (rootString == roo.toString())
                                data.getIntExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_ID.label, -1)
                            else
                                data.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)
                            // A group pick fetches its members with an empty root filter, so
                            // members of any root kind can come back.
                            if (rootString == DfRootObject.Root.GROUP.toString())
                                fetchGroupMembers(rootId, IndeterminateRowTag.REGARDING)
                            else {
                                var rootName = ""
                                // Each kind reads its display name from a different extra; for
                                // users only the first line is kept, as in the who case.
                                if (rootString == roo.toString())
                                    rootName =
                                        data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label)
                                            ?: ""
                                else if (rootString == DfRootObject.Root.USER.toString()) {
                                    rootName = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                                    rootName = rootName.split("\n")[0]
                                }
                                else
                                    rootName = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
                                // The root string becomes the regarding list name, so each root
                                // kind gets its own header group in the form.
                                addNewRegarding(rootId, rootName, rootString)
                            }
                        }
                    }
                }
                else
                    parent.showToast(getString(R.string.error_toast))
            }
            // Comments text result. It goes into the first multiline popout row in the adapter and
            // into corrForm.comments.
            2001 -> {
                if(resultCode == Activity.RESULT_OK) {
                    val contents = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label) ?: ""
                    var position = -1
                    // The first MultilineEditTextPopoutMaterialFormItem is taken as the comments
                    // row.
                    for ((i, item) in adapter.getFormItems().withIndex()) {
                        if (item is MultilineEditTextPopoutMaterialFormItem) {
                            position = i
                            break
                        }
                    }
                    val tmi = adapter.getItemAt(position)
                    if ((tmi as EditTextPopoutMaterialFormItem).tv != null) {
                        tmi.watchValue = contents
                        corrForm.comments = contents
                        adapter.notifyItemChanged(position)
                    } else
                        parent.showToast(getString(R.string.toast_text_edit_error))
                }
                else
                    parent.showToast(getString(R.string.toast_text_edit_error))
            }
        }
    }

    /**
     * Builds the shared rows in a fixed order: info header, date, subject, who (EDIT mode only),
     * how, comments, primary contact, CC, regarding, additional info and locks (only when keys
     * exist). Several callbacks depend on this order, such as the date at index 1 and who at 3.
     * Each row's callback writes its change back into corrForm.
     */
    fun createCommonFormViewItems(): MutableList<MaterialFormItem<*, *>> {
        val elements = ArrayList<MaterialFormItem<*, *>>()

        // Header
        val info_header_title = getString(R.string.label_correspondence) + " " + getString(R.string.label_information)
        elements.add(
            HeaderMaterialFormItem(
                info_header_title
            )
        )
        // date
        val correspondence_date_value = corrForm.correspondenceDate.value as String
        val date_title = getString(R.string.label_date)
        // date item
        val date_item = DateTimeMaterialFormItem(
            correspondence_date_value,
            parent,
            date_title
        )
        // The date row is second, after the header, hence notifyItemChanged(1). The model is only
        // updated while the row's view is bound.
        date_item.callback = (object : DateTimeMaterialFormItem.OnChangeListener {
            override fun onChanged(newValue: String) {
                if (date_item.tv != null) {
                    corrForm.correspondenceDate.value = newValue
                    adapter.notifyItemChanged(1)
                }
            }
        })

        elements.add(date_item)
        // SUBJECT
        val subject_value = corrForm.subject.value as String
        val subject_hint = getString(R.string.label_subject)
        val subject_item =
            EditTextInlineMaterialFormItem(subject_value, subject_hint)
        // Subject edits go straight into corrForm without redrawing the row, as the edit text
        // already shows the typed text.
        subject_item.callback = (object : EditTextInlineMaterialFormItem.OnEditTextFormChangeListener {
            override fun onChanged(newValue: String) {
                if (subject_item.et != null) corrForm.subject.value = newValue
            }
        })
        elements.add(subject_item)

        //WHO
        if (parent.selectedFragString == CorrViewFragTag.EDIT.name) {
            // The who search is offered only when editing. It is launched with callback number 1
            // and request code 2005, which onActivityResult routes to the who row.
            val tmi_intent = Intent(this.activity, UserSearchActivity::class.java)
            CorrUtil.addModuleSearchIntentExtras(
                1, tmi_intent,
                WebService.USER.QUERY.toString(), getString(R.string.title_activity_user_search)
            )
            val who_value = corrForm.who.value as String
            val hint = getString(R.string.corr_label_who)
            elements.add(
                TextLaunchResultMaterialFormItem(
                    who_value,
                    tmi_intent,
                    this,
                    requestCode = 2005,
                    title = hint
                )
            )
        }
        // HOW
        elements.add(
            SpinnerMaterialFormItem(
                corrForm.how,
                parent,
                getString(R.string.corr_label_how)
            )
        )
        // SHORT COMMENTS
        elements.add(MultilineEditTextPopoutMaterialFormItem(
            corrForm.comments,
            this,
            parent,
            callbackNumber = 2,
            title = getString(R.string.label_comments),
            hint = getString(R.string.hint_tap_to_select) + " " + getString(R.string.label_optional)
        ))

        // Primary contact section: the direction spinner and the main contact picker.
        val primary_contact_header_title = getString(R.string.corr_label_primary_contact)
        elements.add(
            HeaderMaterialFormItem(primary_contact_header_title)
        )
        // DIRECTION
        elements.add(
            SpinnerMaterialFormItem(
                corrForm.direction,
                parent,
                getString(R.string.corr_label_direction)
            )
        )
        // MAIN CONTACT
        val main_contact_intent = Intent(this.activity, NavHostActivity::class.java)
        // Callback number 3 routes the contact search result to the main contact branch of
        // onActivityResult.
        CorrUtil.addNavHostSearchIntentExtras(
            3, main_contact_intent,
            tagName.name, R.id.contactSearchFragment
        )
        val mc_display_text = corrForm.mainContact.name
        elements.add(
            TextLaunchResultMaterialFormItem(
                mc_display_text,
                main_contact_intent,
                this,
                requestCode = 2005,
                title = getString(R.string.title_activity_contact_detail),
                hint = getString(R.string.hint_tap_to_select) + " " + getString(R.string.label_optional)
            )
        )

        val cc_header_title = getString(R.string.corr_label_cc)
        elements.add(
            HeaderMaterialFormItem(cc_header_title)
        )
        // ADD CC MENU
        val add_cc_menu_options = listOf(
            Pair(0, getString(R.string.title_activity_contact_detail)),
            Pair(1, getString(R.string.label_group))
        )
        // Menu for adding CCs. Item id 0 opens a contact search and id 1 a group search; both use
        // callback 5 and request 2005.
        val cc_menu_add_tmi = IconPopupMenuMaterialFormItem(
            context = parent,
            displayText = getString(R.string.label_add_cc),
            menuItems = add_cc_menu_options
        )
        cc_menu_add_tmi.callback = (object :
            IconPopupMenuMaterialFormItem.PopupMenuItemSelected {
            override fun onClick(item: MenuItem) {
                if (item != null) {
                    with(item) {
                        when(itemId) {
                            0 -> {
                                val cc_intent = Intent(activity, NavHostActivity::class.java)
                                CorrUtil.addNavHostSearchIntentExtras(5, cc_intent, tagName.name, R.id.contactSearchFragment)
                                startActivityForResult(cc_intent, 2005)
                            }
                            1 -> {
                                val cc_intent = Intent(activity, GroupSearchActivity::class.java)
                                CorrUtil.addModuleSearchIntentExtras(
                                    5, cc_intent,
                                    WebService.GROUP.QUICK_FIND.toString(),
                                    getString(R.string.title_activity_group_search))
                                // The group search gets CONTACT as an extra argument, in line with
                                // group expansion that keeps only contact members for CC.
                                cc_intent.putExtra(DfEnums.Intent.Keys.ADDITIONAL_ARGS.name,
                                    arrayListOf(DfRootObject.Root.CONTACT.toString()))
                                startActivityForResult(cc_intent, 2005)
                            }
                        }
                    }
                }
            }

        })

        elements.add(cc_menu_add_tmi)

        // Only the first CC relationship list is turned into rows; addNewCC keeps every CC in that
        // single CONTACT list.
        if (corrForm.relationshipCC.firstOrNull() != null) {
            // Each CC row is tagged CC so that findAdapterIndex can tell it apart from regarding
            // and lock rows that share an id.
            for (cc_item in corrForm.relationshipCC.first().items) {
                elements.add(
                    RemovableRootInfoMaterialFormItem(
                    cc_item.name, corrForm.relationshipCC.first().listName,
                    cc_item.otherTableId.toInt(), IndeterminateRowTag.CC.name, parent
                ).apply {
                        callback = (makeCCCallback())
                })

            }
        }
        val regarding_header_title = getString(R.string.corr_label_regarding)
        elements.add(HeaderMaterialFormItem(regarding_header_title))

        // MENU FOR ADDING NEW REgARDING ITEM
        val add_regarding_menu_tmi = IconPopupMenuMaterialFormItem(
            R.menu.corr_create_regarding_menu,
            parent, getString(R.string.label_add_regarding)
        )
        // Every regarding search is launched with callback number 6 and request 2005. The chosen
        // menu id only picks the search screen and, for NavHost searches, the start fragment.
        add_regarding_menu_tmi.callback = (object :
            IconPopupMenuMaterialFormItem.PopupMenuItemSelected {
            override fun onClick(item: MenuItem) {
                item?.let { menu_item ->
                    var regarding_intent = Intent()
                    when (menu_item.itemId) {
                        R.id.menu_regarding_building -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.buildingSearchFragment
                            )
                        }
                        R.id.menu_regarding_company -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.companySearchFragment
                            )
                        }
                        R.id.menu_regarding_contact -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.contactSearchFragment
                            )
                        }
                        R.id.menu_regarding_field_report -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.fieldReportSearchFragment
                            )
                        }
                        R.id.menu_regarding_group -> {
                            regarding_intent = Intent(activity, GroupSearchActivity::class.java)
                            CorrUtil.addModuleSearchIntentExtras(
                                6, regarding_intent,
                                WebService.GROUP.QUICK_FIND.toString(),
                                getString(R.string.title_activity_group_search)
                            )
                            // Group search for regarding passes an empty-string extra argument,
                            // unlike the CONTACT argument used for CC.
                            regarding_intent.putExtra(DfEnums.Intent.Keys.ADDITIONAL_ARGS.name, arrayListOf(""))
                        }
                        R.id.menu_regarding_product -> {
                            regarding_intent =
                                Intent(activity, ProductSearchActivity::class.java)
                            CorrUtil.addModuleSearchIntentExtras(
                                6, regarding_intent,
                                WebService.PRODUCT.SEARCH.toString(),
                                getString(R.string.title_activity_product_search)
                            )
                        }
                        R.id.menu_regarding_project -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.projectSearchFragment
                            )
                        }
                        R.id.menu_regarding_user -> {
                            regarding_intent = Intent(activity, UserSearchActivity::class.java)
                            CorrUtil.addModuleSearchIntentExtras(
                                6, regarding_intent,
                                WebService.USER.QUERY.toString(),
                                getString(R.string.title_activity_user_search)
                            )
                        }
                        R.id.menu_regarding_workorder -> {
                            regarding_intent = Intent(activity, NavHostActivity::class.java)
                            CorrUtil.addNavHostSearchIntentExtras(
                                6, regarding_intent,
                                tagName.name, R.id.workOrderSearchFragment
                            )
                        }
                    }
                    // Whatever intent the branch above built is launched, and its result arrives
                    // in the callback 6 branch.
                    startActivityForResult(regarding_intent, 2005)
                }
            }

        })
        elements.add(add_regarding_menu_tmi)
        // Each regarding list gives a header titled with its listName followed by its item rows.
        // The header's watchValue is what addNewRegarding and makeRegCallback later search for.
        for (wi in corrForm.relationshipRegarding) {
            elements.add(HeaderMaterialFormItem(wi.listName))
            for (item in wi.items) {
                elements.add(
                    RemovableRootInfoMaterialFormItem(
                    item.name, wi.listName, item.otherTableId.toInt(),
                    IndeterminateRowTag.REGARDING.name, parent
                ).apply { callback = (makeRegCallback()) })

            }
        }

        // ADDITIONAL INFORMATION
        // Header
        val additional_info_header_title = getString(R.string.label_additional_info)
        elements.add(HeaderMaterialFormItem(additional_info_header_title))

        // TYPE SPINNER
        val type_options = FieldWithOptions().apply {
            // listId stays -1 unless a type is already set (type > 0); e.g. type 0 gives listId -1
            // with every cached type offered.
            listName = DfList.Name.Correspondence_Type.name
            listId = -1
            if (corrForm.type > 0)
                listId = corrForm.type
            options.addAll(cachedTypesSubtypes.map { option -> FieldOption(option.id, option.value) })
        }
        val type_item = SpinnerMaterialFormItem(
            type_options, parent, getString(R.string.label_type)
        )
        // The subtype row is found by its title because its index changes with the number of CC,
        // regarding and who rows above it. Its options are then rebuilt for the new type.
        type_item.callback = (object : SpinnerMaterialFormItem.OnSpinnerChangeListener {
            override fun onChanged(newValue: Int) {
                if (type_item.spinner != null) {
                    // update the corrForm, reset subtype data, & check for fup defaults
                    corrForm.type = newValue
                    corrForm.subtype = -1
                    // find subtype in adapter list
                    var position = -1
                    for ((i, item) in adapter.getFormItems().withIndex()) {
                        if (item is SpinnerMaterialFormItem && item.title == getString(R.string.label_subtype)) {
                            position = i
                            break
                        }
                    }
                    // If no subtype row is found, only the model is updated and the defaults fetch
                    // still runs.
                    if (position > -1) {
                        (adapter.getFormItems()[position] as SpinnerMaterialFormItem).watchValue =
                            makeSubtypeOptions()
                        adapter.notifyItemChanged(position)
                    }
                    fetchFupDefaults()
                }
            }
        })

        elements.add(type_item)

        // SUBTYPE
        val subtype_item = SpinnerMaterialFormItem(
            makeSubtypeOptions(), parent, getString(R.string.label_subtype)
        )
        // Subtype changes always update corrForm. The first change this fragment sees only clears
        // firstRun, and later ones also ask the subclass for follow-up defaults.
        subtype_item.callback = (object : SpinnerMaterialFormItem.OnSpinnerChangeListener {
            override fun onChanged(newValue: Int) {
                corrForm.subtype = newValue
                if (firstRun)
                    firstRun = false
                else
                    fetchFupDefaults()
            }

        })

        elements.add(subtype_item)

        // CATEGORY
        val category_options = FieldWithOptions().apply {
            // Built like the type options: listId stays -1 unless a category greater than zero is
            // set.
            listName = DfList.Name.Correspondence_Category.name
            listId = -1
            if(corrForm.category > 0)
                listId = corrForm.category
            options.addAll(cachedCatsSubcats.map { option -> FieldOption(option.id, option.value) })
        }
        val category_item = SpinnerMaterialFormItem(
            category_options, parent, getString(R.string.label_category)
        )
        // Same flow as the type spinner without the defaults fetch. The subcategory is reset to -1
        // and its row's options are rebuilt for the new category.
        category_item.callback = (object : SpinnerMaterialFormItem.OnSpinnerChangeListener {
            override fun onChanged(newValue: Int) {

                if (category_item.spinner != null) {
                    // update the corrForm & reset subcategory data
                    corrForm.category = newValue
                    corrForm.subcategory = -1
                    // find subcategory in adapter list
                    var position = -1
                    for ((i, item) in adapter.getFormItems().withIndex()) {
                        if (item is SpinnerMaterialFormItem && item.title == getString(R.string.label_subcategory)) {
                            position = i
                            break
                        }
                    }
                    if (position > -1) {
                        (adapter.getFormItems()[position] as SpinnerMaterialFormItem).watchValue =
                            makeSubcategoryOptions()
                        adapter.notifyItemChanged(position)
                    }
                }
            }

        })
        elements.add(category_item)

        // SUBCATEGORY
        val subcategory_item = SpinnerMaterialFormItem(
            makeSubcategoryOptions(), parent, getString(R.string.label_subcategory)
        )
        // Subcategory changes are only written to the model; no other row depends on them.
        subcategory_item.callback = (object : SpinnerMaterialFormItem.OnSpinnerChangeListener {
            override fun onChanged(newValue: Int) {
                corrForm.subcategory = newValue
            }

        })
        elements.add(subcategory_item)

        // LOCKS
        if (corrForm.availableKeys.size > 0) {
            // The lock section, its add menu and its rows are built only when corrForm has
            // available keys.
            elements.add(
                HeaderMaterialFormItem(getString(R.string.label_locks))
            )
            val locksPopupMenu = ArrayList<Pair<Int, String>>()
            // Each menu item id is the key's index in availableKeys, e.g. the third key gets id 2.
            // The click handler uses that id to index availableKeys again.
            for ((i, menuItem) in corrForm.availableKeys.withIndex()) {
                val mbItem = menuItem as MbCollectionBoItem
                locksPopupMenu.add(Pair(i, mbItem.name))
            }


            val locksPopupMenuTmi = IconPopupMenuMaterialFormItem(
                context = parent,
                displayText = getString(R.string.add_lock),
                menuItems = locksPopupMenu
            )
            // The chosen key's id and name are passed to addNewLock, which blocks duplicates and
            // places the row.
            locksPopupMenuTmi.callback = (object : IconPopupMenuMaterialFormItem.PopupMenuItemSelected {
                override fun onClick(menuItem: MenuItem) {
                    menuItem?.let { mItem ->
                        val selectedKeyTmi =
                            corrForm.availableKeys[mItem.itemId] as MbCollectionBoItem
                        val keyId = selectedKeyTmi.id.toInt()
                        val keyName = selectedKeyTmi.name
                        addNewLock(keyId, keyName)
                    }
                }

            })
            elements.add(locksPopupMenuTmi)
            // Existing locks are rendered after the add-lock menu. addNewLock depends on this when
            // it inserts at menu position plus lock count.
            for (lock in corrForm.lockKeyIds) {
                elements.add(RemovableRootInfoMaterialFormItem(lock.name,
                    DfRootObject.Root.LOCK.toString(), lock.otherTableId.toInt(),
                    IndeterminateRowTag.LOCK.name, parent).apply {
                    callback = (makeLockCallback())
                })
            }
        }
        // The caller receives a fresh list; the later add/remove helpers change
        // adapter.getFormItems(), not this list.
        return elements
    }

    /**
     * Builds the remove handler for CC rows. The id is first dropped from the single CC list in
     * corrForm, and then the matching CC-tagged row is removed from the adapter.
     */
    private fun makeCCCallback(): RemovableRootInfoMaterialFormItem.RemoveRowListener {
        return object: RemovableRootInfoMaterialFormItem.RemoveRowListener {
            override fun onRemove(listName: String, id: Int) {
                // find the form item in corrForm
                if (corrForm.relationshipCC.firstOrNull() != null) {
                    val currentRIRootList = corrForm.relationshipCC.first()
                    val index = findCreateFormIndex(currentRIRootList.items, id)
                    if (index > -1)
                        currentRIRootList.items.removeAt(index)
                }

                // The lookup includes the CC tag, so a regarding or lock row with the same id and
                // list name is not removed.
                val position = findAdapterIndex(id, listName, IndeterminateRowTag.CC.name)
                if (position > -1) {
                    (adapter.getFormItems()[position] as RemovableRootInfoMaterialFormItem).callback = (null)
                    // The row's listener is cleared before it leaves the adapter list, so the
                    // removed row no longer refers back to this fragment.
                    adapter.getFormItems().removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
            }
        }
    }

    /**
     * Builds the remove handler for regarding rows. It removes the item from the regarding list
     * whose listName matches, removes the row, and then removes that group's header when the list
     * has become empty.
     */
    private fun makeRegCallback(): RemovableRootInfoMaterialFormItem.RemoveRowListener {

        return object : RemovableRootInfoMaterialFormItem.RemoveRowListener {
            override fun onRemove(
                currentRootInfoListName: String,
                rootInfoId: Int
            ) {
                var oi = -1
                var ii = -1
                var needs_header_removed = false
                // Only the first list with a matching name is searched, and the item index comes
                // from findCreateFormIndex, with -1 meaning not found.
                for ((i, relItems) in corrForm.relationshipRegarding.withIndex()) {
                    if (currentRootInfoListName == relItems.listName) {
                        oi = i
                        ii = findCreateFormIndex(corrForm.relationshipRegarding[i].items, rootInfoId)
                        break
                    }
                }

                // The emptied list itself stays in corrForm; addNewRegarding then finds it with
                // size 1 after a re-add and inserts a new header.
                if (ii > -1 && oi > -1) {
                    corrForm.relationshipRegarding[oi].items.removeAt(ii)
                    needs_header_removed = corrForm.relationshipRegarding[oi].items.isEmpty()
                }
                val removablePosition = findAdapterIndex(rootInfoId, currentRootInfoListName, IndeterminateRowTag.REGARDING.name)
                if (removablePosition > -1) {
                    (adapter.getFormItems()[removablePosition] as RemovableRootInfoMaterialFormItem).callback = (null)
                    adapter.getFormItems().removeAt(removablePosition)
                    adapter.notifyItemRemoved(removablePosition)
                    // The header is looked up only after the row is removed, and the first header
                    // whose watchValue equals the list name is the one dropped.
                    if (needs_header_removed) {
                        var indexInAdapter = -1
                        for ((i, itm) in adapter.getFormItems().withIndex()) {
                            if (itm is HeaderMaterialFormItem && itm.watchValue == currentRootInfoListName) {
                                indexInAdapter = i
                                break
                            }
                        }
                        if (indexInAdapter > -1) {
                            adapter.getFormItems().removeAt(indexInAdapter)
                            adapter.notifyItemRemoved(indexInAdapter)
                        }
                    }
                }
            }

        }

    }

    /**
     * Builds the remove handler for lock rows, working on corrForm.lockKeyIds and on rows tagged
     * LOCK.
     */
    private fun makeLockCallback(): RemovableRootInfoMaterialFormItem.RemoveRowListener {
        return object : RemovableRootInfoMaterialFormItem.RemoveRowListener {
            override fun onRemove(listName: String, id: Int) {
                // find the form item in corrForm
                val index = findCreateFormIndex(corrForm.lockKeyIds, id)

                if (index > -1)
                    corrForm.lockKeyIds.removeAt(index)
                val position = findAdapterIndex(id, listName, IndeterminateRowTag.LOCK.name)
                if (position > -1) {
                    (adapter.getFormItems()[position] as RemovableRootInfoMaterialFormItem).callback = (null)
                    adapter.getFormItems().removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
            }
        }
    }

    /**
     * Shows progress, records which section the members are for, and asks the server for the
     * group's members. The group id and root filter are sent as the request arguments, and the
     * result is handled by FetchGroupMembers.
     */
    private fun fetchGroupMembers(groupId: Int, tag: IndeterminateRowTag, rootString: String = "") {
        toggleProgressBar(true)
        groupBeingFetched = tag
        val rArgs = arrayListOf<Any>(groupId, rootString)
        val request = RequestJSONObject(WebService.GROUP.FETCH_MEMBERS.toString(), rArgs)
        LightWeightSafeTask(FetchGroupMembers()).execute(request)
    }

    /**
     * Turns the member response into relationship lists and adds each member through the same add
     * helpers used for single picks, so duplicates are still refused one by one.
     */
    inner class FetchGroupMembers: LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val om = CalvarixApp.getJacksonObjectMapper()
            // Describes ArrayList<QuickFindInfo> to Jackson, so that convertValue builds typed
            // objects from the response rather than maps.
            val quickFindInfoListMap = om.getTypeFactory().constructParametrizedType(
                ArrayList::class.java,
                ArrayList::class.java,
                MbRelationship.QuickFindInfo::class.java
            )
            val items = ArrayList<MbRelationship.QuickFindInfo>()
            items.addAll(om.convertValue(response!!.getObject(), quickFindInfoListMap) as ArrayList<MbRelationship.QuickFindInfo>)
            when(groupBeingFetched) {
                IndeterminateRowTag.CC -> {
                    // For CC only the first returned list is used, and only when it is the CONTACT
                    // list; members of any other kind are ignored.
                    if(items.firstOrNull() != null && items.first().listName == DfRootObject.Root.CONTACT.toString()) {
                        for (ccItem in items.first().items) {
                            addNewCC(ccItem.otherTableId.toInt(), ccItem.name)
                        }
                    }
                }
                // For regarding, every returned list is added under its own list name, e.g.
                // contacts and companies from one group land under separate headers.
                IndeterminateRowTag.REGARDING -> {
                    for (rInfo in items) {
                        for (regItem in rInfo.items) {
                            addNewRegarding(regItem.otherTableId.toInt(), regItem.name, rInfo.listName)
                        }
                    }
                }
                else -> {
                    parent.showToast(getString(R.string.toast_search_error))
                }
            }
            // Cleared on success so that a stale tag cannot route a later result; the progress bar
            // is hidden last.
            groupBeingFetched = null
            toggleProgressBar(false)
        }

        /**
         * On failure the parent's default failure handling runs and the progress bar is hidden.
         */
        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            DLog.i(tagName.name, "onTaskFailure group members!!! type:${response!!.type} classname:${response.className}")
            parent.defaultFailure(response)
            toggleProgressBar(false)
        }
    }

    /**
     * Adds one contact to the CC section unless its id is already present. The model is updated
     * first, and the row is then inserted at the end of the CC rows.
     */
    private fun addNewCC(c_id: Int, c_name: String) {
        var doesNotExist = true
        val additionalCCItem = MbSelectableCollectionBoWithFkItem().apply {
            name = c_name
            otherTableId = c_id
        }
        // check for existing root info obj
        if(corrForm.relationshipCC.firstOrNull() != null) {
            // CCs are kept in the first relationship list; a duplicate id gives an "already added"
            // toast and no row.
            val currentRIRootList = corrForm.relationshipCC.first()
            for(i in currentRIRootList.items) {
                if(i.otherTableId == c_id) {
                    doesNotExist = false
                    break
                }
            }
            // if doesn't exist, add new
            if(doesNotExist)
                currentRIRootList.items.add(additionalCCItem)
            else
                parent.showToast("$c_name ${getString(R.string.toast_error_already_added)}")
        }
        else {
            // With no CC list yet, a CONTACT list is created that holds just this item.
            val ri = MbRelationship.QuickFindInfo().apply {
                listName = DfRootObject.Root.CONTACT.toString()
                items.add(additionalCCItem)
            }
            corrForm.relationshipCC.add(ri)
        }

        // find the position to add
        if(doesNotExist) {
            // The add-CC menu row, found by its display text, marks where the CC rows begin.
            var position = -1
            for ((i, item) in adapter.getFormItems().withIndex()) {
                if (item is IconPopupMenuMaterialFormItem && item.displayText == getString(R.string.label_add_cc)) {
                    position = i
                    break
                }
            }
            if (position > -1) {
                // The model list already holds the new item, so menu position plus list size lands
                // just after the last CC row, e.g. menu at 10 with one CC before gives size 2 and
                // insert at 12.
                val insertionIndex = position + corrForm.relationshipCC.first().items.size
                adapter.getFormItems().add(
                    insertionIndex, RemovableRootInfoMaterialFormItem(c_name,
                        DfRootObject.Root.CONTACT.toString(), c_id,
                        IndeterminateRowTag.CC.name, parent
                    ).apply { callback = (makeCCCallback()) }
                )

                adapter.notifyItemInserted(insertionIndex)
            }
        }
    }

    /**
     * Adds one item to the regarding group named rootListName unless its id is already there. It
     * creates the model list and the header row when needed, then inserts the item row at the end
     * of that group.
     */
    private fun addNewRegarding(r_id: Int, r_name: String, rootListName: String) {
        var doesNotExist = true
        var newRootListPosition = -1
        var position = -1

        val additionalRegardingItem = MbSelectableCollectionBoWithFkItem().apply {
            name = r_name
            otherTableId = r_id
        }
        // check for existing root info obj
        for ((i, currentRIRootList) in corrForm.relationshipRegarding.withIndex()) {
            // For a matching list, a duplicate id stops the search; otherwise that list's index is
            // remembered as the target.
            if (currentRIRootList.listName == rootListName) {
                for (itm in currentRIRootList.items) {
                    if (itm.otherTableId == r_id) {
                        doesNotExist = false
                        break
                    }
                }
                if (!doesNotExist)
                    break
                newRootListPosition = i
            }
        }

        // Either the item joins the existing list, or a new list is appended and its index becomes
        // the target.
        if (doesNotExist) {
            if (newRootListPosition > -1)
                corrForm.relationshipRegarding[newRootListPosition].items.add(additionalRegardingItem)
            else { // rootString doesn't exist in list, need to add it
                val additionalLockIdRiObj = MbRelationship.QuickFindInfo().apply {
                    this.listName = rootListName
                    items.add(additionalRegardingItem)
                }
                corrForm.relationshipRegarding.add(additionalLockIdRiObj)
                newRootListPosition = corrForm.relationshipRegarding.size - 1
            }

            // need to add Header view if list didn't exist
            if (corrForm.relationshipRegarding[newRootListPosition].items.size == 1) {

                // A target list with exactly one item means its header is not on screen, either
                // because the list is new or because it was emptied earlier.
                var headerPosition = -1
                var count = 0
                var insertAfter = -1
                for (item in adapter.getFormItems()) {
                    // headerPosition starts at the add-regarding menu row and moves to each
                    // REGARDING-tagged row after it, ending at the last regarding row in the
                    // adapter.
                    if (insertAfter > -1 && item is RemovableRootInfoMaterialFormItem && item.tag == IndeterminateRowTag.REGARDING.name)
                        headerPosition = count
                    if (item is IconPopupMenuMaterialFormItem && item.displayText == getString(R.string.label_add_regarding)) {
                        insertAfter = count
                        headerPosition = count
                    }
                    ++count
                }
                val niw =
                    HeaderMaterialFormItem(rootListName)
                // The new header goes right after the last regarding row, or right after the menu
                // when there are none, e.g. last row at 24 gives a header at 25.
                position = headerPosition + 1
                adapter.getFormItems().add(position, niw)
                adapter.notifyItemInserted(position)
            }
            // now actually find the position
            if (position < 0) {
                // An existing group's header is found by its title; with several matches the last
                // one wins.
                var placementPosition = 0
                for(item in adapter.getFormItems()) {
                    if(item is HeaderMaterialFormItem && item.watchValue == rootListName)
                        position = placementPosition
                    ++placementPosition
                }
            }
            // The item row goes after the header plus the items already shown, e.g. header at 20
            // and a list now of size 3 gives insert at 23.
            position += corrForm.relationshipRegarding[newRootListPosition].items.size
            adapter.getFormItems().add(
                position, RemovableRootInfoMaterialFormItem(r_name,
                rootListName, r_id, IndeterminateRowTag.REGARDING.name, parent
            ).apply { callback = (makeRegCallback()) })
            adapter.notifyItemInserted(position)

        }
        else // if already exists, just toast event
            parent.showToast("$rootListName ${r_id} - ${r_name} ${getString(R.string.toast_error_already_added)}")
    }

    /**
     * Adds a lock key unless its id is already in lockKeyIds. A duplicate shows a toast and
     * returns before any row work.
     */
    private fun addNewLock(c_id: Int, c_name: String) {
        var doesNotExist = true
        val additionalLockIdItem = MbSelectableCollectionBoWithFkItem().apply {
            name = c_name
            otherTableId = c_id
        }
        // check for existing lock key
        for (i in corrForm.lockKeyIds) {
            if(i.otherTableId == c_id) {
                doesNotExist = false
                break
            }
        }
        if(doesNotExist)
            corrForm.lockKeyIds.add(additionalLockIdItem)
        else {
            parent.showToast("$c_name ${getString(R.string.toast_error_already_added)}")
            return
        }

        // find the position.....
        var position = -1

        for((i, item) in adapter.getFormItems().withIndex()) {
            if(item is IconPopupMenuMaterialFormItem && item.displayText == getString(R.string.add_lock)) {
                position = i
                break
            }
        }
        if(position > -1) {
            // Menu position plus lock count, counting the new key, lands after the last lock row,
            // e.g. menu at 30 with two locks after the add gives 32.
            adapter.getFormItems().add(position + corrForm.lockKeyIds.size, RemovableRootInfoMaterialFormItem(c_name,
                DfRootObject.Root.LOCK.toString(), c_id, IndeterminateRowTag.LOCK.name, parent
            ).apply { callback = (makeLockCallback()) })
            adapter.notifyItemInserted(position + corrForm.lockKeyIds.size)
        }
    }

    /**
     * The form model that every row callback and helper here reads and writes; each subclass
     * provides it.
     */
    abstract val corrForm: MbCorrespondenceForm<MbRelationship.QuickFindInfo>

    /**
     * Builds the subtype spinner options. When a type is set, they are the dependent options of
     * the cached type whose id equals it and the current subtype is selected. With no type, the
     * first cached entry's dependent options are used.
     */
    protected fun makeSubtypeOptions(): FieldWithOptions {
        return FieldWithOptions().apply {
            listName = DfList.Name.Correspondence_Subtype.name
            listId = -1
            // either pull out the options for supplied type or pull options for first pass
            if(corrForm.type > 0) {
                listId = corrForm.subtype
                for ((i, item) in cachedTypesSubtypes.withIndex()) {
                    // Cached ids are strings, so an id that does not parse as an Int is skipped
                    // rather than stopping the search.
                    try {
                        if (item.id.toInt() == corrForm.type) {
                            options = cachedTypesSubtypes[i].dependentOptions
                            break
                        }
                    }
                    catch (e: NumberFormatException) {  }
                }
            }
            else
                options.addAll(cachedTypesSubtypes.first().dependentOptions)
        }
    }
    /**
     * Category version of makeSubtypeOptions: dependent options of the matching cached category,
     * or of the first cached entry when no category is set.
     */
    protected fun makeSubcategoryOptions(): FieldWithOptions {
        return FieldWithOptions().apply {
            listName = DfList.Name.Correspondence_Subcategory.name
            listId = -1
            if(corrForm.category > 0) {
                listId = corrForm.subcategory
                for((i, item) in cachedCatsSubcats.withIndex()) {
                    try {
                        if(item.id.toInt() == corrForm.category) {
                            options = cachedCatsSubcats[i].dependentOptions
                            break
                        }
                    }
                    catch(e: NumberFormatException) {   }
                }
            }
            else
                options.addAll(cachedCatsSubcats.first().dependentOptions)
        }
    }
    /**
     * Called when the type changes and on every subtype change after the first, so the subclass
     * can fill in follow-up defaults for the chosen type.
     */
    abstract fun fetchFupDefaults()

    /**
     * Each starts with a single "-1" placeholder entry. That entry is what the type-less option
     * builders read through first() until a real list replaces it.
     */
    var cachedTypesSubtypes = arrayListOf<FieldCascadingOption>(FieldCascadingOption("-1", "-- No Selection --"))
    var cachedCatsSubcats = arrayListOf<FieldCascadingOption>(FieldCascadingOption("-1", "-- No Selection --"))

    /**
     * Loads the type lists from shared preferences when they are stored there and then finishes at
     * once. Otherwise it starts the chain: type fetch, then category fetch, then allDataFetched.
     */
    fun requestCorrTypeLists() {
        val savedPrefs = parent.getSharedPreferences(CORR_SAVED_PREFS, Context.MODE_PRIVATE)
        val savedTypesValue = savedPrefs.getString(CORR_TYPE_LIST, "")
        if (savedTypesValue == "") {
            val request_args = arrayListOf(DfList.Name.Correspondence_Type.name,
                DfList.Name.Correspondence_Subtype.name, "true")
            val request = RequestJSONObject(WebService.LIST.RETRIEVE_LISTS_WITH_SUBLIST.toString(), request_args)
            LightWeightSafeTask(FetchCorrTypeLists()).execute(request)
        }
        else {
            val mapper  = CalvarixApp.getJacksonObjectMapper()
            cachedTypesSubtypes = ArrayList()
            // Stored JSON is read back into FieldCascadingOption objects and replaces the
            // placeholder list.
            cachedTypesSubtypes.addAll(mapper.readValue(savedTypesValue, TypeFactory.defaultInstance().constructCollectionType(ArrayList::class.java, FieldCascadingOption::class.java)))
            val savedCatsValue = savedPrefs.getString(CORR_CATEGORY_LIST, "")!!
            // Categories are only replaced when they are stored too; otherwise the placeholder
            // list stays.
            if (savedCatsValue.isNotEmpty()) {
                cachedCatsSubcats = ArrayList()
                cachedCatsSubcats.addAll(mapper.readValue(savedCatsValue, TypeFactory.defaultInstance().constructCollectionType(ArrayList::class.java, FieldCascadingOption::class.java)))
            }
            // In the stored-lists case the form is built synchronously, with no network call.
            allDataFetched()
        }
    }

    /**
     * Handles the type list response. Both success and failure go on to the category request, so a
     * failed type fetch still ends in a built form.
     */
    inner class FetchCorrTypeLists: LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val om = CalvarixApp.getJacksonObjectMapper()
            val collectionType = om.getTypeFactory().constructParametrizedType(
                ArrayList::class.java,
                ArrayList::class.java,
                FieldCascadingOption::class.java
            )
            cachedTypesSubtypes = ArrayList()
            cachedTypesSubtypes.addAll(
                om.convertValue(
                    response!!.getObject(),
                    collectionType
                ) as ArrayList<FieldCascadingOption>
            )
            requestCorrCategoryLists()
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            parent.showToast(getString(R.string.corr_type_not_loaded))
            requestCorrCategoryLists()
        }
    }

    /**
     * Fetches categories with their subcategories as a sublist, the same way the type request is
     * made.
     */
    fun requestCorrCategoryLists() {
        val request_args = arrayListOf(DfList.Name.Correspondence_Category.name,
            DfList.Name.Correspondence_Subcategory.name, "true")
        val request = RequestJSONObject(WebService.LIST.RETRIEVE_LISTS_WITH_SUBLIST.toString(), request_args)
        LightWeightSafeTask(FetchCorrCategoryLists()).execute(request)
    }

    /**
     * Last step of the network chain. Success replaces the cached categories, failure shows a
     * toast, and both build the form.
     */
    inner class FetchCorrCategoryLists: LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val om = CalvarixApp.getJacksonObjectMapper()
            val collectionType = om.getTypeFactory().constructParametrizedType(
                ArrayList::class.java,
                ArrayList::class.java,
                FieldCascadingOption::class.java
            )
            cachedCatsSubcats = ArrayList()
            cachedCatsSubcats.addAll(
                om.convertValue(
                    response!!.getObject(),
                    collectionType
                ) as ArrayList<FieldCascadingOption>
            )
            allDataFetched()
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            parent.showToast(getString(R.string.corr_cat_not_loaded))
            allDataFetched()
        }
    }

    /**
     * Builds the form view and hides the progress bar; called from both the stored and network
     * paths once the option lists are settled.
     */
    fun allDataFetched() {
        createFormView()
        toggleProgressBar(false)
    }

}
