/*
 * Abstract base that keeps four text views of an event-summary layout as public fields, together
 * with the EventViewFormItem variable a subclass binds into them.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem;

public abstract class DbEventSummariesBinding extends ViewDataBinding {
    public final TextView endTimeTextView;
    public final TextView eventNameTextView;
    public final TextView eventSummaryTextView;
    public final TextView startTimeTextView;

    /**
     * Current summary item, assigned by the subclass setter and read on each binding pass; null
     * until set.
     */
    protected EventViewFormItem mEventSummary;
    protected DbEventSummariesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView colorCodeBlock, TextView endTimeTextView, TextView eventNameTextView, TextView eventSummaryTextView, TextView startTimeTextView
        ) {
        // _localFieldCount sizes the base class's table of observable registrations.
        super(_bindingComponent, _root, _localFieldCount);
        this.endTimeTextView = endTimeTextView;
        this.eventNameTextView = eventNameTextView;
        this.eventSummaryTextView = eventSummaryTextView;
        this.startTimeTextView = startTimeTextView;
    }
}
