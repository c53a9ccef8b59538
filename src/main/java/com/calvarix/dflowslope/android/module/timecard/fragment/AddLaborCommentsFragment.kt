package com.calvarix.dflowslope.android.module.timecard.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.AddLaborCommentsSaveButtonBinding
import com.calvarix.dflowslope.android.databinding.AddLaborCommentsSaveStartNewButtonBinding
import com.calvarix.dflowslope.android.databinding.EditTextLibrarySearchInlineRowBinding
import com.calvarix.dflowslope.android.databinding.HeaderIconMatFormItemBinding
import com.calvarix.dflowslope.android.databinding.HeaderMatFormItemBinding
import com.calvarix.dflowslope.android.databinding.ThreeTextViewRowBinding
import com.calvarix.dflowslope.android.databinding.TimeCardCreateLaborLayoutBinding
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseLaborFormFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.AddLaborCommentsViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcEmployeeFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeParseException

/**
 * Labor form screen that shows the entry's summary, lets the user edit its comments
 * and saves the entry, optionally starting a new one right after.
 */
class AddLaborCommentsFragment : BaseLaborFormFragment() {

    private var mStartNew: Boolean = false
    /**
     * This is read only when mStartNew is true, and it decides which search screen opens after the
     * save.
     */
    private var mNewJobRoot = DfRootObject.Root.WORKORDER.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init vm from this activity:
        vm = ViewModelProviders.of(parent).get(AddLaborCommentsViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.AddLaborCommentsFragment.name
        parent.title = getString(R.string.time_card_add_comments)

        // load the form data:
        laborVm().fetchForm()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        /**
         * For this View, we need the following items:
         *  - Worker + Separator Line
         *  - Job + Separator Line
         *  - Work Date + Separator Line
         *  - Start Time + Cost Code + Separator Line
         *  - Comments + Separator Line
         *  - the same rows for a second labor entry, if there is one
         *  - Save button
         *  - Save+Start New button
         */
        _binding = TimeCardCreateLaborLayoutBinding.inflate(inflater, container, false)
        // Rows appear in the order they are added to baseLayout below, with a divider after each
        // form row.
        val root = binding.root

        // just need to supply a color/theme to the Fragment:
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)

        // form rows are added to the main layout:
        baseLayout = binding.createLaborMainLayout

        // 0 - Employee info:
        addWorkerRow(inflater, container)

        // 1 - add Job:
        val oneBinding = HeaderMatFormItemBinding.inflate(inflater, container, false)
        baseLayout.addView(oneBinding.root)
        addDividerRow(inflater)

        // job row shows the selected job's name:
        vm.job.observe(viewLifecycleOwner) {
            // The observers are tied to viewLifecycleOwner, and the view check skips updates that
            // arrive when no view exists.
            if (it != null && view != null) {
                oneBinding.headerMatTextView.text = it.name
            }
        }

        // 2 - add Work Date:
        val twoBinding = HeaderMatFormItemBinding.inflate(inflater, container, false)
        baseLayout.addView(twoBinding.root)
        addDividerRow(inflater)

