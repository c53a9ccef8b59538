/*
 * Edits an existing contact with the form UI of BaseContactFormFragment, backed by the
 * activity-scoped ContactEditViewModel. onCreate reads the contact id from the "fragRootInfo"
 * argument, stores it and fetches the form, unless a recreated screen still has a loaded form.
 * Done submits through the model. When saveSuccessful turns non-null, the fragment resets it,
 * clears the form, refetches ContactDetailViewModel and pops back. On logout it stores the contact
 * id on the activity intent before calling CalvarixApp.LOGOUT.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactDetailViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEditViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

class ContactEditFragment: BaseContactFormFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parent.fragTag = TAGNAMES.EditContactFragment.name
        parent.setTitle(getString(R.string.title_fragment_contact_edit))

        vm = ViewModelProviders.of(parent).get(ContactEditViewModel::class.java)
        // A recreated screen keeps the form that the model still holds.
        if (savedInstanceState != null && vm.typesList.value != null) return
        // Clearing here drops any form left from an earlier edit in the shared model before a new
        // fetch.
        vm.clear()

        var rootInfo: DfDivisionalRootInfo? = null

        arguments?.let {
            // With no arguments, or no parcelable under that key, rootInfo stays null.
            rootInfo = requireArguments().getParcelable<DfDivisionalRootInfo>("fragRootInfo")
        }

        // A missing root info yields id 0, and the form is still fetched with it.
        contactVm().contactId.value = rootInfo?.rootId ?: 0
        vm.fetchForm()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1004: done
        return when(item.itemId) {
            1004 -> {
                CommonUtil.clearFocusFragment(parent, view)
                vm.submitForm()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        parent.setTitle(getString(R.string.title_fragment_contact_edit))
        parent.fragTag = TAGNAMES.EditContactFragment.name

        vm.saveSuccessful.observe(viewLifecycleOwner, Observer { saved: Boolean? ->
            if(view != null && saved != null) {
                // Reset first so a later observer of this activity-scoped LiveData does not replay
                // the save.
                vm.saveSuccessful.value = null
                vm.clear()
                // Refetching the detail model lets the screen revealed by the pop show the saved
                // values.
                ViewModelProviders.of(parent).get(ContactDetailViewModel::class.java).fetch()
                parent.navController.popBackStack()
            }
        })



        // The base class inflates and builds the form view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The cast holds only after onCreate has assigned a ContactEditViewModel to vm.
     */
    fun contactVm(): ContactEditViewModel { return vm as ContactEditViewModel }

    override fun doLogout(message: String) {
        val rootHost =
                DfDivisionalRootInfo("", vm.contactId.value ?: 0, "", 0)

        activity?.let {
            it.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, rootHost)
        }
        CalvarixApp.LOGOUT(activity, message)
    }
}
