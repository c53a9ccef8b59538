/*
 * Shows the email-support form in a ComposeView, backed by a view model taken from the parent
 * activity's ViewModelProvider. onCreate resets the fields only on a fresh start. On each resume,
 * the fragment pops back if the email was already sent; otherwise it applies the black theme,
 * hides the bottom nav and action bar, and records its tag.
 */
package com.calvarix.dflowslope.android.module.home.fragment.emailus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.home.fragment.emailus.presentation.EmailUsView
import com.calvarix.dflowslope.android.module.home.fragment.emailus.viewmodel.EmailUsViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES

/**
 * EmailUsFragment
 *
 *      Generate Email
 **/

class EmailUsFragment : BaseNavHostFragment() {
    private lateinit var viewModel: EmailUsViewModel

    // onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the view model belongs to the parent, its fields and emailSent flag stay after
        // this fragment is destroyed.
        viewModel = ViewModelProvider(parent)[EmailUsViewModel::class.java]
        // A null bundle marks a fresh start, so restored instances keep the user's typed text.
        if (savedInstanceState == null) viewModel.clearFields()
    }

    // onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parent = parent
        return ComposeView(requireContext()).apply { setContent { EmailUsView(viewModel, parent) } }
    }

    // onResume
    override fun onResume() {
        super.onResume()
        // Leave once the email has been sent
        if (viewModel.emailSent) parent.navController.popBackStack()
        else {
            changeFragmentTheme(R.color.black_color, R.color.black_color)
            parent.toggleBottomNav(false)
            parent.supportActionBar?.hide()
            parent.fragTag = TAGNAMES.EmailUsFragment.name
        }
    }
}
