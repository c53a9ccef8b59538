/*
 * Builds the labor edit form. When the activity is created, the fragment reads the labor id from
 * the "fragRootInfo" argument, using 0 if it is absent, stores it in the shared EditLaborViewModel
 * and asks that model to fetch the form. When formLoaded becomes true, the form rows are appended
 * to the layout in a fixed order and the flag is cleared. Cancel pops the back stack at once. Save
 * pops it only after saveSuccessful emits a non-null value. The view model is scoped to the parent
 * activity, so its state outlives this fragment's views.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.HeaderIconMatFormItemBinding
import com.calvarix.dflowslope.android.databinding.MaterialButtonDestructiveFormItemRowBinding
import com.calvarix.dflowslope.android.databinding.TimeCardCreateLaborLayoutBinding
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseLaborFormFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.EditLaborViewModel
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

class EditLaborFragment : BaseLaborFormFragment() {

    private var _binding: TimeCardCreateLaborLayoutBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroy clears it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to parent returns the same EditLaborViewModel instance each time this fragment
        // is created within that activity.
        vm = ViewModelProviders.of(parent).get(EditLaborViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The ids 1013 and 1004 are matched in onOptionsItemSelected, so changing one here
        // requires the same change there.
        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, 1004, Menu.FIRST, getString(R.string.label_save))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1004 -> {
                // The screen does not close here; it closes only when the saveSuccessful observer
                // fires after doSave.
                KotlinUtil.promptUserForReview(parent)
                doSave()
                true
            }
            1013 -> {
                parent.navController.popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.EditLaborFragment.name
        parent.title = getString(R.string.time_card_edit_labor_title)
        // Both a missing arguments bundle and a missing "fragRootInfo" entry end up as labor id 0
        // below.
        val rootRef = if (arguments == null) null else requireArguments().getParcelable<DfDivisionalRootInfo>("fragRootInfo")
        if (rootRef != null) {
            laborVm().laborId.value = rootRef.rootId
        } else {
            laborVm().laborId.value = 0
        }
        // This is called after laborId is assigned, so the fetch sees the id chosen above.
        laborVm().fetchForm()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TimeCardCreateLaborLayoutBinding.inflate(inflater, container, false)
        val view = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)
        val mainLayout = binding.createLaborMainLayout
        // Every add*Row helper appends to baseLayout, so that is where the rows end up.
        baseLayout = mainLayout

        laborVm().formLoaded.observe(viewLifecycleOwner, { isLoaded ->
            if (isLoaded != null && this@EditLaborFragment.view != null && isLoaded == true) {

                // Rows appear on screen in call order because each helper appends to the end of
                // baseLayout.
                addWorkerRow(inflater, container)
                addJobRow(inflater, container)
                addWorkDateRow(inflater, container)
                addCostCodeRow(inflater, container)
                addTotalHoursRow(inflater, container)
                addCommentsRow(inflater, container)
                addDeleteRow(inflater, container)

                // Clearing the flag stops a later re-delivery of true from appending a second set
                // of rows; rows come back only when a new load sets it true.
                laborVm().formLoaded.value = false
            }
        })

        vm.saveSuccessful.observe(viewLifecycleOwner, { isSaved ->
            if (this@EditLaborFragment.view != null && isSaved != null) {
                parent.navController.popBackStack()
                // Clearing to null stops the pop from repeating when a new observer attaches to
                // the activity-scoped view model.
                vm.saveSuccessful.value = null // Reset
            }
        })

        return view
    }

    // The base class holds the view model as its supertype
    override fun laborVm(): EditLaborViewModel {
        return vm as EditLaborViewModel
    }

    private fun addWorkerRow(inflater: LayoutInflater, container: ViewGroup?) {
        val rowBinding = HeaderIconMatFormItemBinding.inflate(inflater, container, false)
        // The row is added at once, but its label and icon are filled in only when worker emits a
        // non-null pair; the pair's second value becomes the text.
        laborVm().worker.observe(viewLifecycleOwner, { item ->
            if (item != null && view != null) {
                rowBinding.headerIconMatTextView.setText(item.second)
                rowBinding.headerIconMatImageView.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_person_24, parent.theme))
                rowBinding.headerIconMatImageView.setColorFilter(
                    ContextCompat.getColor(parent, R.color.timecard_module), PorterDuff.Mode.SRC_IN
                )
            }
        })
        // Each row except the delete row is followed by a divider.
        baseLayout.addView(rowBinding.root)
        addDividerRow(inflater)
    }

    private fun addDeleteRow(inflater: LayoutInflater, container: ViewGroup?) {
        val rowBinding = MaterialButtonDestructiveFormItemRowBinding.inflate(inflater, container, false)
        val btn = rowBinding.materialButtonItem
        btn.text = getString(R.string.menuitem_delete)
        btn.setOnClickListener {

            // The popup holds one confirm item, and deleteLabor runs only when that item is
            // tapped, so a single button press never deletes.
            PopupMenu(parent, btn).apply {
                setOnMenuItemClickListener {
                    (vm as EditLaborViewModel).deleteLabor()
                    true
                }
                menu.add(Menu.NONE, Menu.NONE, 0, getString(R.string.time_card_labor_delete_confirm))
                show()
            }
        }
        baseLayout.addView(rowBinding.root)
    }

    override fun doLogout(message: String) {

        // Only the current labor id (0 when unset) is carried, with the other root fields empty or
        // zero; it is written into the activity intent before logout.
        val rootInfo = DfDivisionalRootInfo("", laborVm().laborId.value ?: 0, "", 0)
        requireActivity().intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, rootInfo)
        CalvarixApp.LOGOUT(activity, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
