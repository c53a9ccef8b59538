/*
 * A fragment that lets the user edit a copy of the host activity's StuffData and hands that copy
 * back when the button is pressed. First onAttach stores the host as the save listener. Then
 * onCreateView casts the host to NavDrawerActivity, copies its originalModel into workingModel and
 * binds the copy to the layout. Finally onViewCreated wires the button to clear focus and pass
 * workingModel to the listener. The host must be a NavDrawerActivity that implements
 * OnSaveListener, or a ClassCastException is thrown.
 */
package com.calvarix.dflowslope.android.module.materialExample

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.databinding.MatExampleFragTwoBinding
import com.calvarix.dflowslope.android.module.materialExample.model.StuffData
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog

class MatExampleFragTwo : Fragment() {

    /**
     * Set in onAttach, which runs before the view exists, so it is initialized before the button
     * can be clicked.
     */
    lateinit var saveCallback: OnSaveListener
    /**
     * The editable copy; the host's originalModel stays unchanged until saveSuccessful receives
     * this object.
     */
    lateinit var workingModel: StuffData
    lateinit var parentActivity: NavDrawerActivity

    interface OnSaveListener {
        fun saveSuccessful(info: StuffData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DLog.i("ExFrag2", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DLog.i("ExFrag2", "onCreateView")

        // Throws ClassCastException if the host is another activity type, because this fragment
        // needs its originalModel.
        parentActivity = activity as NavDrawerActivity

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding: MatExampleFragTwoBinding = DataBindingUtil.inflate(inflater, R.layout.mat_example_frag_two, container, false)
        val view = binding.root

        //make a copy of the 'original' model
        workingModel = parentActivity.originalModel.copy()
        // Binding the copy means the layout reads its values from workingModel, not from the
        // activity's model.
        binding.setStuffInfo(workingModel)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.let { fragmentView ->
            fragmentView.findViewById<Button>(R.id.frag2_button).setOnClickListener {
                (activity as BaseNavDrawerActivity).showToast("saving")

                //clear focus from editTexts
                if (activity != null) {
                    // The null check skips clearing focus if the fragment is no longer attached
                    // when the click arrives.
                    CommonUtil.clearFocusFragment(activity, this.view)
                }

                //copy modified working model back to original
                saveCallback.saveSuccessful(workingModel)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host context must implement OnSaveListener; otherwise the cast fails here at
            // attach time and is rethrown with a message.
            saveCallback = context as OnSaveListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnThingHappenedListener")
        }
    }
}
