/*
 * Adds a checkbox to the pop-out text row on a two-part layout. The text part still opens the
 * editor through the inherited click listener. The checkbox's checked state, enabled flag and
 * visibility come from the constructor flags.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class EditTextAndCheckBoxFormItem extends EditTextPopout {

    private boolean checked = false;
    private boolean enabled = false;
    private boolean visible = false;
    private final CompoundButton.OnCheckedChangeListener checkListener;
    CheckBox cb;

    public EditTextAndCheckBoxFormItem(String _cachedString, String _title, boolean _checked, boolean _enabled, boolean _visible, final Activity activity, final Integer callbackNumber, CompoundButton.OnCheckedChangeListener listener) {
        // The parent takes the title first, so _title becomes watchValue (the row label) and
        // _cachedString becomes the editable text.
        super(_title, _cachedString, activity, callbackNumber);
        checked = _checked;
        enabled = _enabled;
        visible = _visible;
        checkListener = listener;
    }

    /**
     * The text goes through the parent, which needs a bound textView. The checked flag changes
     * only when a checkbox is bound, so an unbound row keeps its old state on the next bind.
     */
    public void handleResult(String result, Boolean bool) {
        super.handleResult(result);
        if(cb != null){
            cb.setChecked(bool);
            checked = bool;
        }
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        // This layout uses textView2, not itemTextView, so the parent's bind is not called and the
        // fields are set here instead.
        textView  = (TextView) inputView_holder.findViewById(R.id.textView2);
        TextView tv     = (TextView) inputView_holder.findViewById(R.id.checkbox_row_label);
        cb              = (CheckBox) inputView_holder.findViewById(R.id.checkBox1);

        if(tv != null)  tv.setText(watchValue);
        if(textView != null) {
            textView.setText(cachedString);
            textView.setOnClickListener(clickListener);
            // The next arrow appears only when the row is both enabled and visible.
            if(enabled && visible) textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_next,0);
        }
        if(cb != null) {
            cb.setChecked(checked);
            cb.setEnabled(enabled);
            cb.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The listener is attached after setChecked, so restoring the state during bind does
            // not fire it.
            cb.setOnCheckedChangeListener(checkListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_vertical_two_checkbox_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
