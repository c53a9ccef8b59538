/*
 * Builds a form for creating a labor entry on a job and submits it through a CreateLaborViewModel
 * shared with the parent activity. onCreate may preset the job from the "fragRootInfo" argument
 * and then asks the view model to fetch the form. onCreateView appends the job, work date, cost
 * code, hours, comments and crew rows to baseLayout in that order. Observers on view model
 * LiveData then fill the crew list, show the crew name, add workers returned from employee search
 * and leave the screen once a save succeeds. The Submit menu item triggers doSave.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.TimeCardCreateLaborLayoutBinding
import com.calvarix.dflowslope.android.databinding.TimeCardCreateLaborSelectCrewLayoutBinding
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.base.viewitem.RootInfoDivisionalViewItem
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseLaborFormFragment
import com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter.CreateLaborCrewAdapter
import com.calvarix.dflowslope.android.module.timecard.viewmodel.CreateLaborViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class CreateLaborFragment : BaseLaborFormFragment() {

    private var _binding: TimeCardCreateLaborLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the parent activity, so the job, cost code and crew survive
        // the round trip to employee search and back.
        vm = ViewModelProviders.of(parent).get(CreateLaborViewModel::class.java)
        // With no argument the job is left untouched, so a job already held by the shared view
        // model stays selected.
        val divRootInfo = if (arguments != null) requireArguments().getParcelable<DfDivisionalRootInfo>("fragRootInfo") else null
        if (divRootInfo != null) {
            vm.job.value = RootInfoDivisionalViewItem(DfRootObject(divRootInfo.root, divRootInfo.rootId), divRootInfo.name,divRootInfo.division)
        }
        // laborVm casts vm, so this call must come after vm is assigned above.
        laborVm().fetchForm()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The ids 1013 and 1004 are matched in onOptionsItemSelected, so changing one here means
        // changing it there too.
        menu.add(0, 1013, 0, getString(R.string.menuitem_cancel)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 1004, 1, getString(R.string.menuitem_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1013 -> {
                // The doFinishFragment flag chooses between the activity's back handling and
                // popping the nav back stack; the save observer makes the same choice.
                if (parent.doFinishFragment) parent.onBackPressed() else parent.navController.popBackStack()
            }
            1004 -> {
                // The review prompt is requested on every submit tap, before the save starts.
                KotlinUtil.promptUserForReview(parent)
                doSave()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Returns true for both handled ids, so the menu event is consumed.
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.CreateLaborFragment.name
        parent.title = getString(R.string.time_card_create_labor_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TimeCardCreateLaborLayoutBinding.inflate(inflater, container, false)
        val root: NestedScrollView = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)
        // baseLayout must be set before the add*Row calls, because each one appends its row to it
        // and the call order is the on-screen order.
        baseLayout = binding.createLaborMainLayout
        addJobRow(inflater, container)
        addWorkDateRow(inflater, container)
        addCostCodeRow(inflater, container)
        addTotalHoursRow(inflater, container)
        addCommentsRow(inflater, container)
        addCrewSelectionRow(inflater, container)
        vm.saveSuccessful.observe(viewLifecycleOwner) { saved ->
            if (this.view != null && saved != null) {
                parent.showToast(getString(R.string.time_card_labor_saved_successfully))
                if (parent.doFinishFragment) {
                    parent.onBackPressed()
                } else {
                    parent.navController.popBackStack()
                }
                // Resetting to null stops a recreated view from replaying the success, since the
                // null check above ignores the reset value.
                vm.saveSuccessful.value = null
            }
        }
        return root
    }

    @SuppressLint("SetTextI18n")
    private fun addCrewSelectionRow(inflater: LayoutInflater, container: ViewGroup?) {
        val crewSelectBinding = TimeCardCreateLaborSelectCrewLayoutBinding.inflate(inflater, container, false)
        val selectAll = crewSelectBinding.selectCrewSelectAllButton
        selectAll.constructiveMaterialButtonItem.text = getString(R.string.label_select_all)
        val crewRecycler = ContractUtil.makeStandardRecyclerView(crewSelectBinding.createLaborCrewMembersRecyclerView, parent)
        val crewAdapter = CreateLaborCrewAdapter(parent, laborVm())
        crewRecycler.adapter = crewAdapter
        // Each non-null crew list is passed to the adapter's addItems.
        laborVm().allCrew.observe(viewLifecycleOwner) { crew ->
            if (crew != null && this.view != null) {
                crewAdapter.addItems(crew)
            }
        }
        laborVm().crewInfo.observe(viewLifecycleOwner) { crewInfo ->
            if (crewInfo != null && this.view != null) {
                crewSelectBinding.createLaborSelectCrewHeader.headerMatTextView.text = crewInfo.name
            }
        }
        selectAll.constructiveMaterialButtonItem.setOnClickListener {
            // Select All does nothing until the crew list has loaded.
            if (laborVm().allCrew.value != null) {
                laborVm().selectAllCrew()
            }
        }
        val addWorkerRow = crewSelectBinding.createLaborAddWorkerRow
        addWorkerRow.matFormItemIconRowTextView.text = parent.getString(R.string.label_add) + " " + parent.getString(R.string.time_card_worker)
        addWorkerRow.iconFormItemRowContentLayout.setOnClickListener {
            // Adding a worker requires a job with a positive division id and a selected cost code;
            // otherwise only a toast is shown.
            if (vm.job.value != null && vm.job.value!!.divisionId > 0) {
                if (vm.selectedCostCode.value != null) {
                    // Keep the entered hours on the cost code before leaving for the employee search
                    val hrs = baseLayout.findViewById<EditText>(R.id.mat_number_edit_text_row_edit_text)
                    val hoursStr = hrs?.text.toString()
                    try {
                        vm.selectedCostCode.value!!.timeCardHours = hoursStr.toDouble()
                    } catch (nfe: NumberFormatException) {
                        vm.selectedCostCode.value!!.timeCardHours = 0.0
                    }
                    // The search strategy carries this fragment's destination id and the job's
                    // division id.
                    val bundle = bundleOf("searchStrategy" to SearchStrategy(R.id.createLaborFragment, null, vm.job.value?.divisionId ?: 0))
                    parent.navController.navigate(R.id.employeeSearchFragment, bundle)
                } else {
                    parent.showToast(getString(R.string.error_labor_cost_code))
                }
            } else {
                parent.showToast("Invalid job selected")
            }
        }
        laborVm().newMember.observe(viewLifecycleOwner) { result: FragmentSearchResult? ->
            if (result != null && this.view != null) {
                // The search result's root id is narrowed to Int. The value is then cleared so
                // that each returned worker is added only once.
                laborVm().addCrewMember(result.root.rootId.toInt(), result.name)
                laborVm().newMember.value = null
            }
        }
        // The crew section is appended last, below the comments row.
        baseLayout.addView(crewSelectBinding.root)
    }

    override fun laborVm(): CreateLaborViewModel {
        // The cast throws if vm is not a CreateLaborViewModel; onCreate assigns that type.
        return vm as CreateLaborViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment itself lives
        // on.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun doLogout(message: String) {
        // Before logging out, the current job is stored in the activity intent under
        // NAV_HOST_ROOT_OBJECT. With no job, a "workorder" entry with id 0, an empty name and
        // division 0 is stored instead.
        val divInfo = if (vm.job.value != null) {
            DfDivisionalRootInfo(vm.job.value!!.rootObject.root, vm.job.value!!.rootObject.rootId.toInt(), vm.job.value!!.name, vm.job.value!!.divisionId)
        } else DfDivisionalRootInfo("workorder", 0, "", 0)
        requireActivity().intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, divInfo)
        CalvarixApp.LOGOUT(activity, message)
    }
}
