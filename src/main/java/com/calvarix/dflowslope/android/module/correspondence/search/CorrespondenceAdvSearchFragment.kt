/*
 * Lets the user edit the host CorrespondenceSearchActivity's shared advancedQuery in place,
 * through data binding, spinners, date pickers, two user pickers and a reset button. onCreate
 * snapshots the query into backupQuery before any edits. The type and category spinners each
 * rebuild a dependent adapter for subtype or subcategory, and restore a saved child selection
 * once. User picks come back through onActivityResult under request code 2005, with a callback
 * number naming the field to fill. The options menu's first item copies the edited query into
 * activeQuery, opens the results fragment and stores the query as JSON in shared preferences.
 */
package com.calvarix.dflowslope.android.module.correspondence.search

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.UserSearchActivity
import com.calvarix.dflowslope.android.databinding.CorrSearchAdvSearchBinding
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_ADV_SEARCH
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_PREFS
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.util.BindingUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemInt
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldCascadingOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.fasterxml.jackson.core.JsonProcessingException
import java.util.Calendar

class CorrespondenceAdvSearchFragment : Fragment() {
    private val TAGNAME = TAGNAMES.CorrespondenceAdvSearchActivity
    private var _binding: CorrSearchAdvSearchBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * While true, the next type selection also restores the subtype saved in the query. The first
     * type selection clears it, and nothing in this class sets it back to true.
     */
    var typeFirstRun = true
    /**
     * Same role as typeFirstRun, but for the category spinner and the saved subcategory.
     */
    var catFirstRun = true
    /**
     * resetSubtypeAdapter replaces this with a new instance on every type selection, so the type
     * listener must reassign it to the subtype spinner each time.
     */
    var subtypeAdapter:ArrayAdapter<FieldOption>? = null
        private set
    var subcategoryAdapter:ArrayAdapter<FieldOption>? = null
        private set
    /**
     * Assigned in both onCreate and onCreateView. The cast throws ClassCastException if the
     * fragment is hosted by any other activity.
     */
    lateinit var parentActivity: CorrespondenceSearchActivity

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        parentActivity = activity as CorrespondenceSearchActivity
        // Snapshot taken once per fragment creation, before any listener below can modify
        // advancedQuery. It is a copy, so later edits leave it untouched.
        parentActivity.backupQuery = CorrUtil.copyMbCorrespondenceQuery(parentActivity.advancedQuery)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentActivity = activity as CorrespondenceSearchActivity
        _binding = CorrSearchAdvSearchBinding.inflate(inflater, container, false)
        // Binds the layout to the live advancedQuery instance, the same object every listener
        // below writes to.
        binding.setQuery(parentActivity.advancedQuery)
        val rootView = binding.root
        // The type listener casts these items to FieldCascadingOption, so cachedTypesSubtypes must
        // hold that type for the cast to succeed.
        binding.setSpinAdapter(ArrayAdapter(parentActivity, R.layout.spinner_textview_layout,
                parentActivity.cachedTypesSubtypes))
        // Starts empty; it gets items only after the type spinner reports its first selection.
        subtypeAdapter = ArrayAdapter(parentActivity, R.layout.spinner_textview_layout)
        binding.setSpinAdapterSubtype(subtypeAdapter)
        binding.setSpinAdapterCat(ArrayAdapter(parentActivity, R.layout.spinner_textview_layout,
                parentActivity.cachedCatsSubcats))
        subcategoryAdapter = ArrayAdapter(parentActivity, R.layout.spinner_textview_layout)
        binding.setSpinAdapterSubcat(subcategoryAdapter)
        // The leading option has an empty id, matching the "" that the reset button writes into
        // followUpStatus.
        val statusOptions:ArrayList<FieldOption> = arrayListOf(FieldOption("", "-- No Selection --"))
        statusOptions.addAll(CorrUtil.statusSpinnerList())
        binding.setSpinAdapterStatus(ArrayAdapter(parentActivity, R.layout.spinner_textview_layout,
                statusOptions))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with toggleAdvSearchUi(false) in onDestroy.
        parentActivity.toggleAdvSearchUi(true)
        if (this.view != null) {
            // Callback number 0 tells onActivityResult to store the picked user in the query's who
            // list. Both pickers share request code 2005.
            binding.corrAdvSearchWho.formItemRowContentLayout.setOnClickListener {
                val intent = Intent(activity, UserSearchActivity::class.java)
                CorrUtil.addModuleSearchIntentExtras(0, intent,
                        WebService.USER.QUERY.toString(), getString(R.string.title_activity_user_search))
                startActivityForResult(intent, 2005)
            }
            // Callback number 1 routes the result to followUpUser and fupWhoUsername instead.
            binding.corrAdvSearchFupWho.formItemRowContentLayout.setOnClickListener {
                val intent = Intent(activity, UserSearchActivity::class.java)
                CorrUtil.addModuleSearchIntentExtras(1, intent,
                        WebService.USER.QUERY.toString(), getString(R.string.title_activity_user_search))
                startActivityForResult(intent, 2005)
            }
            binding.corrAdvSearchClear.materialButtonItem.setOnClickListener {
                // The lists are replaced with fresh instances rather than cleared in place.
                parentActivity.advancedQuery.who = ObservableArrayList()
                parentActivity.advancedQuery.followUpUser = ObservableArrayList()
                parentActivity.advancedQuery.startRow = 0
                parentActivity.advancedQuery.resultSize = 0
                parentActivity.advancedQuery.id = null
                parentActivity.advancedQuery.type = null
                parentActivity.advancedQuery.subtype = null
                parentActivity.advancedQuery.category = null
                parentActivity.advancedQuery.subcategory = null
                parentActivity.advancedQuery.followUpStatus = ""
                parentActivity.advancedQuery.dateCreatedBefore = ""
                parentActivity.advancedQuery.dateCreatedOnAfter = ""
                parentActivity.advancedQuery.fupDateCreatedBefore = ""
                parentActivity.advancedQuery.fupDateCreatedOnAfter = ""
                parentActivity.advancedQuery.fupWhoUsername = ""
                // Fires one change for the whole object, so every bound view re-reads the values
                // just reset.
                parentActivity.advancedQuery.notifyChange()
            }
            binding.corrAdvSearchCorrDateBefore.formItemRowContentLayout.setOnClickListener {
                // Calendar.set(year, month, day) keeps the current time of day and changes only
                // the date fields. Both the picker and Calendar count months from 0, so picking
                // the third month gives monthOfYear 2, which Calendar also reads as the third
                // month.
                val dd = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val chosenDate = Calendar.getInstance()
                    chosenDate[year, monthOfYear] = dayOfMonth
                    parentActivity.advancedQuery.dateCreatedBefore = BindingUtil.makeIsoDateString(chosenDate.time)
                    // The row text is set directly here, right after the query value changes.
                    binding.corrAdvSearchCorrDateBefore.clickableRowTextView.text = BindingUtil.dateDisplay(parentActivity.advancedQuery.dateCreatedBefore)
                }
                // The dialog opens on the stored value, parsed with the yyyy-MM-dd pattern.
                val today = BindingUtil.makeCalendarFromDateString(parentActivity.advancedQuery.dateCreatedBefore, "yyyy-MM-dd")
                val datePicker = DatePickerDialog(parentActivity, dd, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                datePicker.show()
            }
            binding.corrAdvSearchCorrDateAfter.formItemRowContentLayout.setOnClickListener {
                // Same flow as the "before" row, but it fills the on-or-after bound of the
                // correspondence date.
                val dd = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val chosenDate = Calendar.getInstance()
                    chosenDate[year, monthOfYear] = dayOfMonth
                    parentActivity.advancedQuery.dateCreatedOnAfter = BindingUtil.makeIsoDateString(chosenDate.time)
                    binding.corrAdvSearchCorrDateAfter.clickableRowTextView.text = BindingUtil.dateDisplay(parentActivity.advancedQuery.dateCreatedOnAfter)
                }
                val today = BindingUtil.makeCalendarFromDateString(parentActivity.advancedQuery.dateCreatedOnAfter, "yyyy-MM-dd")
                val datePicker = DatePickerDialog(parentActivity, dd, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                datePicker.show()
            }
            binding.corrAdvSearchFupDateBefore.formItemRowContentLayout.setOnClickListener {
                // Same flow again, for the upper bound of the follow-up date.
                val dd = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val chosenDate = Calendar.getInstance()
                    chosenDate[year, monthOfYear] = dayOfMonth
                    parentActivity.advancedQuery.fupDateCreatedBefore = BindingUtil.makeIsoDateString(chosenDate.time)
                    binding.corrAdvSearchFupDateBefore.clickableRowTextView.text = BindingUtil.dateDisplay(parentActivity.advancedQuery.fupDateCreatedBefore)
                }
                val today = BindingUtil.makeCalendarFromDateString(parentActivity.advancedQuery.fupDateCreatedBefore, "yyyy-MM-dd")
                val datePicker = DatePickerDialog(parentActivity, dd, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                datePicker.show()
            }
            binding.corrAdvSearchFupDateAfter.formItemRowContentLayout.setOnClickListener {
                // Same flow, for the on-or-after bound of the follow-up date.
                val dd = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val chosenDate = Calendar.getInstance()
                    chosenDate[year, monthOfYear] = dayOfMonth
                    parentActivity.advancedQuery.fupDateCreatedOnAfter = BindingUtil.makeIsoDateString(chosenDate.time)
                    binding.corrAdvSearchFupDateAfter.clickableRowTextView.text = BindingUtil.dateDisplay(parentActivity.advancedQuery.fupDateCreatedOnAfter)
                }
                val today = BindingUtil.makeCalendarFromDateString(parentActivity.advancedQuery.fupDateCreatedOnAfter, "yyyy-MM-dd")
                val datePicker = DatePickerDialog(parentActivity, dd, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                datePicker.show()
            }
            // The form rows share generic view ids, so each row's title is set here in code. With
            // ?., a row that has no title view is skipped.
            binding.corrAdvSearchClear.materialButtonItem.text = getString(R.string.label_reset)
            binding.corrAdvSearchWho.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_who)
            binding.corrAdvSearchFupWho.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_fup_user)
            binding.corrAdvSearchType.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.label_type)
            binding.corrAdvSearchSubtype.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.label_subtype_small_t)
            binding.corrAdvSearchCategory.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.label_category)
            binding.corrAdvSearchSubcategory.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.label_subcategory)
            binding.corrAdvSearchStatus.root.findViewById<TextView>(R.id.form_item_title_label).text = getString(R.string.corr_label_fup_status)
            binding.corrAdvSearchCorrDateAfter.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_date)
            binding.corrAdvSearchCorrDateBefore.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_date)
            binding.corrAdvSearchFupDateAfter.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_fup_date)
            binding.corrAdvSearchFupDateBefore.root.findViewById<TextView>(R.id.form_item_title_label)?.text = getString(R.string.corr_label_fup_date)
            // Only the four date rows show a subtitle. It tells apart the after and before rows,
            // which share one title.
            binding.corrAdvSearchCorrDateAfter.root.findViewById<TextView>(R.id.form_item_subtitle_label)?.apply {
                text = getString(R.string.corr_label_after)
                visibility = View.VISIBLE
            }
            binding.corrAdvSearchCorrDateBefore.root.findViewById<TextView>(R.id.form_item_subtitle_label)?.apply {
                text = getString(R.string.corr_label_before)
                visibility = View.VISIBLE
            }
            binding.corrAdvSearchFupDateAfter.root.findViewById<TextView>(R.id.form_item_subtitle_label)?.apply {
                text = getString(R.string.corr_label_after)
                visibility = View.VISIBLE
            }
            binding.corrAdvSearchFupDateBefore.root.findViewById<TextView>(R.id.form_item_subtitle_label)?.apply {
                text = getString(R.string.corr_label_before)
                visibility = View.VISIBLE
            }
            binding.corrAdvSearchType.spinnerRowSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Runs on every type selection, including the one the spinner reports after the
                // adapter is set up. It writes the type into the query and swaps in a new subtype
                // list.
                override fun onItemSelected(parent: AdapterView<*>?, selected: View?, position: Int, rowId: Long) {
                    binding.corrAdvSearchType.spinnerRowSpinner.adapter?.apply {
                        resetSubtypeAdapter(this.getItem(position) as FieldCascadingOption)
                        binding.corrAdvSearchSubtype.spinnerRowSpinner.adapter = subtypeAdapter
                        // Restore the saved subtype only on the first selection after the view is built
                        if (typeFirstRun){
                            typeFirstRun = false
                            // getIndexOfSpinnerItemInt looks up the position of the item whose id
                            // matches the saved subtype, so the restored selection follows the new
                            // list's order.
                            if (parentActivity.advancedQuery.subtype!=null) {
                                binding.corrAdvSearchSubtype.spinnerRowSpinner.setSelection(
                                        getIndexOfSpinnerItemInt(binding.corrAdvSearchSubtype.spinnerRowSpinner, parentActivity.advancedQuery.subtype!!))
                            }
                        }
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            binding.corrAdvSearchCategory.spinnerRowSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Mirrors the type listener: it writes the category and swaps in a new subcategory
                // list on every selection.
                override fun onItemSelected(parent: AdapterView<*>?, selected: View?, position: Int, rowId: Long) {
                    binding.corrAdvSearchCategory.spinnerRowSpinner.adapter?.apply {
                        resetSubcatAdapter(this.getItem(position) as FieldCascadingOption)
                        binding.corrAdvSearchSubcategory.spinnerRowSpinner.adapter = subcategoryAdapter
                        // Restore the saved subcategory only on the first selection after the view is built
                        if (catFirstRun){
                            catFirstRun = false
                            if (parentActivity.advancedQuery.subcategory!=null) {
                                binding.corrAdvSearchSubcategory.spinnerRowSpinner.setSelection(
                                        getIndexOfSpinnerItemInt(binding.corrAdvSearchSubcategory.spinnerRowSpinner, parentActivity.advancedQuery.subcategory!!))
                            }
                        }
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        // If the activity has no options menu yet, no listeners are attached here. Item 0 runs the
        // search and item 1 goes back.
        parentActivity.optionsMenu?.apply {
            this.getItem(0).setOnMenuItemClickListener {
                // activeQuery gets a separate copy, so editing this form later does not change the
                // search being shown. The copy is taken before the paging reset below, so
                // activeQuery keeps the startRow and resultSize that advancedQuery held at click
                // time.
                parentActivity.activeQuery = CorrUtil.copyMbCorrespondenceQuery(parentActivity.advancedQuery)
                parentActivity.advancedQuery.startRow = 0
                parentActivity.advancedQuery.resultSize = 0
                parentActivity.navigateToFragment(parentActivity.fragSearchResultsId)
                // Runs after navigation has been requested. If serialization fails, the previously
                // saved search stays in preferences. apply() writes the preferences
                // asynchronously.
                try { val queryJsonSearch = CalvarixApp.getJacksonObjectMapper()
                        .writeValueAsString(parentActivity.activeQuery)
                    val prefs = parentActivity.getSharedPreferences(CORR_SAVED_PREFS, Context.MODE_PRIVATE)
                    val prefsEditor = prefs.edit()
                    prefsEditor.putString(CORR_SAVED_ADV_SEARCH, queryJsonSearch)
                    prefsEditor.apply()
                } catch (e: JsonProcessingException) { /* don't save */ }
                true
            }
            this.getItem(1).setOnMenuItemClickListener {
                // Hands the back action to the activity's own back handling.
                parentActivity.onBackPressed()
                true
            }
        }
    }

    /**
     * Stores the chosen type as an int, for example id "12" gives type 12 and that option's
     * dependentOptions as the subtypes. Id "-1" means no type and yields a single "-1"
     * placeholder, so the subtype spinner is never empty. A null id throws NullPointerException
     * and a non-numeric one throws NumberFormatException.
     */
    private fun resetSubtypeAdapter(option:FieldCascadingOption) {
        parentActivity.advancedQuery.type = option.id!!.toInt()
        subtypeAdapter = ArrayAdapter(parentActivity, R.layout.spinner_textview_layout)
        if (option.id != "-1") {
            subtypeAdapter!!.addAll(option.dependentOptions)
        } else {
            subtypeAdapter!!.add(FieldOption("-1", "-- No Selection --"))
        }
    }

    /**
     * Category counterpart of resetSubtypeAdapter, with the same "-1" placeholder rule and the
     * same conversion of the id to an int.
     */
    private fun resetSubcatAdapter(option:FieldCascadingOption) {
        parentActivity.advancedQuery.category = option.id!!.toInt()
        subcategoryAdapter = ArrayAdapter(parentActivity, R.layout.spinner_textview_layout)
        if (option.id != "-1") {
            subcategoryAdapter!!.addAll(option.dependentOptions)
        } else {
            subcategoryAdapter!!.add(FieldOption("-1", "-- No Selection --"))
        }
    }

    /**
     * Only request code 2005 is handled. A cancelled pick leaves the query unchanged, and any
     * result code other than OK or CANCELED shows an error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2005 -> {
                when(resultCode) {
                    Activity.RESULT_CANCELED -> {
                    }
                    Activity.RESULT_OK -> {
                        // A missing callback number defaults to 0, so such a result fills the who
                        // field.
                        val chosenValue = data!!.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, 0)
                        val user = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label)
                        // Keeps only the first line of the returned name, so "abc\nsecond line"
                        // gives "abc". A missing name gives "".
                        val username = user?.split("\n")?.get(0) ?: ""
                        // 0: "who" user, 1: follow-up user
                        when (chosenValue) {
                            0 -> {
                                // who holds a single username: an existing first entry is
                                // overwritten, otherwise the name is added.
                                parentActivity.advancedQuery.who.apply {
                                    if (size > 0) {
                                        this[0] = username
                                    } else {
                                        add(username)
                                    }
                                }
                            }
                            1 -> {
                                // The follow-up user is stored by numeric id, defaulting to 0,
                                // while the readable name goes into fupWhoUsername below.
                                val id = data.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, 0)
                                parentActivity.advancedQuery.followUpUser.apply {
                                    if (size > 0) {
                                        this[0] = id
                                    } else {
                                        add(id)
                                    }
                                }
                                parentActivity.advancedQuery.fupWhoUsername = username
                            }
                        }
                    }
                    else -> {
                        parentActivity.showToast(getString(R.string.error_toast))
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the toggleAdvSearchUi(true) call made in onViewCreated.
        parentActivity.toggleAdvSearchUi(false)
    }

}
