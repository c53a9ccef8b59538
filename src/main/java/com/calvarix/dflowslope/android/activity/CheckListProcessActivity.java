package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.view.wizard.AreaChecklistEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.BaseStepLayout;
import com.calvarix.dflowslope.android.view.wizard.BldgAreaEditableListStepLayout;
import com.calvarix.dflowslope.android.view.wizard.ChecklistReportStepLayout;
import com.calvarix.dflowslope.android.view.wizard.FrontOfBuildingStepLayout;
import com.calvarix.dflowslope.android.view.wizard.PhotoUploadStepLayout;
import com.calvarix.dflowslope.android.view.wizard.StepByStepAnimator;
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
public class CheckListProcessActivity extends BaseZoomImageUploadActivity implements StepByStepAnimator.WizardHandler
{
    private static final String TAGNAME = TAGNAMES.CheckListProcessActivity.name();
    private static final int MENU_ITEM_EDIT = 1005;
    private static final int MENU_ITEM_LOGOUT = 1000;
    private StepByStepAnimator stepAnimator;
    private ImageView prevBtn;
    private ImageView nextBtn;
    private TextView stepTitle;
    private int current_step;
    private int TOTAL_STEPS;
    private CalvarixApp.WO_PROCESS_MODE CURRENT_CHKLIST_MODE = CalvarixApp.WO_PROCESS_MODE.MULTI;
    /**
     * True when opened for the work order checklist alone, with its own permission bits.
     */
    private boolean strictPermissionMode = false;
    private FrontOfBuildingStepLayout frontOfBuildingLayout;
    private BldgAreaEditableListStepLayout bldgAreaLayout;
    private AreaChecklistEditableListStepLayout areaChecklistLayout;
    private PhotoUploadStepLayout photosLayout;
    private WorkStatusEditableListStepLayout workStatusLayout;
    private ChecklistReportStepLayout reportLayout;
    private Integer frontOfBuildingBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer bldgAreasBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer areasBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
    private Integer photosBitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();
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
    private BaseStepLayout.CURRENT_STEP NOVALUE;

