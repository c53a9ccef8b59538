/*
 * Shows the field reports of one root as a list with a create button, and sends the user either to
 * the detail screen of a tapped report or to the edit screen of a newly created one. All state
 * lives in FieldReportListViewModel, which is scoped to the parent activity. The fragment observes
 * that view model's LiveData to set the title and theme, fill the list, build the create popup and
 * react to a created id. The root info arrives as the "fragRootInfo" argument, and the same key
 * carries the target root to the next screen.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.AddButtonListLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter.FieldReportListAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportRowViewHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportDetailViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportEditViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportListViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

class FieldReportListFragment : BaseNavHostFragment(), FieldReportRowViewHolder.FieldReportRowClick {

    private var _binding: AddButtonListLayoutBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView sets _binding to null; any access outside that
     * window throws.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate, before any view exists. Because it is scoped to parent, it outlives
     * this fragment.
     */
    lateinit var vm: FieldReportListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProviders.of(parent).get(FieldReportListViewModel::class.java)
        // The view model outlives the fragment, so without this reset the values from an earlier
        // visit would replay to the new observers.
        vm.clearViewModel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.setTitle("")
        parent.fragTag = TAGNAMES.FieldReportListFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity

        setupBasicObservables(vm, parent)
        // A missing argument bundle or key passes null to updateRootInfo.
        @Suppress("DEPRECATION")
        vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))

        parent.toggleBottomNav(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AddButtonListLayoutBinding.inflate(inflater, container, false)
        val root = binding.root

        // Sets the project theme until rootInfo arrives; the observer below may switch it to the
        // work-order theme.
        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        binding.createBtn.text = getString(R.string.label_create_new_field_report)

        vm.rootInfo.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                parent.title = it.name
                if (it.root == DfRootObject.Root.WORKORDER.toString()) {
                    changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                } else {
                    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
                }

                // Roles are requested again on every new rootInfo value, and they drive hasCreate
                // and the permission flags copied to later screens.
                vm.fetchRoles()
            }
        }

        val createBtn = binding.createBtn
        // One popup per view, anchored to the create button and shared by the defaultList and
        // hasCreate observers.
        val menu = PopupMenu(parent, createBtn)
        vm.defaultList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Each pair gives the menu item id (first) and its title (second), so the chosen
                // template's id comes back as itemId.
                for (item in it) menu.menu.add(0, item.first, 0, item.second)
                menu.setOnMenuItemClickListener { item ->
                    vm.createFieldReport(ApiDfRootObject(vm.rootInfo.value!!.root, vm.rootInfo.value!!.rootId), item.itemId)
                    true
                }
                menu.show()
            }
        }

        vm.createdId.observe(viewLifecycleOwner) {
            // Only an id of 0 or more triggers navigation, so -1 and null are ignored.
            if (it != null && view != null && it > -1) {
                // With rootInfo (WORKORDER, 5, "A", 2) and created id 17, the edit screen gets
                // (WORKORDER, 17, "", 2).
                val rootInfo = when (vm.rootInfo.value != null) {
                    true -> DfDivisionalRootInfo(
                        vm.rootInfo.value!!.root,
                        it,
                        "",
                        vm.rootInfo.value!!.division
                    )
                    false -> DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
                }
                // Both values are reset before navigating, so coming back does not replay the old
                // id into a second navigation or reopen the popup.
                vm.createdId.value = null
                vm.defaultList.value = null
                // The edit view model is also activity-scoped, so the permission flags set here
                // are still there when the edit fragment reads them.
                val v = ViewModelProviders.of(parent).get(FieldReportEditViewModel::class.java)
                v.hasUploadDoc = vm.hasUploadDoc
                v.hasDownloadDoc = vm.hasDownloadDoc
                v.hasDeleteDoc = vm.hasDeleteDoc
                val args = bundleOf("fragRootInfo" to rootInfo)
                parent.navController.navigate(R.id.fieldReportEditFragment, args)
            }
        }

        // A null value removes the listener, so the button does nothing until roles are known.
        vm.hasCreate.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                createBtn.setOnClickListener { _ ->
                    if (it) {
                        // The first press only loads the defaults, and the defaultList observer
                        // shows the menu once they arrive. Later presses reuse the list that is
                        // already loaded.
                        if (vm.defaultList.value != null) menu.show()
                        else vm.retrieveFRDefaults()
                    } else parent.showToast(getString(R.string.role_missing, DfEnums.MobileUserRole.FIELD_REPORT_CREATE_EDIT))
                }
            } else createBtn.setOnClickListener(null)
        }

        val list = ContractUtil.makeStandardRecyclerView(binding.listRecyclerView, parent)
        val adapter = FieldReportListAdapter(requireContext(), this)
        list.adapter = adapter

        vm.listItems.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Every emitted list is passed to the adapter, including an empty one, which also
                // shows a toast.
                adapter.addItems(it)
                if (it.isEmpty()) parent.showToast("No Field Reports found")
            }
        }

        return root
    }

    /**
     * Opens the detail screen for the tapped row. The root type and division come from the current
     * rootInfo; without rootInfo a FIELDREPORT root with id 0 is sent instead.
     */
    override fun fieldReportClick(rootId: Int, name: String) {
        val rootInfo = when (vm.rootInfo.value != null) {
            true -> DfDivisionalRootInfo(vm.rootInfo.value!!.root, rootId, name, vm.rootInfo.value!!.division)
            false -> DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
        }
        // Copies every permission flag into the activity-scoped detail view model before
        // navigating, so the detail fragment finds them already set.
        val v = ViewModelProviders.of(parent).get(FieldReportDetailViewModel::class.java)
        v.hasEdit = vm.hasEdit
        v.hasUploadDoc = vm.hasUploadDoc
        v.hasDownloadDoc = vm.hasDownloadDoc
        v.hasDeleteDoc = vm.hasDeleteDoc
        v.hasGenerateReport = vm.hasGenerateReport
        v.hasGenerateAndSaveToDf = vm.hasGenerateAndSaveToDf
        v.hasEmailReport = vm.hasEmailReport
        val args = bundleOf("fragRootInfo" to rootInfo)
        parent.navController.navigate(R.id.fieldReportDetailFragment, args)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding is dropped, and any later use of binding throws.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
