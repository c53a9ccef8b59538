/*
 * Shows a test screen inside the host activity and relabels its buttons. One button posts a system
 * notification through the view model, and another navigates to the document info screen. The view
 * model is taken from the parent activity's scope, so it must be fetched in onCreate before
 * onCreateView and onActivityCreated use it. Success messages from the view model appear as toasts
 * and are then cleared.
 */
package com.calvarix.dflowslope.android.module.navFragTest

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class NavFragTestFragment: BaseNavHostFragment() {
    lateinit var vm: NavFragTestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the parent activity, so other fragments of that activity get this same view
        // model instance.
        vm = ViewModelProviders.of(parent).get(NavFragTestViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parent.setTitle("NavFragTest")
        parent.fragTag = TAGNAMES.NavFragTestFragment.name;
        setupBasicObservables(vm, parent)
        setupBottomNav()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.nav_frag_test_layout, container, false)

        changeFragmentTheme(R.color.blood_red, R.color.blood_red_dark)


        (v.findViewById<View>(R.id.test_frag_button) as Button).text = "Building Retrieve"
        (v.findViewById<View>(R.id.test_frag_button5) as Button).text = "Send Push Notification"

        (v.findViewById<View>(R.id.test_frag_button5) as Button).setOnClickListener {
            // requireContext and requireActivity throw if the fragment is detached when the click
            // arrives.
            vm.sendPushNotification(requireContext(), requireActivity(), DfRootObject.Root.PROJECT, 1)

        }


        (v.findViewById<View>(R.id.test_frag_button4) as Button).text = "Document V2 Landing Page"

        (v.findViewById<View>(R.id.test_frag_button4) as Button).setOnClickListener {
                parent.navController.navigate(R.id.documentInfoTestFragment)
        }

        // viewLifecycleOwner drops this observer when the view is destroyed, so a recreated view
        // does not stack duplicate observers.
        vm.successMsg.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (view != null) {
                    parent!!.showToast(it)
                    // Clearing stops LiveData from replaying the same toast on re-observe; the
                    // resulting null is skipped by let.
                    vm.successMsg.value = null
                }
            }
        })




        return v
    }

}
