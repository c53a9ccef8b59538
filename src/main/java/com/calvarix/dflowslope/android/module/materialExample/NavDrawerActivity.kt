/*
 * An activity that swaps fragments in one content container as bottom navigation items are picked,
 * and owns the StuffData model they share. onCreate sets the base-class fields, builds the model
 * and adds fragment one on a fresh start. Fragment two copies originalModel to edit it. On save it
 * calls saveSuccessful, which stores a copy back and returns to fragment one.
 */
package com.calvarix.dflowslope.android.module.materialExample

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.module.materialExample.model.StuffData
import com.calvarix.dflowslope.android.util.DLog

class NavDrawerActivity : BaseNavDrawerActivity(), MatExampleFragOne.OnThingHappenedListener, MatExampleFragTwo.OnSaveListener {

    /**
     * Bottom navigation item ids that navigateToFragment maps to fragment classes.
     */
    private val frag1Id = R.id.mat_ex_nav_item1
    private val frag2Id = R.id.mat_ex_nav_item2
    private val frag3Id = R.id.mat_ex_nav_item3
    private val frag4Id = R.id.mat_ex_nav_item4
    private val frag5Id = R.id.mat_ex_nav_item5

    /**
     * Assigned in onCreate, read by MatExampleFragTwo in onCreateView, and replaced in
     * saveSuccessful.
     */
    lateinit var originalModel: StuffData

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are assigned before super.onCreate so they are already set when the base class's
        // onCreate runs.
        tagName = "NavDrawerActivity"
        contentViewId = R.layout.drawer_layout
        drawerLayoutId = R.id.drawer_layout
        menuItemId = R.id.navigation_maintenance_activity
        bottomNavId = R.id.material_example_bottom_nav

        super.onCreate(savedInstanceState)

        // A new model is built on every onCreate, including recreation, so saved edits are not
        // restored after recreation.
        originalModel = StuffData(42, "Zonkers")

        bottomNav!!.setOnNavigationItemReselectedListener {
            DLog.i(tagName, "reselected")
        }
        // Returning true lets the bottom navigation mark the tapped item as selected.
        bottomNav!!.setOnNavigationItemSelectedListener { item ->
            DLog.i(tagName, "selected")
            navigateToFragment(item.itemId)
            true
        }

        //make the first fragment the one added in onCreate
        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.mat_example_content_layout, MatExampleFragOne(), FragStrings.FRAG1.name)
            ft.commit()
        }
    }

    override fun onThingHappened() {
        //test communication from fragment to activity
        showToast("it worked")

        //get fragment reference by fragment 2's tag
        supportFragmentManager.findFragmentByTag(FragStrings.FRAG2.name)

    }

    override fun saveSuccessful(info: StuffData) {
        //this updates NavDrawerActivity's original model to equal what changes the user just saved
        originalModel = info.copy()

        //navigate to frag 1 and reset
        navigateToFragment(frag1Id)
        // Moves the bottom navigation highlight to item one so it matches the fragment now shown.
        this.bottomNav?.selectedItemId = R.id.mat_ex_nav_item1

    }

    private fun navigateToFragment(id: Int) {

        // Resets the toolbar elevation to 8 on every navigation, undoing the 0 that the fifth item
        // sets.
        drawerLayout.findViewById<Toolbar>(R.id.material_toolbar).elevation = 8F

        var frag: Fragment? = null
        var tag = ""

        // An id that matches no branch leaves frag null, and nothing is replaced.
        when (id) {
            frag1Id -> {
                frag = MatExampleFragOne()
                tag = FragStrings.FRAG1.name
            }
            frag2Id -> {
                frag = MatExampleFragTwo()
                tag = FragStrings.FRAG2.name
            }
            frag3Id -> {
                frag = MatExampleFragThree<Any>()
                tag = FragStrings.FRAG3.name
            }
            frag4Id -> {
                frag = MatExampleFragFour()
                tag = FragStrings.FRAG4.name
            }
            frag5Id -> {
                drawerLayout.findViewById<Toolbar>(R.id.material_toolbar).elevation = 0F
                frag = MatExampleFragFive()
                tag = FragStrings.FRAG5.name
            }
        }
        if (frag != null) {
            val ft = supportFragmentManager.beginTransaction()
            // Replace removes whatever fragment the container holds, and the tag lets
            // findFragmentByTag locate the new one.
            ft.replace(R.id.mat_example_content_layout, frag, tag)
            ft.commit()
        }
    }

    override fun toggleProgressBar(visible: Boolean) {
    }
}
