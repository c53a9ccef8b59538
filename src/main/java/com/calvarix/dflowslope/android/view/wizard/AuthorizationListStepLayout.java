/*
 * Shows a work order's authorization report as a read-only list, collects a signature and queues
 * an image of the signed list for upload. fetchData sends an authorization fetch request with the
 * root id on a background task; fetchHandler stores the returned ReportInfo as the form and
 * switches to VIEW, which rebuilds the rows through switchToView. Tapping the signature row checks
 * storage permission and opens SignatureActivity with request code 2002. receivedActivityResult
 * decodes the returned bitmap into signBitmap and, one second later, stamps the authorized date
 * and calls uploadAuthorizationReport. That method renders the whole list to an image file,
 * creates or resets a DocumentInfo for it and enqueues DocUploadIntentService, then clears
 * signBitmap.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.SignatureActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.AuthorizationHeadingFormItem;
import com.calvarix.dflowslope.android.view.forms.AuthorizationTextLaunchResult;
import com.calvarix.dflowslope.android.view.forms.AuthorizationTextViewFormItem;
import com.calvarix.dflowslope.android.view.forms.FormItem;
import com.calvarix.dflowslope.android.view.forms.TextViewReportFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AuthorizationListStepLayout extends BaseEditableListStepLayout<MbWorkOrder.Report.ReportInfo> {
    private final static String TAGNAME = TAGNAMES.AuthorizationListStepLayout.name();

    /**
     * Signature decoded in receivedActivityResult and read by uploadAuthorizationReport and
     * switchToView; it is set back to null in uploadAuthorizationReport's finally block.
     */
    private Bitmap signBitmap;
    /**
     * Shown as a row in switchToView; the constructor overwrites this default.
     */
    private String buildingName = "";
    private String buildingAddress = "";

    /**
     * The layout is inflated and every field is assigned before init runs, so init's permission
     * setup sees bitPermissions.
     */
    public AuthorizationListStepLayout(Context context, DfRootObject _rootObj, String _buildingName, String _buildingAddress, Integer bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_ft_wo_form, this);
        rootObject = _rootObj;
        this.bitPermissions = bitPermissions;
        this.buildingAddress = _buildingAddress;
        this.buildingName = _buildingName;
        init();
    }

    /**
     * On success, only a ReportInfo result replaces the form, and the adapter is emptied first;
     * any other type keeps the old form, but the step still switches to VIEW. On failure, a
     * BaseActivity host gets the first chance to handle the error, and the toast shows only if it
     * declines or the host is not a BaseActivity.
     */
    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {
        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
            showProgress(false);
            if (result.getObject() instanceof MbWorkOrder.Report.ReportInfo) {
                AuthorizationListStepLayout.this.adapter.clear();
                AuthorizationListStepLayout.this.setTheForm((MbWorkOrder.Report.ReportInfo) result.getObject());
            }
            AuthorizationListStepLayout.this.setMode(CalvarixApp.MODE.VIEW);
        }

        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
            boolean doDefaultHandling = true;
            if (AuthorizationListStepLayout.this.getContext() instanceof BaseActivity) {
                doDefaultHandling = !((BaseActivity) AuthorizationListStepLayout.this.getContext()).baseHandleErrorResponse(result);
            }
            if (doDefaultHandling) {
                Toast.makeText(AuthorizationListStepLayout.this.getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            AuthorizationListStepLayout.this.showProgress(false);
        }
    };

    /**
     * Resets mode to INIT. With no root object it returns before the adapter is cleared, so the
     * current rows stay. The only request parameter is the root id, and the answer arrives in
     * fetchHandler.
     */
    @Override
    public void fetchData() {
        super.fetchData();
        mode = CalvarixApp.MODE.INIT;
        if (rootObject == null) return;
        adapter.clear();
        ArrayList<Object> params = new ArrayList<>();
        params.add(rootObject.getRootId());
        RequestJSONObject requestJSONObject = new RequestJSONObject(WebService.WORKORDER.AUTHORIZATION_FETCH.toString(), params);
        HeavyWeightSafeTask task = new HeavyWeightSafeTask();
        task.registerCompletionHdlr(fetchHandler);
        task.execute(requestJSONObject);
    }

    @Override
    void init() {
        super.init();
        recyclerView.setItemViewCacheSize(100);
    }

    /**
     * Only VIEW has its own work: it empties the item list and rebuilds it from the current form
     * before the base records the mode. Other modes go straight to the base.
     */
    @Override
    public void setMode(CalvarixApp.MODE mode) {
        switch (mode) {
            case VIEW:
                adapter.getFormItems().clear();
                switchToView(getTheForm());
                break;
        }
        super.setMode(mode);
    }

    @Override
    public void receivedActivityResult(int requestCode, int resultCode, Intent data) {
        super.receivedActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            if (adapter != null && adapter.getItemCount() > 0) {
                MbWorkOrder.Report.ReportInfo form = getTheForm();
                // The flag is cleared here; the delayed block below sets it again with the current
                // date before the upload step draws the form.
                if (form.isAuthorized()) form.setAuthorized(false);

                byte[] bytes = data.getByteArrayExtra(CalvarixApp.Intent.KEYS.BITMAP_BYTES.getLabel());
                signBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                showProgress(true);
                // Runs on the UI thread 1000 ms later while the progress view is up. It scrolls to
                // the last row, which switchToView always makes the signature row, and sets the
                // authorized date to now before the upload reads it.
                this.postDelayed(() -> {
                    this.recyclerView.smoothScrollToPosition(adapter.getFormItems().size() - 1);
                    MbWorkOrder.Report.ReportInfo _form = getTheForm();
                    _form.setAuthorizedDateString(CommonUtil.dateToString(this.getContext(), new Date()));
                    uploadAuthorizationReport();
                    _form.setAuthorized(true);
                    adapter.notifyDataSetChanged();
                    showProgress(false);
                }, 1000);
            } else {
                Toast.makeText(getContext(), this.getResources().getString(R.string.toast_signature_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Needs an Activity context because of the cast. The result comes back through that activity
     * to receivedActivityResult with code 2002.
     */
    public void startSignatureActivity() {
        Activity activity = (Activity) this.getContext();
        Intent intent = new Intent(activity, SignatureActivity.class);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * Rebuilds the list in its signed state, draws the whole list into an image file, saves a
     * DocumentInfo for it and starts the upload service. Errors become a toast; a login exception
     * logs the user out instead.
     */
    private void uploadAuthorizationReport() {
        String toastMessage = "";
        try {
            File reportImageFile = null;
            // On API 29 and later the file goes in the app's own Pictures directory, named by the
            // current time in milliseconds with no extension. Earlier versions use
            // CalvarixApp.createImageFile with "jpg".
            reportImageFile = Build.VERSION.SDK_INT >= 29 ?
                new File(CalvarixApp.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), String.valueOf(Calendar.getInstance().getTimeInMillis()))
                : CalvarixApp.createImageFile("jpg");
            String filePath = reportImageFile.getAbsolutePath();
            // Looks up the stored document for this root and id, with type jpg under the
            // authorization folder path. A new record is made when none exists. Otherwise any
            // pending upload is cancelled and the record is reset to not uploaded, zero tries,
            // server id -1, a new server name and the new file, so it uploads again.
            DocumentInfo docInfo = DfAndroidDatabase.getInstance().getDocumentInfoWithServerPath(rootObject.getRoot(), rootObject.getRootId().toString(), "jpg", "/DOCS:/Mobile Authorization Form/");
            if(docInfo == null) {
                docInfo = DocumentInfo.getDocForUploadInstance(rootObject.getRoot(), rootObject.getRootId().toString(), "/DOCS:/Mobile Authorization Form/", "jpg", filePath);
            } else {
                cancelPreviousUpload(docInfo);
                docInfo.setUploaded(false);
                docInfo.setUploadTries(0);
                docInfo.setServer_id(-1);
                docInfo.setDoc_server_name(DocumentInfo.newUniqueName(docInfo.getAsset_type()));
                docInfo.setError_message("");
                docInfo.setAsset_url(filePath);
            }

            boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
            DLog.i(TAGNAME, "Is tablet: " + isTablet);
            // Each signature row gets the authorized-date text. When a signature is held, the
            // image view is looked up in the row layout if the row has none yet; the view then
            // shows the bitmap, and both the row and the form are marked authorized.
            for (FormItem item : (ArrayList<FormItem>) adapter.getFormItems()) {
                if (item instanceof AuthorizationTextLaunchResult) {
                    AuthorizationTextLaunchResult form = (AuthorizationTextLaunchResult) item;
                    form.setWatchValue(getContext().getString(R.string.authorized_date) + getTheForm().getAuthorizedDateString());
                    if (signBitmap != null) {
                        if (form.getSignatureImage() == null) {
                            if (form.getRelLayout() != null) {
                                form.setSignatureImage((ImageView) form.getRelLayout().findViewById(R.id.sigImage));
                            }
                        }
                        form.getSignatureImage().setImageBitmap(signBitmap);
                        form.getSignatureImage().setVisibility(VISIBLE);
                        form.setAuthorized(Boolean.TRUE);
                        getTheForm().setAuthorized(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Rebuilds the rows from the now-authorized form, which gives the date text and tick
            // icon. signBitmap is still set at this point, so the signature row is given the
            // bitmap before the list is drawn.
            this.setMode(CalvarixApp.MODE.VIEW);
            // Draws every row of the list into reportImageFile, using the tablet flag.
            CommonUtil.getWholeListViewItemsToBitmap(this.recyclerView, reportImageFile, isTablet);
            if (this.getContext() instanceof Activity) {
                ((Activity) this.getContext()).sendBroadcast(CalvarixApp.addDocToGallery(filePath));
                DLog.i(TAGNAME, "Auth Report file path: " + filePath);
                ArrayList<DocumentInfo> docInfos = new ArrayList<>();
                docInfos.add(docInfo);
                // The upload service is queued only for the record returned here.
                ArrayList<DocumentInfo> stored = DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(docInfos);
                // Empty when the disk is full: nothing was stored, which the database has shown.
                if (stored.isEmpty()) return;
                docInfo = stored.get(0);
                toastMessage = getContext().getString(R.string.field_ticket_report_uploaded);
                Intent intent = new Intent(getContext(), DocUploadIntentService.class);
                intent.putExtra("ACTION_FROM_ACTIVITY", 1);
                intent.putExtra("KEY_BYPASS_RESIZE_FROM_ACTIVITY", true);
                // The where clause picks the stored row by its _id, so the service handles only
                // this document. For example, _id 42 gives "_id=42".
                intent.putExtra("SINGLE_WHERECLAUSE", "_id=" + docInfo.get_id());
                DocUploadIntentService.enqueueWork(getContext(), intent);
                this.setMode(CalvarixApp.MODE.VIEW);
            } else {
                toastMessage = "Context has to be instance of Activity!!!";
            }
        } catch (FileNotFoundException e) {
            toastMessage = "Failed to find Authorization Report path in CALVARIX folder.";
            DLog.e(TAGNAME, toastMessage, e);
        } catch (IOException e) {
            toastMessage = "Failed to save Authorization Report as Image in CALVARIX folder.";
            DLog.e(TAGNAME, toastMessage, e);
        } catch (MbLoginException e) {
            CalvarixApp.LOGOUT(getContext(), "Sorry, Application was restarted by android, Please login again.");
        } finally {
            // Runs on every path, so later VIEW rebuilds do not attach an old signature again.
            signBitmap = null;
        }

        if (toastMessage.length() > 0) {
            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Broadcasts action code 3 with the document's upload identifier, so the upload service can
     * drop an earlier upload of the same record. Nothing is sent unless the context is an
     * Activity.
     */
    private void cancelPreviousUpload(DocumentInfo docInfo) {
        if(docInfo != null && getContext() instanceof Activity) {
            Activity context = (Activity)getContext();
            Intent intent = new Intent("to_intentservice.DocUploadIntentService");
            intent.putExtra("ACTION_FROM_ACTIVITY", 3);
            intent.putExtra("IDENTIFIER_FROM_ACTIVITY", DocumentInfo.getUploadIdentifier(docInfo));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds all rows in a fixed order: work order id, building, address, a work-notes heading and
     * the work performed with its status date. Then come the work dates, labor, material and other
     * charges, each with a heading only when its list is non-empty. The authorization heading and
     * the signature row always come last.
     */
    private void switchToView(MbWorkOrder.Report.ReportInfo object) {
        ArrayList<FormItem> items = new ArrayList<>();
        items.add(new AuthorizationTextViewFormItem(rootObject.getRootId().toString(), context.getString(R.string.label_workorder_id)));
        items.add(new AuthorizationTextViewFormItem(this.buildingName, context.getString(R.string.label_building)));
        items.add(new AuthorizationTextViewFormItem(this.buildingAddress, context.getString(R.string.label_address)));
        items.add(new AuthorizationHeadingFormItem(context.getString(R.string.label_work_notes_performed)));

        String workDate = CommonUtil.dateToString(this.getContext(), object.getStatusDate());
        items.add(new AuthorizationTextViewFormItem(object.getWorkPerformed(), context.getString(R.string.authorization_work_perf_on) + workDate));
        if(object.getWorkDates().size() > 0) {
            String workDatesQty = context.getResources().getQuantityString(R.plurals.label_checklist_work_dates, object.getWorkDates().size());
            items.add(new AuthorizationHeadingFormItem(workDatesQty));
        }
        for(MbWorkOrder.Report.WorkDateItem workDateItem : object.getWorkDates()) {
            // Start and end sit on two lines of one row, with an empty label.
            String startEndDates = context.getResources().getString(R.string.label_start) + ": " + workDateItem.getStartDate() + "\n"
                    + context.getResources().getString(R.string.label_end) + ": " + workDateItem.getEndDate();
            items.add(new AuthorizationTextViewFormItem(startEndDates, "", Boolean.FALSE));
        }
        if (object.getLaborList().size() > 0) {
            items.add(new AuthorizationHeadingFormItem(context.getString(R.string.label_labor)));
        }
        for (MbWorkOrder.Report.ReportItem labor : object.getLaborList()) {
            items.add(new TextViewReportFormItem(labor.getItemDescription(), CommonUtil.dateToString(context,  labor.getWorkDate()), labor.getListValue()));
        }
        if (object.getMaterialList().size() > 0) {
            items.add(new AuthorizationHeadingFormItem(context.getString(R.string.label_material)));
        }
        for (MbWorkOrder.Report.ReportItem mat : object.getMaterialList()) {
            items.add(new TextViewReportFormItem(mat.getItemDescription(), CommonUtil.dateToString(context,  mat.getWorkDate()), mat.getListValue()));
        }
        if (object.getOtherChargeList().size() > 0) {
            items.add(new AuthorizationHeadingFormItem(context.getString(R.string.label_other_charges)));
        }
        for (MbWorkOrder.Report.ReportItem oth : object.getOtherChargeList()) {
            items.add(new TextViewReportFormItem(oth.getItemDescription(), CommonUtil.dateToString(context, oth.getWorkDate()), oth.getListValue()));
        }

        // Authorization form ****
        items.add(new AuthorizationHeadingFormItem(context.getString(R.string.label_authorization)));
        String signatureInfo;
        // The icon id stays 0 unless the form is authorized.
        int signatureIconId = 0;
        if (getTheForm().isAuthorized()) {
            signatureInfo = context.getString(R.string.authorized_date) + object.getAuthorizedDateString();
            signatureIconId = R.drawable.ic_tick;
        } else {
            signatureInfo = context.getString(R.string.label_signature_required);
        }
        AuthorizationTextLaunchResult signatureItem = new AuthorizationTextLaunchResult(signatureInfo, new Intent(context, SignatureActivity.class), (Activity) context, signatureIconId, getTheForm().isAuthorized());

        items.add(signatureItem);
        signatureItem.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_EXTERNAL_STORAGE, the tap only requests it with code 123 and does
                // not open the signature screen; the screen opens only once the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    int APP_PERMISSIONS_REQUEST = 123;
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, APP_PERMISSIONS_REQUEST);
                } else {
                    startSignatureActivity();
                }
            }
        });

        // Both conditions hold only during the rebuild inside uploadAuthorizationReport, because
        // signBitmap is cleared when that method ends.
        if (signBitmap != null && getTheForm().isAuthorized()) {
            signatureItem.setSignatureBitmap(signBitmap);
        }
        adapter.setFormItems(items);
        adapter.notifyDataSetChanged();
    }

}
