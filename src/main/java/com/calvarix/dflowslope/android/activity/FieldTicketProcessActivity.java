/*
 * Runs a field ticket for one work order as a wizard of steps: front of building, work notes,
 * labor, material, other charges, photos and authorization. readWizardExtras fills the mode,
 * building data, division and per-step permission bits from the launching intent. init then
 * numbers only the steps those bits allow and shows either the step numbered 0 or, in single mode,
 * one step alone. canGoToNext and canGoToPrevious move current_step by one and build that step's
 * layout lazily into stepAnimator at its step number. The options menu, lifecycle handlers and
 * permission callback all branch on the same current_step, while horizontal flings and the back
 * key are intercepted to page between steps or leave editing.
 */
package com.calvarix.dflowslope.android.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.wizard.AuthorizationListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.BaseStepLayout;
import com.calvarix.dflowslope.android.view.wizard.LaborEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.MaterialEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.OtherChargeEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.PhotoUploadStepLayout;
import com.calvarix.dflowslope.android.view.wizard.WorkNotesEditableListStepLayout;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

/**
 * The front of the building, work notes, labor, materials, other charges, photos, authorization.
 */
public class FieldTicketProcessActivity extends BaseWizardProcessActivity
{
    /**
     * Log tag for the swipe messages written by onFling.
     */
    private static final String TAGNAME = TAGNAMES.FieldTicketProcessActivity.name();
    /**
     * Minimum horizontal travel, in the pixel coordinates of the MotionEvents, for a fling to
     * count as a step swipe; a 250 px drag qualifies, an 80 px drag does not.
     */
    private static final float SWIPE_THRESHOLD = 100.0f;
    /**
     * Minimum horizontal fling speed in pixels per second, compared against the velocityX that
     * GestureDetector reports.
     */
    private static final float SWIPE_VELOCITY_THRESHOLD = 100.0f;
    /**
     * Stays MULTI until readWizardExtras replaces it; SINGLE turns off swipe paging and makes init
     * show one step alone.
     */
    private CalvarixApp.WO_PROCESS_MODE CURRENT_FT_MODE = CalvarixApp.WO_PROCESS_MODE.MULTI;
    private MaterialEditableListStepLayout materialLayout;
    private OtherChargeEditableListStepLayout otherchargeLayout;
    private WorkNotesEditableListStepLayout workNotesLayout;
    private LaborEditableListStepLayout laborLayout;
    private AuthorizationListStepLayout authorizationLayout;
    /**
     * Permission bit sets from the intent, tested as (bits & flag) == flag; they stay NONE until
     * readWizardExtras runs, and a step whose bits lack the flag is left out of the wizard by
     * init.
     */
    private Integer laborBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer materialBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer materialFreeFormBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer otherChargeBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer workNotesBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    
    /**
     * Step number and title of each wizard step, set by init; a step that the permissions hide
     * gets NOVALUE instead of a number of its own.
     */
    private BaseStepLayout.CURRENT_STEP     FOB;
    private BaseStepLayout.CURRENT_STEP       WORK_NOTES;
    private BaseStepLayout.CURRENT_STEP     LABOR;
    private BaseStepLayout.CURRENT_STEP    MATERIAL;
    private BaseStepLayout.CURRENT_STEP    OTHER_CHARGES;
    private BaseStepLayout.CURRENT_STEP     PHOTOS;
    private BaseStepLayout.CURRENT_STEP     AUTHORIZATION;

    /**
     * Created in onCreate and fed touches by dispatchTouchEvent and onTouchEvent so
     * CustomGestureDetector can see flings.
     */
    private GestureDetector mGestureDetector;
    /**
     * Building name and address are only passed on to the authorization layout's constructor.
     */
    private String buildingName;
    private String buildingAddress;
    /**
     * Division id handed to the labor layout; 0 when the intent lacks the extra.
     */
    private Integer divisionId;

