/*
 * Holds one event summary (start and end times, description and root id) for a row in the
 * event-summaries layout. Binding changes nothing on the view, so the values are reachable only
 * through the getters.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class EventViewFormItem extends FormItem<String, TextView>  {

    private final String eventStartTime;
    private final String eventDescription;
    private final String eventEndTime;
    private final Integer rootId;

    /**
     * Arguments come in the order title, start, end, description, root id, which differs from the
     * field order above. Start and end are both plain strings, so nothing here catches them being
     * passed in swapped order.
     */
    public EventViewFormItem(String _title, String _start, String _end, String _description, Integer _rootId) {
        super(_title);
        eventStartTime = _start;
        eventEndTime = _end;
        eventDescription = _description;
        rootId = _rootId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_event_summaries;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Integer getRootId() {
        return rootId;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }
}
