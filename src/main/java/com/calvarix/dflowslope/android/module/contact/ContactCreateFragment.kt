/*
 * Drives the contact-creation screen on top of the shared contact form fragment. onCreate takes
 * the creation view model from the parent's scope, and resets and loads the form on a fresh start
 * or when the type list never arrived. The submit menu action clears focus and submits the form.
 * onCreateView observes two one-shot events. A successful save swaps this screen for the new
 * contact's detail screen. A duplicate hit passes the form and its duplicates to the duplicate
 * view model and opens the duplicate screen.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactCreateViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactDuplicateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ContactCreateFragment : BaseContactFormFragment()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        parent.fragTag = TAGNAMES.CreateContactFragment.name

        parent.title = getString(R.string.title_fragment_contact_create)
        // Scoping to the parent keeps the form state across fragment recreation and lets other
        // fragments of that parent reach the same instance.
        vm = ViewModelProviders.of(parent).get(ContactCreateViewModel::class.java)
        // On restore the entered form is kept, unless typesList is still null, which means the
        // earlier load never delivered its options.
        if (savedInstanceState == null || vm.typesList.value == null)
        {
            vm.clear()
            vm.fetchForm()
        }
    }

    override fun onOptionsItemSelected(item:MenuItem): Boolean
    {
        return when (item.itemId)
        {
            // submit action of the options menu
            1004 ->
            {
                CommonUtil.clearFocusFragment(parent, view)
                vm.submitForm()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Title and tag are set again here because a fragment returning from the back stack
        // recreates its view without calling onCreate; OfficeSpinnerSelectionListener reads this
        // tag.
        parent.title = getString(R.string.title_fragment_contact_create)
        parent.fragTag = TAGNAMES.CreateContactFragment.name

        vm.saveSuccessful.observe(viewLifecycleOwner) {
            if (null != view && null != it) {
                // A missing contactId becomes 0 in the detail root info.
                val args = bundleOf("fragRootInfo" to DfDivisionalRootInfo(DfRootObject.Root.CONTACT.toString(),(vm.contactId.value ?: 0),""))
                // The event is nulled before navigating so a re-registered observer, which ignores
                // null, does not act on it again.
                vm.saveSuccessful.value = null
                vm.clear()
                // Popping this screen first means pressing back on the detail screen does not
                // return to the finished create form.
                parent.navController.popBackStack()
                parent.navController.navigate(R.id.contactDetailFragment,args)
            }
        }

        contactVm().duplicateFound.observe(viewLifecycleOwner)
        {
            if (null != view && null != it)
            {
                // Cleared first so the duplicate event is handled once even if the observer fires
                // again.
                contactVm().duplicateFound.value = null
                val dupVm = ViewModelProviders.of(parent).get(ContactDuplicateViewModel::class.java)
                // The duplicate view model receives a prepared copy of the form plus the
                // duplicates found, before its screen opens.
                dupVm.contactForm = contactVm().prepareForm()
                dupVm.duplicates = contactVm().duplicates
                parent.navController.navigate(R.id.contactDuplicateFragment)
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun contactVm() = vm as ContactCreateViewModel
}
