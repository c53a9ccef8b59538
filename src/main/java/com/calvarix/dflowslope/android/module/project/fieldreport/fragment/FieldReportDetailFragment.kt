/*
 * Shows the detail screen for one field report inside a navigation host activity and lets the user
 * branch to related screens. The screen's view model is taken from the parent activity's scope, so
 * it is shared with other screens and is cleared in onCreate. onActivityCreated hands the
 * "fragRootInfo" argument to the view model, and the rootInfo observer set up in onCreateView then
 * calls fetchFRDetails. The other observers render whatever the view model later publishes into
 * the binding: type, name, project name, creator, questions, counts and relationships.
 * Question-row callbacks and the rebuilt bottom navigation check permission flags on the view
 * model before they start an activity or navigate.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.databinding.DividerLineForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.FieldReportDetailLayoutBinding
import com.calvarix.dflowslope.android.databinding.HeaderMatFormItemBinding
import com.calvarix.dflowslope.android.databinding.ViewItem2lineTitleClickableBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter.FieldReportQuestionAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportQuestionRowHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportDetailViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportEditViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportReportDownloadViewModel
import com.calvarix.dflowslope.android.module.relationships.RelationshipItem
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Implements the question-row click interface so that FieldReportQuestionAdapter can send
 * download, upload and site tag taps back to this screen, which holds the permissions and the
 * navigation.
 */
