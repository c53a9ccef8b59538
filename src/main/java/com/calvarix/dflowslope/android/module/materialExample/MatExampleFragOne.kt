/*
 * Shows a data-bound copy of the host activity's model and forwards taps on one text view to the
 * host. onAttach requires the host to implement OnThingHappenedListener, and onCreateView requires
 * it to be a NavDrawerActivity. The listener is set before the view exists, so the click handler
 * can always call it.
 */
package com.calvarix.dflowslope.android.module.materialExample

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.MatExampleFragOneBinding
import com.calvarix.dflowslope.android.util.DLog

class MatExampleFragOne : Fragment() {

    lateinit var parentActivity: NavDrawerActivity
    lateinit var thingCallback: OnThingHappenedListener

    interface OnThingHappenedListener {
        fun onThingHappened()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DLog.i("ExFrag1", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DLog.i("ExFrag1", "onCreateView")

        parentActivity = activity as NavDrawerActivity
        val binding = DataBindingUtil.inflate<MatExampleFragOneBinding>(inflater, R.layout.mat_example_frag_one, container, false)
        val fragView = binding.root
        val stuffData = parentActivity.originalModel.copy()
        binding.setStuffInfo(stuffData)
        return fragView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)
        // requireView succeeds here because onCreateView has just returned the inflated root.
        val tv = requireView().findViewById<TextView>(R.id.frag1_text)
        tv.setOnClickListener {
            thingCallback.onThingHappened()
        }
    }

    override fun onAttach(context: Context): Unit {
        super.onAttach(context)
        // A host that lacks the interface fails at attach time, with a message naming it, rather
        // than at the first tap.
        try {
            thingCallback = context as OnThingHappenedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnThingHappenedListener")
        }
    }
}
