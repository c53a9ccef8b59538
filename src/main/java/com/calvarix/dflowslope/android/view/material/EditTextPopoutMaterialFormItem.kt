/*
 * Binds a tappable read-only row that shows watchValue and, on tap, opens EditTextAreaActivity to
 * edit the text on a separate screen. The Intent is built once in init with the service name,
 * title and callbackNumber. Each tap adds the current watchValue before launching, so the editor
 * starts from the latest value. The launch goes through fragment when it is non-null, otherwise
 * through activity, with request code 2001, so the result returns to whichever of the two started
 * it; this class does not read that result itself.
 */
package com.calvarix.dflowslope.android.view.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.mobile2.WebService

open class EditTextPopoutMaterialFormItem(watch: String,
                                     val fragment: Fragment?,
                                     val activity: Activity?,
                                     private val callbackNumber: Int,
                                     val title: String,
                                     val subtitle: String,
                                     val hint: String) : MaterialFormItem<String, TextView>(watch) {
    var tv: TextView? = null
        private set
    /**
     * Built in init rather than in onBindViewHolder, so every binding of this item shares one
     * listener and one Intent.
     */
    private val clickListener: View.OnClickListener

    init {
        val intent = Intent(activity, EditTextAreaActivity::class.java)
        intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
        intent.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.label, title)
        intent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, callbackNumber)
        clickListener = View.OnClickListener {
            intent.putExtra(CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.label, watchValue)
            fragment?.startActivityForResult(intent, 2001) ?: activity!!.startActivityForResult(intent, 2001)
        }
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.setOnClickListener(clickListener)
        tv = inputView_holder.findViewById<TextView>(R.id.mat_clickable_row_text_view)
        tv?.let { t ->
            t.text = watchValue
            // An empty title hides the title block and moves the text view's right padding to the
            // chevron's left side.
            if (title.isEmpty()) {
                (inputView_holder.findViewById(R.id.form_title_layout) as LinearLayout).visibility = View.GONE
                val paddingRight = t.paddingRight
                t.setPadding(0, 0, 0, 0)
                (inputView_holder.findViewById(R.id.form_item_row_chevron) as ImageView).setPadding(paddingRight, 0, 0, 0)
            } else {
                (inputView_holder.findViewById(R.id.form_item_title_label) as TextView).text = title
                if (subtitle.isNotEmpty()) {
                    (inputView_holder.findViewById(R.id.form_item_subtitle_label) as TextView).apply {
                        text = subtitle
                        visibility = View.VISIBLE
                    }
                }
            }
            // An empty hint is not applied, so the text view keeps whatever hint it already has.
            if (hint.isNotEmpty()) {
                t.hint = hint
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_clickable_row
    }

}
