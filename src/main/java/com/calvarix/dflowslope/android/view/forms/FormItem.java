/*
 * Base class for form rows. It holds the value of type T that a row shows or edits, and field and
 * hint labels that start empty. Subclasses bind into a RelativeLayout and report a layout id and a
 * new value through BaseFormItem. The setters here do not call any BaseObservable notify method.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.view.View;

import androidx.databinding.BaseObservable;

public abstract class FormItem<T,V extends View> extends BaseObservable implements BaseFormItem<T> {
    private String fieldLabel;
    private String hintLabel;
    protected T watchValue;

    protected FormItem(T value) {
        watchValue = value;
        fieldLabel = "";
        hintLabel = "";
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    /**
     * Returns the value typed as Object, so callers must cast it.
     */
    public Object getWatchValue() {
        return watchValue;
    }

    public void setWatchValue(T watchValue) {
        this.watchValue = watchValue;
    }
}
