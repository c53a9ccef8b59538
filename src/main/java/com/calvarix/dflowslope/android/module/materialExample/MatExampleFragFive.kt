/*
 * Shows a strip of three tabs and reports tab events. Building the view adds the tabs, each tagged
 * with an enum name. A listener copies the selected tab's tag into a label and raises a toast
 * through the hosting activity whenever a tab is selected, unselected or reselected.
 */
package com.calvarix.dflowslope.android.module.materialExample

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.databinding.MatExampleFragFiveBinding
import com.google.android.material.tabs.TabLayout

class MatExampleFragFive : Fragment() {

    private var _binding: MatExampleFragFiveBinding? = null
    /**
     * Non-null access to the binding, which throws if it is read before onCreateView assigns it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = MatExampleFragFiveBinding.inflate(inflater, container, false)
        val rootView = binding.root
        val matTabs = binding.tabLayout

        matTabs.apply {

            // Each tag is the enum constant's name, so selecting the first tab writes TAB1 into
            // the label.
            this.addTab(newTab().setText("TAB 1").setTag(ExampleTabs.TAB1.name))
            this.addTab(newTab().setText("TAB 2").setTag(ExampleTabs.TAB2.name))
            this.addTab(newTab().setText("TAB 3").setTag(ExampleTabs.TAB3.name))
            this.tabGravity = TabLayout.GRAVITY_FILL

            // Every callback casts the host to BaseNavDrawerActivity, so any other host fails with
            // ClassCastException on its first tab event.
            this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    (activity as BaseNavDrawerActivity).showToast("Reselected")
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (activity as BaseNavDrawerActivity).showToast("Unselected")
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        binding.frag5Label.setText("${tab.tag}")

                    }
                    (activity as BaseNavDrawerActivity).showToast("Selected")
                }
            })
        }

        return rootView
    }
}
