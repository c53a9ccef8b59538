/*
 * Shows a phone number in a form row with a phone icon, and tapping the row opens the dialer for
 * it through CommonUtil. The constructor captures the number in the listener. A later
 * setWatchValue therefore changes the label on the next bind but not the number dialed.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.CommonUtil;

public class DialLaunchFormItem extends FormItem<String,TextView> {

    final private View.OnClickListener clickListener;

    public DialLaunchFormItem(final String _phone, final Activity activity) {
        super(_phone);
        clickListener = view -> {
            // A blank or whitespace-only number does nothing. A null number would throw
            // NullPointerException at trim().
            if(!_phone.trim().isEmpty()) {
                CommonUtil.openPhoneDialer(activity,_phone);
            }
        };
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        inputView_holder.setOnClickListener(clickListener);
        TextView tv = inputView_holder.findViewById(R.id.itemTextView);
        if(tv != null) tv.setText(watchValue);
        ImageView imageView = inputView_holder.findViewById(R.id.hintImage);
        if(imageView != null) imageView.setImageResource(R.drawable.ic_phone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_activity_launch;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
