/*
 * Shows a read-only text row that, when tapped, starts another activity for a result with the
 * intent and request code given at construction, and can show an icon beside it. The click
 * listener is built in the constructor and attached on each bind, so a listener passed to
 * setClickListener applies only from the next bind on.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class TextLaunchResult extends FormItem<String, TextView>{
    View.OnClickListener clickListener;
    /**
     * Zero means no icon, and the hint image is then left as the layout or an earlier bind set it.
     */
    Integer drawableIcon = 0;

    public TextLaunchResult(String watchValue, final Intent intent, final Activity activity, final int requestcode, final int _drawableIcon) {
        super(watchValue);
        drawableIcon = _drawableIcon;
        this.clickListener = view -> {
            activity.startActivityForResult(intent, requestcode);
        };
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        TextView tv = relLayout.findViewById(R.id.itemTextView);
        relLayout.setOnClickListener(clickListener);
        if(tv != null){
            tv.setText(watchValue);
            ImageView iv = relLayout.findViewById(R.id.hintImage);
            if(iv != null && drawableIcon != 0){
                iv.setImageResource(drawableIcon);
            }
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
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
