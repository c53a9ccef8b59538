package com.calvarix.dflowslope.android;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Public fields holding a row's message text, progress bar and image.
 */
public class CalvarixApp$DFViewHolders$ImageView_ViewHolder {
    public TextView messageTextView;
    public ProgressBar progressBar;
    public ImageView imageView;
}
