/*
 * Shows one company's details inside a navigation host activity. The fragment reads a root-info
 * parcelable from its arguments and passes it to a view model scoped to the parent activity. The
 * view model's rootInfo observer then calls fetch, and each companyInfo emission fills the name,
 * address and website rows, three row lists (phones, offices, contacts) and two count badges. Row
 * taps come back through onSelect, which dials a number, opens an office screen or navigates to
 * contact details, depending on the row's root string. Observers are bound to viewLifecycleOwner,
 * so they live exactly as long as the binding.
 */
package com.calvarix.dflowslope.android.module.company

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.OfficeDetailActivity
import com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.CompanyDetailLayoutBinding
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.recyclerview.adapter.SingleLineClickableRowAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineClickableRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.SingleLineClickableRowViewItem
import com.calvarix.dflowslope.android.module.company.viewmodel.CompanyDetailViewModel
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Acts as the ItemSelectedListener for every SingleLineClickableRowAdapter it creates, so taps on
 * phone, office and contact rows all arrive in onSelect.
 */
class CompanyDetailFragment: BaseNavHostFragment(), SingleLineClickableRowViewHolder.ItemSelectedListener {

    private var _binding: CompanyDetailLayoutBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate, which runs before onCreateView reads it. Because it is scoped to the
     * parent activity, the same instance survives view recreation.
     */
    lateinit var vm: CompanyDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModelProviders.of(parent) call scopes the view model to the activity rather than
        // to this fragment, so the fetched company data outlives the fragment's view.
        vm = ViewModelProviders.of(parent).get(CompanyDetailViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parent.title = getString(R.string.label_company_info)
        parent.fragTag = TAGNAMES.CompanyDetailFragment.name
        parent.menuItemId = R.id.navigation_company_search_activity


        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(true)
        // In the fragment lifecycle this runs after onCreateView, so the rootInfo observer is
        // already registered when the value arrives. A missing "fragRootInfo" argument yields
        // null, and the observer ignores null values.
        vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))
        setupBottomNav()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = CompanyDetailLayoutBinding.inflate(inflater,container,false)
        val view = binding.root
        changeFragmentTheme(R.color.company_module, R.color.company_module_dark)

        // When the view is recreated, the new observer receives rootInfo's latest value again, so
        // fetch runs again for the same company. The getView() check skips emissions that arrive
        // while no view exists.
        vm.rootInfo.observe(viewLifecycleOwner) {
            if(getView()!=null && it != null)
                vm.fetch()
        }
        // Each emission rebuilds every section from scratch: texts, click listeners, list adapters
        // and visibility. No state from an earlier emission is relied on.
        vm.companyInfo.observe(viewLifecycleOwner) {
            if(getView()!=null && it != null) {
                parent.title = it.name

                binding.companyDetailCompanyInfoHeader.headerMatTextView.text = getString(R.string.label_company_info)
                var binder = binding.companyDetailNameTextview
                binder.formItemTitleLabel.text = getString(R.string.label_name)
                binder.matClickableRowTextView.text = it.name
                // Binds the row's root a second time as ChevronIconForBindableFormItemBinding to
                // reach the chevron view. The name row sets no click listener, so its chevron is
                // hidden.
                val b = ChevronIconForBindableFormItemBinding.bind(binder.root)
                b.formItemRowChevron.visibility = View.GONE

                binder = binding.companyDetailAddressTextview
                binder.formItemTitleLabel.text = getString(R.string.label_address)
                binder.matClickableRowTextView.text = it.address
                val b2 = ChevronIconForBindableFormItemBinding.bind(binder.root)
                b2.formItemRowChevron.setImageResource(R.drawable.ic_map)
                // The lambda captures this emission's company, so a tap uses the address shown at
                // that moment.
                binder.formItemRowContentLayout.setOnClickListener(View.OnClickListener { _ ->
                    CommonUtil.loadDirectionsActivity(parent, it.address)
                })

                binder = binding.companyDetailWebsiteTextview
                // With an empty url, the row and its divider are hidden and the listener is
                // removed. This keeps a listener from an earlier emission that had a website from
                // staying attached.
                if (it.url.isNotEmpty()) {
                    binder.formItemTitleLabel.text = getString(R.string.website)
                    binder.matClickableRowTextView.text = it.url
                    val b3 = ChevronIconForBindableFormItemBinding.bind(binder.root)
                    b3.formItemRowChevron.setImageResource(R.drawable.ic_search)
                    binder.formItemRowContentLayout.setOnClickListener { _ ->
                        CommonUtil.openURL(parent, it.url)
                    }
                    binder.row2lineTitleLayout.visibility = View.VISIBLE
                    binding.companyDetailWebsiteDivider.visibility = View.VISIBLE
                } else {
                    binder.formItemRowContentLayout.setOnClickListener(null)
                    binder.row2lineTitleLayout.visibility = View.GONE
                    binding.companyDetailWebsiteDivider.visibility = View.GONE
                }

                binding.companyDetailPhoneHeader.headerMatTextView.text = getString(R.string.label_phone_numbers)
                // A fresh adapter is created and attached on every emission, so rows from an
                // earlier emission are dropped rather than appended to.
                var recyclerView = ContractUtil.makeStandardRecyclerView(binding.companyDetailPhoneRecycler, parent)
                var siteAdapter: BaseRecyclerViewAdapter<SingleLineClickableRowViewItem> = SingleLineClickableRowAdapter(this@CompanyDetailFragment)
                recyclerView.adapter = siteAdapter
                if (it.phones.isNotEmpty()) {
                    // Inside map, it is the phone, not the company. The "phone" root string must
                    // match the literal branch in onSelect, or taps on phone rows do nothing.
                    siteAdapter.addItems(it.phones.map {
                        SingleLineClickableRowViewItem(
                            DfRootObject(
                                "phone",
                                it.id
                            ), it.phoneNumber, it.type, "", R.drawable.ic_phone
                        )
                    })
                    binding.companyDetailPhoneHeader.headerMatFormItemLayout.visibility = View.VISIBLE
                    binding.companyDetailPhoneDivider.visibility = View.VISIBLE
                } else {
                    siteAdapter.clearItems()
                    binding.companyDetailPhoneHeader.headerMatFormItemLayout.visibility = View.GONE
                    binding.companyDetailPhoneDivider.visibility = View.GONE
                }

                binding.companyDetailOfficeHeader.headerMatTextView.text = getString(R.string.label_offices)
                recyclerView = ContractUtil.makeStandardRecyclerView(binding.companyDetailOfficeRecycler, parent)
                siteAdapter = SingleLineClickableRowAdapter(this@CompanyDetailFragment)
                recyclerView.adapter = siteAdapter
                if (it.offices.isNotEmpty()) {
                    // Offices arrive as pairs: first becomes the row's id, and second becomes the
                    // displayed text. The OFFICE root string routes taps to the office branch of
                    // onSelect.
                    siteAdapter.addItems(it.offices.map {
                        SingleLineClickableRowViewItem(
                            DfRootObject(
                                DfRootObject.Root.OFFICE.toString(),
                                it.first
                            ), it.second, "", "", R.drawable.ic_navigate_next_grey_24dp
                        )
                    })
                    binding.companyDetailOfficeHeader.headerMatFormItemLayout.visibility = View.VISIBLE
                    binding.companyDetailOfficeDivider.visibility = View.VISIBLE
                } else {
                    siteAdapter.clearItems()
                    binding.companyDetailOfficeHeader.headerMatFormItemLayout.visibility = View.GONE
                    binding.companyDetailOfficeDivider.visibility = View.GONE
                }

                binding.companyDetailContactHeader.headerMatTextView.text = getString(R.string.label_contacts)
                recyclerView = ContractUtil.makeStandardRecyclerView(binding.companyDetailContactRecycler, parent)
                siteAdapter = SingleLineClickableRowAdapter(this@CompanyDetailFragment)
                recyclerView.adapter = siteAdapter
                if (it.contacts.isNotEmpty()) {
                    // Contacts use the same pair layout as offices, with the CONTACT root, which
                    // makes onSelect navigate within the nav graph instead of starting an
                    // activity.
                    siteAdapter.addItems(it.contacts.map {
                        SingleLineClickableRowViewItem(
                            DfRootObject(
                                DfRootObject.Root.CONTACT.toString(),
                                it.first
                            ), it.second, "", "", R.drawable.ic_navigate_next_grey_24dp
                        )
                    })
                    binding.companyDetailContactHeader.headerMatFormItemLayout.visibility = View.VISIBLE
                    binding.companyDetailContactDivider.visibility = View.VISIBLE
                } else {
                    siteAdapter.clearItems()
                    binding.companyDetailContactHeader.headerMatFormItemLayout.visibility = View.GONE
                    binding.companyDetailContactDivider.visibility = View.GONE
                }


                binding.companyDetailEventCorrHeader.headerMatTextView.text =
                    "${getString(R.string.title_activity_events_detail)} & ${getString(R.string.label_correspondences)}"
                var badge = binding.companyDetailEventCountTextview
                badge.viewItemBadgeTitle.text = getString(R.string.title_activity_events_detail)
                // Shows the event count as plain text. Tapping the badge opens EventViewActivity
                // with the company id, the COMPANY root and the company name as the title.
                badge.viewItemBadgeTextview.text = it.events.toString()
                badge.viewItemBadgeLayout.setOnClickListener { _ ->
                    val intent = Intent(parent, EventViewActivity::class.java)
                    intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, it.id)
                    intent.putExtra(
                        CalvarixApp.Intent.KEYS.ROOT.label,
                        DfRootObject.Root.COMPANY.toString()
                    )
                    intent.putExtra(
                        CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                        it.name
                    )
                    parent.startActivity(intent)

                }
                badge = binding.companyDetailCorrespondenceCountTextview
                badge.viewItemBadgeTitle.text = getString(R.string.label_correspondences)
                badge.viewItemBadgeTextview.text = it.correspondences.toString()
                // Mirrors the events badge but opens CorrespondenceSearchActivity, passing the
                // same three extras so that search is limited to this company.
                badge.viewItemBadgeLayout.setOnClickListener { _ ->
                    val intent = Intent(parent, CorrespondenceSearchActivity::class.java)
                    intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, it.id)
                    intent.putExtra(
                        CalvarixApp.Intent.KEYS.ROOT.label,
                        DfRootObject.Root.COMPANY.toString()
                    )
                    intent.putExtra(
                        CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                        it.name
                    )
                    parent.startActivity(intent)
                }
            }
        }

        return view
    }

    /**
     * Dispatches on the row's root string. A root that matches none of the three branches is
     * ignored. For example, a tapped office with id 12 starts OfficeDetailActivity with
     * DetailViewID 12.
     */
    override fun onSelect(root: String, rootId: Int, otherData: String) {
        when(root) {
            "phone" -> {
                // An empty otherData string does not open the dialer.
                if(otherData.isNotEmpty())
                    CommonUtil.openPhoneDialer(parent, otherData)
            }
            DfRootObject.Root.OFFICE.toString() -> {
                val intent = Intent(parent, OfficeDetailActivity::class.java)
                intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label, otherData)
                // For office rows, rootId carries the office id taken from the pair's first value.
                intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, rootId)
                parent.startActivity(intent)
            }
            DfRootObject.Root.CONTACT.toString() -> {
                // Packs the root, id and text into a DfDivisionalRootInfo under the same
                // "fragRootInfo" key this fragment reads its own arguments from.
                val bundle = bundleOf(
                    "fragRootInfo" to DfDivisionalRootInfo(root, rootId, otherData)
                )
                parent.navController.navigate(R.id.contactDetailFragment, bundle)
            }
        }
    }

    /**
     * Does nothing when the parent has no bottom navigation. Removing group 0 before adding the
     * single details item keeps repeated calls from stacking duplicate entries.
     */
    override fun setupBottomNav() {
        if(parent.bottomNav!=null) {
            parent.toggleBottomNav(true)
            parent.bottomNav!!.menu.removeGroup(0)
            parent.bottomNav!!.menu.add(0, R.id.companyDetailFragment, 0, getString(R.string.bottom_nav_details))
                .setIcon(R.drawable.company)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed view hierarchy. From now on, the
        // binding getter throws until onCreateView runs again.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun doLogout(message: String) {
        // Stores the root info currently being viewed in the activity's intent before logout. If
        // rootInfo has no value, nothing is stored.
        vm.rootInfo.value?.let { activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, it) }
        CalvarixApp.LOGOUT(activity, message)
    }
}
