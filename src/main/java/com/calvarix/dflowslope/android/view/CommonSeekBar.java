package com.calvarix.dflowslope.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that gives access to its thumb drawable, whose bounds place the tooltip above the
 * thumb.
 */
public class CommonSeekBar extends AppCompatSeekBar {

    public CommonSeekBar(Context context) {
        super(context);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The thumb drawable; its bounds are relative to the bar's padding box.
     */
    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
