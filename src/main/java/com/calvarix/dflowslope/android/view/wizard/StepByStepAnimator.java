/*
 * A ViewFlipper that lets a WizardHandler decide whether stepping forward or back is allowed, and
 * that passes navigation-bar requests on to it. Until setWizardHandler supplies a real handler,
 * the default one refuses both directions and ignores updates, so showNext and showPrevious do
 * nothing. Steps added through addView get a weak reference back to this animator.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class StepByStepAnimator extends ViewFlipper {

    /**
     * Placeholder handler: showNext and showPrevious stay blocked, and navigation calls are
     * dropped until a real handler is set.
     */
    private WizardHandler wizardHandler = new WizardHandler() {
        @Override
        public boolean canGoToNext() {
            return false;
        }

        @Override
        public boolean canGoToPrevious() {
            return false;
        }

        @Override
        public void updateNavigationBar() {

        }

        @Override
        public void disableNavigation(boolean previous, boolean next) {

        }
    };

    public StepByStepAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WizardHandler getWizardHandler() {
        return wizardHandler;
    }

    public void setWizardHandler(WizardHandler wizardHandler) {
        this.wizardHandler = wizardHandler;
    }

    @Override
    public void showNext() {
        if (wizardHandler.canGoToNext()) {
            super.showNext();
        }
    }

    @Override
    public void showPrevious() {
        if (wizardHandler.canGoToPrevious()) {
            super.showPrevious();
        }
    }

    public void addView(BaseStepLayout child, int index) {
        if (this.getChildCount() >= index) { // index > childCount: ask for a restart and close the activity
            // With two children, index 2 appends a third step, while index 3 falls to the else
            // branch.
            super.addView(child, index);
            // A weak reference lets the step reach the wizard without keeping the animator alive.
            child.setWizard(new WeakReference<>(this));
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).showToast(getContext().getResources().getString(R.string.toast_event_restart));
            } else {
                CalvarixApp.showToast(getContext().getResources().getString(R.string.toast_event_restart));
            }
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public BaseStepLayout getCurrentView() {
        // Assumes each child is a BaseStepLayout; any other child would make this cast throw
        // ClassCastException.
        return (BaseStepLayout) super.getCurrentView();
    }

    public void disableNavigation(boolean previous, boolean next) {
        wizardHandler.disableNavigation(previous, next);
    }

    public void updateNavigation() {
        wizardHandler.updateNavigationBar();
    }

    public interface WizardHandler {
        boolean canGoToNext();

        boolean canGoToPrevious();

        void updateNavigationBar();

        void disableNavigation(boolean previous, boolean next);
    }
}
