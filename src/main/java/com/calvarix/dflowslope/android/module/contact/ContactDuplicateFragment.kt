/*
 * Shows a list of possible duplicate contacts for a contact form, and lets the user submit the
 * form as a new contact or against one selected match. The fragment uses ContactDuplicateViewModel
 * scoped to the parent activity and renders whatever duplicates that model holds when the view is
 * built. Submitting runs in the view model. The fragment watches saveSuccessful: on a non-null
 * value it resets the flag, clears the create form's model, pops back past the create screen and
 * opens the detail screen for vm.contactId. onDestroyView clears the duplicate model.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.ContactDuplicateLayoutBinding
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.contact.recyclerview.adapter.ContactDuplicateAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactDuplicateViewHolder
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactCreateViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactDuplicateViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactDuplicate
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ContactDuplicateFragment : BaseNavHostFragment(),
    ContactDuplicateViewHolder.ItemSelectedListener {

    private var _binding: ContactDuplicateLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!

    lateinit var vm: ContactDuplicateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Scoped to the activity, so the same instance is seen by any fragment of that activity
        // that asks for this class.
        vm = ViewModelProviders.of(parent).get(ContactDuplicateViewModel::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1013: cancel, 1004: create
        return when(item.itemId) {
            // Cancel pops only this screen and submits nothing.
            1013 -> {parent.navController.popBackStack(); true}
            // Create submits with no matched id, unlike onSelect, which passes the chosen
            // duplicate's id.
            1004 -> {vm.submitForm(); true} else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Order 1 places Create after Cancel, whose order Menu.NONE is 0.
        menu.add(Menu.NONE, 1004, 1, getString(R.string.label_create))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupBasicObservables(vm, parent)

        parent.toggleBottomNav(false)
        parent.setTitle(getString(R.string.label_contacts))
        parent.fragTag = TAGNAMES.ContactDuplicateFragment.name
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ContactDuplicateLayoutBinding.inflate(inflater, container, false)
        val view: View = binding.root

        changeFragmentTheme(R.color.contact_module,
                            R.color.contact_module_dark)

        val duplicateRecycler = ContractUtil.makeStandardRecyclerView(binding.contactDuplicateRecycler, parent)
        val duplicateAdapter: BaseRecyclerViewAdapter<MbContactDuplicate> = ContactDuplicateAdapter(this)
        duplicateRecycler.adapter = duplicateAdapter

        // Both branches call addItems; with no duplicates the adapter still gets an empty list.
        if(vm.duplicates.isNotEmpty()) {
            duplicateAdapter.addItems(vm.duplicates)
        }
        else {
            duplicateAdapter.addItems(listOf())
        }

        vm.saveSuccessful.observe(viewLifecycleOwner, Observer { saved: Boolean? ->
            if(this@ContactDuplicateFragment.view != null && saved != null) {
                val bundle = bundleOf("fragRootInfo" to DfDivisionalRootInfo(DfRootObject.Root.CONTACT.toString(), vm.contactId, ""))

                // The flag is reset before navigating because LiveData hands its last value to new
                // observers; a stale true would otherwise redo this navigation when a view
                // observes again.
                vm.saveSuccessful.value = null

                val contactCreateViewModel = ViewModelProviders.of(parent).get(ContactCreateViewModel::class.java)

                // The create model is also activity-scoped, so without this the saved form would
                // still fill the next create screen.
                contactCreateViewModel.clear()


                // Inclusive pop removes contactCreateFragment and everything above it, including
                // this screen, so Back from the detail screen skips the form.
                parent.navController.popBackStack(R.id.contactCreateFragment, true)
                parent.navController.navigate(R.id.contactDetailFragment, bundle)
            }
        })

        return view
    }

    override fun onSelect(matchedId: Int) {
        // A tap on a row is ignored when the model holds no contactForm.
        vm.contactForm?.let{vm.submitForm(matchedId)}
    }

    override fun onDestroyView() {
        // The model is cleared whenever the view goes, so coming back shows no old duplicates or
        // form state.
        vm.clear()
        super.onDestroyView()
        _binding = null
    }
}
