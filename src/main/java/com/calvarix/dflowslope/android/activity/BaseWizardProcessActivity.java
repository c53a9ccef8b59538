package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.view.wizard.BaseStepLayout;
import com.calvarix.dflowslope.android.view.wizard.FrontOfBuildingStepLayout;
import com.calvarix.dflowslope.android.view.wizard.PhotoUploadStepLayout;
import com.calvarix.dflowslope.android.view.wizard.StepByStepAnimator;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

/**
 * The step-by-step work order wizards (FieldTicketProcessActivity, CheckListProcessActivity): one
 * step at a time in a StepByStepAnimator under a title, with previous and next buttons, the front
 * of building image of the work order's building, the edit and logout menu items, and activity
 * results handed to the step on screen. Each wizard reads its mode and the permission bits of its
 * steps (readWizardExtras), numbers and creates its steps (init, canGoToNext, canGoToPrevious) and
 * shows its menu items per step.
 */
public abstract class BaseWizardProcessActivity extends BaseZoomImageUploadActivity implements StepByStepAnimator.WizardHandler
{
    static final int MENU_ITEM_EDIT = 1005;
    static final int MENU_ITEM_LOGOUT = 1000;
    /**
     * The wizard's own tag, its name in TAGNAMES.
     */
    private final String TAGNAME = getClass().getSimpleName();
    StepByStepAnimator stepAnimator;
    ImageView prevBtn;
    ImageView nextBtn;
    TextView stepTitle;
    int current_step;
    int TOTAL_STEPS;
    FrontOfBuildingStepLayout frontOfBuildingLayout;
    PhotoUploadStepLayout photosLayout;
    Integer frontOfBuildingBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    Integer addPhotoBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    BaseStepLayout.CURRENT_STEP     NOVALUE;

    private final View.OnClickListener prevClickHandler = v -> showPrevious();
    private final View.OnClickListener nextClickHandler = v -> showNext();
    
