/*
 * Shows one contact's details inside the hosting `parent` screen, using a `ContactDetailViewModel`
 * taken from `parent` rather than from the fragment. `onCreate` obtains the view model.
 * `onCreateView` inflates the layout and registers two observers. `onActivityCreated` configures
 * the host, then passes the "fragRootInfo" argument to the view model; a non-null root makes the
 * first observer call `vm.fetch()`. Each `contactInfo` value rebinds every row, link, list and
 * badge, and rebuilds the bottom navigation. Taps on phone and email rows come back through
 * `onSelect`, and the edit item in the bottom navigation goes through `doNav`.
 */
package com.calvarix.dflowslope.android.module.contact

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.OfficeDetailActivity
import com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.ContactDetailLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.recyclerview.adapter.SingleLineClickableRowAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineClickableRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.SingleLineClickableRowViewItem
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactDetailViewModel
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Implements `ItemSelectedListener` so that the phone and email adapters built in the
 * `contactInfo` observer can pass row taps back to `onSelect`.
 */
class ContactDetailFragment : BaseNavHostFragment(), SingleLineClickableRowViewHolder.ItemSelectedListener {
    private var _binding: ContactDetailLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in `onCreate`, which runs before `onCreateView` and `onActivityCreated` read it;
     * reading it earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var vm : ContactDetailViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Scoping to `parent` lets other fragments of the same host share this instance, and
            // it outlives this fragment's view. So `contactInfo` may already hold a value when the
            // observers are attached.
            vm = ViewModelProviders.of(parent).get(ContactDetailViewModel::class.java)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // This generic title is only a placeholder; the `contactInfo` observer replaces it
            // with `vm.formatTitle()` once data arrives.
            parent.title = getString(R.string.label_contact_info)
            parent.fragTag = TAGNAMES.ContactDetailFragment.name

            parent.menuItemId = R.id.navigation_contact_search_activity
            setupBasicObservables(vm, parent)
            parent.toggleBottomNav(true)

