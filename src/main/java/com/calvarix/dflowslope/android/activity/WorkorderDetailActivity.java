/*
 * Shows one work order as a scrollable list of form rows and offers buttons into its checklist,
 * field-ticket, labor, contact, building and linked-record screens. onCreate checks that a
 * logged-in home page session exists, then makeRequest builds a WORKORDER.RETRIEVE request from
 * the ID in the launching intent. initForm turns the returned MbWorkOrder.Info into rows, and each
 * optional row is shown only when the matching permission bit mask is set. The intent helpers copy
 * rootID, the FOB_IMAGE_CHANGED flag and fields of this.model into each launch intent. A result
 * code of 1 on request code 100 restarts the screen with that flag set, and onNewIntent clears the
 * rows and fetches again.
 */
package com.calvarix.dflowslope.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo;
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity;
import com.calvarix.dflowslope.android.module.workorder.WorkOrderUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.android.view.forms.ButtonLaunchResult;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.HeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.NumberHintFormItem;
import com.calvarix.dflowslope.android.view.forms.TextActivityLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextLaunchResult;
import com.calvarix.dflowslope.android.view.forms.TextMapLaunchFormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewFormItem;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.util.ArrayList;

/**
 * Form screen typed on MbWorkOrder.Info; it overrides the base class hooks makeRequest, initForm,
 * permissionDenied and permissionGrantedResult.
 */
public class WorkorderDetailActivity extends BasicFormActivity<MbWorkOrder.Info> {

    /**
     * Decides which action groups initForm adds. CHECKLIST adds only checklist rows, FIELDTICKET
     * adds only field-ticket rows, and BOTH adds both groups.
     */
    private enum PROCESS_TYPE{

