/*
 * Draws one cell of the Caldroid month grid per date. getView reuses or inflates caldroid_cell and
 * picks padding from the tablet flag. It then colours the day number and chooses a background from
 * the date's state: outside the shown month, disabled or outside the min/max range, selected, or
 * today. Padding is applied again after the background is set. setCustomResources runs last, so
 * any custom per-date resources take precedence over this styling.
 */
package com.calvarix.dflowslope.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class DfCaldroidGridAdapter extends CaldroidGridAdapter
{
    public DfCaldroidGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                                 Map<String, Object> extraData)
    {
        super(context, month, year, caldroidData, extraData);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For reuse
        if (convertView == null)
        {
            // Inflated without a parent, as the InflateParams suppression notes, so layout params
            // on the cell's root are not applied.
            convertView = inflater.inflate(R.layout.caldroid_cell, null);
        }

        // Padding is in pixels. Tablets get left 20, top 30, right 20 and bottom 30. Other devices
        // get 10 on every side, which overrides the initial values.
        boolean isTablet = CalvarixApp.getInstance().getResources().getBoolean(R.bool.isTablet);
        int padding_top = 30;
        int padding_right = 10;
        int padding_bottom = 10;
        int padding_left = 20;

        if (isTablet)
        {
            padding_left = 20;
            padding_right = 20;
            padding_bottom = 30;
        }
        else
        {
            padding_left = 10;
            padding_right = 10;
            padding_bottom = 10;
            padding_top = 10;
        }

        // Get dateTime for this cell
        TextView tv1 = convertView.findViewById(R.id.tv1);
        TextView tv2 = convertView.findViewById(R.id.tv2);
        // Reset to black first, because a reused cell may still carry the colour of the date it
        // showed before.
        tv1.setTextColor(Color.BLACK);
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month)
        {
            // getColor(int, Theme) exists only from API 23 (M), so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                tv1.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
            }
            else
            {
                tv1.setTextColor(resources
                        .getColor(R.color.caldroid_darker_gray, context.getTheme()));
            }
        }

        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime)) ||
                (maxDateTime != null && dateTime.gt(maxDateTime)) ||
                (disableDates != null && disableDates.contains(dateTime)))
        {
            // A disabled date leaves this flag false, so the plain and today backgrounds further
            // down are skipped for it.
            shouldResetDiabledView = false;
            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // A disabledBackgroundDrawable of -1 selects the app's disable_cell drawable. Any
            // other value is used directly as a drawable resource id.
            if (CaldroidFragment.disabledBackgroundDrawable == -1)
            {
                convertView.setBackgroundResource(R.drawable.disable_cell);
            }
            else
            {
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // If today is disabled, it gets a red border on grey instead, replacing the disabled
            // background just set.
            if (dateTime.equals(getToday()))
            {
                convertView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
        }
        else
        {
            shouldResetDiabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.contains(dateTime))
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                // Selection overrides any disabled background and sets black text, so a date that
                // is both disabled and selected looks selected.
                convertView.setBackgroundColor(resources.getColor(R.color.caldroid_sky_blue));
            }
            else
            {
                convertView.setBackgroundColor(resources
                        .getColor(R.color.caldroid_sky_blue, context.getTheme()));
            }
            tv1.setTextColor(Color.BLACK);

        }
        else
        {
            shouldResetSelectedView = true;
        }

        // Only dates that are neither disabled nor selected reach here. For example, a selected
        // today stays sky blue and never gets the plain red border.
        if (shouldResetDiabledView && shouldResetSelectedView)
        {
            // Customize for today
            if (dateTime.equals(getToday()))
            {
                convertView.setBackgroundResource(R.drawable.red_border);
            }
            else
            {
                convertView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // tv1 shows the day of the month.
        tv1.setText("" + dateTime.getDay());

        // Somehow after setBackgroundResource, the padding collapse.
        // This is to recover the padding
        tv2.setText("");
        convertView.setPadding(padding_left, padding_top, padding_right, padding_bottom);

        // Set custom color if required
        setCustomResources(dateTime, convertView, tv1);

        return convertView;
    }
}