        // hook up this data to vm's work date object:
        laborVm().workDate.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                twoBinding.headerMatTextView.text = it
            }
        }

        // 3 - add Start Time + Cost Code:
        val threeBinding = ThreeTextViewRowBinding.inflate(inflater, container, false)
        baseLayout.addView(threeBinding.root)
        addDividerRow(inflater)

        // hook up start time obj and cost code to vm:
        laborVm().startTime.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                threeBinding.threeTextViewTextOne.text = it
            }
        }
        // fill last 2 text boxes with first cost code's values:
        laborVm().firstCostCode.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                threeBinding.threeTextViewTextTwo.text = it.first
                threeBinding.threeTextViewTextThree.text = it.second
            }
        }

        // 4 - add Comments:
        val fourBinding = EditTextLibrarySearchInlineRowBinding.inflate(inflater, container, false)
        fourBinding.formItemRowContentLayout.findViewById<TextView>(R.id.form_item_title_label).text =
            getString(R.string.label_comments)
        baseLayout.addView(fourBinding.root)
        addDividerRow(inflater)

        // setup MAT layout click methods:
        setupEditText(fourBinding.root,
                      fourBinding.editTextRowEditText,
                      getString(R.string.label_comments),
                      vm.comments)
        fourBinding.editTextSearchButton.setOnClickListener {
            // The callback number 0 marks the first entry's comments and 1 the second's;
            // onActivityResult routes the returned text by this number.
            makeEditTextIntent(vm.comments.value ?: "",
                               0,
                               getString(R.string.label_comments))
        }

        // hook up the comments object to update
        vm.updateComments.observe(viewLifecycleOwner) {
            // updateComments is a nullable Boolean, and only true rewrites the field, so false or
            // null leave the user's text untouched.
            if (view != null && it != null && it) {
                fourBinding.editTextRowEditText.setText(vm.comments.value)
            }
        }

        // show a second set of rows when there is a second labor entry:
        if (laborVm().serverModelSecond != null || laborVm().secondLaborId.value != null) {

            val twoBindingTwo = HeaderMatFormItemBinding.inflate(inflater, container, false)
            baseLayout.addView(twoBindingTwo.root)
            addDividerRow(inflater)

            laborVm().secondWorkDate.observe(viewLifecycleOwner) {
                if (view != null && it != null) {
                    twoBindingTwo.headerMatTextView.text = it
                }
            }

            // 3.5 - add 2nd Start Time + Cost Code:
            val threeBindingTwo = ThreeTextViewRowBinding.inflate(inflater, container, false)
            baseLayout.addView(threeBindingTwo.root)
            addDividerRow(inflater)

            laborVm().secondStartTime.observe(viewLifecycleOwner) {
                if (view != null && it != null) {
                    threeBindingTwo.threeTextViewTextOne.text = it
                }
            }
            // fill last 2 text boxes with 2nd cost code's values:
            laborVm().secondCostCode.observe(viewLifecycleOwner) {
                if (view != null && it != null) {
                    threeBindingTwo.threeTextViewTextTwo.text = it.first
                    threeBindingTwo.threeTextViewTextThree.text = it.second
                }
            }

            // 4.5 - add 2nd Comments:
            val fourBindingTwo = EditTextLibrarySearchInlineRowBinding.inflate(inflater, container, false)
            fourBindingTwo.formItemRowContentLayout.findViewById<TextView>(R.id.form_item_title_label).text =
                getString(R.string.label_comments)
            baseLayout.addView(fourBindingTwo.root)
            addDividerRow(inflater)

            // setup MAT layout click methods:
            setupEditText(fourBindingTwo.root,
                fourBindingTwo.editTextRowEditText,
                getString(R.string.label_comments),
                laborVm().secondComments)
            fourBindingTwo.editTextSearchButton.setOnClickListener {
                makeEditTextIntent(
                    laborVm().secondComments.value ?: "",
                    1,
                    getString(R.string.label_comments)
                )
            }

            // hook up the 2nd comments object to update
            laborVm().updateSecondComments.observe(viewLifecycleOwner) {
                if (view != null && it != null && it) {
                    fourBindingTwo.editTextRowEditText.setText(laborVm().secondComments.value)
                }
            }
        }

        // 5 - add Save button, and hook up click listener:
        val fiveBinding = AddLaborCommentsSaveButtonBinding.inflate(inflater, container, false)
        baseLayout.addView(fiveBinding.root)
        fiveBinding.laborCommentsSaveButtonBtn.setOnClickListener {
            mStartNew = false
            KotlinUtil.promptUserForReview(parent)
            vm.submitLabor()
        }

        // 6 - add Save+Start New button, and hook up click listener:
        val sixBinding = AddLaborCommentsSaveStartNewButtonBinding.inflate(inflater, container, false)
        baseLayout.addView(sixBinding.root)
        sixBinding.laborCommentsSaveStartNewButtonBtn.setOnClickListener {

            // popup picking Project / Work Order for the new entry
            val items = listOf(Pair(0,
                                    getString(R.string.title_activity_project_detail)),
                               Pair(1,
                                    getString(R.string.label_work_order)),
                               Pair(2,
                                    getString(R.string.menuitem_cancel)))
            val popupMenu = PopupMenu(parent, sixBinding.laborCommentsSaveStartNewButtonBtn)

            popupMenu.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    // These ids must match the first values of the pairs in items: 0 is project, 1
                    // is work order, and 2 (cancel) falls to else.
                    0 -> {
                        mStartNew = true
                        mNewJobRoot = DfRootObject.Root.PROJECT.toString()
                        vm.submitLabor()
                    }
                    1 -> {
                        mStartNew = true
                        mNewJobRoot = DfRootObject.Root.WORKORDER.toString()
                        vm.submitLabor()
                    }
                    else -> popupMenu.dismiss()
                }
                // Returning true marks every menu click as handled, cancel included.
                true
            }

            // hook up and load menu items as click-able:
            items.forEachIndexed { i, pair ->
               popupMenu.menu.add(Menu.NONE,
                                  pair.first,
                                  i,
                                  pair.second)
            }
            popupMenu.show()
        }

        // on save, either start a new entry or return to the time card:
        laborVm().saveSuccessful.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                // saveSuccessful is reset before any branch runs, because both branches navigate
                // away and a repeated value would navigate twice.
                laborVm().saveSuccessful.value = null // immediately reset saveSuccessful so it doesn't trigger again
                if (mStartNew) {

                    // reset the time card detail vm for a new entry:
                    val timeCardDetailViewModel = ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java)
                    // Clear first, then set the new fields, so the clear does not wipe the values
                    // set below.
                    timeCardDetailViewModel.clearViewModel()

                    // put it in create mode:
                    timeCardDetailViewModel.createMode = true
                    // carry the current employee over to the new entry:
                    timeCardDetailViewModel.workers.value =
                        arrayListOf(MbBulkTcEmployeeFormAdapter(laborVm().employee.first,
                                                                laborVm().employee.second))
                    // The employee is reset only after it has been copied into workers; swapping
                    // these lines would carry an empty employee into the new entry.
                    laborVm().employee = Pair(0, "")

                    // the new entry starts one second after this entry's end time:
                    if (laborVm().endTime.isBlank()) {
                        parent.showToast(getString(R.string.time_card_add_comments_start_new_error))
                        // inclusive is true, so timeCardDetailFragment itself is popped along with
                        // everything above it.
                        parent.navController.popBackStack(R.id.timeCardDetailFragment, true)
                    } else {
                        var time: LocalDateTime? = null
                        @Suppress("ConvertTryFinallyToUseCall")
                        try {
                            // The new entry starts one second after the saved entry's end, so the
                            // two never share an instant; an end of 17:30:00 gives a start of
                            // 17:30:01. endTime must be in ISO local date-time form or parse
                            // throws.
                            time = LocalDateTime.parse(laborVm().endTime).plusSeconds(1)
                        } catch (e: DateTimeParseException) {
                            parent.showToast(getString(R.string.time_card_add_comments_start_new_error))
                            parent.navController.popBackStack(R.id.timeCardDetailFragment, true)
                        } finally {
                            // endTime is cleared whether parsing succeeded or failed, so a later
                            // save cannot reuse this end time.
                            laborVm().endTime = ""
                        }

                        // time is null only when parsing failed; that branch has already shown the
                        // error and popped back, so nothing is navigated here.
                        time?.let { timePlusSec ->
                            timeCardDetailViewModel.startTime.value = timePlusSec

                            // pick the job for the new entry, using the saved job division:
                            val scc = PreferenceManager.getDefaultSharedPreferences(parent)
                                .getString("CURRENT_SERVICE_CODE", "")
                            // The saved division is read per service code, under the key
                            // "TIME_CARD_SELECTED_JOB_DIVISION-" plus the code, and is 0 when
                            // nothing was saved.
                            val timeCardSelectedJobDivision = parent.getSharedPreferences(
                                "TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE)
                                .getInt("TIME_CARD_SELECTED_JOB_DIVISION-" + scc, 0)
                            val ss = SearchStrategy(R.id.punchClockFragment,
                                                    null,
                                                    timeCardSelectedJobDivision,
                                                    R.id.timeCardDetailFragment,
                                                    true)
                            val args: Bundle

                            // mNewJobRoot is only ever set to PROJECT or WORKORDER, so the else
                            // branch covers the project case.
                            when (mNewJobRoot) {
                                DfRootObject.Root.WORKORDER.toString() -> {
                                    args = bundleOf("searchStrategy" to ss,
                                                    "showMyWoIcon" to true,
                                                    "myWoForResult" to true)
                                    parent.navController.navigate(R.id.workOrderSearchFragment, args)
                                }
                                else -> {
                                    args = bundleOf("searchStrategy" to ss)
                                    parent.navController.navigate(R.id.projectSearchFragment, args)
                                }
                            }
                        }
                    }
                } else {

                    // immediately exit without setting a new start time:
                    parent.navController.popBackStack(R.id.timeCardDetailFragment, true)
                }
            }
        }
        return root
    }

    /**
     * Only request code 2001 is handled; results for any other code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2001 -> {
                when {
                    resultCode == Activity.RESULT_OK && data != null -> {

                        // returned from the edit text screen with the new text:
                        val callbackNumber: Int = (data.getIntExtra(
                            KEYS.CALLBACK_NUMBER.label,
                            0))
                        val result = data.getStringExtra(
                            KEYS.LIBRARY_SELECTED_TEXT.label) ?: ""

                        // switch off callback number to determine if this is a first
                        // or second labor form object:
                        when (callbackNumber) {
                            // Any value other than 0 updates the second entry's comments.
                            0 -> laborVm().updateComments(result)
                            else -> laborVm().updateSecondComments(result)
                        }
                    }
                    // A cancel is silent. Any other non-OK result, or an OK result with null data,
                    // shows the error toast.
                    resultCode != Activity.RESULT_CANCELED -> {
                        parent.showToast(getString(R.string.toast_text_edit_error))
                    }
                }
            }
        }
    }

    /**
     * Adds the row that shows the worker's name and icon.
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     */
    private fun addWorkerRow(inflater: LayoutInflater, container: ViewGroup?) {
        val zeroBinding = HeaderIconMatFormItemBinding.inflate(inflater, container, false)
        // The icon and its tint are set only once a worker value arrives, so the row shows no icon
        // before that.
        laborVm().worker.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                zeroBinding.headerIconMatTextView.text = it.second
                zeroBinding.headerIconMatImageView.setImageDrawable(
                    ResourcesCompat.getDrawable(resources,
                                                R.drawable.ic_baseline_person_24,
                                                parent.theme))
                zeroBinding.headerIconMatImageView.setColorFilter(
                    ContextCompat.getColor(parent, R.color.timecard_module),
                    PorterDuff.Mode.SRC_IN)
            }
        }
        baseLayout.addView(zeroBinding.root)
        addDividerRow(inflater)
    }

    /**
     * Local-scoped instance of viewModel to simplify calls.
     * just saves having to cast every time we try to call a method.
     * @return AddLaborCommentsViewModel
     */
    override fun laborVm(): AddLaborCommentsViewModel {
        // This cast holds only because onCreate always assigns an AddLaborCommentsViewModel to vm;
        // any other type would throw ClassCastException.
        return vm as AddLaborCommentsViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (vm as AddLaborCommentsViewModel).addCommentsClear()
    }

    /**
     * Clean up view binding:
     */
    private var _binding: TimeCardCreateLaborLayoutBinding? = null
    /**
     * This throws if used while _binding is null, so it is valid only from onCreateView until
     * onDestroy.
     */
    private val binding get() = _binding!!
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
