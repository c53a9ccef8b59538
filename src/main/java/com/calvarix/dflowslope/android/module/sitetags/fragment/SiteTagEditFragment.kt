package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem
import com.calvarix.dflowslope.android.util.TAGNAMES

class SiteTagEditFragment : BaseSiteTagFragment() {

    private var root: DfDivisionalRootInfo? = null

    private var marker: SiteTagItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // If either of these stays null, onCreateView shows an error toast instead of the edit
        // form.
        root = arguments?.getParcelable("fragRootInfo")
        marker = arguments?.getParcelable("MARKERDATA")

        // The elvis defaults only apply when no arguments bundle was passed; getBoolean itself
        // returns false for a missing key.
        vm.hasDelete = arguments?.getBoolean("HASDELETE")?: false
        vm.rootColorInfo = arguments?.getString("ROOT_COLOR_INFO")?: ""
        vm.hasDeleteDoc = arguments?.getBoolean("HASDELETEDOC")?: false
        vm.hasUploadDoc = arguments?.getBoolean("HASUPLOADDOC")?: false
        vm.hasDownloadDoc = arguments?.getBoolean("HASDOWNLOADDOC")?: false

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.apply {
            setTitle("")
            setFragTag(TAGNAMES.SiteTagEditFragment.name)
        }

        setupBasicObservables(vm, parent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        parent.supportActionBar?.hide()

        // Copied to locals so the null check below smart-casts inside the composable; the var
        // properties cannot be smart-cast.
        val root = root
        val item = marker
        val context = this.parent
        val composeView = ComposeView(requireContext())

        composeView.setContent {
            when (root != null && item != null) {
                true -> {
                    InitEditForm(item.id, mapVm, vm, setTheme(root, vm.rootColorInfo), vm.hasDelete, vm.hasDeleteDoc, vm.hasUploadDoc, vm.hasDownloadDoc)
                }
                false -> {
                    // Missing root info or marker: nothing to edit
                    context.showToast(context.getString(R.string.error_toast))
                }
            }
        }
        return composeView
    }
}
