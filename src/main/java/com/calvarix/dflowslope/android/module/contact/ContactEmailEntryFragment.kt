/*
 * Adds or edits one email on a contact form. ContactEmailEntryViewModel holds the text, a UUID
 * naming the entry, and referenceId, which picks whether the target is the create or the edit form
 * model. On Done, the form's email list is searched by UUID. A match gets its second element
 * replaced; otherwise a new Triple(0, email, uuid) is appended, and the list is created if needed.
 * The screen then pops back. The text field writes each change into vm.email and is seeded from it
 * when the view is built.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.ContactEmailRowBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.contact.viewmodel.BaseContactFormViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactCreateViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEditViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEmailEntryViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.TAGNAMES
import java.util.UUID

class ContactEmailEntryFragment: BaseNavHostFragment() {
    private var _binding: ContactEmailRowBinding? = null
    private val binding get() = _binding!!

    lateinit var vm: ContactEmailEntryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.setTitle(getString(R.string.label_add_email))
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        vm = ViewModelProviders.of(parent).get(ContactEmailEntryViewModel::class.java)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1013: cancel, 1004: done
        return when(item.itemId) {
            1013 -> {parent.navController.popBackStack(); true}
            1004 -> {
                val contactVm: BaseContactFormViewModel =
                    if(vm.referenceId == R.id.contactCreateFragment) {
                        ViewModelProviders.of(parent).get(ContactCreateViewModel::class.java)
                }
                else {
                        ViewModelProviders.of(parent).get(ContactEditViewModel::class.java)
                }

                val index = findEmailIndex(vm.emailUUID, contactVm)

                if(index > -1) {
                    // copy keeps the first element and the UUID and swaps only the email text; the
                    // list is changed in place.
                    contactVm.emails.value!![index] = contactVm.emails.value!![index].copy(
                        second = vm.email
                    )
                }
                else {
                    // New entries get 0 as their first element and reuse this screen's UUID, so a
                    // later edit with the same UUID finds and replaces them.
                    val value = Triple(
                        0,
                        vm.email,
                        vm.emailUUID
                    )

                    // A null list is replaced by a new list holding this one entry.
                    if(contactVm.emails.value != null) {
                        contactVm.emails.value!!.add(value)
                    }
                    else {
                        contactVm.emails.value = mutableListOf(value)
                    }
                }
                // vm.email was read above, before the pop; onDestroyView then clears the model.
                parent.navController.popBackStack()
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, 1004, 1, getString(R.string.menuitem_done))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.ContactEmailEntryFragment.name

        setupBasicObservables(vm, parent)

        parent.toggleBottomNav(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ContactEmailRowBinding.inflate(inflater, container, false)
        val view: View = binding.root

        changeFragmentTheme(R.color.contact_module,
                            R.color.contact_module_dark)

        val emailEditText = binding.contactEmailRowEditText

        // The hint is filled with the limit "100" and the optional label.
        emailEditText.hint = getString(R.string.hint_edit_text_characters_required, "100", getString(
                R.string.label_optional_no_paren))

        // The watcher is added before setText, so seeding the field fires it once and writes the
        // same text back into vm.email.
        emailEditText.addTextChangedListener(OnTextChangedWatcher { vm.email = it })

        emailEditText.setText(vm.email)

        return view
    }

    override fun onDestroyView() {
        // Focus is cleared only while the activity is not finishing.
        if(!parent.isFinishing) {
            CommonUtil.clearFocusFragment(parent, view)
        }

        // Clearing on view destruction means the next entry opened starts from a cleared model.
        vm.clear()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returns the last index whose UUID matches, or -1 when the list is null or has no match; for
     * UUIDs [a, b, a] a search for a gives 2.
     */
    private fun findEmailIndex(uuid: UUID, contactVm: BaseContactFormViewModel): Int {
        var index = -1

        if(contactVm.emails.value != null) {
            contactVm.emails.value!!.forEachIndexed { i, triple ->
                if (uuid == triple.third) {
                    index = i
                }
            }
        }
        return index
    }
}