class FieldReportDetailFragment :
    BaseNavHostFragment(),
    FieldReportQuestionRowHolder.FieldReportQuestionClick {


    /**
     * The view model is fetched from the parent's provider rather than this fragment's, so it
     * outlives this fragment and keeps state between visits. clearViewModel wipes the previous
     * report's data before the new root info arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProviders.of(parent).get(FieldReportDetailViewModel::class.java)
        vm.clearViewModel()
    }

    /**
     * This runs after onCreateView, so the rootInfo observer is already registered when
     * updateRootInfo is called below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = ""
        parent.fragTag = TAGNAMES.FieldReportDetailFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(true)
        setupBottomNav()
        // Passes null when there are no arguments or no "fragRootInfo" entry; the rootInfo
        // observer ignores null, so no fetch happens then.
        vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))

    }

    /**
     * Backing field for binding. It is set in onCreateView and reset to null in onDestroyView, so
     * that the destroyed view hierarchy is not kept alive.
     */
    private var _binding: FieldReportDetailLayoutBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FieldReportDetailLayoutBinding.inflate(inflater, container, false)
        val rootView = binding.root
        val fieldReportNameLayout = binding.fieldReportNameLayout

        // Every non-null root info triggers a fresh fetch. The view check skips the fetch when
        // this fragment has no view.
        vm.rootInfo.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    vm.fetchFRDetails()
                }
            }
        }

        val inflateRow = binding.fieldReportType
        inflateRow.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_type)

        vm.defaultName.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    // The Type row shows the report's default name. The name observer below
                    // compares against this same value.
                    inflateRow.contentRowTextView.text = vm.defaultName.value
                }
            }
        }
        vm.name.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    parent.title = vm.name.value

                    val nameInflate = binding.fieldReportName
                    // A separate Name row appears only when the report's name differs from its
                    // default name. For example, default "Daily Inspection" with name "Daily
                    // Inspection" hides the row, while name "Daily Inspection 2" shows it. In both
                    // cases the toolbar title is the name.
                    if(vm.name.value != vm.defaultName.value) {
                        fieldReportNameLayout.visibility = View.VISIBLE
                        nameInflate.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_name)
                        nameInflate.contentRowTextView.text = vm.name.value
                    } else {
                        fieldReportNameLayout.visibility = View.GONE
                    }
                }
            }
        }
        vm.root.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    // Work order reports use the work order colours. Every other root, including
                    // an unexpected one, falls back to the project colours.
                    if (vm.root.value == DfRootObject.Root.WORKORDER) {
                        changeFragmentTheme(R.color.workorder_module,R.color.workorder_module_dark)
                    } else {
                       changeFragmentTheme(R.color.project_module,R.color.project_module_dark)
                    }
                }
            }
        }

        vm.rootName.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    binding.fieldReportDetailsPrjName.text = vm.rootName.value
                }
            }
        }
        vm.whoCreated.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    binding.fieldReportDetailsWhoCreated.text = vm.whoCreated.value
                }
            }
        }

        // The adapter is created once per view and fed every emission of questionItems. Its row
        // holder calls back into this fragment through the click interface.
        val questionRecyclerView = ContractUtil.makeStandardRecyclerView(binding.fieldReportQuestionRecyclerView,parent)
        val adapter = FieldReportQuestionAdapter(requireContext(), this)
        questionRecyclerView.adapter =  adapter
        vm.questionItems.observe(viewLifecycleOwner) {
            val questions = it
            questions?.let {
                view?.let {
                    adapter.addItems(questions)
                }
            }
        }

        val eventCorrHeader = binding.fieldReportEventCorrHeader
        // The section header combines the two localized labels with an ampersand between them.
        val eventCorrString = getString(R.string.title_activity_events_detail) + " & " + getString(R.string.label_correspondences)
        eventCorrHeader.headerMatTextView.setText(eventCorrString)


        vm.eventCount.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    val eventCountLayout = binding.fieldReportEventCountTextview
                    eventCountLayout.viewItemBadgeTitle.setText(getString(R.string.title_activity_events_detail))
                    // The badge, its text and its click listener are all reset on every count
                    // emission. Only the latest listener is kept.
                    eventCountLayout.viewItemBadgeTextview.setText(vm.eventCount.value.toString())
                    eventCountLayout.viewItemBadgeLayout.setOnClickListener {
                        val intent = Intent(parent, EventViewActivity::class.java)
                        // The event list receives the report's id and name, and FIELDREPORT as the
                        // root. If rootInfo is still null, null extras are sent.
                        intent.putExtra(KEYS.DetailViewID.label, vm.rootInfo.value?.rootId)
                        intent.putExtra(KEYS.ROOT.label, DfRootObject.Root.FIELDREPORT.toString())
                        intent.putExtra(KEYS.ACTIVITY_TITLE.label, vm.rootInfo.value?.name)
                        parent.startActivity(intent)
                    }
                }
            }
        }

        vm.corrCount.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    val corrCountLayout = binding.fieldReportCorrespondenceCountTextview
                    corrCountLayout.viewItemBadgeTitle.setText(getString(R.string.label_correspondences))
                    corrCountLayout.viewItemBadgeTextview.setText(vm.corrCount.value.toString())
                    corrCountLayout.viewItemBadgeLayout.setOnClickListener {
                        val intent = Intent(parent, CorrespondenceSearchActivity::class.java)
                        intent.putExtra(KEYS.DetailViewID.label, vm.rootInfo.value?.rootId)
                        intent.putExtra(KEYS.ROOT.label, DfRootObject.Root.FIELDREPORT.toString())
                        intent.putExtra(KEYS.ACTIVITY_TITLE.label, vm.rootInfo.value?.name)
                        parent.startActivity(intent)
                    }
                }
            }
        }

        vm.lockCount.observe(viewLifecycleOwner) {
            it?.let {
                view?.let {
                    val lockCountLayout = binding.fieldReportLockCountTextview
                    lockCountLayout.viewItemBadgeTitle.setText(getString(R.string.label_locks))
                    lockCountLayout.viewItemBadgeTextview.setText(vm.lockCount.value.toString())
                    lockCountLayout.viewItemBadgeLayout.setOnClickListener {
                        // Copies the current root info, including its division. If none is loaded,
                        // a placeholder FIELDREPORT info is used instead, with id 0, an empty name
                        // and division 0.
                        val rInfo = vm.rootInfo.value?.let { mRootInfo ->
                            DfDivisionalRootInfo(mRootInfo.root, mRootInfo.rootId, mRootInfo.name, mRootInfo.division)
                        } ?: let {
                            DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
                        }

                        val args = bundleOf("fragRootInfo" to rInfo
                        )
                        parent.navController.navigate(R.id.fieldReportLocksFragment,args)
                    }
                }
            }
        }

        val relationshipHeader = binding.fieldReportRelationshipsHeader
        // The header icon is shown only in this section. It opens relationship creation for the
        // current report, or for the same placeholder info when none is loaded.
        relationshipHeader.matFormItemIconImage.visibility = View.VISIBLE
        relationshipHeader.matFormItemIconImage.setOnClickListener {
            val rInfo = vm.rootInfo.value?.let {
                DfDivisionalRootInfo(it.root, it.rootId, it.name, it.division)
            } ?: let {
                DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
            }

            val args = bundleOf("fragRootInfo" to rInfo
            )
            parent.navController.navigate(R.id.fieldReportRelationshipCreateFragment ,args)
        }


        relationshipHeader.headerMatTextView.setText(getString(R.string.label_relationships))

        val relationshipLayout = binding.fieldReportRelationshipsLayout
        vm.relationships.observe(viewLifecycleOwner) {
            it?.let { relationships ->
                view?.let {
                    // The section is rebuilt from scratch on each emission, so a re-emitted list
                    // replaces the old rows instead of adding to them.
                    relationshipLayout.removeAllViews()
                    // Grouping compares each item only with the previous root, so the list must
                    // already be ordered by root. Roots [CONTACT, CONTACT, COMPANY] give two
                    // headers, while [CONTACT, COMPANY, CONTACT] give three.
                    var currentRoot = ""
                    for (rel in relationships) {
                        // A header and divider start each group of relationships with the same root
                        if(rel.root != currentRoot) {
                            currentRoot = rel.root
                            // Inflated without attaching to container and then added to
                            // relationshipLayout explicitly, so it appears in this section rather
                            // than in the fragment's container.
                            val header = HeaderMatFormItemBinding.inflate(inflater, container, false)
                            header.headerMatTextView.text = ContractUtil.humanizeRootName(rel.root)
                            relationshipLayout.addView(header.root)

                            // The divider is inflated against its own new LinearLayout instead of
                            // relationshipLayout. Its root is then added after the header.
                            val notesLine = DividerLineForBindableFormItemBinding.inflate(
                                inflater,
                                LinearLayout(
                                    parent
                                )
                            )
                            relationshipLayout.addView(notesLine.root)
                        }
                        val inflateRowRelationship : ViewItem2lineTitleClickableBinding

                        // Contact and company rows navigate to their detail screens with the
                        // related item's root, id and name. Rows for any other root have no click
                        // listener, and their chevron is hidden so they do not look tappable.
                        when (rel.root) {
                            DfRootObject.Root.CONTACT.toString() -> {
                                val crow = ViewItem2lineTitleClickableBinding.inflate(inflater, container, false)
                                inflateRowRelationship = crow
                                crow.row2lineTitleLayout.setOnClickListener {
                                    val args = makeRelationshipLink(rel)
                                    parent.navController.navigate(R.id.contactDetailFragment,args)
                                }
                            }
                            DfRootObject.Root.COMPANY.toString()
                            -> {
                                val crow = ViewItem2lineTitleClickableBinding.inflate(inflater, container, false)
                                inflateRowRelationship = crow
                                crow.row2lineTitleLayout.setOnClickListener {
                                    val args = makeRelationshipLink(rel)
                                    parent.navController.navigate(R.id.companyDetailFragment,args)
                                }
                            } else -> {
                            val crow = ViewItem2lineTitleClickableBinding.inflate(inflater, container, false)
                            inflateRowRelationship = crow
                            crow.formItemRowContentLayout.findViewById<TextView>(R.id.form_item_row_chevron).visibility = View.GONE
                            }
                        }

                        // The title label holds the relationship type in the default typeface,
                        // which overrides the label's own styling. The row text below holds the
                        // related item's name.
                        val tType = inflateRowRelationship.formTitleLayout.findViewById<TextView>(R.id.form_item_title_label)
                        tType?.let {
                            it.text = rel.type
                            it.typeface = Typeface.DEFAULT
                        }
                        inflateRowRelationship.formItemRowContentLayout.findViewById<TextView>(R.id.mat_clickable_row_text_view).let {
                            it.text = rel.name
                        }
                        // A row is added for every relationship, each followed by its own divider,
                        // so the section ends with a divider.
                        relationshipLayout.addView(inflateRowRelationship.root)

                        val notesLine = DividerLineForBindableFormItemBinding.inflate(
                            inflater,
                            LinearLayout(
                                parent
                            )
                        )
                        relationshipLayout.addView(notesLine.root)

                    }
                }
            }
        }
        return rootView

    }

    /**
     * Requires the download permission. The download list receives the question item id under the
     * FIELDREPORTITEM root, limited to image documents and served by the document-info fetch
     * service, and it also receives the delete and upload flags. Without the permission, a toast
     * names the missing role instead.
     */
    override fun questionDownloadClick(frQuestionItemId: Int) {
        if (vm.hasDownloadDoc) {
            val intent = Intent(parent, DownloadListActivity::class.java)
            intent.putExtra(
                KEYS.ROOT.label,
                DfRootObject.Root.FIELDREPORTITEM.toString()
            )
            intent.putExtra(
                KEYS.DetailViewID.label,
                frQuestionItemId
            )
            intent.putExtra(
                KEYS.CAN_DELETE.label,
                vm.hasDeleteDoc
            )
            intent.putExtra(KEYS.CAN_UPLOAD.label, vm.hasUploadDoc)

            intent.putExtra(
                KEYS.DOCUMENT_DOWNLOAD_TYPE.label,
                Utility.DOCUMENT_TYPE.IMAGE.bitValue.toInt()
            )
            intent.putExtra(
                KEYS.ServiceName.label,
                WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString()
            )
            parent.startActivity(intent)
        } else {
            parent.showToast(
                getString(
                    R.string.role_missing,
                    DfEnums.MobileUserRole.FIELD_REPORT_PHOTO_DOWNLOAD
                )
            )
        }
    }

    /**
     * rInfo is null while rootName has not been loaded, and the null is then put into the bundle.
     * The field report's name is written into the activity-scoped SiteTagMapViewModel before
     * navigating, so the map screen can read it.
     */
    override fun siteTagClick(frQuestionItemId: Int) {
        val rInfo = vm.rootName.value?.let { fRootName ->
            DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORTITEM.toString(), frQuestionItemId, fRootName)
        }

        ViewModelProviders.of(parent).get(SiteTagMapViewModel::class.java)
            .frName = vm.name.value.toString()

        // vm.root must already have a value; the non-null assertion throws if root has not been
        // published yet.
        val args = bundleOf(
            "fragRootInfo" to rInfo,
            "ROOT_COLOR_INFO" to vm.root.value!!.toString()
        )
        parent.navController.navigate(R.id.siteTagMapFragment,args)
    }

    /**
     * Requires the upload permission. Otherwise a toast names the missing role. The upload list
     * receives the question id under BASEROOT as a FIELDREPORTITEM, together with the field report
     * folder-list service.
     */
    override fun questionUploadClick(questionId: Int) {

        if (vm.hasUploadDoc) {
            val intent = Intent(parent, UploadListActivity::class.java)
            intent.putExtra(KEYS.BASEROOT.label, DfRootObject.Root.FIELDREPORTITEM.toString())
            intent.putExtra(KEYS.DetailViewID.label, questionId)
            intent.putExtra(
                KEYS.ServiceName.label,
                WebService.FIELDREPORT.FOLDER_LIST.toString()
            )
            parent.startActivity(intent)
        } else {
            parent.showToast(
                getString(
                    R.string.role_missing,
                    DfEnums.MobileUserRole.FIELD_REPORT_PHOTO_UPLOAD
                )
            )
        }

    }

    /**
     * Does nothing if the activity has no bottom navigation. Group 0 is removed first so that
     * items from the previous screen are replaced by these three, which are ordered 0 to 2.
     */
    override fun setupBottomNav() {
        parent.bottomNav?.let { bottomNav ->
            parent.toggleBottomNav(true)

            parent.bottomNav!!.menu.removeGroup(0)
            parent.bottomNav!!.menu.add(
                0,
                R.id.fieldReportDetailFragment, 0, "Details"
            )
                ?.setIcon(R.drawable.project)
            bottomNav.menu.add(
                0,
                R.id.fieldReportEditFragment, 1, "Edit"
            )?.setIcon(R.drawable.ic_mode_edit)

            bottomNav.menu.add(
                0,
                R.id.fieldReportReportDownloadFragment, 2, "Generate Report"
            )?.setIcon(R.drawable.ic_baseline_description_24_black)

            // Returning false leaves the tapped item unselected. Whether anything happens is
            // decided entirely by doNav's permission checks.
            bottomNav.setOnNavigationItemSelectedListener { item ->
                doNav(item.itemId)

                false
            }
            parent.showAllBottomNavTitles(bottomNav)
        }
    }

    /**
     * Uses the three-argument DfDivisionalRootInfo, so the related item is passed without a
     * division.
     */
    private fun makeRelationshipLink(rel: RelationshipItem): Bundle {
        return bundleOf("fragRootInfo" to DfDivisionalRootInfo(
            rel.root,rel.rootId,rel.name))
    }

    /**
     * The root name comes from vm.root rather than rootInfo.root, and the division is always 0.
     * Without root info, the same FIELDREPORT placeholder with id 0 is used.
     */
    private fun doNav(id: Int) {
        val mRootInfo = vm.rootInfo.value?.let { mRootInfo ->
            DfDivisionalRootInfo(vm.root.value.toString(), mRootInfo.rootId, mRootInfo.name, 0)
        } ?: DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)

        // Only the edit and report-generation targets can pass. Any other id, including the
        // Details item for this screen, returns false, so nothing happens.
        val canNavigate = when (id) {
            R.id.fieldReportEditFragment -> {
                if (vm.hasEdit) {
                    val editViewModel =
                        ViewModelProviders.of(parent).get(FieldReportEditViewModel::class.java)
                    // The document permissions are copied into the activity-scoped edit view model
                    // before navigation, because the edit screen reads them from there.
                    editViewModel.hasUploadDoc = vm.hasUploadDoc
                    editViewModel.hasDownloadDoc = vm.hasDownloadDoc
                    editViewModel.hasDeleteDoc = vm.hasDeleteDoc
                    true
                } else {
                    parent.showToast(
                        getString(
                            R.string.role_missing,
                            DfEnums.MobileUserRole.FIELD_REPORT_CREATE_EDIT
                        )
                    )
                    false
                }
            }
            R.id.fieldReportReportDownloadFragment ->
                if (vm.hasGenerateReport || vm.hasGenerateAndSaveToDf || vm.hasEmailReport) {
                    ViewModelProviders.of(parent).get(FieldReportReportDownloadViewModel::class.java)
                        .apply {
                            canDownload.value = vm.hasGenerateReport
                            canSaveToDf.value = vm.hasGenerateAndSaveToDf
                            canEmail.value = vm.hasEmailReport
                        }
                    true
                } else {
                    parent.showToast(
                        getString(
                            R.string.role_missing,
                            "${DfEnums.MobileUserRole.FIELD_REPORT_GENERATE}/${DfEnums.MobileUserRole.FIELD_REPORT_GENERATE_SAVE_TO_DF}/${DfEnums.MobileUserRole.FIELD_REPORT_EMAIL_REPORT}"
                        )
                    )
                    false
                }
            else -> false
        }
        // Both targets receive the same root info and the root name as their colour hint.
        if (canNavigate) {
            val args = bundleOf(
                "fragRootInfo" to mRootInfo,
                "ROOT_COLOR_INFO" to vm.root.value.toString()
            )
            parent.navController.navigate(id,args)
        }
    }

    /**
     * Assigned in onCreate. Any access before that throws, since it is lateinit.
     */
    lateinit var vm: FieldReportDetailViewModel

    /**
     * Clearing the binding here matches the lifetime of the view hierarchy. Binding must not be
     * read after this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Clears the binding again in case onDestroyView did not run first. Setting it to null twice
     * does no harm.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }


}
