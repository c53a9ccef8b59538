package com.calvarix.dflowslope.android.activity;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.wizard.AreaChecklistEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.BaseStepLayout;
import com.calvarix.dflowslope.android.view.wizard.BldgAreaEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.ChecklistReportStepLayout;
import com.calvarix.dflowslope.android.view.wizard.WorkStatusEditableListStepLayout;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;

/**
 * The checklist counterpart of FieldTicketProcessActivity: front of building, building areas,
 * area checklist, additional photos, work order status and the checklist report. In strict
 * permission mode it shows only the work order checklist.
 */
public class CheckListProcessActivity extends BaseWizardProcessActivity
{
    private CalvarixApp.WO_PROCESS_MODE CURRENT_CHKLIST_MODE = CalvarixApp.WO_PROCESS_MODE.MULTI;
    /**
     * True when opened for the work order checklist alone, with its own permission bits.
     */
    private boolean strictPermissionMode = false;
    private BldgAreaEditableListStepLayout bldgAreaLayout;
    private AreaChecklistEditableListStepLayout areaChecklistLayout;
    private WorkStatusEditableListStepLayout workStatusLayout;
    private ChecklistReportStepLayout reportLayout;
    private Integer bldgAreasBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer areasBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer workStatusBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer reportBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer woChecklistBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();

    private BaseStepLayout.CURRENT_STEP FOB;
    private BaseStepLayout.CURRENT_STEP BLDG_AREAS;
    private BaseStepLayout.CURRENT_STEP AREA_CHECKLIST;
    private BaseStepLayout.CURRENT_STEP PHOTOS;
    private BaseStepLayout.CURRENT_STEP WORK_STATUS;
    private BaseStepLayout.CURRENT_STEP REPORT;
    private BaseStepLayout.CURRENT_STEP WO_CHECKLIST;

    @Override
    CalvarixApp.WO_PROCESS_MODE getWizardMode()
    {
        return CURRENT_CHKLIST_MODE;
    }

