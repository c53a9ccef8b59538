package com.calvarix.dflowslope.android.view.forms

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R

/**
 * Only subclasses can construct this.
 */
open class RootSearchPopout protected constructor() : FormItem<String, TextView>(null) {

    /**
     * The cached result string
     */
    var cachedString: String? = null
        private set
    /**
     * Set by the subclass; a tap on the row opens its search.
     */
    var clickListener: View.OnClickListener? = null
        protected set
    private var popoutLayoutId: Int = 0

    /**
     * The text view of the current layout
     */
    var textView: TextView? = null

    /**
     * Cache the selected result and show it in the text view, if there is one
     */
    fun handleResult(result: String) {
        // Cached first, so a later onBindViewHolder shows the result even when no view exists yet.
        this.cachedString = result
        if (textView != null) {
            textView?.text = result
        }
    }

    override fun getLayoutId(): Int {
        return popoutLayoutId
    }

    /**
     * Inflate the popout button view
     *
     * @param inputView_holder the actual view holder
     */
    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        val tv = inputView_holder.findViewById<View>(R.id.itemTextView)
        if (tv != null) {
            // The reference is kept so that handleResult can update the visible text.
            this.textView = tv as TextView
            tv.setText(this.cachedString)
            // A null listener removes any listener left on a reused view.
            tv.setOnClickListener(clickListener)
        }
    }

    /**
     * Get the updated value from the view, or the cached value if the view
     * has not been inflated yet
     */
    override fun getNewValue(): String? {
        // If inflation has not occurred, use cachedString
        val tv = textView ?: return cachedString

        // If we are here, then the view has been inflated, so an
        // updated value
        // is read from the view
        val str = tv.text

        return str as String
    }

}
