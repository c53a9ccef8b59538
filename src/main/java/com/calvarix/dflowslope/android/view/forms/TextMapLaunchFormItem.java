/*
 * Shows an address row with a map icon that opens directions through CommonUtil when tapped. The
 * constructor chooses once between directions by address and directions by the given coordinates,
 * and each bind attaches that listener and sets the text and icon.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.CommonUtil;

import java.math.BigDecimal;

public class TextMapLaunchFormItem extends FormItem<String, TextView>{
    private final View.OnClickListener clickListener;

    /**
     * latitude, longitude and autoGeocoded must be non-null, since the branch test calls compareTo
     * on both coordinates and unboxes the Boolean.
     */
    public TextMapLaunchFormItem(final String watchValue, final java.math.BigDecimal latitude, final java.math.BigDecimal longitude, final Boolean autoGeocoded, final Activity activity) {
        super(watchValue);

        // Coordinates are used only when both are set and were not auto-geocoded; otherwise the address is used
        if(latitude.compareTo(new BigDecimal(0)) == 0 || longitude.compareTo(new BigDecimal(0)) == 0 || autoGeocoded){
            // compareTo ignores scale, so latitude 0.000 with longitude 12.5 still counts as unset
            // and takes this address-only branch.
            this.clickListener = view -> {
                // A blank or whitespace-only address makes the tap do nothing, in both branches.
                if(!watchValue.trim().isEmpty()) {
                    CommonUtil.loadDirectionsActivity(activity, watchValue);
                }
            };
        } else {

            this.clickListener = view -> {
                if(!watchValue.trim().isEmpty()) {
                    CommonUtil.loadDirectionsFromCoordinatesActivity(activity, watchValue, latitude, longitude);
                }
            };
        }
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        relLayout.setOnClickListener(clickListener);
        TextView tv = relLayout.findViewById(R.id.itemTextView);
        if(tv != null){
            tv.setText(watchValue);
        }
        ImageView iv = relLayout.findViewById(R.id.hintImage);
        if(iv != null){
            iv.setImageResource(R.drawable.ic_map);
        }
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
