package com.calvarix.dflowslope.android.module.sitetags.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.util.TAGNAMES

class TestPOMCreateFragment : BaseNavHostFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = ""
        parent.fragTag = TAGNAMES.TestPOMCreateFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Throws if the activity has no action bar. The bar stays hidden after this fragment is
        // left.
        parent.supportActionBar!!.hide()
        // Converts the ARGB resource int into a Compose Color for the form's theme.
        val projTheme = Color(resources.getColor(R.color.project_module))
        return ComposeView(requireContext()).apply {
            setContent {
                FormCompose(projTheme)
            }
        }
    }
}
