/*
 * Builds the time-card bottom navigation menu once and selects the item that matches the current
 * navigation destination. It also turns on the Up button in the host's action bar after the
 * activity is created. The menu always holds three items: punch clock, time-card list and crew.
 * The list item's title and icon depend on whether crew selection is enabled. Item order comes
 * from the shared divisional view model's contextOn flag. The code relies on the parent host
 * providing the action bar, the bottom nav, the navController and showAllBottomNavTitles.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment.base

import android.os.Bundle
import android.view.Menu
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel

abstract class BaseTimeCardBottomNavFragment : BaseNavHostFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun setupBottomNav() {
        // If the parent has no bottom nav, the whole menu build is skipped.
        parent.bottomNav?.let { nav ->
            if(nav.menu.findItem(R.id.timeCardListFragment) == null) { // menu not setup

                // contextOn is compared with true below, so a null value counts the same as false.
                val mode = ViewModelProviders.of(parent).get(
                    SharedDivisionalTimeCardViewModel::class.java).contextOn

                // in context mode all items share one order value, otherwise they are ordered 0..2
                val textOrder = if(mode == true) 196608 else null

                val isCrewAssignEnabled = CalvarixApp.isCrewSelectEnabled()

                // Clears every existing item in the default group first, so rebuilding cannot
                // leave duplicates beside the three added items.
                nav.menu.removeGroup(Menu.NONE)

                nav.menu.add(Menu.NONE, R.id.punchClockFragment, textOrder ?: 0, R.string.time_card_punch_clock_title)
                    .setIcon(R.drawable.ic_outline_timer_24)
                if (isCrewAssignEnabled) {
                    nav.menu.add(Menu.NONE, R.id.timeCardListFragment, textOrder ?: 1, R.string.time_cards_title)
                        .setIcon(R.drawable.timecards_selected)
                } else {
                    nav.menu.add(Menu.NONE, R.id.timeCardListFragment, textOrder ?: 1, R.string.time_card_title)
                        .setIcon(R.drawable.fa_address_card)
                }
                nav.menu.add(Menu.NONE, R.id.myCrewFragment, textOrder ?: 2, R.string.time_card_my_crew_title)
                    .setIcon(R.drawable.ic_baseline_group_24)

                // select the item matching the current destination
                for(i in 0 until 3) {
                    val itemId = nav.menu.getItem(i).itemId
                    // currentDestination is force-unwrapped, so this throws if the nav controller
                    // has no destination yet. The second check avoids setting the selection again
                    // when it already matches.
                    if(itemId == parent.navController.currentDestination!!.id && nav.selectedItemId != itemId) {
                        nav.selectedItemId = itemId
                        break
                    }
                }

                // Runs only on the first build, so the title setting is not repeated on later
                // calls.
                parent.showAllBottomNavTitles(nav)
            }
        }
    }
}