            // `onCreateView` has already run by this point, so the `rootInfo` observer is
            // registered and reacts to this update. A missing argument passes null, which that
            // observer ignores, so no fetch happens.
            vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))
            // Builds the menu before any data exists, so only the details item shows; the
            // `contactInfo` observer calls this again once permissions are known.
            setupBottomNav()
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // `attachToRoot` is false because the fragment framework adds the returned view to
            // `container` itself.
            _binding = ContactDetailLayoutBinding.inflate(inflater, container, false)
            val root: View = binding.root

            changeFragmentTheme(R.color.contact_module, R.color.contact_module_dark)

            // Tied to `viewLifecycleOwner`, so the observer is dropped in `onDestroyView` and a
            // recreated view registers a fresh one. A null root is skipped and nothing is fetched.
            vm.rootInfo.observe(viewLifecycleOwner, Observer{
                if(view != null) {
                    if(it != null) {
                        vm.fetch()
                    }
                }
            })

            // Every emission rebinds the whole screen. Each conditional row sets or clears both
            // its click listener and its visibility, so a contact without a company or address
            // resets what an earlier contact left behind.
            vm.contactInfo.observe(viewLifecycleOwner, Observer{ it ->
                if(view != null) {
                    if(it != null) {
                        setupBottomNav()
                        // The title is recomputed from the view model on each emission, so it
                        // follows the contact now shown.
                        parent.title = vm.formatTitle()
                        // contact section
                        binding.contactDetailContactInfoHeader.headerMatTextView.text =
                            getString(R.string.label_contact_info)


                        val contactDetailNickname = binding.contactDetailNicknameTextview
                        contactDetailNickname.formItemTitleLabel.text =
                            getString(R.string.label_nickname)
                        contactDetailNickname.matClickableRowTextView.text = it.nickName

                        // Binds the chevron sub-layout inside the row's root so its icon can be
                        // hidden; a hidden chevron shows the row is not tappable.
                        val nicknameChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                            contactDetailNickname.root)
                        nicknameChevronBinding.formItemRowChevron.visibility = View.GONE

                        val contactDetailType = binding.contactDetailTypeTextview
                        contactDetailType.formItemTitleLabel.text =
                            getString(R.string.label_type)
                        contactDetailType.matClickableRowTextView.text =
                            it.type

                        val  contactDetailTypeChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                            contactDetailType.root)
                        contactDetailTypeChevronBinding.formItemRowChevron.visibility = View.GONE

                        val contactDetailCompany = binding.contactDetailCompanyTextview
                        contactDetailCompany.formItemTitleLabel.text =
                            getString(R.string.label_company_name)
                        contactDetailCompany.matClickableRowTextView.text =
                            it.companyName

                        val contactDetailCompanyChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                            contactDetailCompany.root)
                        // Only a positive `companyId` makes the row a link. For example,
                        // `companyId` 12 navigates to `companyDetailFragment` with a
                        // `DfDivisionalRootInfo` of (COMPANY, 12, `companyName`). Zero or a
                        // negative id clears the listener and hides the chevron.
                        if(it.companyId > 0) {
                            // The lambda captures this emission's contact value, so a tap uses the
                            // company from the last binding.
                            contactDetailCompany.formItemRowContentLayout.setOnClickListener{ _ ->
                                parent.navController.navigate(R.id.companyDetailFragment,
                                    bundleOf("fragRootInfo" to DfDivisionalRootInfo(
                                        DfRootObject.Root.COMPANY.toString(),
                                        it.companyId,
                                        it.companyName))
                                )
                            }
                            contactDetailCompanyChevronBinding.formItemRowChevron.visibility =
                                View.VISIBLE
                        }
                        else {
                            contactDetailCompany.formItemRowContentLayout.setOnClickListener(null)
                            contactDetailCompanyChevronBinding.formItemRowChevron.visibility =
                                View.GONE
                        }

                        val contactDetailOffice = binding.contactDetailOfficeTextview
                        contactDetailOffice.formItemTitleLabel.text =
                            getString(R.string.label_main_office)
                        contactDetailOffice.matClickableRowTextView.text =
                            it.officeName
                        val contactDetailOfficeChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                            contactDetailOffice.root)
                        // Same positive-id rule as the company row, but the office opens a
                        // separate `OfficeDetailActivity` instead of a navigation destination. It
                        // passes the office name as the title extra and the id as the detail id.
                        if(it.officeId > 0) {
                            contactDetailOffice.formItemRowContentLayout.setOnClickListener{ _ ->
                                val i = Intent(parent, OfficeDetailActivity::class.java)
                                i.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                                    it.officeName)
                                i.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label,
                                    it.officeId)
                                parent.startActivity(i)
                            }
                            contactDetailOfficeChevronBinding.formItemRowChevron.visibility =
                                View.VISIBLE
                        }
                        else {
                            contactDetailOffice.formItemRowContentLayout.setOnClickListener(null)
                            contactDetailOfficeChevronBinding.formItemRowChevron.visibility =
                                View.GONE
                        }

                        val contactDetailTitle = binding.contactDetailTitleTextview
                        contactDetailTitle.formItemTitleLabel.text =
                            getString(R.string.label_title)
                        contactDetailTitle.matClickableRowTextView.text =
                            it.title

                        val  contactDetailTitleChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                            contactDetailTitle.root)
                        contactDetailTitleChevronBinding.formItemRowChevron.visibility = View.GONE


                        val contactDetailAddress = binding.contactDetailAddressTextview
                        // An empty address hides the whole two-line row and its divider. A
                        // non-empty one swaps the chevron for a map icon and opens directions to
                        // the address text.
                        if(it.address.isNotEmpty()) {
                            contactDetailAddress.formItemTitleLabel.text =
                                getString(R.string.label_alternate_address)
                            contactDetailAddress.matClickableRowTextView.text =
                                it.address

                            val  addressChevronBinding = ChevronIconForBindableFormItemBinding.bind(
                                contactDetailAddress.root)
                            addressChevronBinding.formItemRowChevron.setImageResource(R.drawable.ic_map)
                            contactDetailAddress.formItemRowContentLayout.setOnClickListener{ _ ->
                                CommonUtil.loadDirectionsActivity(parent, it.address)
                            }

                            contactDetailAddress.row2lineTitleLayout.visibility = View.VISIBLE
                            binding.contactDetailAddressDivider.visibility = View.VISIBLE
                        }
                        else {
                            // The listener is cleared as well as the row hidden, so a stale
                            // address from a previous contact cannot be launched.
                            contactDetailAddress.formItemRowContentLayout.setOnClickListener(null)
                            contactDetailAddress.row2lineTitleLayout.visibility = View.GONE
                            binding.contactDetailAddressDivider.visibility = View.GONE
                        }



                        // phone section
                        binding.contactDetailPhoneHeader.headerMatTextView.text =
                            getString(R.string.label_phone_numbers)
                        val phoneRecycler = binding.contactDetailPhoneRecycler
                        // A new adapter is attached to this recycler on every emission, so rows
                        // from a previously shown contact are not carried into the new list.
                        val phoneMgr = ContractUtil.makeStandardRecyclerView(
                            phoneRecycler, parent)
                        // Passing `this` as the listener is what routes a tap on a phone row into
                        // `onSelect`.
                        val phoneAdapter = SingleLineClickableRowAdapter(this)
                        phoneMgr.adapter = phoneAdapter
                        if(it.phones.isNotEmpty()){
                            val phoneInput = mutableListOf<SingleLineClickableRowViewItem>()
                            // Each phone becomes a row whose root string is "phone", which must
                            // match the branch in `onSelect`. The phone id becomes the row's id.
                            it.phones.forEach { p ->
                                phoneInput.add(
                                    SingleLineClickableRowViewItem(
                                        DfRootObject("phone", p.id),
                                        p.phoneNumber,
                                        p.type,
                                        "",
                                        R.drawable.ic_phone
                                    )
                                )
                            }
                            phoneAdapter.addItems(phoneInput)
                            binding.contactDetailPhoneHeader.headerMatFormItemLayout.visibility =
                                View.VISIBLE
                            binding.contactDetailPhoneDivider.visibility =
                                View.VISIBLE
                        }
                        else {
                            // With no phones, the header and divider are hidden and the list is
                            // emptied, so the section disappears entirely.
                            phoneAdapter.clearItems()
                            binding.contactDetailPhoneHeader.headerMatFormItemLayout.visibility =
                                View.GONE
                            binding.contactDetailPhoneDivider.visibility =
                                View.GONE
                        }


                        // email section
                        binding.contactDetailEmailHeader.headerMatTextView.text =
                            getString(R.string.label_emails)
                        val emailRecycler = binding.contactDetailEmailRecycler
                        val emailMgr = ContractUtil.makeStandardRecyclerView(
                            emailRecycler, parent)
                        val emailAdapter = SingleLineClickableRowAdapter(this)
                        emailMgr.adapter = emailAdapter
                        if(it.emails.isNotEmpty()){
                            val emailInput = mutableListOf<SingleLineClickableRowViewItem>()
                            // Email rows use root string "email" to reach the email branch of
                            // `onSelect`. They carry no secondary text, unlike phone rows, which
                            // show the phone type.
                            it.emails.forEach { e ->
                                emailInput.add(
                                    SingleLineClickableRowViewItem(
                                        DfRootObject("email", e.id),
                                        e.email,
                                        "",
                                        "",
                                        R.drawable.ic_email_24dp
                                    )
                                )
                            }
                            emailAdapter.addItems(emailInput)
                            binding.contactDetailEmailHeader.headerMatFormItemLayout.visibility =
                                View.VISIBLE
                            binding.contactDetailEmailDivider.visibility =
                                View.VISIBLE
                        }
                        else {
                            // Hides the email header and divider when the list is empty, mirroring
                            // the phone section.
                            emailAdapter.clearItems()
                            binding.contactDetailEmailHeader.headerMatFormItemLayout.visibility =
                                View.GONE
                            binding.contactDetailEmailDivider.visibility =
                                View.GONE
                        }


                        // events correspondences
                        val headerEveCor = "${getString(R.string.title_activity_events_detail)} & ${
                            getString(R.string.label_correspondences)
                        }"
                        // The header joins two localized strings with " & ", for example "Events &
                        // Correspondences" if those are the resource values.
                        binding.contactDetailEventCorrHeader.headerMatTextView.text = headerEveCor

                        val eventBinding = binding.contactDetailEventCountTextview
                        eventBinding.viewItemBadgeTitle.text =
                            getString(R.string.title_activity_events_detail)
                        // The event count is an integer shown as text; the badge stays tappable
                        // even when the count is zero.
                        eventBinding.viewItemBadgeTextview.text =
                            it.events.toString()
                        // Opens `EventViewActivity` for this contact: its id, the CONTACT root
                        // name and "firstName lastName" as the title. The same three extras are
                        // used for correspondences below.
                        eventBinding.viewItemBadgeLayout.setOnClickListener{ _ ->
                            val i = Intent(parent, EventViewActivity::class.java)
                            i.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label,
                                it.id)
                            i.putExtra(CalvarixApp.Intent.KEYS.ROOT.label,
                                    DfRootObject.Root.CONTACT.toString())
                                i.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                                    "${it.firstName} ${it.lastName}")
                            parent.startActivity(i)
                        }


                        val correspondenceBinding = binding.contactDetailCorrespondenceCountTextview
                        correspondenceBinding.viewItemBadgeTitle.text =
                            getString(R.string.label_correspondences)
                        correspondenceBinding.viewItemBadgeTextview.text =
                            it.correspondences.toString()
                        // Same extras as the events badge, but it launches
                        // `CorrespondenceSearchActivity`, so that screen is scoped to this contact
                        // by id and root.
                        correspondenceBinding.viewItemBadgeLayout.setOnClickListener{ _ ->
                            val i = Intent(parent, CorrespondenceSearchActivity::class.java)
                            i.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label,
                                it.id)
                            i.putExtra(CalvarixApp.Intent.KEYS.ROOT.label,
                                    DfRootObject.Root.CONTACT.toString())
                                i.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                                    "${it.firstName} ${it.lastName}")
                            parent.startActivity(i)
                        }
                    }
                }
            })
            return root
        }

        /**
         * Chooses the action by the root string set when the rows were built. An empty `otherData`
         * opens nothing. Roots other than "phone" and "email" are ignored, and `rootId` is not
         * used.
         */
        override fun onSelect(root: String, rootId:Int, otherData:String) {
            when (root) {
                "phone" -> {
                    if(otherData.isNotEmpty()) {
                        CommonUtil.openPhoneDialer(
                            parent,
                            otherData)
                    }
                }
                "email" -> {
                    if(otherData.isNotEmpty()) {
                        CommonUtil.openEmailComposer(
                            parent, arrayOf(otherData))
                    }
                }
            }
        }

        /**
         * Rebuilds menu group 0 from scratch on each call, so calling it repeatedly does not pile
         * up duplicate items. It does nothing if the host has no bottom navigation.
         */
        override fun setupBottomNav() {
            if(parent.bottomNav != null) {
                parent.toggleBottomNav(true)

                parent.bottomNav!!.menu.removeGroup(0)

                parent.bottomNav!!.menu.add(
                    0, R.id.contactDetailFragment,
                    0, getString(R.string.bottom_nav_details)).setIcon(R.drawable.contact)

                // With no contact loaded yet, only the details item is added, because permissions
                // are unknown.
                if(vm.contactInfo.value != null) {
                    // show edit button if has edit rights.
                    if(vm.contactInfo.value!!.bitPermissions and Utility.ALLOW.EDIT.getBitValue()
                            == Utility.ALLOW.EDIT.getBitValue()) {

                        // The edit item is added only when the EDIT bit is set in
                        // `bitPermissions`. For example, with an EDIT bit value of 4, permissions
                        // 6 give 6 and 4 = 4, so the item shows; permissions 3 give 0, so it does
                        // not.
                        parent.bottomNav!!.menu.add(
                            0, R.id.contactEditFragment, 1,  R.string.label_edit
                        ).setIcon(R.drawable.ic_mode_edit)
                    }
                }
                // Returning false keeps the tapped item from being marked selected. `doNav` does
                // the navigation instead.
                parent.bottomNav!!.setOnNavigationItemSelectedListener { item ->
                    doNav(item.itemId)
                    false
                }
            }
        }

            /**
             * Only the edit item leads anywhere, and only once a contact is loaded. The details
             * item falls through with no action because this screen already shows the details. The
             * id falls back to 0 only if the value turns null between the checks.
             */
            private fun doNav(itemId:Int) {
                if(vm.contactInfo.value != null) {
                    if (itemId == R.id.contactEditFragment) {
                        parent.navController.navigate(R.id.contactEditFragment,
                            bundleOf("fragRootInfo" to DfDivisionalRootInfo(
                                DfRootObject.Root.CONTACT.toString(),
                                vm.contactInfo.value?.id ?: 0,
                                ""
                            )
                            )
                        )
                    }
                }
            }


        override fun onDestroyView() {
            super.onDestroyView()
            // Dropping the binding here releases the view hierarchy, while the fragment and its
            // view model may live on; the `binding` getter throws after this.
            _binding = null
        }

        override fun onDestroy() {
            super.onDestroy()
            _binding = null
        }

        /**
         * If a root is loaded, it is stored in the activity's intent under the
         * `NAV_HOST_ROOT_OBJECT` key before logout is triggered. With a null root, the intent is
         * left unchanged.
         */
        override fun doLogout(message: String) {
            vm.rootInfo.value?.let {
                activity?.intent?.putExtra(
                    CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, it)
            }
            CalvarixApp.LOGOUT(activity, message)
        }
    }
