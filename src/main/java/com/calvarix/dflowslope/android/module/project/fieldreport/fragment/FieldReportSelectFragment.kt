/*
 * Lets the user pick one answer (SELECT) or several (MULTI) for a field report question, then
 * writes the checked options into the matching question held by FieldReportEditViewModel. Both
 * view models come from the parent, so the option list and the question items are shared with the
 * screen that opened this one. Root info from the "fragRootInfo" argument goes to the view model
 * in onActivityCreated. Question text, type and options then reach the view through observers set
 * up in onCreateView. Row taps come back through checkBoxChange and custom answers through
 * onActivityResult. Done copies the checked options and pops back, and the view model is cleared
 * when the view is destroyed.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.FieldReportEditSelectQuestionLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditSelectQuestionItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter.FieldReportSelectQuestionAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditSelectQuestionHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportEditViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportSelectViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums.FieldReportQuestionType
import com.calvarix.dflowslope.android.util.TAGNAMES

class FieldReportSelectFragment : BaseNavHostFragment(),
    FieldReportEditSelectQuestionHolder.SelectRowClick {

    private var _binding: FieldReportEditSelectQuestionLayoutBinding? = null
    /**
     * Reading binding while _binding is null throws. That is why observers check for a view before
     * touching it.
     */
    private val binding get() = _binding!!

    lateinit var vm: FieldReportSelectViewModel
    lateinit var adapter: FieldReportSelectQuestionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vm = ViewModelProviders.of(parent).get(FieldReportSelectViewModel::class.java)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Ids 1013 (Cancel) and 1004 (Done) are matched in onOptionsItemSelected. Orders 0 and 1
        // put Cancel before Done.
        menu.add(0, 1013, 0, getString(R.string.menuitem_cancel)).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS
        );

        menu.add(0, 1004, 1, getString(R.string.menuitem_done)).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS
        );
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Every id other than 1013 takes the Done path, and the method returns true for all items.
        if (item.itemId == 1013) {
            parent.navController.popBackStack()

        } else {

            // This is the instance the editing screen uses, so setting selectAnswers here changes
            // what that screen shows.
            val questions = ViewModelProviders.of(parent).get(FieldReportEditViewModel::class.java)

            val selectedAnswers = ArrayList<String>()
            // Answers keep list order. With no options loaded, an empty list is still written.
            vm.selectOptions.value?.forEach { item ->
                if (item.isChecked) {
                    selectedAnswers.add(item.option)
                }
            }

            // rootId is the key into questionItems. If any link is missing, question is null and
            // nothing is written, but the screen still closes.
            val question = vm.rootInfo.value?.rootId?.let {
                questions.questionItems.value?.get(it)
            }

            question?.selectAnswers = selectedAnswers

            parent.navController.popBackStack()
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.title = ""
        parent.fragTag = TAGNAMES.FieldReportSelectFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity

        setupBasicObservables(vm, parent)
        // A missing argument passes null through.
        vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FieldReportEditSelectQuestionLayoutBinding.inflate(inflater, container, false)
        val view = binding.root

        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        vm.question.observe(viewLifecycleOwner, Observer(fun(question: String?) {
            question?.let {
                // Skips updates that arrive while no view is attached.
                if (this@FieldReportSelectFragment.view != null) {
                    binding.fieldReportSelectQuestion.text = it
                }
            }
        }))

        vm.questionType.observe(viewLifecycleOwner, Observer(fun(type: FieldReportQuestionType?) {
            type?.let {
                if (this@FieldReportSelectFragment.view != null) {
                    if (it == FieldReportQuestionType.SELECT) {
                        parent.title = getString(R.string.prj_fr_select_title)
                    } else {
                        // Any type other than SELECT, MULTI included, gets the multi title.
                        parent.title = getString(R.string.prj_fr_multi_title)
                    }
                }
            }
        }))

        ContractUtil.makeStandardRecyclerView(binding.fieldReportEditSelectQuestionRecyclerView, parent).let { rv ->

            adapter = FieldReportSelectQuestionAdapter(requireContext(), this)
            rv.adapter = adapter

            vm.selectOptions.observe(viewLifecycleOwner, Observer { selectOptions ->
                selectOptions?.let {
                    if (this@FieldReportSelectFragment.view != null) {
                        // Each emission hands the whole current list to the adapter.
                        adapter.addItems(it)
                    }
                }
            })
        }

        binding.selectAddOption.let { selectAddOption ->
            selectAddOption.matFormItemIconRowTextView.text =
                getString(R.string.prj_fr_custom_answer)
            selectAddOption.iconFormItemRowContentLayout.setOnClickListener {
                // Make Intent
                makeEditTextIntent("", 0, getString(R.string.prj_fr_custom_answer))
            }
        }

        return view
    }

    /**
     * For SELECT, every row is visited: the tapped row takes newState and all others become
     * unchecked, so at most one stays checked. For example, tapping row 2 of 4 clears rows 0, 1
     * and 3. For MULTI only the tapped row changes. For any other or null type nothing changes.
     */
    override fun checkBoxChange(position: Int, newState: Boolean) {
        vm.selectOptions.value?.forEachIndexed { pos, selectItem ->
            if (vm.questionType.value == FieldReportQuestionType.SELECT) {
                if (pos == position) {
                    selectItem.isChecked = newState
                } else {
                    // In this branch pos never equals position, so this always stores false.
                    selectItem.isChecked = pos == position
                }

                adapter.notifyDataSetChanged()

            } else if (vm.questionType.value == FieldReportQuestionType.MULTI) {

                if (pos == position) {
                    selectItem.isChecked = newState
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A returned text is appended as a checked option. The list is changed in place without a
        // new LiveData value, and the adapter is refreshed by checkBoxChange.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Get Text
                data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label)?.let {
                    FieldReportEditSelectQuestionItem(it, true).let { newItem ->
                        vm.selectOptions.value?.add(newItem)
                    }
                }

                vm.selectOptions.value?.let {
                    // Re-runs the tap logic on the last index, so in SELECT mode the new custom
                    // answer becomes the only checked option.
                    checkBoxChange(it.size - 1, true)
                }

            } else if (resultCode != Activity.RESULT_CANCELED) {
                // A cancelled edit is silent; any other non-OK result shows an error toast.
                parent.showToast(getString(R.string.toast_text_edit_error))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model belongs to the parent and outlives this fragment, so it is cleared here
        // when the view is torn down.
        vm.clearVm()
    }
}