    /**
     * A step that navigates inside itself (the area checklist) answers false to callParentNext /
     * callParentPrevious while it still has items to show; only then does the wizard move.
     */
    private final View.OnClickListener prevClickHandler = v -> {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout == null || layout.callParentPrevious()) {
            showPrevious();
        } else {
            updateNavigationBar();
        }
    };
    private final View.OnClickListener nextClickHandler = v -> {
        BaseStepLayout layout = stepAnimator.getCurrentView();
        if (layout == null || layout.callParentNext()) {
            showNext();
        } else {
            updateNavigationBar();
        }
    };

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

        // As in the field ticket wizard: a hidden previous button means the incoming layout has
        // just been created, so it gets its first fetchData here.
        @Override
        public void onAnimationEnd(Animation animation)
        {
            switch (CURRENT_CHKLIST_MODE)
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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fieldticket_process);

        root = DfRootObject.Root.WORKORDER.getLabel();
        rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);

        // Images are uploaded against the building, not the work order.
        upload_root = DfRootObject.Root.BUILDING.getLabel().toLowerCase();
        upload_rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.BUILDINGID.getLabel(), -1);

        imageChanged = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(), false);

        current_step = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.STEP_NUMBER.getLabel(), 0);
        CURRENT_CHKLIST_MODE = (getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_MODE.getLabel(), CalvarixApp.WO_PROCESS_MODE.MULTI.getModeValue()) != CalvarixApp.WO_PROCESS_MODE.MULTI
                .getModeValue()) ? CalvarixApp.WO_PROCESS_MODE.SINGLE : CalvarixApp.WO_PROCESS_MODE.MULTI;
        strictPermissionMode = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.CHKLIST_STRICT_PERMISSION_MODE.getLabel(), false);
        DLog.i(TAGNAME, "Showing step: " + current_step);
        frontOfBuildingBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.FOB_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        bldgAreasBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_BLDG_AREAS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        areasBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_AREAS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        photosBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_PHOTOS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        workStatusBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.WORKSTATUS_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        reportBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_REPORT_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
        woChecklistBitPERMISSIONS = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.CHKLIST_WO_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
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

        disableNavigation(true, true);
        stepAnimator.setWizardHandler(this);

        // NOVALUE (-100) stands for every hidden step and never equals a step index.
        NOVALUE = new BaseStepLayout.CURRENT_STEP(-100, getString(R.string.error_value_not_found));
        init();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_ITEM_EDIT:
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
        // Results from camera, gallery, editors and document lists go to the step on screen.
        stepAnimator.getCurrentView().receivedActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Tells the caller whether the front of building image changed: 1 if it did, 2 otherwise.
        setResult((imageChanged) ? 1 : 2);
        super.onBackPressed();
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

    @Override
    public void permissionDenied()
    {
        Toast.makeText(this, getResources().getString(R.string.permission_deny_download_toast), Toast.LENGTH_SHORT).show();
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
            WO_CHECKLIST = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_wo_checklist).toUpperCase());
            steps++;
        }
        else
        {
            // Numbered as in WorkorderDetailActivity: front of building 0 and building areas 1
            // always, then each permitted step in order.
            WO_CHECKLIST = NOVALUE;
            FOB = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_front_of_building).toUpperCase());
            steps++;
            BLDG_AREAS = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_building_areas).toUpperCase());
            steps++;
            if ((areasBitPERMISSIONS & bitPermission_View) == bitPermission_View)
            {
                AREA_CHECKLIST = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_area_checklist).toUpperCase());
                steps++;
            }
            else
            {
                AREA_CHECKLIST = NOVALUE;
            }
            if ((photosBitPERMISSIONS & bitPermission_Upload) == bitPermission_Upload)
            {
                PHOTOS = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_additional_photos).toUpperCase());
                steps++;
            }
            else
            {
                PHOTOS = NOVALUE;
            }
            if ((workStatusBitPERMISSIONS & bitPermission_View) == bitPermission_View)
            {
                WORK_STATUS = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_workorder_status).toUpperCase());
                steps++;
            }
            else
            {
                WORK_STATUS = NOVALUE;
            }
            if ((reportBitPERMISSIONS & bitPermission_Report) == bitPermission_Report)
            {
                REPORT = new BaseStepLayout.CURRENT_STEP(steps, getString(R.string.label_report).toUpperCase());
                steps++;
            }
            else
            {
                REPORT = NOVALUE;
            }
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
            getPhotoUploadStep(index);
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

    private FrontOfBuildingStepLayout getFrontOfBuildingStep(int stepNumber)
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

    private void getPhotoUploadStep(int stepNumber)
    {
        if (photosLayout == null)
        {
            DfRootObject obj = new DfRootObject(DfRootObject.Root.WORKORDER, rootID);
            photosLayout = new PhotoUploadStepLayout(this, obj, photosBitPERMISSIONS);
            stepAnimator.addView(photosLayout, stepNumber);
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

    private void showNext()
    {
        stepAnimator.setInAnimation(inFromRightAnimation());
        stepAnimator.setOutAnimation(outToLeftAnimation());
        stepAnimator.showNext();
        current_step = stepAnimator.getDisplayedChild();
        invalidateOptionsMenu();
    }

    private void showPrevious()
    {
        stepAnimator.setInAnimation(inFromLeftAnimation());
        stepAnimator.setOutAnimation(outToRightAnimation());
        stepAnimator.showPrevious();
        current_step = stepAnimator.getDisplayedChild();
        invalidateOptionsMenu();
    }

    private Animation inFromLeftAnimation()
    {
        Animation inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        inFromLeft.setAnimationListener(animListener);
        return inFromLeft;
    }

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
     * A server document id above 0 or a locally changed image loads the real picture, otherwise
     * the placeholder is shown.
     */
    private void showImage()
    {
        if ((serverDocID > 0) || imageChanged)
        {
            loadImage(view_holder, serverDocID);
        }
        else
        {
            Bitmap no_image_found = CommonUtil.decodeSampledBitmapFromResource(getApplicationContext().getResources(), R.drawable.noimagefound,
                    view_holder.imageView.getWidth(), view_holder.imageView.getHeight());
            view_holder.imageView.setImageBitmap(no_image_found);
            view_holder.imageView.setMaxZoom(3f);
        }
    }

    /**
     * Posted 100 ms later so getDisplayedChild reflects the step just switched to. A step already
     * loaded (in VIEW mode) gets its navigation back; the step itself may then adjust it.
     */
    private void resetNavigation()
    {
        new Handler().postDelayed(() -> {
            boolean isLastStep = (TOTAL_STEPS - 1 == stepAnimator.getDisplayedChild());
            boolean isFirstStep = (stepAnimator.getDisplayedChild() == 0);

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
            BaseStepLayout layout = stepAnimator.getCurrentView();
            if (layout != null && layout.getMode() == CalvarixApp.MODE.VIEW)
            {
                disableNavigation(false, false);
            }
        }, 100);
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
        if (CalvarixApp.WO_PROCESS_MODE.MULTI == CURRENT_CHKLIST_MODE)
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
        // The step on screen refines the bar when navigation comes back or when it starts editing
        // (the area checklist titles its item then). Hiding for a step being created leaves the
        // buttons GONE, which onAnimationEnd reads.
        BaseStepLayout layout = (stepAnimator != null) ? stepAnimator.getCurrentView() : null;
        if (!previous || !next || (layout != null && layout.getMode() == CalvarixApp.MODE.EDIT))
        {
            updateNavigationBar();
        }
    }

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
