/*
 * TimePicker whose minute spinner steps by minuteInterval instead of one. onAttachedToWindow looks
 * up the internal minute NumberPicker by reflection and shrinks its range to one slot per
 * interval, labelling each slot with the real minute. The picker's own minute value is therefore a
 * slot index, which the getters multiply back. setMinuteInterval only affects the spinner if
 * called before the view attaches.
 */
package com.calvarix.dflowslope.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePicker  extends TimePicker {
    private int              minuteInterval = 1;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    public Integer getCurrentMinute() {
        return super.getCurrentMinute() * minuteInterval;
    }

    /**
     * Converts the slot index to minutes, then rounds to the nearest quarter hour. With interval 5
     * and slot 2, minute 10 has mod 10 and returns 15; slot 1 gives 5, mod 5, and returns 0; slot
     * 11 gives 55 and returns 60.
     */
    public int getMinute() {
        int minute = super.getMinute() * minuteInterval;
        int mod = minute % 15;
        if  (mod >= 8 ) {
            return minute +(15-mod  );
        } else {
            return minute -mod;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Class<?> classForID = Class.forName("com.android.internal.R$id");
            Field field = classForID.getField("minute");
            NumberPicker minutePicker = (NumberPicker) findViewById(field.getInt(null));
            minutePicker.setMinValue(0);
            // With interval 15 the slots are 0..3, labelled 00, 15, 30 and 45 by the loop below.
            minutePicker.setMaxValue((60 / minuteInterval)-1);

            List<String> displayedValues = new ArrayList<String>();
            for(int i = 0; i < 60; i += minuteInterval) {
                displayedValues.add(String.format("%02d", i)  );
            }
            minutePicker.setDisplayedValues( displayedValues.toArray(new String[displayedValues.size()] ) );
        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to 1 makes the getters stop scaling the raw picker value when the
            // internal view could not be configured.
            minuteInterval = 1;
        }
    }

    public void setMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
    }
}