    /**
     * The wizard is built by BaseWizardProcessActivity; the field ticket adds step swipes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // CustomGestureDetector is an inner class, so its onFling reads this activity's mode and
        // navigation buttons directly.
        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        mGestureDetector = new GestureDetector(this, customGestureDetector);
    }

    @Override
    CalvarixApp.WO_PROCESS_MODE getWizardMode()
    {
        // Reflects the FT_MODE extra once readWizardExtras has run; before that it is the MULTI
        // default.
        return CURRENT_FT_MODE;
    }

    /**
     * The building shown on the authorization step, the division of the labor step, the mode
     * and the permission bits of the field ticket's steps.
     */
    @Override
    void readWizardExtras()
    {
        buildingName = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.BUILDING_NAME.getLabel());
        buildingAddress = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.BUILDING_ADDRESS.getLabel());
        divisionId = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.WO_DIVISION_ID.getLabel(), 0);
        // Any FT_MODE value other than MULTI's mode value selects SINGLE; a missing extra falls
        // back to MULTI's value and so to MULTI.
        CURRENT_FT_MODE = (getIntent().getIntExtra(CalvarixApp.Intent.KEYS.FT_MODE.getLabel(), CalvarixApp.WO_PROCESS_MODE.MULTI.getModeValue()) != CalvarixApp.WO_PROCESS_MODE.MULTI
                .getModeValue()) ? CalvarixApp.WO_PROCESS_MODE.SINGLE : CalvarixApp.WO_PROCESS_MODE.MULTI;
        // Each missing permission extra defaults to NONE, which makes init skip that step.
        laborBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.LABOR_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        materialBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.MATERIAL_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        materialFreeFormBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.MATERIAL_FREEFORM_BitPERMISSIONS.getLabel(), Utility.ALLOW.NONE.getBitValue());
        otherChargeBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.OTHERCHARGES_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        workNotesBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.WORKNOTES_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        // addPhotoBitPERMISSIONS is inherited; init tests it for UPLOAD to include the photos
        // step, and the authorization layout also receives it.
        addPhotoBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.PHOTOUPLOAD_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the material and other-charge layouts get their dialog dismissed, and only when
        // their step is the one showing; the null checks cover a step whose layout was never
        // built.
        if (current_step == MATERIAL.getStepNumber() && materialLayout != null)
        {
            materialLayout.dismissDialog();
        }
        else if (current_step == OTHER_CHARGES.getStepNumber())
        {
            if (otherchargeLayout != null)
            {
                otherchargeLayout.dismissDialog();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Same dismissal as onDestroy, done when the activity leaves the foreground.
        if (current_step == MATERIAL.getStepNumber() && materialLayout != null)
        {
            materialLayout.dismissDialog();
        }
        else if (current_step == OTHER_CHARGES.getStepNumber())
        {
            if (otherchargeLayout != null)
            {
                otherchargeLayout.dismissDialog();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // MENU_ITEM_EDIT comes from the base class; each branch below sets all three items, since
        // the menu is prepared again for every step.
        MenuItem menuItemEdit = menu.findItem(MENU_ITEM_EDIT);
        MenuItem menuItemCamera = menu.findItem(R.id.menuitem_camera);
        MenuItem menuItemPhotoGallery = menu.findItem(R.id.menuitem_photo_gallery);

        // Branches are tried in order and the first step whose number equals current_step decides
        // the three items; if none matches, the items keep their previous visibility.
        boolean visibility = false;

        // front of building step
        if (current_step == FOB.getStepNumber())
        {
            // Camera and gallery appear only when frontOfBuildingBitPERMISSIONS holds every bit of
            // UPLOAD; for example VIEW|UPLOAD shows them and VIEW alone hides them.
            visibility = ((frontOfBuildingBitPERMISSIONS & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue()) ? true : false;
            menuItemEdit.setVisible(false);

            menuItemCamera.setVisible(visibility);
            menuItemPhotoGallery.setVisible(visibility);

        }
        // work notes step
        else if (current_step == WORK_NOTES.getStepNumber())
        {
            // Edit appears only when the work notes bits include EDIT; camera and gallery never
            // show on this step.
            visibility = ((workNotesBitPERMISSIONS & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue()) ? true : false;
            menuItemEdit.setVisible(visibility);

            menuItemCamera.setVisible(false);
            menuItemPhotoGallery.setVisible(false);
        }
        // labor step
        else if (current_step == LABOR.getStepNumber())
        {
            // The labor step hides all three items whatever laborBitPERMISSIONS holds.
            visibility = false;
            menuItemEdit.setVisible(visibility);

            menuItemCamera.setVisible(visibility);
            menuItemPhotoGallery.setVisible(visibility);

        }
        // material step
        else if (current_step == MATERIAL.getStepNumber())
        {

            // Edit depends only on materialBitPERMISSIONS; the free-form material bits play no
            // part in the menu.
            visibility = ((materialBitPERMISSIONS & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue()) ? true : false;
            menuItemEdit.setVisible(visibility);
            menuItemCamera.setVisible(false);
            menuItemPhotoGallery.setVisible(false);

        }
        // other charges step
        else if (current_step == OTHER_CHARGES.getStepNumber())
        {

            visibility = ((otherChargeBitPERMISSIONS & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue()) ? true : false;
            menuItemEdit.setVisible(visibility);
            menuItemCamera.setVisible(false);
            menuItemPhotoGallery.setVisible(false);

        }
        // photos step
        else if (current_step == PHOTOS.getStepNumber())
        {
            // Photos and authorization steps hide all three items.
            menuItemEdit.setVisible(false);
            menuItemCamera.setVisible(false);
            menuItemPhotoGallery.setVisible(false);

        }
        // authorization
        else if (current_step == AUTHORIZATION.getStepNumber())
        {
            menuItemEdit.setVisible(false);
            menuItemCamera.setVisible(false);
            menuItemPhotoGallery.setVisible(false);
        }

        // The base class prepares the rest of the menu after these visibility changes.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach the activity's own onTouchEvent also go through the detector before
        // the default handling.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Child views get the event first through super, but the method returns the detector's
        // result and discards super's.
        super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
   {
       // In order to disable back button on ListVIew when it is on edit mode
       if (stepAnimator.getCurrentView() != null && !stepAnimator.getCurrentView().getMode().equals(CalvarixApp.MODE.VIEW))
       {
           // Only a BACK key-down is intercepted, and only while the current step view is in a
           // mode other than VIEW; BACK key-up and every other key still reach super.
           if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
           {
               // Material and other-charge steps leave edit mode through cancelEditing instead of
               // leaving the step.
               if (stepAnimator.getCurrentView() instanceof MaterialEditableListStepLayout)
               {
                   ((MaterialEditableListStepLayout) stepAnimator.getCurrentView()).cancelEditing();
               }
               else if (stepAnimator.getCurrentView() instanceof OtherChargeEditableListStepLayout)
               {
                   ((OtherChargeEditableListStepLayout) stepAnimator.getCurrentView()).cancelEditing();
               }
               else if (stepAnimator.getCurrentView() instanceof PhotoUploadStepLayout
                       || stepAnimator.getCurrentView() instanceof AuthorizationListStepLayout)
               {
                   // On the photo or authorization step, back in a non-view mode closes the whole
                   // activity.
                   finish();
               }
               // True is returned for every step type, so on, say, labor or work notes in a
               // non-view mode the back press is swallowed and nothing else happens.
               return true;
           }
       }
       // In VIEW mode, or with no current view, back and other keys get normal handling.
       return super.dispatchKeyEvent(event);
   }

    /**
     * Turns horizontal flings into wizard paging; vertical, short or slow flings change nothing.
     */
    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {

            // A null event marks an incomplete event stream, so such a fling is ignored.
            if (e1 == null || e2 == null)
                return false;

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // Horizontal travel must dominate: diffX = -180 and diffY = 40 give 180 > 40 and 180 >
            // 100, so with |velocityX| above 100 this is a left swipe.
            if (Math.abs(diffX) > Math.abs(diffY))
            {
                if ((Math.abs(diffX) > SWIPE_THRESHOLD) && (Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD))
                {
                    // Positive diffX means the finger moved right, which goes back a step; a
                    // leftward move goes forward.
                    if (diffX > 0)
                    {
                        DLog.i(TAGNAME, "swipe right");
                        // Paging by swipe works only in MULTI mode and only while the matching
                        // navigation button is not GONE, so a swipe cannot move where the button
                        // is unavailable.
                        if ((CURRENT_FT_MODE == CalvarixApp.WO_PROCESS_MODE.MULTI) && (prevBtn.getVisibility() != View.GONE))
                        {
                            showPrevious();
                        }
                    }
                    else
                    {
                        DLog.i(TAGNAME, "swipe left");
                        if ((CURRENT_FT_MODE == CalvarixApp.WO_PROCESS_MODE.MULTI) && (nextBtn.getVisibility() != View.GONE))
                        {
                            showNext();
                        }
                    }
                }
            }
            // Returns SimpleOnGestureListener's own result whether or not a step changed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    protected void permissionGrantedResult()
    {
        // After a runtime permission is granted, resumes the action of the step showing: photo
        // upload on the photos step, signature capture on authorization; any other step ignores
        // the grant.
        if (current_step == PHOTOS.getStepNumber())
        {
            photosLayout.startUploadPhotoActivity();
        }
        else if (current_step == AUTHORIZATION.getStepNumber())
        {
            authorizationLayout.startSignatureActivity();
        }
    }

    @Override
    void init()
    {
        super.init();

        // steps is both the count of steps numbered so far and the number the next included step
        // takes, so numbers stay contiguous from 0 in a fixed order.
        int steps = 0;
        Integer bitPermission_View = Utility.ALLOW.VIEW.getBitValue();
        // The photos step is gated on UPLOAD, every other optional step on VIEW.
        Integer bitPermission_Upload = Utility.ALLOW.UPLOAD.getBitValue();
        
        // The front of the building is always step 0.
        FOB = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_front_of_the_building).toUpperCase());
        steps++;

        // Example: work notes VIEW, labor NONE, material VIEW, other charges NONE, photos UPLOAD
        // gives FOB 0, WORK_NOTES 1, MATERIAL 2, PHOTOS 3, AUTHORIZATION 4 and TOTAL_STEPS 5.
        if ((workNotesBitPERMISSIONS & bitPermission_View) == bitPermission_View)
        {
            WORK_NOTES = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_work_notes).toUpperCase());
            steps++; 
        }
        else
        {
            WORK_NOTES = NOVALUE;
        }

        if ((laborBitPERMISSIONS & bitPermission_View) == bitPermission_View)
        {
            LABOR = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_labor).toUpperCase());
            steps++; 
        }
        else
        {
            LABOR = NOVALUE;
        }

        if ((materialBitPERMISSIONS & bitPermission_View) == bitPermission_View)
        {
            MATERIAL = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_material).toUpperCase());
            steps++; 
        }
        else
        {
            MATERIAL = NOVALUE;
        }
        if ((otherChargeBitPERMISSIONS & bitPermission_View) == bitPermission_View)
        {
            OTHER_CHARGES = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_other_charges).toUpperCase());
            steps++; 
        }
        else
        {
            OTHER_CHARGES = NOVALUE;
        }
        if ((addPhotoBitPERMISSIONS & bitPermission_Upload) == bitPermission_Upload)
        {
            PHOTOS = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_photos).toUpperCase());
            steps++; 
        }
        else
        {
            PHOTOS = NOVALUE;
        }
        // Authorization is always included and always last, numbered right after the optional
        // steps.
        AUTHORIZATION = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_authorization).toUpperCase());
        steps++;
        // canGoToNext uses TOTAL_STEPS as the exclusive upper bound on current_step.
        TOTAL_STEPS = steps;
        
        // SINGLE shows the step that current_step already names; MULTI starts at the step numbered
        // 0.
        if (CURRENT_FT_MODE == CalvarixApp.WO_PROCESS_MODE.SINGLE) 
        {
            showSingleStep();
        } else
        {
            // Show first step
            showFirst();
            // Syncs current_step with the child the animator actually displays.
            current_step = stepAnimator.getDisplayedChild();
        }
    }

    private void getWorkNotes(int stepNumber)
    {
        // Builds the layout once for the work order rootID and inserts it into stepAnimator at
        // stepNumber; later calls find it set and do nothing, so paging back and forth never adds
        // it twice.
        if (workNotesLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            workNotesLayout = new WorkNotesEditableListStepLayout(this, obj, workNotesBitPERMISSIONS);
            stepAnimator.addView(workNotesLayout, stepNumber);

            // Each newly built step layout is followed by disableNavigation(true, true); an
            // already built one leaves navigation untouched.
            disableNavigation(true, true);

        }
    }

    private void getLaborStep(int stepNumber)
    {
        if (laborLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            // The labor layout is the only one that also receives divisionId.
            laborLayout = new LaborEditableListStepLayout(this, obj, divisionId, laborBitPERMISSIONS);
            stepAnimator.addView(laborLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getOtherChargeStep(int stepNumber)
    {
        if (otherchargeLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            otherchargeLayout = new OtherChargeEditableListStepLayout(this, obj, otherChargeBitPERMISSIONS);
            stepAnimator.addView(otherchargeLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getMaterialStep(int stepNumber)
    {
        if (materialLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            // The material layout gets both the material and the free-form material bits.
            materialLayout = new MaterialEditableListStepLayout(this, obj, materialBitPERMISSIONS, materialFreeFormBitPERMISSIONS);
            stepAnimator.addView(materialLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getAuthorizationStepLayout(int stepNumber)
    {
        if (authorizationLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            // The authorization layout gets the building name and address plus the photo
            // permission bits.
            authorizationLayout = new AuthorizationListStepLayout(this, obj, buildingName, buildingAddress, addPhotoBitPERMISSIONS);
            stepAnimator.addView(authorizationLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void showFirst()
    {
        // The title stays empty if no step is numbered 0.
        String title = "";
        // Navigation is reset before the first step is built.
        resetNavigation();
        // Picks the step numbered 0 and builds it at index 0; the front of the building step is
        // also switched to VIEW mode.
        if (FOB.getStepNumber() == 0)
        {
            title = FOB.getTitle();
            getFrontOfBuildingStep(0).setMode(CalvarixApp.MODE.VIEW);
        }
        else if (WORK_NOTES.getStepNumber() ==0)
        {
            title = WORK_NOTES.getTitle();
            getWorkNotes(0);
        }
        else if (LABOR.getStepNumber()==0)
        {
            title = LABOR.getTitle();
            getLaborStep(0);
        }
        else if (MATERIAL.getStepNumber()==0)
        {
            title = MATERIAL.getTitle();
            getMaterialStep(0);
        }
        else if (OTHER_CHARGES.getStepNumber()==0)
        {
            title = OTHER_CHARGES.getTitle();
            getOtherChargeStep(0);
        }
        else if (PHOTOS.getStepNumber()==0)
        {
            title = PHOTOS.getTitle();
            getPhotoUploadStepLayout(0);
        }
        else if (AUTHORIZATION.getStepNumber()==0)
        {
            title = AUTHORIZATION.getTitle();
            getAuthorizationStepLayout(0);
        }
        stepTitle.setText(title);
    }
    /**
     *  Inflates single step layout  
     */
    private void showSingleStep()
    {
        // Relies on current_step already naming the step to show; its layout goes to index 0
        // instead of its step number, so a material step numbered 2 becomes child 0 here.
        String title = "";
        if (current_step == FOB.getStepNumber())
        {
            title = FOB.getTitle();
            getFrontOfBuildingStep(0).setMode(CalvarixApp.MODE.VIEW);
        }
        else if (current_step ==  WORK_NOTES.getStepNumber())
        {
            title = WORK_NOTES.getTitle();
            getWorkNotes(0);
        }
        else if (current_step ==  LABOR.getStepNumber())
        {
            title = LABOR.getTitle();
            getLaborStep(0);
        }
        else if (current_step ==  MATERIAL.getStepNumber())
        {
            title = MATERIAL.getTitle();
            getMaterialStep(0);
        }
        else if (current_step ==  OTHER_CHARGES.getStepNumber())
        {
            title = OTHER_CHARGES.getTitle();
            getOtherChargeStep(0);
        }
        else if (current_step ==  PHOTOS.getStepNumber())
        {
            title = PHOTOS.getTitle();
            getPhotoUploadStepLayout(0);
        }
        else if (current_step ==  AUTHORIZATION.getStepNumber())
        {
            title = AUTHORIZATION.getTitle();
            getAuthorizationStepLayout(0);
        }
        stepTitle.setText(title);
        // The single view is shown without enter or exit animation.
        stepAnimator.setInAnimation(null);
        stepAnimator.setOutAnimation(null);
        stepAnimator.setDisplayedChild(0);
        // Data is fetched explicitly for the one displayed view.
        stepAnimator.getCurrentView().fetchData();
        // Redraws the options menu so onPrepareOptionsMenu applies the rules of current_step.
        invalidateOptionsMenu();
    }

    @Override
    public boolean canGoToNext()
    {
        // With TOTAL_STEPS 5 and current_step 4, 5 >= 5 refuses the move and leaves all state
        // unchanged.
        if (current_step + 1 >= TOTAL_STEPS)
            return false;
        // current_step is advanced before building, so the new layout is inserted at its own step
        // number.
        current_step++;
        String title = "";
        if (current_step == FOB.getStepNumber())
        {
            title = FOB.getTitle();
            // Entering the front of the building step going forward puts it in VIEW mode.
            getFrontOfBuildingStep(current_step).setMode(CalvarixApp.MODE.VIEW);
        }
        else if (current_step == WORK_NOTES.getStepNumber())
        {
            title = WORK_NOTES.getTitle();
            getWorkNotes(current_step);
        }
        else if (current_step == LABOR.getStepNumber())
        {
            title = LABOR.getTitle();
            getLaborStep(current_step);
        }
        else if (current_step == MATERIAL.getStepNumber())
        {
            title = MATERIAL.getTitle();
            getMaterialStep(current_step);
        }
        else if (current_step == OTHER_CHARGES.getStepNumber())
        {
            title = OTHER_CHARGES.getTitle();
            getOtherChargeStep(current_step);
        }
        else if (current_step == PHOTOS.getStepNumber())
        {
            title = PHOTOS.getTitle();
            getPhotoUploadStepLayout(current_step);
        }
        else if (current_step == AUTHORIZATION.getStepNumber())
        {
            title = AUTHORIZATION.getTitle();
            getAuthorizationStepLayout(current_step);
        }
        // True tells the caller the step moved and its layout is in place.
        stepTitle.setText(title);
        return true;
    }

    @Override
    public boolean canGoToPrevious()
    {
        // At step 0 there is nothing before, so the move is refused without changes.
        if (current_step <= 0)
            return false;
        current_step--;
        String title = "";
        if (current_step == FOB.getStepNumber())
        {
            title = FOB.getTitle();
            // Going back to the front of the building leaves its mode as it is, unlike showFirst
            // and canGoToNext.
            getFrontOfBuildingStep(current_step);
        }
        else if (current_step == WORK_NOTES.getStepNumber())
        {
            title = WORK_NOTES.getTitle();
            // A step behind the current one was built when it was passed going forward, so these
            // calls normally find its layout and return without adding a view.
            getWorkNotes(current_step);
        }
        else if (current_step == LABOR.getStepNumber())
        {
            title = LABOR.getTitle();
            getLaborStep(current_step);
        }
        else if (current_step == MATERIAL.getStepNumber())
        {
            title = MATERIAL.getTitle();
            getMaterialStep(current_step);
        }
        else if (current_step == OTHER_CHARGES.getStepNumber())
        {
            title = OTHER_CHARGES.getTitle();
            getOtherChargeStep(current_step);
        }
        else if (current_step == PHOTOS.getStepNumber())
        {
            title = PHOTOS.getTitle();
            getPhotoUploadStepLayout(current_step);
        }
        else if (current_step == AUTHORIZATION.getStepNumber())
        {
            title = AUTHORIZATION.getTitle();
            getAuthorizationStepLayout(current_step);
        }
        // Only the title is updated here; the boolean reports the move to the caller.
        stepTitle.setText(title);
        return true;
    }

}