    private final Animation.AnimationListener animListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        // Only the incoming animations carry this listener, so this runs once per step change. In
        // MULTI mode, a hidden previous button means a get*Step method has just created the
        // incoming layout (each one hides both buttons on creation), so that layout gets its first
        // fetchData here.
        @Override
        public void onAnimationEnd(Animation animation)
        {
            switch (getWizardMode())
            {
                case SINGLE:
                    stepAnimator.getCurrentView().fetchData();
                break;
                case MULTI:
                    if (prevBtn.getVisibility() == View.GONE)
                    {
                        stepAnimator.getCurrentView().fetchData();
                    }
                    resetNavigation();
                break;
                default:
                break;
            }
        }
    };

    /**
     * SINGLE shows only the step asked for, MULTI walks through all the steps.
     */
    abstract CalvarixApp.WO_PROCESS_MODE getWizardMode();

    /**
     * Reads the wizard's own extras before its steps are numbered: its mode and the permission
     * bits of its steps (the front of building bits are read here).
     */
    abstract void readWizardExtras();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fieldticket_process);

        root = DfRootObject.Root.WORKORDER.getLabel();
        // A missing work order id gives -1, and every step layout is built for this id.
        rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);

        // Images are uploaded against the building, not the work order. A missing building id
        // gives -1.
        upload_root = DfRootObject.Root.BUILDING.getLabel().toLowerCase(); // root for image upload
        upload_rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.BUILDINGID.getLabel(), -1);

        imageChanged = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(), false);

        // In SINGLE mode this must be a step number computed the same way init() computes it from
        // the same permission bits. The default of 0 is the front of building step.
        current_step = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.STEP_NUMBER.getLabel(), 0);
        readWizardExtras();
        DLog.i(TAGNAME, "Showing step: " + current_step);
        frontOfBuildingBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.FOB_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        serverDocID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.SERVER_DOC_ID.getLabel(), -1);
        server_doc_uploadpath = "/DOCS:/Front of Building/";
        stepAnimator = (StepByStepAnimator) findViewById(R.id.stepManager);

        prevBtn = (ImageView) findViewById(R.id.previousBtn);
        if (prevBtn != null)
            prevBtn.setOnClickListener(prevClickHandler);

        nextBtn = (ImageView) findViewById(R.id.nextBtn);
        if (nextBtn != null)
            nextBtn.setOnClickListener(nextClickHandler);

        stepTitle = (TextView) findViewById(R.id.stepTitle);

        // Hide both navigation buttons
        disableNavigation(true, true);

        // The handler is set before init() so the animator can call canGoToNext and
        // canGoToPrevious for the first steps.
        stepAnimator.setWizardHandler(this);

        // NOVALUE must exist before init() runs, because init() assigns it to every hidden step.
        // Its -100 never equals a step index, so the step comparisons in the menu, lifecycle and
        // navigation code never match a hidden step.
        NOVALUE = new BaseStepLayout.CURRENT_STEP(-100, getString(R.string.error_value_not_found));
        init();
    }

    /**
     * Edit is always shown as an action. Logout stays in the overflow menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ITEM_EDIT, 0, R.string.menuitem_edit)
                .setIcon(android.R.drawable.ic_menu_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_ITEM_LOGOUT, 1, "Logout").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_ITEM_EDIT:
                // Switches only the visible step into edit mode. Back in dispatchKeyEvent then
                // cancels editing instead of leaving.
                stepAnimator.getCurrentView().setMode(CalvarixApp.MODE.EDIT);
                return true;
            case MENU_ITEM_LOGOUT:
                startActivity(new Intent(this, LogoutModalActivity.class));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from camera, gallery or signature screens are always forwarded to the step
        // currently on screen.
        // (The checklist's steps also get those of their editors and document lists here.)
        stepAnimator.getCurrentView().receivedActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Tells the caller whether the front of building image changed: 1 if it did, 2 otherwise.
        setResult((imageChanged) ? 1 : 2);
        super.onBackPressed();
    }

    @Override
    public void permissionDenied()
    {
        Toast.makeText(this, getResources().getString(R.string.permission_deny_download_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * The image holder exists only after the layout is created, so the picture is loaded right
     * after it is added. The layout is returned so the caller can set its mode.
     */
    FrontOfBuildingStepLayout getFrontOfBuildingStep(int stepNumber)
    {
        if (frontOfBuildingLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            frontOfBuildingLayout = new FrontOfBuildingStepLayout(this, obj, frontOfBuildingBitPERMISSIONS);
            stepAnimator.addView(frontOfBuildingLayout, stepNumber);
            view_holder = frontOfBuildingLayout.getHolder();
            if (view_holder != null)
            {
                showImage();
            }
            disableNavigation(true, true);
        }
        return frontOfBuildingLayout;
    }

    /**
     * Like the other steps, the photo step hides navigation when it is created.
     */
    void getPhotoUploadStepLayout(int stepNumber)
    {
        if (photosLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            photosLayout = new PhotoUploadStepLayout(this, obj, addPhotoBitPERMISSIONS);
            stepAnimator.addView(photosLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    /**
     * current_step is re-read from the animator after the switch, so it follows whatever showNext
     * actually displayed.
     */
    void showNext()
    {
        stepAnimator.setInAnimation(inFromRightAnimation());
        stepAnimator.setOutAnimation(outToLeftAnimation());
        stepAnimator.showNext();
        current_step = stepAnimator.getDisplayedChild();
        // Redraws the menu so onPrepareOptionsMenu applies the permissions of the new step.
        invalidateOptionsMenu();
    }

    void showPrevious()
    {
        stepAnimator.setInAnimation(inFromLeftAnimation());
        stepAnimator.setOutAnimation(outToRightAnimation());
        stepAnimator.showPrevious();
        current_step = stepAnimator.getDisplayedChild();
        invalidateOptionsMenu();
    }

    /**
     * Moves in from one full parent width to the left over 200 ms. The listener is attached only
     * to incoming animations.
     */
    private Animation inFromLeftAnimation()
    {
        Animation inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        inFromLeft.setAnimationListener(animListener);
        return inFromLeft;
    }

    /**
     * Outgoing animations have no listener, so onAnimationEnd is not called twice.
     */
    private Animation outToRightAnimation()
    {
        Animation outToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(200);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    private Animation inFromRightAnimation()
    {
        Animation inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        inFromRight.setAnimationListener(animListener);
        return inFromRight;
    }

    private Animation outToLeftAnimation()
    {
        Animation outToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(200);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * A server document id above 0 or a locally changed image loads the real picture. Otherwise a
     * placeholder is decoded at the image view's current size, with zoom capped at 3x.
     */
    private void showImage()
    {
        if ((serverDocID > 0) || imageChanged)
        {
            loadImage(view_holder, serverDocID);
        }
        else
        {
            // No photo is set, show default
            Bitmap no_image_found = CommonUtil.decodeSampledBitmapFromResource(getApplicationContext().getResources(), R.drawable.noimagefound,
                    view_holder.imageView.getWidth(), view_holder.imageView.getHeight());
            view_holder.imageView.setImageBitmap(no_image_found);
            view_holder.imageView.setMaxZoom(3f);
        }
    }

    void resetNavigation()
    {
        // This is posted 100 ms later so getDisplayedChild reflects the step just switched to.
        // With TOTAL_STEPS=5, child 4 is the last step. Only the image and the listener change
        // here; visibility is left to disableNavigation.
        new Handler().postDelayed(() -> {
            DLog.i(TAGNAME, "current step " + stepAnimator.getDisplayedChild() + " " + TOTAL_STEPS);
            boolean isLastStep = (TOTAL_STEPS - 1 == stepAnimator.getDisplayedChild());
            boolean isFirstStep = (stepAnimator.getDisplayedChild() == 0);

            // disable previous button
            if (isFirstStep)
            {
                prevBtn.setOnClickListener(null);
                prevBtn.setImageBitmap(null);
            }
            else
            {
                prevBtn.setImageResource(R.drawable.ic_previous_step);
                prevBtn.setOnClickListener(prevClickHandler);
            }
            if (isLastStep)
            {
                nextBtn.setImageBitmap(null);
                nextBtn.setOnClickListener(null);
            }
            else
            {
                nextBtn.setImageResource(R.drawable.ic_next_step);
                nextBtn.setOnClickListener(nextClickHandler);
            }
            onNavigationReset();
        }, 100);
    }

    /**
     * Runs at the end of resetNavigation, once the buttons match the step on screen.
     */
    void onNavigationReset()
    {
    }

    /**
     * Arguments true mean hide. In SINGLE mode both buttons are always hidden, whatever is passed.
     */
    @Override
    public void disableNavigation(boolean previous, boolean next)
    {
        if (CalvarixApp.WO_PROCESS_MODE.MULTI == getWizardMode())
        {
            int p = (previous) ? View.GONE : View.VISIBLE;
            int n = (next) ? View.GONE : View.VISIBLE;
            prevBtn.setVisibility(p);
            nextBtn.setVisibility(n);
        }
        else
        {
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The current step layout decides the button and title state. Nothing happens before the
     * animator has a current view.
     */
    @Override
    public void updateNavigationBar()
    {
        BaseStepLayout layout = (stepAnimator != null && stepAnimator.getCurrentView() != null) ? stepAnimator.getCurrentView() : null;
        if (layout != null)
        {
            layout.updateNavigationBar(prevBtn, nextBtn, stepTitle);
        }
    }
}