        FIELDTICKET,
        CHECKLIST,
        BOTH
    }
    /**
     * Starts from the FOB_CHANGED intent extra and becomes true after a result code of 1 on
     * request 100. Every checklist and field-ticket intent forwards it.
     */
    private boolean FOB_IMAGE_CHANGED = false;
    /**
     * Stays -1 until makeRequest reads the DetailViewID extra. The checklist, field-ticket and
     * download intents all send this value as the work order ID.
     */
    private Integer rootID = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base class is set up before the action bar is touched, so getSupportActionBar has a
        // bar to return when the theme provides one.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When there is no session, this block only logs the user out. It does not stop the base
        // class from going on with its own startup.
        try{
            MbHomepage.Info homePageInfo = CalvarixApp.getInstance().getHomePageInfo();
            // A null home page info and an unauthenticated one are treated the same. Both throw
            // MbLoginException, and the catch below turns it into a logout with a message.
            if(homePageInfo == null || !homePageInfo.isAuthenticated()) {
                DLog.i(TAGNAME, "User is not logged in");
                throw new MbLoginException();
            }
            // The value defaults to false when the extra is absent, which is the case on a normal
            // first launch from a list.
            FOB_IMAGE_CHANGED = this.getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(),false);
            DLog.i("WorkorderDetailActivity", "FOB_IMAGE_CHANGED: " + FOB_IMAGE_CHANGED);
        } catch (MbLoginException e) {
            CalvarixApp.LOGOUT(this,"Sorry, Application was restarted by android, Please login again.");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old rows are removed and the adapter is notified first, so rows for the previous
        // work order don't stay visible while the new request runs.
        super.getAdapter().getFormItems().clear();
        super.getAdapter().notifyDataSetChanged();
        // The intent must be replaced before makeRequest runs, because makeRequest reads the
        // DetailViewID from getIntent(). Without this step the previous work order would be
        // fetched again.
        setIntent(intent);
        this.startAsync(this.makeRequest());
    }

    /**
     * The item IDs 1011, 1001 and 1000 used here are the same literal values that
     * onOptionsItemSelected and onPrepareOptionsMenu match on. A change in one place must be made
     * in the others.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //The download item is added as not visible, its visibility is enabled in onPrepareOptionsMenu once the API call returns.
        menu.add(Menu.NONE, 1011,0,R.string.menuitem_image_download)
                .setIcon(R.drawable.ic_file_download_24dp)
                .setVisible(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Home is always shown as an icon in the bar.
        menu.add(Menu.NONE, 1001,1,R.string.menuitem_home)
                .setIcon(R.drawable.ic_action_home)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Logout is placed only in the overflow menu.
        menu.add(Menu.NONE, 1000,2,R.string.menuitem_logout)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);



        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // model is null until the work order has loaded. In that case the download item stays
        // hidden, and initForm later calls invalidateOptionsMenu so that this check runs again
        // with data.
        if(this.model != null){
            // This is a mask test that is true only when every bit of the DOWNLOAD mask is set.
            // For example, with a mask of 4, a permission of 6 (binary 110) passes and a
            // permission of 3 (binary 011) fails.
            Boolean canPrivateDownload = ((this.model.getBitPERMISSIONS() & Utility.ALLOW.DOWNLOAD.getBitValue()) == Utility.ALLOW.DOWNLOAD.getBitValue()) ? true: false;
            if(canPrivateDownload){
                // The item is never hidden again here. Once it is shown, it stays visible for the
                // life of this menu.
                MenuItem downloadMenuItem = menu.findItem(1011);
                downloadMenuItem.setVisible(true);
            }
        }

        // The base class still gets to prepare the menu after the download item has been adjusted.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Logout opens a modal activity rather than logging out directly. This screen stays on the
        // stack under it.
        if (id == 1000) {
            Intent intent = new Intent(this, LogoutModalActivity.class);
            startActivity(intent);

            return true;
        } else if(id == 1001){

            // CLEAR_TOP together with SINGLE_TOP reuses an existing NavHostActivity in the task,
            // and removes the activities above it, instead of creating another copy.
            Intent homeIntent = new Intent(this, NavHostActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The stack is built as LoginActivity with NavHostActivity on top, so pressing back
            // from home lands on login.
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, LoginActivity.class))
                    .addNextIntent(homeIntent)
                    .startActivities();

            return true;
        } else if(id == android.R.id.home){
            // The action bar up arrow goes through onBackPressed, so it gets the same task-root
            // handling as the hardware back button.
            this.onBackPressed();
            return true;
        } else if (id == 1011){
            // Downloading needs WRITE_EXTERNAL_STORAGE. If the permission is missing, it is
            // requested with code 123 and the download does not start. The same check guards the
            // building row in initForm.
            if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                ActivityCompat.requestPermissions( WorkorderDetailActivity.this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  123);
            } else {
                // This branch is reached only when the permission is already granted. After a
                // grant, permissionGrantedResult recreates the screen rather than starting the
                // download.
                this.startDownloadIntent();
            }
            return true;
        }
        // Item IDs that are not matched are also reported as handled, so none of them reach the
        // superclass.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one passed to every ButtonLaunchResult and TextLaunchResult row
        // built in initForm. That includes the punch clock, checklist and field-ticket steps.
        if (requestCode == 100) {
            // Make sure the request was successful
            if (resultCode == 1) {
                // Need to update the UI in case the punch button is hidden or visible after the punch
                FOB_IMAGE_CHANGED = true;
                // The flag is written into the current intent before the restart. The new instance
                // then reads it in onCreate and passes it to every process intent it builds.
                Intent intent = this.getIntent();
                intent.putExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(),true);
                // The screen is finished and started again with the same intent, so the work order
                // is fetched again and every row is rebuilt from fresh data.
                this.finish();
                this.startActivity(intent);
            }
        }
    }

    //If this activity was the task root,
    //start Login and then NavHost.
    @Override
    public void onBackPressed() {
        // The normal back handling runs first. The extra navigation below runs only when this
        // screen was the root of its task, for example when it was opened from outside the app's
        // own stack.
        super.onBackPressed();
        if(this.isTaskRoot()){
            Intent homeIntent = new Intent(this, NavHostActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only LoginActivity is put in the new stack here. NavHostActivity is started on its
            // own right after it, with CLEAR_TOP and SINGLE_TOP.
            TaskStackBuilder.create(this)
                    .addNextIntent(new Intent(this, LoginActivity.class))
                    .startActivities();
            this.startActivity(homeIntent);
        }

    }


    /**
     * The body is a one-element list holding the work order ID, sent under the WORKORDER.RETRIEVE
     * service name. When the extra is missing, the ID sent is -1.
     */
    @Override
    protected RequestJSONObject makeRequest(){
        //Get the intent and get rootID.
        this.rootID = this.getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(),-1);
        // rootID is assigned as a side effect of building the request. The intent helpers depend
        // on this, so makeRequest must run before initForm builds any process intent.
        ArrayList<Object> requestBody = new ArrayList<Object>();
        requestBody.add(this.rootID);
        return new RequestJSONObject(WebService.WORKORDER.RETRIEVE.toString(), requestBody);
    }

    @Override
    public void permissionDenied(){

        // This only shows a short toast. No rows or menu items change when storage permission is
        // denied.
        Toast.makeText(this, this.getResources().getString(R.string.permission_deny_storage_toast), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void permissionGrantedResult(){
        // Recreating the activity rebuilds the whole form and menu after storage permission is
        // granted.
        this.recreate();
    }

    @Override
    protected ArrayList<FormItem> initForm(MbWorkOrder.Info bo) {

        // Asking for the menu to be rebuilt here makes onPrepareOptionsMenu check the download
        // permission against the work order that has just loaded.
        this.invalidateOptionsMenu();

        ArrayList<FormItem> fields = new ArrayList<>();

        View.OnClickListener clk = null;
        FormItem<String, TextView> buildingFormItem = null;

        // In spite of its name, this holds the VIEW bit value. The area checklist, WO checklist
        // and labor rows are tested against it.
        Integer DOWNLOAD_UPLOAD_BIT = Utility.ALLOW.VIEW.getBitValue();

        //### Load the Form
        Intent intent; // will use this everywhere and re-use

        //### Punch Clock button
        Boolean timeCardFeatureUserEnabled = CalvarixApp.getInstance().getHomePageInfo().isTimeCardModuleEnabled();
        Boolean timeCardDeviceModeEnabled = CalvarixApp.getInstance().getHomePageInfo().isTimeCardModeEnabled();
        // The punch clock button needs all three conditions: VIEW on the labor bits, time card
        // mode on the device, and the time card module enabled for the user. Both flags are
        // unboxed Booleans, so a null value would throw here.
        if(((bo.getLaborbitPERMISSIONS() & Utility.ALLOW.VIEW.getBitValue()) == Utility.ALLOW.VIEW.getBitValue())
            && timeCardDeviceModeEnabled && timeCardFeatureUserEnabled
        ) {
            // The result code this request gets back, via request code 100, is what triggers the
            // restart in onActivityResult.
            intent = WorkOrderUtil.Companion.makeTimeCardLink(R.id.punchClockFragment, bo, this, true);
            fields.add(new ButtonLaunchResult(
                    this.getString(R.string.time_card_punch_clock_title),
                    intent,
                    this,
                    100,
                    R.drawable.orangebutton
            ));
        }

        //### WorkOrder Root IDs;
        buildingFormItem = new TextViewFormItem(""+bo.getId());
        // The numeric ID is turned into text by string concatenation, so a null value would show
        // as the text "null".
        buildingFormItem.setFieldLabel(this.getString(R.string.label_id));
        fields.add(buildingFormItem);

        //### WorkOrder alternatev Root IDs;
        buildingFormItem = new TextViewFormItem(""+bo.getAltId());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_alt));
        fields.add(buildingFormItem);


        // The client ID is shown under the PO label.
        buildingFormItem = new TextViewFormItem(bo.getClientId());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_po));
        fields.add(buildingFormItem);

        //----Header------//
        fields.add(new HeadingFormItem(this.getString(R.string.label_workorder_bldg_info)));

        //## Button: ViewBuilding

        //############ Building INFO STARTS HERE ####################
        //##### Building Name---AutoSet the building id and name to the building Detail View

        clk = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The building row checks storage permission first. Until it is granted, a tap
                // only raises the permission request with code 123 and does not open the building.
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    ActivityCompat.requestPermissions( WorkorderDetailActivity.this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  123);
                }
                else {
                    Intent intent = new Intent(WorkorderDetailActivity.this, NavHostActivity.class);
                    // The building is passed as a root object with division 0. bo.getBuildingId()
                    // is unboxed through intValue(), so a null building ID would throw when the
                    // row is tapped.
                    DfDivisionalRootInfo rootObject = new DfDivisionalRootInfo(DfRootObject.Root.BUILDING.toString(), bo.getBuildingId().intValue(), bo.getBuildingName(), 0);
                    intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), R.id.buildingDetailFragment);
                    intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), rootObject);
                    // NAV_HOST_DO_FINISH is set to true on this intent, just as it is in
                    // makeContactDetailFragmentIntent for contact rows.
                    intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true);
                    startActivity(intent);
                }
            }
        };

        buildingFormItem = new TextActivityLaunchFormItem(bo.getBuildingName(), clk);
        buildingFormItem.setFieldLabel(this.getString(R.string.label_building));
        fields.add(buildingFormItem);
        //##### Building Description
        buildingFormItem = new TextViewFormItem(bo.getWoBuildingDescription());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_description));
        fields.add(buildingFormItem);
        //##### Building DispatchNotes
        buildingFormItem = new TextViewFormItem(bo.getWoBuildingNotes());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_notes));
        fields.add(buildingFormItem);
        //##### Building CompanyNotes
        buildingFormItem = new TextViewFormItem(bo.getWoCompanyNotes());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_company_notes));
        fields.add(buildingFormItem);


        //############ AREAS INFO STARTS HERE ###############
        //----Header------//
        fields.add(new HeadingFormItem(this.getString(R.string.label_workorder_areas)));
        // Each area gets its own row, which opens AreaEditActivity with that area's ID and name
        // and the work order's photo-upload bits. An empty list leaves only the heading.
        for (MbWorkOrder.AreaQuickFindInfo _info : bo.getAreas()) {
            intent = new Intent(this, AreaEditActivity.class);
            intent.putExtra(CalvarixApp.Intent.KEYS.PHOTOUPLOAD_BitPermissions.getLabel(),bo.getAddphotobitPERMISSIONS());
            intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), _info.getName());
            intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), _info.getId().intValue());
            fields.add(new TextActivityLaunchFormItem(_info.getName() ,intent,this));
        }


        //############ WORKORDER INFO STARTS HERE ###############
        //----Header------//
        fields.add(new HeadingFormItem(this.getString(R.string.label_workorder_info)));

        //##### Map Link
        buildingFormItem = new TextMapLaunchFormItem(bo.getWoBuildingAddress(), bo.getWoBuildingLatitude(), bo.getWoBuildingLongitude(), bo.getWoBuildingAutoGeocoded(), this);
        buildingFormItem.setFieldLabel(this.getString(R.string.label_address));
        fields.add(buildingFormItem);
        //##### Type
        buildingFormItem = new TextViewFormItem(bo.getWoType().getName());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_type));
        fields.add(buildingFormItem);
        //##### SubType
        buildingFormItem = new TextViewFormItem(bo.getWoSubType().getName());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_subtype));
        fields.add(buildingFormItem);

        //##### Status
        buildingFormItem = new TextViewFormItem(bo.getStatus());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_status));
        fields.add(buildingFormItem);

        //#### Default Invoice to
        if(bo.getInvoiceRootOffice().getId() > 0){

            //"Default Invoice To" may be set to an Office
            intent = new Intent(this,OfficeDetailActivity.class);
            intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), bo.getInvoiceRootOffice().getId());
            intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), bo.getInvoiceRootOffice().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getInvoiceRootOffice().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_default_invoice_to));
            fields.add(buildingFormItem);
        }
        else if(bo.getInvoiceToRootId()>0){

            //"Default Invoice To" may be set to an Contact
            intent = makeContactDetailFragmentIntent(bo.getInvoiceToRootId(), bo.getInvoiceToRootName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getInvoiceToRootName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_default_invoice_to));
            fields.add(buildingFormItem);
        }


        //##### Description
        buildingFormItem = new TextViewFormItem(bo.getWorkDescription());
        buildingFormItem.setFieldLabel(this.getString(R.string.label_description_of_work));
        fields.add(buildingFormItem);

        //############################### CONTACT INFO STARTS HERE ###############
        //----Header------//
        fields.add(new HeadingFormItem(this.getString(R.string.label_contact_info)));

        // Reported By is always added, even when its ID is 0 or negative. Each contact role after
        // it is added only when its ID is greater than zero.
        int rootId = bo.getReportedBy().getId();
        intent = this.makeContactDetailFragmentIntent(rootId, bo.getReportedBy().getName());
        buildingFormItem = new TextActivityLaunchFormItem(bo.getReportedBy().getName(), intent, this);
        buildingFormItem.setFieldLabel(this.getString(R.string.label_reported_by));
        fields.add(buildingFormItem);

        rootId = bo.getDirectQuestionsTo().getId();
        if(rootId > 0) {
            intent = this.makeContactDetailFragmentIntent(rootId, bo.getDirectQuestionsTo().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getDirectQuestionsTo().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_direct_questions_to));
            fields.add(buildingFormItem);
        }
        rootId = bo.getReportTo().getId();
        if(rootId > 0) {
            intent = this.makeContactDetailFragmentIntent(rootId, bo.getReportTo().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getReportTo().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_report_to));
            fields.add(buildingFormItem);
        }
        rootId = bo.getAltReportTo().getId();
        if(rootId > 0) {
            intent = this.makeContactDetailFragmentIntent(rootId, bo.getAltReportTo().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getAltReportTo().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_alternate_report_to));
            fields.add(buildingFormItem);
        }
        rootId = bo.getSalesperson().getId();
        if(rootId > 0) {
            intent = this.makeContactDetailFragmentIntent(rootId, bo.getSalesperson().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getSalesperson().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_salesperson));
            fields.add(buildingFormItem);
        }
        rootId = bo.getEstimator().getId();
        if(rootId > 0){
            intent = this.makeContactDetailFragmentIntent(rootId, bo.getEstimator().getName());
            buildingFormItem = new TextActivityLaunchFormItem(bo.getEstimator().getName(), intent, this);
            buildingFormItem.setFieldLabel(this.getString(R.string.label_estimator));
            fields.add(buildingFormItem);
        }


        // BOTH is the fallback, so any process type string other than the three compared below
        // shows both action groups. The matching ignores case, and a null string would throw.
        WorkorderDetailActivity.PROCESS_TYPE processType = PROCESS_TYPE.BOTH;

        if(bo.getProcessType().equalsIgnoreCase("fieldticket")){
            processType = PROCESS_TYPE.FIELDTICKET;
        }
        // These checks are independent ifs, not else-ifs. At most one string can match, so the
        // order of the checks does not change the result.
        if(bo.getProcessType().equalsIgnoreCase("checklist")){
            processType = PROCESS_TYPE.CHECKLIST;
        }
        if(bo.getProcessType().equalsIgnoreCase("chk_ft")){
            processType = PROCESS_TYPE.BOTH;
        }

        // This counter numbers STEP_NUMBER for each optional step, so a step's number depends on
        // how many visible steps come before it.
        int menuCounter = 0;
        //%%%%%%%%%%%%%%% CHECK LIST STARTS HERE %%%%%%%%%%%%%%%%%%%%%%%%%%
        Integer UPLOAD_BIT = Utility.ALLOW.UPLOAD.getBitValue();
        if(processType == PROCESS_TYPE.CHECKLIST || processType == PROCESS_TYPE.BOTH) {

            // The report permission is computed before the rows are built and is used once, for
            // the Report step.
            boolean canReport = (bo.getWoChkListReportbitPERMISSIONS() & Utility.ALLOW.REPORT.getBitValue()) == Utility.ALLOW.REPORT.getBitValue();
            //##### ACTIONS -> Start Checklist Process
            intent = this.getCheckListIntent(0, CalvarixApp.WO_PROCESS_MODE.MULTI);
            fields.add(new ButtonLaunchResult(
                    this.getString(R.string.label_start_checklist_process),
                    intent,
                    this,
                    100
            ));

            /*
             ------Building Entrance Part  -- Start ---------------
             */
            if ((bo.getFrontofbuildingbitPERMISSIONS() & UPLOAD_BIT) == UPLOAD_BIT) { //if BITS Permits
                // Front of building is always step 0, whether or not it is shown, so the building
                // areas step below keeps the number 1.
                intent = getCheckListIntent(0, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_front_of_building), intent, this, 100, 0));

            }

            /*
            ------Building Entrance Part  -- End ---------------
             */

                intent = this.getCheckListIntent(1, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_building_areas), intent, this, 100, 0));

                // Steps after the building areas are numbered from 2 on, skipping the hidden ones
                menuCounter = 2;
                // Worked example: if the area checklist is hidden but photos, status and report
                // are all allowed, they get steps 2, 3 and 4. If the area checklist is shown too,
                // they shift to 3, 4 and 5.
                if ((bo.getWoChkListAreasbitPERMISSIONS() & DOWNLOAD_UPLOAD_BIT) == DOWNLOAD_UPLOAD_BIT) { //if BITS Permits
                    intent = this.getCheckListIntent(menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                    fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_area_checklist), intent, this, 100, 0));

                }

                if ((bo.getWoChkListPhotosbitPERMISSIONS() & UPLOAD_BIT) == UPLOAD_BIT) { //if BITS Permits
                    intent = this.getCheckListIntent(menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                    fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_additional_photos), intent, this, 100, 0));
                }

                if ((bo.getWorkstatusbitPERMISSIONS() & Utility.ALLOW.VIEW.getBitValue()) == Utility.ALLOW.VIEW.getBitValue()) { //if BITS Permits
                    //TODO: Restrict menu item

                    intent = this.getCheckListIntent(menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                    fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_workorder_status), intent, this, 100, 0));
                }

                // Report is the last step that uses the counter. The WO checklist row below it has
                // its own fixed step 0.
                if (canReport) { //if BITS Permits

                    intent = this.getCheckListIntent(menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);

                    fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_report), intent, this, 100, 0));
                }

                if ((bo.getWoChkListbitPERMISSIONS() & DOWNLOAD_UPLOAD_BIT) == DOWNLOAD_UPLOAD_BIT) { //if BITS Permits

                    // The WO checklist uses its own intent builder, which turns on strict
                    // permission mode and sends only the WO checklist bits.
                    intent = this.getWOChecklistIntent(0, CalvarixApp.WO_PROCESS_MODE.SINGLE);

                    fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_wo_checklist), intent, this, 100, 0));
                }
        }



        //%%%%%%%%%%%%%%% Field Ticket Actions STARTS HERE %%%%%%%%%%%%%%%%%%%%%%%%%%
        if(processType == WorkorderDetailActivity.PROCESS_TYPE.FIELDTICKET || processType == WorkorderDetailActivity.PROCESS_TYPE.BOTH) {
            // The field ticket start button opens FieldTicketProcessActivity in MULTI mode at step
            // 0.
            intent = new Intent(this, FieldTicketProcessActivity.class);
            intent = addFieldTicketExtras(intent, 0, CalvarixApp.WO_PROCESS_MODE.MULTI);
            fields.add(new ButtonLaunchResult(
                    this.getString(R.string.fieldticket_button_text),
                    intent,
                    this,
                    100
            ));

            /*
             ------Building Entrance Part  -- Start ---------------
             */
            if ((bo.getFrontofbuildingbitPERMISSIONS() & UPLOAD_BIT) == UPLOAD_BIT) { //if BITS Permits
                intent = new Intent(this, FieldTicketProcessActivity.class);
                // Front of building is step 0 in the field-ticket flow as well.
                intent = addFieldTicketExtras(intent, 0, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_front_of_building), intent, this, 100, 0));
            }

            // Steps after the front of building are numbered from 1 on, skipping the hidden ones
            menuCounter = 1;
            // Worked example: with notes, labor and material all allowed, notes gets step 1 and
            // labor takes slot 2. Material then gets step 3, other charges 4, photos 5, and
            // authorization takes whatever value is left.
            if ((bo.getWorknotesbitPERMISSIONS() & Utility.ALLOW.VIEW.getBitValue()) == Utility.ALLOW.VIEW.getBitValue()) { //if BITS Permits
                intent = new Intent(this, FieldTicketProcessActivity.class);
                intent = this.addFieldTicketExtras(intent, menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_work_notes), intent, this, 100, 0));
            }



            if ((bo.getLaborbitPERMISSIONS() & DOWNLOAD_UPLOAD_BIT) == DOWNLOAD_UPLOAD_BIT) { //if BITS Permits

                // Labor opens the time card link rather than a field-ticket step. The counter is
                // still increased afterwards, so the steps that follow keep the numbers they would
                // have if labor were a step.
                intent = WorkOrderUtil.Companion.makeTimeCardLink(R.id.woLaborListFragment, bo, this, true);
                fields.add(new TextActivityLaunchFormItem(this.getString(R.string.label_labor),intent, this));
                menuCounter++;

            }
            //### Material
            if ((bo.getMaterialbitPERMISSIONS() & Utility.ALLOW.VIEW.getBitValue()) == Utility.ALLOW.VIEW.getBitValue()) { //if BITS Permits
                intent = new Intent(this, FieldTicketProcessActivity.class);
                intent = this.addFieldTicketExtras(intent, menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);

                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_material), intent, this, 100, 0));
            }
            //### OtherCharges
            if ((bo.getOtherchargebitPERMISSIONS() & Utility.ALLOW.VIEW.getBitValue()) == Utility.ALLOW.VIEW.getBitValue()) { //if BITS Permits
                intent = new Intent(this, FieldTicketProcessActivity.class);
                intent = this.addFieldTicketExtras(intent, menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_other_charges), intent, this, 100, 0));
            }

            //### Photos
            if ((bo.getAddphotobitPERMISSIONS() & UPLOAD_BIT) == UPLOAD_BIT) { //if BITS Permits
                intent = new Intent(this, FieldTicketProcessActivity.class);
                intent = this.addFieldTicketExtras(intent, menuCounter++, CalvarixApp.WO_PROCESS_MODE.SINGLE);
                fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_photos), intent, this, 100, 0));
            }

            //### Authorization
            //@TODO: See if the button can be disabled/marked.
            intent = new Intent(this, FieldTicketProcessActivity.class);
            // Authorization is added whenever the field-ticket group is shown. It gets the current
            // counter without increasing it, because no step comes after it.
            intent = this.addFieldTicketExtras(intent, menuCounter, CalvarixApp.WO_PROCESS_MODE.SINGLE);
            fields.add(buildingFormItem = new TextLaunchResult(this.getString(R.string.label_authorization), intent, this, 100, 0));
        }



        //############### Linked Events ###################//
        if(bo.getNumberOfEvents() > -1 ){
            //Can Read Events Permission
            if(CalvarixApp.getInstance().canViewLinkedEvents()){
                intent = new Intent(this, EventViewActivity.class);
                intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), bo.getId());
                intent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), "workorder");
                intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), bo.getBuildingName());
                // The events screen is titled with the building name, and the count is passed in
                // as the row's hint number.
                fields.add(new NumberHintFormItem(this.getString(R.string.title_activity_events_detail), intent, this, bo.getNumberOfEvents()));

            }
        }

        //############### Linked Correspondences ##################//
        if(bo.getNumberOfCorrespondences() > -1 ) {
            //Can Read Correspondences Permission
            if(CalvarixApp.getInstance().canViewLinkedCorrespondences()) {
                // Correspondences search is scoped to this work order through the WORKORDER root
                // and the work order ID, and is titled "WO #" followed by the ID.
                intent = new Intent(this, CorrespondenceSearchActivity.class);
                intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), bo.getId());
                intent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), DfRootObject.Root.WORKORDER.toString());
                intent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.getLabel(), ("WO " + "#" + bo.getId()));
                fields.add(new NumberHintFormItem(this.getString(R.string.label_correspondences), intent, this, bo.getNumberOfCorrespondences()));

            }
        }
        //############ Field Report ##################//
        {

            // The field report row is added for every work order, with no count or permission
            // gate. The root object with the division ID is added to the intent after the link is
            // built.
            intent = WorkOrderUtil.Companion.makeFieldReportLink(R.id.fieldReportListFragment, (MbWorkOrder.Info) bo, this, true);

            DfDivisionalRootInfo rootObject = new DfDivisionalRootInfo(
                    DfRootObject.Root.WORKORDER.toString(),
                    bo.getId(),
                    ("WO #" + bo.getId()),
                    bo.getDivision().getId()

            );

            intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), rootObject);
            fields.add(new NumberHintFormItem(this.getString(R.string.label_field_report), intent, this ,bo.getFieldReportCount()));

        }
            //############ Site Tags ##################//
        if(bo.getSiteTagCount() > -1) {
            // Site tags are shown only when the count is not -1, and they open the site tag map
            // for this work order.
            intent = WorkOrderUtil.Companion.makeSiteTagLink(R.id.siteTagMapFragment, (MbWorkOrder.Info) bo, this, true);
            fields.add(new NumberHintFormItem(this.getString(R.string.label_site_tags), intent, this ,bo.getSiteTagCount()));

        }

            return fields;
    }

    /**
     * This fills in the given intent and returns that same intent. It reads this.rootID and
     * this.model rather than the bo passed to initForm, so both must be set before initForm runs.
     */
    private Intent addFieldTicketExtras(Intent intent, int menuCounter_buttonBackGroundCounter, CalvarixApp.WO_PROCESS_MODE mode){

        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), this.rootID);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDINGID.getLabel(), this.model.getBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.SERVER_DOC_ID.getLabel(), this.model.getFrontOfTheBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(), this.FOB_IMAGE_CHANGED);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_NAME.getLabel(), this.model.getBuildingName());
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_ADDRESS.getLabel(), this.model.getWoBuildingAddress());

        // The step number decides which field-ticket step opens in SINGLE mode. In MULTI mode it
        // is 0, where the process starts.
        intent.putExtra(CalvarixApp.Intent.KEYS.STEP_NUMBER.getLabel(), menuCounter_buttonBackGroundCounter);
        intent.putExtra(CalvarixApp.Intent.KEYS.FT_MODE.getLabel(),mode.getModeValue());
        // All the field-ticket permission masks are forwarded, so the process screen can gate its
        // own steps without fetching the work order again.
        intent.putExtra(CalvarixApp.Intent.KEYS.LABOR_BitPermissions.getLabel(),this.model.getLaborbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.MATERIAL_BitPermissions.getLabel(),this.model.getMaterialbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.MATERIAL_FREEFORM_BitPERMISSIONS.getLabel(),this.model.getMaterialNameFreeFormbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.OTHERCHARGES_BitPermissions.getLabel(),this.model.getOtherchargebitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.FOB_BitPermissions.getLabel(),this.model.getFrontofbuildingbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.PHOTOUPLOAD_BitPermissions.getLabel(),this.model.getAddphotobitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.WORKNOTES_BitPermissions.getLabel(),this.model.getWorknotesbitPERMISSIONS());
        // getDivision() is dereferenced here, so a work order without a division would throw while
        // the field-ticket rows are being built.
        intent.putExtra(CalvarixApp.Intent.KEYS.WO_DIVISION_ID.getLabel(), this.model.getDivision().getId());



        return intent;

    }

    /**
     * Builds a new checklist intent each time. It carries the same building context as the
     * field-ticket intents, with the checklist mode and the checklist-specific permission masks.
     */
    private Intent getCheckListIntent(int menuCounter_buttonBackGroundCounter,CalvarixApp.WO_PROCESS_MODE mode){
        Intent intent = new Intent(this, CheckListProcessActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), this.rootID);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDINGID.getLabel(), this.model.getBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.SERVER_DOC_ID.getLabel(), this.model.getFrontOfTheBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(), this.FOB_IMAGE_CHANGED);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_NAME.getLabel(), this.model.getBuildingName());
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_ADDRESS.getLabel(), this.model.getWoBuildingAddress());
        intent.putExtra(CalvarixApp.Intent.KEYS.STEP_NUMBER.getLabel(), menuCounter_buttonBackGroundCounter);
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_MODE.getLabel(), mode.getModeValue());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_BLDG_AREAS_BitPermissions.getLabel(), this.model.getWoChkListbldgAreasbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_AREAS_BitPermissions.getLabel(), this.model.getWoChkListAreasbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.FOB_BitPermissions.getLabel(), this.model.getFrontofbuildingbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_PHOTOS_BitPermissions.getLabel(), this.model.getWoChkListPhotosbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_REPORT_BitPermissions.getLabel(), this.model.getWoChkListReportbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.WORKSTATUS_BitPermissions.getLabel(), this.model.getWorkstatusbitPERMISSIONS());
        return intent;
    }

    /**
     * Differs from getCheckListIntent in two ways: it turns on CHKLIST_STRICT_PERMISSION_MODE, and
     * it sends only the WO checklist bits in place of the area, photo, report and status masks.
     */
    private Intent getWOChecklistIntent(int menuCounter_buttonBackGroundCounter,CalvarixApp.WO_PROCESS_MODE mode){
        Intent intent = new Intent(this, CheckListProcessActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), this.rootID);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDINGID.getLabel(), this.model.getBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.SERVER_DOC_ID.getLabel(), this.model.getFrontOfTheBuildingId());
        intent.putExtra(CalvarixApp.Intent.KEYS.FOB_CHANGED.getLabel(), this.FOB_IMAGE_CHANGED);
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_NAME.getLabel(), this.model.getBuildingName());
        intent.putExtra(CalvarixApp.Intent.KEYS.BUILDING_ADDRESS.getLabel(), this.model.getWoBuildingAddress());
        intent.putExtra(CalvarixApp.Intent.KEYS.STEP_NUMBER.getLabel(), menuCounter_buttonBackGroundCounter);
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_MODE.getLabel(), mode.getModeValue());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_STRICT_PERMISSION_MODE.getLabel(), true);
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_WO_BitPermissions.getLabel(), this.model.getWoChkListbitPERMISSIONS());
        intent.putExtra(CalvarixApp.Intent.KEYS.CHKLIST_WO_BitPermissions.getLabel(), this.model.getWoChkListbitPERMISSIONS());
        return intent;
    }



    /**
     * Opens the image download list for this work order, passing rootID as its ID.
     */
    private void startDownloadIntent(){

        Intent intent = new Intent(this, DownloadListActivity.class);
        intent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), DfRootObject.Root.WORKORDER.toString());
        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), this.rootID);
        // The delete extra gets the whole work order permission value. The derived flags for
        // deleting and uploading are sent separately below.
        intent.putExtra(CalvarixApp.Intent.KEYS.PHOTODELETE_BitPermissions.getLabel(), this.model.getBitPERMISSIONS());
        //If at workorder level the user has Can Delete permission, then the user will have the ability to delete all photos for the work order.
        Boolean canDelete = ((this.model.getBitPERMISSIONS() & Utility.ALLOW.DELETE_DOWNLOADED_UPLOADED.getBitValue()) == Utility.ALLOW.DELETE_DOWNLOADED_UPLOADED.getBitValue())?true:false;
        intent.putExtra(CalvarixApp.Intent.KEYS.CAN_DELETE.getLabel(), canDelete);
        Boolean canUpload = ((this.model.getAddphotobitPERMISSIONS() & Utility.ALLOW.UPLOAD.getBitValue()) == Utility.ALLOW.UPLOAD.getBitValue())?true:false;
        intent.putExtra(CalvarixApp.Intent.KEYS.CAN_UPLOAD.getLabel(), canUpload);
        // The document type is limited to images, and the list is loaded through the document info
        // fetch service.
        intent.putExtra(CalvarixApp.Intent.KEYS.DOCUMENT_DOWNLOAD_TYPE.getLabel(),Utility.DOCUMENT_TYPE.IMAGE.getBitValue());
        intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(),WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString());
        this.startActivity(intent);
    }

    /**
     * Opens the contact detail fragment inside NavHostActivity for the given contact ID and name.
     * It is used for the invoice-to contact and for every contact role row.
     */
    private Intent makeContactDetailFragmentIntent(int rootId, String rootName){

        Intent intent = new Intent(this, NavHostActivity.class);
        DfDivisionalRootInfo rootObject = new DfDivisionalRootInfo(
                DfRootObject.Root.CONTACT.toString(),
                rootId,
                rootName,
                0 //irrelevant for contact
        );
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(),  R.id.contactDetailFragment);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), rootObject);
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true);

        return intent;

    }


}
