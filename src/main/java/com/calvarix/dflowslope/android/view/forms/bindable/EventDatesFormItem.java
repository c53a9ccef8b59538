/*
 * A list row bound to the event-dates layout: it passes the title to the parent, keeps none of its
 * other arguments, returns watchValue as its value and leaves the view untouched on bind.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class EventDatesFormItem extends FormItem<String, TextView> {

    public EventDatesFormItem(String _title, Integer _rootId) {
        super(_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_event_dates;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

}
