/*
 * Shared screen for creating a relationship. The user picks a root kind and a relationship type
 * from two spinners, then taps a select row to search for one record of that kind. All choices
 * live in vm, which must be assigned before onCreateView because the view setup observes it. A
 * user pick returns through onActivityResult, and observers show the picked record's name in the
 * select row. Cancel pops the back stack, while the Create item goes to the superclass handler.
 * onDestroy clears the picked record and any created relationship from vm.
 */
package com.calvarix.dflowslope.android.module.relationships.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.UserSearchActivity
import com.calvarix.dflowslope.android.databinding.RelationshipCreateLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.module.relationships.viewmodel.BaseRelationshipViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DfEnums.RelationshipRoot
import com.calvarix.dflowslope.mobile2.WebService

abstract class BaseRelationshipCreateFragment : BaseNavHostFragment() {

    private var _binding: RelationshipCreateLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    lateinit var vm: BaseRelationshipViewModel
    /**
     * Set only once referenceFragmentId emits a non-null value; tapping the select row before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var searchStrat: SearchStrategy

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu is never invoked and neither item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)

        // Item ids 1013 (Cancel) and 1004 (Create) must match onOptionsItemSelected; order 0
        // versus 1 places Cancel before Create.
        val cancelItem = menu.add(
            Menu.NONE, 1013, Menu.NONE,
            getString(R.string.menuitem_cancel)
        )
        cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val createItem = menu.add(
            Menu.NONE, 1004, 1,
            getString(R.string.label_create)
        )
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled: Boolean

        when (item.itemId) {
            // Only Cancel is handled here; 1004 and every other id fall through to the superclass
            // handler.
            1013 -> {

                // hide the keyboard and un-focus view.
                CommonUtil.clearFocusFragment(parent, view)

                // Leaves without creating anything; the view model state is reset later in
                // onDestroy.
                parent.navController.popBackStack()

                handled = true
            }

            else -> {

                handled = super.onOptionsItemSelected(item)
            }
        }

        return handled
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // setup standard header stuff
        setupBasicObservables(vm, parent)

        parent.toggleBottomNav(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // 2010 is the request code used when the user search activity is launched below.
        val selectedResult = resultCode == Activity.RESULT_OK

        when (requestCode) {

            2010 -> {
                if (selectedResult && intent != null) {
                    // A missing id gives -1 and a missing name gives an empty string, so the
                    // stored pair is never null once a result arrives.
                    val rootId = intent.getIntExtra(KEYS.ROOTID.label, -1)
                    val rootName = intent.getStringExtra(KEYS.ROOTNAME.label) ?: ""
                    vm.selectedRootInfo.value = Pair(rootId, rootName)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        parent.title = getString(R.string.title_fragment_relationship_create)

        // bind the view
        _binding = RelationshipCreateLayoutBinding.inflate(inflater, container, false)

        val thisView = binding.root

        val rootSpinner = binding.rootSpinner

        // Every RelationshipRoot value is offered, shown through its toString in the spinner row
        // layout.
        val rootAdapter = ArrayAdapter(
            parent, R.layout.spinner_textview_layout, RelationshipRoot.values()
        )
        rootSpinner.adapter = rootAdapter
        rootSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {

                val selection = rootAdapter.getItem(position)?.name

                // check for change
                if ((vm.selectedRoot.value == null) || (vm.selectedRoot.value != selection)) {

                    vm.selectedRoot.value = selection
                    vm.selectedRootInfo.value = null
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}

        }

        // Observe the list of relationship types
        vm.typeList.observe(viewLifecycleOwner, Observer {

            // Ignores a null list and any emission that arrives while the fragment has no view.
            if (it == null || view == null) return@Observer

            val typeSpinner = binding.typeSpinner

            // The type adapter and its listener are rebuilt on each new list, so the spinner
            // always reflects the latest types.
            val iTypeAdapter = ArrayAdapter(
                parent, R.layout.spinner_textview_layout, vm.typeList.value!!
            )

            typeSpinner.adapter = iTypeAdapter

            typeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    adapterView: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    val selection = iTypeAdapter.getItem(position)

                    // check for change
                    if ((vm.selectedType.value == null) || (vm.selectedType.value != selection)) {

                        vm.selectedType.value = selection
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}

            }

        })

        // build the search strategy from the reference fragment id
        vm.referenceFragmentId.observe(viewLifecycleOwner, Observer {

            // The strategy is rebuilt on each non-null id and passed to the search screens under
            // the "searchStrategy" key.
            if (it != null && view != null) {
                val referenceFragmentId = vm.referenceFragmentId.value!!
                searchStrat = SearchStrategy(referenceFragmentId)

            }
        })


        // Observe the selected root
        vm.selectedRoot.observe(viewLifecycleOwner, Observer {

            val selection = it ?: return@Observer
            if (view == null) return@Observer

            // The listener is re-registered on each root change and captures that root. Until some
            // root is selected, tapping the row does nothing.
            binding.relationshipSelect.root.setOnClickListener {
                // create a bundle with the search strategy
                val bundle = bundleOf("searchStrategy" to searchStrat)


                // Company, contact, equipment and employee roots open in-app search fragments. A
                // user root starts UserSearchActivity for result 2010, which onActivityResult
                // answers. Any other value does nothing.
                when (selection) {
                    RelationshipRoot.COMPANY.name -> {

                        parent.navController.navigate(R.id.companySearchFragment, bundle)
                    }
                    RelationshipRoot.CONTACT.name -> {

                        parent.navController.navigate(R.id.contactSearchFragment, bundle)
                    }
                    RelationshipRoot.USER.name -> {

                        val iUser = Intent(activity, UserSearchActivity::class.java)
                        CorrUtil.addModuleSearchIntentExtras(
                            1, iUser,
                            WebService.USER.QUERY.toString(), "User Search"
                        )

                        startActivityForResult(iUser, 2010)
                    }
                    RelationshipRoot.EQUIPMENT.name -> {
                        parent.navController.navigate(R.id.equipmentSearchFragment, bundle)
                    }
                    RelationshipRoot.EMPLOYEE.name -> {
                        parent.navController.navigate(R.id.employeeSearchFragment, bundle)
                    }
                }
            }
        })

        // Observe the selected rootType info
        // initially the value = null
        vm.selectedRootInfo.observe(viewLifecycleOwner, Observer {

            // reset the value
            if (it == null) {
                // A null value, such as the reset after a root change, blanks the row text before
                // the early return.
                binding.relationshipSelect.matClickableRowTextView.text = ""
            }

            if (it == null || view == null) return@Observer

            // Only the name is shown; the root id stays in the pair held by vm.
            binding.relationshipSelect.matClickableRowTextView.text = vm.selectedRootInfo.value!!.second
        })

        return thisView
    }

    override fun onDestroyView() {

        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained past onDestroyView.
        _binding = null
    }

    override fun onDestroy() {

        // Clears the picked record and the created relationship, so neither stays set in vm after
        // this fragment is gone.
        vm.selectedRootInfo.value = null
        vm.createdRelationship.value = null
        super.onDestroy()
    }
}