    /**
     * The mode, the strict permission mode (the work order checklist alone) and the permission
     * bits of the checklist's steps.
     */
    @Override
    void readWizardExtras()
    {
        CURRENT_CHKLIST_MODE = (getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_MODE.getLabel(), CalvarixApp.WO_PROCESS_MODE.MULTI.getModeValue()) != CalvarixApp.WO_PROCESS_MODE.MULTI
                .getModeValue()) ? CalvarixApp.WO_PROCESS_MODE.SINGLE : CalvarixApp.WO_PROCESS_MODE.MULTI;
        strictPermissionMode = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.CHKLIST_STRICT_PERMISSION_MODE.getLabel(), false);
        bldgAreasBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_BLDG_AREAS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        areasBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_AREAS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        addPhotoBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_PHOTOS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        workStatusBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.WORKSTATUS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        reportBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_REPORT_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        woChecklistBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_WO_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (stepAnimator != null && stepAnimator.getCurrentView() != null)
        {
            stepAnimator.getCurrentView().onResumeStep();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (stepAnimator != null && stepAnimator.getCurrentView() != null)
        {
            stepAnimator.getCurrentView().onPauseStep();
        }
    }

    /**
     * Camera and gallery appear only on the front of building step with UPLOAD. Edit appears on
     * the building areas and status steps with EDIT.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuItemEdit = menu.findItem(MENU_ITEM_EDIT);
        MenuItem menuItemCamera = menu.findItem(R.id.menuitem_camera);
        MenuItem menuItemPhotoGallery = menu.findItem(R.id.menuitem_photo_gallery);

        boolean upload = false;
        boolean edit = false;
        if (current_step == FOB.getStepNumber())
        {
            upload = (frontOfBuildingBitPERMISSIONS & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue();
        }
        else if (current_step == BLDG_AREAS.getStepNumber())
        {
            edit = (bldgAreasBitPERMISSIONS & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue();
        }
        else if (current_step == WORK_STATUS.getStepNumber())
        {
            edit = (workStatusBitPERMISSIONS & Utility.ALLOW.EDIT.getBitValue()) == Utility.ALLOW.EDIT.getBitValue();
        }
        menuItemEdit.setVisible(edit);
        menuItemCamera.setVisible(upload);
        menuItemPhotoGallery.setVisible(upload);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Back while the building areas step edits cancels the editing instead of leaving.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (stepAnimator.getCurrentView() != null && stepAnimator.getCurrentView() instanceof BldgAreaEditableListStepLayout
                && stepAnimator.getCurrentView().getMode().equals(CalvarixApp.MODE.EDIT))
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                ((BldgAreaEditableListStepLayout) stepAnimator.getCurrentView()).cancelEditing();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Resumes the action that asked for the storage permission, chosen by the step on screen.
     */
    @Override
    protected void permissionGrantedResult()
    {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout == photosLayout && photosLayout != null)
        {
            photosLayout.startUploadPhotoActivity();
        }
        else if (layout == reportLayout && reportLayout != null)
        {
            reportLayout.retryDownload();
        }
        else if (layout == areaChecklistLayout && areaChecklistLayout != null)
        {
            if (areaChecklistLayout.getRequestType() == CalvarixApp.REQUEST_TYPE.UPLOAD)
            {
                areaChecklistLayout.startUploadIntent();
            }
            else if (areaChecklistLayout.getRequestType() == CalvarixApp.REQUEST_TYPE.DOWNLOAD)
            {
                areaChecklistLayout.startDownloadIntent();
            }
        }
    }

    @Override
    void init()
    {
        super.init();

        int steps = 0;
        Integer bitPermission_View = Utility.ALLOW.VIEW.getBitValue();
        Integer bitPermission_Upload = Utility.ALLOW.UPLOAD.getBitValue();
        Integer bitPermission_Report = Utility.ALLOW.REPORT.getBitValue();

        if (strictPermissionMode)
        {
            // The work order checklist is the only step.
            FOB = NOVALUE;
            BLDG_AREAS = NOVALUE;
            AREA_CHECKLIST = NOVALUE;
            PHOTOS = NOVALUE;
            WORK_STATUS = NOVALUE;
            REPORT = NOVALUE;
            WO_CHECKLIST = numberStep(steps++, R.string.label_wo_checklist);
        }
        else
        {
            // Numbered as in WorkorderDetailActivity: front of building 0 and building areas 1
            // always, then each permitted step in order; a step not permitted is NOVALUE.
            WO_CHECKLIST = NOVALUE;
            FOB = numberStep(steps++, R.string.label_front_of_building);
            BLDG_AREAS = numberStep(steps++, R.string.label_building_areas);
            AREA_CHECKLIST = ((areasBitPERMISSIONS & bitPermission_View) == bitPermission_View)
                    ? numberStep(steps++, R.string.label_area_checklist) : NOVALUE;
            PHOTOS = ((addPhotoBitPERMISSIONS & bitPermission_Upload) == bitPermission_Upload)
                    ? numberStep(steps++, R.string.label_additional_photos) : NOVALUE;
            WORK_STATUS = ((workStatusBitPERMISSIONS & bitPermission_View) == bitPermission_View)
                    ? numberStep(steps++, R.string.label_workorder_status) : NOVALUE;
            REPORT = ((reportBitPERMISSIONS & bitPermission_Report) == bitPermission_Report)
                    ? numberStep(steps++, R.string.label_report) : NOVALUE;
        }
        TOTAL_STEPS = steps;

        if (CURRENT_CHKLIST_MODE == CalvarixApp.WO_PROCESS_MODE.SINGLE)
        {
            showSingleStep();
        }
        else
        {
            current_step = 0;
            resetNavigation();
            stepTitle.setText(addStep(0, 0));
            current_step = stepAnimator.getDisplayedChild();
            stepAnimator.getCurrentView().fetchData();
        }
    }

    /**
     * The step with the given number, titled in capitals.
     */
    private BaseStepLayout.CURRENT_STEP numberStep(int number, int titleId)
    {
        return new BaseStepLayout.CURRENT_STEP(number, getString(titleId).toUpperCase());
    }

    /**
     * Creates (once) the layout of the given step and adds it to the animator at index. Returns
     * the step's title, or an empty one when no step has that number.
     */
    private String addStep(int step, int index)
    {
        String title = "";
        if (step == FOB.getStepNumber())
        {
            title = FOB.getTitle();
            getFrontOfBuildingStep(index).setMode(CalvarixApp.MODE.VIEW);
        }
        else if (step == BLDG_AREAS.getStepNumber())
        {
            title = BLDG_AREAS.getTitle();
            getBldgAreaStep(index);
        }
        else if (step == AREA_CHECKLIST.getStepNumber())
        {
            title = AREA_CHECKLIST.getTitle();
            getAreaChecklistStep(index);
        }
        else if (step == PHOTOS.getStepNumber())
        {
            title = PHOTOS.getTitle();
            getPhotoUploadStepLayout(index);
        }
        else if (step == WORK_STATUS.getStepNumber())
        {
            title = WORK_STATUS.getTitle();
            getWorkStatusStep(index);
        }
        else if (step == REPORT.getStepNumber())
        {
            title = REPORT.getTitle();
            getReportStep(index);
        }
        else if (step == WO_CHECKLIST.getStepNumber())
        {
            title = WO_CHECKLIST.getTitle();
            getWoChecklistStep(index);
        }
        return title;
    }

    private void getBldgAreaStep(int stepNumber)
    {
        if (bldgAreaLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            bldgAreaLayout = new BldgAreaEditableListStepLayout(this, obj, bldgAreasBitPERMISSIONS);
            stepAnimator.addView(bldgAreaLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getAreaChecklistStep(int stepNumber)
    {
        if (areaChecklistLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            areaChecklistLayout = new AreaChecklistEditableListStepLayout(this, obj, areasBitPERMISSIONS);
            areaChecklistLayout.setCURRENT_CHKLIST_MODE(CURRENT_CHKLIST_MODE);
            stepAnimator.addView(areaChecklistLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    /**
     * The work order's own checklist, fetched from the checklist service for the work order.
     */
    private void getWoChecklistStep(int stepNumber)
    {
        if (areaChecklistLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            ArrayList<Object> fetchArgs = new ArrayList<>();
            fetchArgs.add(obj);
            areaChecklistLayout = new AreaChecklistEditableListStepLayout(this, obj, woChecklistBitPERMISSIONS, fetchArgs);
            areaChecklistLayout.fetchMethod = WebService.CHECKLIST.CHECKLIST_FETCH.toString();
            areaChecklistLayout.setCURRENT_CHKLIST_MODE(CURRENT_CHKLIST_MODE);
            stepAnimator.addView(areaChecklistLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getWorkStatusStep(int stepNumber)
    {
        if (workStatusLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            workStatusLayout = new WorkStatusEditableListStepLayout(this, obj, workStatusBitPERMISSIONS);
            stepAnimator.addView(workStatusLayout, stepNumber);
            disableNavigation(true, true);
        }
    }

    private void getReportStep(int stepNumber)
    {
        if (reportLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            reportLayout = new ChecklistReportStepLayout(this, obj, reportBitPERMISSIONS);
            reportLayout.setCURRENT_CHKLIST_MODE(CURRENT_CHKLIST_MODE);
            stepAnimator.addView(reportLayout, stepNumber);
        }
    }

    /**
     * Inflates the single requested step as the only child.
     */
    private void showSingleStep()
    {
        stepTitle.setText(addStep(current_step, 0));
        stepAnimator.setInAnimation(null);
        stepAnimator.setOutAnimation(null);
        stepAnimator.setDisplayedChild(0);
        stepAnimator.getCurrentView().fetchData();
        updateNavigationBar();
        invalidateOptionsMenu();
    }

    /**
     * A step that navigates inside itself (the area checklist) answers false to callParentNext /
     * callParentPrevious while it still has items to show; only then does the wizard move.
     */
    @Override
    void showNext()
    {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout == null || layout.callParentNext())
        {
            super.showNext();
        }
        else
        {
            updateNavigationBar();
        }
    }

    @Override
    void showPrevious()
    {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout == null || layout.callParentPrevious())
        {
            super.showPrevious();
        }
        else
        {
            updateNavigationBar();
        }
    }

    /**
     * A step already loaded (in VIEW mode) gets its navigation back; the step itself may then
     * adjust it.
     */
    @Override
    void onNavigationReset()
    {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout != null && layout.getMode() == CalvarixApp.MODE.VIEW)
        {
            disableNavigation(false, false);
        }
    }

    /**
     * Called by the animator before it moves forward: creates the next step's layout lazily. A
     * single step has nowhere to go.
     */
    @Override
    public boolean canGoToNext()
    {
        if (CURRENT_CHKLIST_MODE == CalvarixApp.WO_PROCESS_MODE.SINGLE || current_step + 1 >= TOTAL_STEPS)
            return false;
        current_step++;
        stepTitle.setText(addStep(current_step, current_step));
        return true;
    }

    @Override
    public boolean canGoToPrevious()
    {
        if (CURRENT_CHKLIST_MODE == CalvarixApp.WO_PROCESS_MODE.SINGLE || current_step <= 0)
            return false;
        current_step--;
        stepTitle.setText(addStep(current_step, current_step));
        return true;
    }

    /**
     * Arguments true mean hide. In SINGLE mode both buttons stay hidden unless the step on screen
     * shows them itself (the area checklist walks its items with them).
     */
    @Override
    public void disableNavigation(boolean previous, boolean next)
    {
        super.disableNavigation(previous, next);
        // The step on screen refines the bar when navigation comes back or when it starts editing
        // (the area checklist titles its item then). Hiding for a step being created leaves the
        // buttons GONE, which onAnimationEnd reads.
        BaseStepLayout layout = (stepAnimator != null) ? stepAnimator.getCurrentView() : null;
        if (!previous || !next || (layout != null && layout.getMode() == CalvarixApp.MODE.EDIT))
        {
            updateNavigationBar();
        }
    }
}
