package com.calvarix.dflowslope.android.view.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R

/**
 * A row that starts the given activity when clicked and shows the current value.
 * Pass in a String to set a related title/subtitle; without a title the title layout is
 * hidden and the chevron is shifted all the way over.
 */
class ClickableRowMaterialFormItem(watch: String, intent : Intent, activity: Activity, _title: String = "", _subtitle: String = "") :
        MaterialFormItem<String, TextView>(watch) {
    private var title = ""
    private var subtitle = ""
    private var clickListener: View.OnClickListener? = null

    init {
        // Created once and reused on every bind. Each click starts the same intent again.
        clickListener = View.OnClickListener {
            // A click listener that starts a new activity to get additional input from the user
            activity.startActivity(intent)
        }
        title = _title
        subtitle = _subtitle
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        // The whole row is clickable, not just the text. This still applies when the text view is
        // missing.
        inputView_holder.setOnClickListener(clickListener)
        val inputRow = inputView_holder.findViewById<TextView>(R.id.mat_clickable_row_text_view)
        if (inputRow != null) {
            inputRow.text = watchValue
            // An empty title, which is the default, hides the whole title block.
            if (title.isEmpty()) {
                inputView_holder.findViewById<LinearLayout?>(R.id.title_layout)?.visibility = View.GONE

                // shift the row so the chevron is all the way over
                val rightPadding = inputRow.paddingRight
                // The text's right padding moves to the chevron's left. For example, with 16px on
                // the right, the text gets 0 on all sides and the chevron gets 16 on its left.
                inputRow.setPadding(0, 0, 0, 0)
                inputView_holder.findViewById<ImageView?>(R.id.form_item_row_chevron)?.setPadding(rightPadding, 0, 0, 0)
            } else {
                inputView_holder.findViewById<TextView?>(R.id.form_item_title_label)?.text = title
                // A subtitle is shown only together with a title. A subtitle without a title is
                // ignored.
                if (subtitle.isNotEmpty()) {
                    val subtitleTextView = inputView_holder.findViewById<TextView?>(R.id.form_item_subtitle_label)
                    subtitleTextView?.text = subtitle
                    subtitleTextView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_clickable_row
    }

}
