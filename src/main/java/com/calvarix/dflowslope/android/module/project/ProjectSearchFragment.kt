/*
 * Lets the user search projects and acts on the chosen result according to how the search was
 * opened. A legacy strategy hands the selection straight back. From the punch clock, the choice is
 * saved into time-card preferences, and the user then either returns or goes on to time-card
 * detail. In any other case, project detail opens. A single observer on the activity-scoped
 * selection LiveData drives this routing, and search narrows results only for the punch-clock
 * case.
 */
package com.calvarix.dflowslope.android.module.project

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.project.recyclerview.adapter.ProjectSearchAdapter
import com.calvarix.dflowslope.android.module.project.viewmodel.ProjectSearchViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.contracts.job.JobContractStatus
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.EmptyMbProjectQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class ProjectSearchFragment : BaseSearchFragment<MbProjectQuickFindAdapter, EmptyMbProjectQfFilterAdapter>() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // The view model comes from the parent activity's scope, so its selection and results outlive
    // this fragment; it is assigned before super.onCreate runs.
    vm = ViewModelProviders.of(parent).get(ProjectSearchViewModel::class.java)
    super.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    parent.title = getString(R.string.title_activity_project_search)
    parent.fragTag = TAGNAMES.ProjectSearchFragment.name
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    adapter = ProjectSearchAdapter(vm as ProjectSearchViewModel)

    val ret = super.onCreateView(inflater, container, savedInstanceState)

    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

    vm.selection.observe(viewLifecycleOwner, Observer {
      it?.let {
        // A legacy strategy takes priority: when set, the selection goes back through
        // returnSearchSelection and the reference-fragment routing is skipped.
        legacyStrat?.let { _ ->
          returnSearchSelection(it)
        } ?: run {
          when (strat.referenceFragment) {
            R.id.punchClockFragment -> {
              val prefs = PreferenceManager.getDefaultSharedPreferences(parent)
              val serviceCode = prefs.getString("CURRENT_SERVICE_CODE", "")
              val editor = parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE).edit()
              // Each key ends with the current service code, so every service keeps its own saved
              // job; with code S7 and project 42 named Dam, TIME_CARD_SELECTED_JOB_NAME-S7 holds
              // Prj #42: Dam.
              editor.putInt("TIME_CARD_SELECTED_JOB_ID-$serviceCode", it.root.rootId.toInt())
              editor.putString("TIME_CARD_SELECTED_JOB_ROOT-$serviceCode", it.root.root)
              editor.putString("TIME_CARD_SELECTED_JOB_NAME-$serviceCode", "Prj #${it.root.rootId}: ${it.name}")
              editor.putInt("TIME_CARD_SELECTED_JOB_DIVISION-$serviceCode", it.divisionId)
              editor.apply()

              var pop = true
              // A nonzero navigateToFragment continues to time-card detail with the job already
              // set in its activity-scoped view model, so pop becomes false and the back stack is
              // not popped.
              if (strat.navigateToFragment != 0) {
                // Go to Time Card detail page.
                ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java).also { tcvm ->
                  tcvm.job.value = DfRootInfo(it.root.root, it.root.rootId, it.name, "")
                }
                val bundle = bundleOf("cameFromSearch" to true)
                parent.navController.navigate(R.id.timeCardDetailFragment, bundle)
                pop = false
              }

              // Nulling both values makes the observer skip this selection when it fires again,
              // and drops stale results from the shared view model.
              vm.selection.value = null
              vm.searchResults.value = null

              if (pop) parent.navController.popBackStack()
            }

            else -> {
              vm.clearSelection()
              KotlinUtil.fragToDetailFragNav(parent, R.id.action_projectSearchFragment_to_projectDetailFragment, it.root.rootId.toInt())
            }
          }
        }
      }
    })

    return ret
  }

  override fun search(clear: Boolean) {
    val filterAdapter = when (strat.referenceFragment) {
      R.id.punchClockFragment -> {
        // Punch-clock searches match only projects with a job and a status of Open, Completed or
        // None; a divisionId of 0 or less adds no division filter, while 5 gives listOf(5).
        MbProjectQfFilterAdapter(hasJob = true, divisionId = if (strat.divisionId > 0) listOf(strat.divisionId) else emptyList(), jobContractStatus = arrayListOf(JobContractStatus.Open, JobContractStatus.Completed, JobContractStatus.None))
      }

      else -> {
        EmptyMbProjectQfFilterAdapter()
      }
    }

    vm.search(this.searchQuery, clear, filterAdapter)
  }
}
