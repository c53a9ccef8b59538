/*
 * Binds a contact row that shows watchValue and can offer phone and email shortcut icons. Tapping
 * the text or the chevron starts the Intent given to the constructor. Each icon either does the
 * same or acts directly, depending on the counts in phoneCount and emailCount.
 */
package com.calvarix.dflowslope.android.view.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.CommonUtil

class PhoneEmailClickableRowMaterialFormItem(watch: String,
                                  intent: Intent,
                                  val activity: Activity,
                                  val phone: String,
                                  private val phoneCount: Int,
                                  val email: String,
                                  private val emailCount: Int) : MaterialFormItem<String, TextView>(watch) {
    /**
     * Built once in init from the constructor's intent, so every binding reuses the same Intent
     * instance.
     */
    private val clickListener: View.OnClickListener

    init {
        clickListener = View.OnClickListener { v ->
            activity.startActivity(intent)
        }
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.findViewById<TextView>(R.id.mat_phone_email_row_text_view).apply {
            this.text = watchValue
            setPadding(0, 0, 0, 0)
            setOnClickListener(clickListener)
        }
        inputView_holder.findViewById<ImageView>(R.id.form_item_row_chevron).apply {
            setOnClickListener(clickListener)
        }
        val iconsLayout = inputView_holder.findViewById<LinearLayout>(R.id.clickable_form_item_row_icons_layout)
        // When both counts are zero, the icons layout keeps the visibility it was inflated with,
        // and neither icon gets a listener here.
        if (phoneCount > 0 || emailCount > 0) {
            iconsLayout.visibility = View.VISIBLE
            // The phone icon appears only with a positive count and a non-empty phone; a count of
            // 2 routes the tap to the row's intent, while a count of 1 opens the dialer with
            // phone.
            if (phoneCount > 0 && phone.isNotEmpty()) {
                inputView_holder.findViewById<ImageView>(R.id.clickable_form_item_row_phone).apply {
                    visibility = View.VISIBLE
                    if (phoneCount > 1) {
                        setOnClickListener(clickListener)
                    } else {
                        setOnClickListener {
                            CommonUtil.openPhoneDialer(activity, phone)
                        }
                    }
                }
            }
            // Email follows the same rule: with an emailCount of 1 the composer opens addressed to
            // email alone, and with a higher count the tap starts the row's intent.
            if (emailCount > 0 && email.isNotEmpty()) {
                inputView_holder.findViewById<ImageView>(R.id.clickable_form_item_row_email).apply {
                    visibility = View.VISIBLE
                    if (emailCount > 1) {
                        setOnClickListener(clickListener)
                    } else {
                        setOnClickListener {
                            CommonUtil.openEmailComposer(activity, arrayOf(email))
                        }
                    }
                }
            }
        }
        val paddingRight = inputView_holder.findViewById<TextView>(R.id.mat_phone_email_row_text_view).paddingRight
        inputView_holder.findViewById<ImageView>(R.id.form_item_row_chevron).setPadding(paddingRight, 0, 0, 0)

    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_phone_email_clickable_row
    }
}
