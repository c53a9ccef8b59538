/*
 * Wizard step that shows the front-of-building image: it inflates its layout and fills a shared
 * zoom-image view holder with the image view, progress bar and message view, and getHolder hands
 * that holder to callers.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseZoomImageUploadActivity;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.TouchImageView;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

public class FrontOfBuildingStepLayout extends BaseStepLayout{
    private static final String TAGNAME = TAGNAMES.FrontOfBuildingStepLayout.name();
    /**
     * A single holder instance; init fills its fields, and getHolder returns this same object.
     */
    private final BaseZoomImageUploadActivity.ZoomImageView_ViewHolder view_holder = new BaseZoomImageUploadActivity.ZoomImageView_ViewHolder();

    public FrontOfBuildingStepLayout(Context context, DfRootObject rootObject, Integer bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_ft_frontofbuilding, this);
        this.rootObject = rootObject;
        this.bitPermissions = bitPermissions;
        // init runs here after inflating and again in onFinishInflate; both look up the same ids,
        // so repeating it only refreshes the holder's references.
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Set the view layer
        view_holder.imageView = (TouchImageView) findViewById(R.id.touchImageViewFob);
        view_holder.progressBar  = (ProgressBar) findViewById(R.id.progressBarFob);
        view_holder.messageTextView = (TextView) findViewById(R.id.progressMessageFob);
    }

    public BaseZoomImageUploadActivity.ZoomImageView_ViewHolder getHolder() {
        return view_holder;
    }
}
