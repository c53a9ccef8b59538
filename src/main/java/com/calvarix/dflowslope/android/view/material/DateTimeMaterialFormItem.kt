/*
 * A form row that shows a stored date-time and lets the user edit it with a date picker followed
 * by a time picker. The value is kept in watchValue in the yyyy-MM-dd'T'HH:mm pattern and
 * displayed reformatted as MM/dd/yyyy hh:mm a. The click listener built in init opens the pickers
 * at the current value, writes the combined result back to watchValue and notifies callback.
 * onBindViewHolder attaches that listener to the row and fills in its labels.
 */
package com.calvarix.dflowslope.android.view.material

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.BindingUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimeMaterialFormItem @SuppressLint("SimpleDateFormat") constructor(watch: String, _context: Context, _title: String = "", _subtitle: String = "") :
        MaterialFormItem<String, TextView>(watch) {
    /**
     * Optional listener that receives the new value, in the stored pattern, once both pickers are
     * confirmed.
     */
    public var callback: OnChangeListener? = null
    private var title = ""
    private var subtitle = ""
    private var clickListener: View.OnClickListener? = null
    var tv: TextView? = null
        private set

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.setOnClickListener(clickListener)

        tv = inputView_holder.findViewById(R.id.mat_clickable_row_text_view)
        if (tv != null) {
            tv!!.text = BindingUtil.convertDateStringFormat(watchValue, "yyyy-MM-dd'T'HH:mm", "MM/dd/yyyy hh:mm a")

            if (title.isEmpty()) {
                // With no title, the title block is hidden and the text's right padding moves to
                // the chevron's left side. For example, a 16px right pad on the text becomes a
                // 16px left pad on the chevron.
                inputView_holder.findViewById<LinearLayout>(R.id.form_title_layout).visibility = View.GONE

                // shift the row so the chevron is all the way over
                val rightPadding = tv!!.paddingRight
                tv!!.setPadding(0, 0, 0, 0)
                inputView_holder.findViewById<ImageView>(R.id.form_item_row_chevron).setPadding(rightPadding, 0, 0, 0)
            } else {
                inputView_holder.findViewById<TextView>(R.id.form_item_title_label).text = title
                if (subtitle.isNotEmpty()) {
                    val subtitleTextView = inputView_holder.findViewById<TextView>(R.id.form_item_subtitle_label)
                    subtitleTextView.text = subtitle
                    subtitleTextView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_clickable_row
    }

    interface OnChangeListener {
        fun onChanged(value: String)
    }

    init {
        title = _title
        subtitle = _subtitle
        clickListener = View.OnClickListener {
            // The value is parsed on each click, so the pickers open at the latest value,
            // including one set by an earlier pick.
            var calendar = BindingUtil.makeCalendarFromDateString(watchValue, "yyyy-MM-dd'T'HH:mm")

            // Open a date then time choose
            val dateCallback = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                // Open time picker for time selection
                val timeCallback = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    // Combine the selected date with the time selected in the time picker
                    val selectedDate = Calendar.getInstance()
                    // The date picker passes a zero-based month, which is what Calendar.set
                    // expects, so no adjustment is needed. Seconds keep the values from
                    // getInstance, but the format pattern drops them.
                    selectedDate.set(year, month, dayOfMonth, hourOfDay, minute)
                    val value = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(selectedDate.time)
                    watchValue = value
                    callback?.onChanged(value)
                }
                // Passing false selects the 12-hour picker, which matches the hh:mm a display.
                TimePickerDialog(_context, timeCallback, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
            }

            DatePickerDialog(_context, dateCallback,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }
}
