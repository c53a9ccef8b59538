/*
 * Shows a date and time in a form row and lets the user change it through a dialog with date and
 * time pickers. Binding attaches the click listener built in the constructor and remembers the
 * row's label. Each click builds a fresh dialog seeded from currentDate. Its OK button parses the
 * picked values, updates both stored dates, notifies the optional listener and rewrites the label.
 * getNewValue parses the label back when a row is bound, and otherwise returns cachedDate, so the
 * label's display pattern and its parse pattern must stay the same.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.CustomTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormItem extends FormItem<Date,TextView> {

    private static String TAGNAME = TAGNAMES.DateTimeFormItem.name();
    OnChangeListener callback;
    View.OnClickListener clickListener;
    Dialog dialog;
    TextView textView;
    /**
     * Seeds the picker on each click and the label on each bind.
     */
    Date currentDate;
    /**
     * Returned by getNewValue while no label is bound; OK replaces it only when parsing succeeds.
     */
    Date cachedDate;

    public DateTimeFormItem(Date _currentDate, final Activity activity, final int minuteInterval) {
        super(_currentDate);
        this.currentDate = _currentDate;
        cachedDate = _currentDate;

        // The listener is built once but makes a new Dialog on every click; the field keeps the
        // latest one so dismissDialog can close it.
        clickListener = view -> {
            dialog = new Dialog(activity,R.style.AppTheme_Dialog);
            // The OK handler closes this click's dialog through shownDialog, so a later click that
            // replaces the field does not change which dialog it dismisses.
            final Dialog shownDialog = dialog;
            dialog.setContentView(R.layout.date_time_picker);
            dialog.setTitle(activity.getString(R.string.date_time_picker_title));
            final CustomTimePicker timePicker  = (CustomTimePicker) dialog.findViewById(R.id.timePicker1);
            final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

            timePicker.setMinuteInterval(minuteInterval);

            Calendar pointInTime = Calendar.getInstance();
            pointInTime.setTime(currentDate);

            // Calendar.MONTH and DatePicker both count months from zero, so the month passes
            // through unchanged here.
            datePicker.updateDate(pointInTime.get(Calendar.YEAR),pointInTime.get(Calendar.MONTH),pointInTime.get(Calendar.DAY_OF_MONTH));
            // setHour and setMinute exist from API 23; older releases use setCurrentHour and
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(pointInTime.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(pointInTime.get(Calendar.MINUTE));
            } else {
                timePicker.setCurrentHour(pointInTime.get(Calendar.HOUR_OF_DAY));
                // On this path the minute is passed as a step index: 45 with an interval of 15
                // gives 3. An interval of zero would throw ArithmeticException here.
                timePicker.setCurrentMinute(pointInTime.get(Calendar.MINUTE)/minuteInterval);
            }

            Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButton.setOnClickListener(view1 -> {
                Integer year  = datePicker.getYear();
                // The +1 turns the zero-based picker month into a calendar month, so March comes
                // out as 3.
                Integer month = datePicker.getMonth()+1;
                Integer day   = datePicker.getDayOfMonth();

                String mydate = "";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Integer hour  = timePicker.getHour();
                    Integer min   = timePicker.getMinute();
                    // Numbers are not zero-padded: month 3, day 7, hour 9, minute 5 give
                    // "3/7/<year> 9:5 ", and the trailing space is trimmed before parsing.
                    mydate = String.format("%s/%s/%s %s:%s ",month,day,year,hour,min);
                }else{
                    Integer hour  = timePicker.getCurrentHour();
                    Integer min   = timePicker.getCurrentMinute();
                    mydate = String.format("%s/%s/%s %s:%s ",month,day,year,hour,min);
                }

                // Single-letter fields accept unpadded numbers, and H is 24-hour, matching the
                // HOUR_OF_DAY value set on the picker.
                SimpleDateFormat formatter = new SimpleDateFormat("M/d/y H:m");

                Date date = null;
                try {
                    date = (Date)formatter.parse(mydate.trim());
                    cachedDate = date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Display pattern: zero-padded, 12-hour with AM/PM. getNewValue parses text in
                // this same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                if(callback != null) {
                    callback.onChanged(date);
                }
                currentDate = date;
                textView.setText(sdf.format(date));
                shownDialog.dismiss();
            });

            dialog.show();

        };
    }

    /**
     * Updates both stored dates. The label is set only if a row is already bound; otherwise the
     * next bind shows currentDate.
     */
    public void setDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        cachedDate = date;
        if(textView != null){
            textView.setText(sdf.format(date));
        }
        currentDate = date;
    }

    public interface OnChangeListener{
        void onChanged(Date date);
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        inputView_holder.setOnClickListener(clickListener);
        TextView tv = inputView_holder.findViewById(R.id.itemTextView);
        if(tv != null){
            textView = tv;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            tv.setText(sdf.format(currentDate));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_activity_launch;
    }

    @Override
    public Date getNewValue() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        Date date = null;
        if(textView == null){
            date = cachedDate;
        }else {
            try {
                date = sdf.parse(textView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public void setCallback(OnChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Clearing the field means a second call does nothing.
     */
    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

}
