/*
 * A clickable row that shows the watched string. Tapping anywhere on the row starts the supplied
 * intent for a result with requestCode, so the result comes back through the host's
 * onActivityResult. Without a title, the title block is hidden and the text moves to the top.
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
import com.calvarix.dflowslope.android.R

/**
 * Always fills the text field with the watched value.
 * Clicking the item opens a new activity to get a result.
 */
class TextLaunchResultMaterialFormItem(
        watch: String,
        val intent: Intent,
        val fragment: Fragment? = null,
        val activity: Activity? = null,
        val requestCode: Int,
        val title: String = "",
        val subtitle: String = "",
        val hint: String = "") :
        MaterialFormItem<String, TextView>(watch)
{
    /**
     * Holds the text view from the latest bind; it can be read from outside but is set only here,
     * and stays null before binding or if the layout lacks the view.
     */
    var tv: TextView? = null
        private set

    override fun getLayoutId(): Int =
        R.layout.material_form_item_clickable_row

    /**
     * Launches from whichever of fragment and activity is non-null; with neither set, clicks do
     * nothing.
     */
    private val clickListener = View.OnClickListener {
        if(fragment != null) fragment.startActivityForResult(intent, requestCode)
        if(activity != null) activity.startActivityForResult(intent, requestCode)
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.setOnClickListener(clickListener)
        tv = inputView_holder.findViewById<TextView>(R.id.mat_clickable_row_text_view)
        tv?.let{view ->
            view.text = watchValue

            if (title.length == 0) {
                // Hide title and subtitle group
                // Set clickable item to start at top.

                inputView_holder.findViewById<LinearLayout>(R.id.form_title_layout)!!.visibility = View.GONE
                // The text view's right padding moves to the chevron's left side. With 16px of
                // right padding, the text gets 0 on every side and the chevron gets 16 on the
                // left, keeping the gap between them.
                val curRight = view.paddingRight
                view.setPadding(0, 0, 0, 0)
                val chevron = inputView_holder.findViewById<ImageView>(R.id.form_item_row_chevron)!!
                chevron.setPadding(curRight, 0, 0, 0)
            } else {
                inputView_holder.findViewById<TextView>(R.id.form_item_title_label)!!.text = title
                if (subtitle.length > 0) {
                    inputView_holder.findViewById<TextView>(R.id.form_item_subtitle_label)!!.apply {
                        text = subtitle
                        visibility = View.VISIBLE
                    }
                }
            }

            if (hint.length > 0) {
                view.hint = hint
            }
        }
    }
}
