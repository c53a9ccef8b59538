/*
 * Shows a Compose form for creating a site tag, using values the caller supplies in the fragment
 * arguments. onCreate copies the arguments into fields and stores the root color info on the view
 * model. onActivityCreated clears the parent's title, records this fragment's tag name and sets up
 * the shared observers. onCreateView then hides the action bar and returns a ComposeView that
 * renders InitForm. It relies on onCreate having already filled the fields.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.google.android.gms.maps.model.LatLng

class SiteTagCreateFragment : BaseSiteTagFragment() {
    private var root: DfDivisionalRootInfo? = null
    private var label: String? = null
    private var position: LatLng? = null
    private var name: String? = null                  //Checklist Item title, used as the form title when the root is a Checklist Item

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = arguments?.getParcelable("fragRootInfo")
        vm.rootColorInfo = arguments?.getString("ROOT_COLOR_INFO") ?: ""
        // Label and name fall back to empty strings here, so a missing root or LATLNG argument is
        // what leads to the error toast in onCreateView.
        label = arguments?.getString("LASTSITETAG") ?: ""
        // The value is read untyped and cast to a nullable LatLng, so an absent key leaves
        // position null.
        position = arguments?.get("LATLNG") as LatLng?
        name = arguments?.getString("NAME") ?: ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = ""
        parent.fragTag = TAGNAMES.SiteTagCreateFragment.name
        setupBasicObservables(vm, parent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parent.supportActionBar?.hide()

        //Values to pass in the context of the parent activity.
        val userName = parent.username
        // The fields are copied into local vals so the setContent lambda captures fixed values.
        // Kotlin cannot smart-cast mutable properties to non-null after the null check.
        val pRoot = root
        val pLabel = label
        val pPosition = position
        val pName = name
        val pParent = parent

        return ComposeView(requireContext()).apply {
            setContent {
                // If any input is missing, only a toast is shown and the composition draws no
                // form.
                if (pRoot == null || pLabel == null || pPosition == null || pName == null) {
                    pParent.showToast(pParent.getString(R.string.error_toast))
                } else {
                    val colorInfo = setTheme(pRoot, vm.rootColorInfo)
                    InitForm(colorInfo, mapVm, vm, pRoot, pLabel, userName, pPosition, pName)
                }
            }
        }
    }
}
