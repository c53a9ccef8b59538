/*
 * Base view for a wizard step that holds state shared by its subclasses: the current mode, the
 * permission flags, the open action mode, the progress container and a weak reference to the
 * StepByStepAnimator. setMode asks the wizard to disable navigation in any mode other than VIEW.
 * Showing progress hides the support action bar, and hiding it shows the bar again. The empty
 * public methods are hooks for subclasses, and enableActionModeButtons starts at most one action
 * mode at a time.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.lang.ref.WeakReference;

public class BaseStepLayout extends RelativeLayout{
    private static final String TAGNAME = TAGNAMES.BaseStepLayout.name();
    static final Integer NEW_ITEM_ID = 0;

    Button addNewBtn;
    RecyclerView recyclerView;
    LinearLayout progressContainer;
    ActionMode stepActionMode;
    DfRootObject rootObject;
    /**
     * Starts as INIT; the wizard's navigation is not touched until setMode is first called.
     */
    CalvarixApp.MODE mode = CalvarixApp.MODE.INIT;
    /**
     * Held weakly so a step does not keep the wizard alive; every use checks get() for null.
     */
    WeakReference<StepByStepAnimator> wizard;
    
    /**
     * Starts with no bits set, so configurePermissions yields false for all three flags unless the
     * bits are changed before it runs.
     */
    Integer bitPermissions  = Utility.ALLOW.NONE.getBitValue();
    boolean canAdd = false;
    boolean canDelete = false;
    boolean canEdit = false;
 
    public BaseStepLayout(Context context){
        super(context);
    }

    /**
     *
     * holds a reference to
     * the title and step number of the current step layout
     */
    public static class CURRENT_STEP {
        private final int stepNumber;
        private final String title;

        public CURRENT_STEP(int stepNumber, String title) {
            this.stepNumber = stepNumber;
            this.title = title;
        }

        public int getStepNumber() {
            return stepNumber;
        }

        public String getTitle() {
            return title;
        }
    }

    public CalvarixApp.MODE getMode() {
        return mode;
    }

    /**
     * The mode is stored even when the wizard is gone. For example, ADD passes true for both
     * navigation arguments, and VIEW passes false.
     */
    public void setMode(CalvarixApp.MODE mode) {
        this.mode = mode;
        if(wizard != null && wizard.get() != null) {
            boolean disableNavigation = (CalvarixApp.MODE.VIEW != mode);
            wizard.get().disableNavigation(disableNavigation, disableNavigation);
        }
    }

    public void setWizard(WeakReference<StepByStepAnimator> wizard) {
        this.wizard = wizard;
    }

    /**
     * Does nothing unless the context is a BaseActivity that has a support action bar.
     */
    void showActionBar(boolean showActionBar){
        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getContext();
            if(baseActivity.getSupportActionBar() != null) {
                if (showActionBar) {
                    baseActivity.getSupportActionBar().show();
                } else {
                    baseActivity.getSupportActionBar().hide();
                }
            }
        }
    }

    /*
     * if show==true then show the progress container and hide the action bar
     */
    void showProgress(boolean show) {
        // With no progress container nothing happens, and the action bar is left as it is.
        if (progressContainer != null) {
            if(show) {
                progressContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.setVisibility(View.GONE);
            }
            // turn off actionbar while showing progressbar
            showActionBar(!show);
        }
    }

    void configurePermissions() {
        // A flag is true only when every bit of that permission is present. For example, bits
        // CREATE|EDIT give canAdd and canEdit true and canDelete false.
        canAdd = (bitPermissions & Utility.ALLOW.CREATE.getBitValue()) == Utility.ALLOW.CREATE.getBitValue();
        canEdit = (bitPermissions & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue();
        canDelete = (bitPermissions & Utility.ALLOW.DELETE.getBitValue()) == Utility.ALLOW.DELETE.getBitValue();
        boolean canUpload = (bitPermissions & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue();
    }

	/* override in subclass if necessary */
    public boolean byPassDisableNavigation(ImageView finish, ImageView next, TextView headerTextView) {
        DLog.d(TAGNAME, "BaseStepLayout.byPassDisableNavigation called");
        return false;
    }

    /**
     * Both navigation defaults return true.
     */
    public boolean callParentNext() {
        return true;
    }
    public boolean callParentPrevious() {
        return true;
    }
    public void fetchData(){}
    public void onConfigurationChangedStep(Configuration config){}
    public void updateNavigationBar(ImageView navigationBarPrevious, ImageView navigationBarNext, TextView headerTextView){}

    public void receivedActivityResult(int requestCode, int resultCode, Intent intent) { }

    public void onPauseStep() {}
    public void onResumeStep() {}

    void enableActionModeButtons(View.OnClickListener clickCallback, ActionMode.Callback modeCallback) {
        // Starts a mode only when none is open, so a second call while one is active does nothing.
        if(stepActionMode ==null && getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            stepActionMode = activity.startActionMode(modeCallback);
            // Looks up the platform's close-button id by name at run time; 0 means the name was
            // not found.
            int actionModeCloseButtonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
            View actionModeCloseButton = null;
            if (actionModeCloseButtonId != 0) {
                actionModeCloseButton = activity.findViewById(actionModeCloseButtonId);
            }
            if (actionModeCloseButton == null) {
                // fall back to the app's own resource id if the system one is not found
                actionModeCloseButton = activity.findViewById(R.id.action_mode_close_button);
            }
            // If no close button is found, the action mode stays started but gets no click
            // listener.
            if (actionModeCloseButton == null)
                return;
            actionModeCloseButton.setOnClickListener(clickCallback);
        }
    }

}
