/*
 * Shows a wizard step that asks the server to generate a checklist PDF report for the current root
 * object, downloads it through DocDownloadIntentService and then lets the user open or email the
 * stored file. A download or download-and-save tap picks the query template, and retryDownload
 * then calls fetchDocNameFromServer. That method's completion handler waits ten seconds and calls
 * downloadDocument, which saves a DocumentInfo record and starts the service. The service reports
 * back by broadcasts, which docIntentReceiver turns into progress text, toasts, delayed retries
 * or, on completion, a reload of the file details through loadFromHardDisk. The fields
 * serverFileName, queryTemplate, currentTryNumber and currentPDFPath carry state between these
 * steps, and the receiver registered in the constructor is unregistered when the view detaches.
 */
package com.calvarix.dflowslope.android.view.wizard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ChecklistReportStepLayout extends BaseStepLayout {
    private static final String TAGNAME = TAGNAMES.ChecklistReportStepLayout.name();
    /**
     * Upper bound for currentTryNumber when the service broadcasts action 10; counting from the
     * first download start, it allows at most eight service starts per generation request.
     */
    private static final Integer numberOfTries = 8;
    private TextView progressTextView;
    private RelativeLayout fileContainer;
    private TextView dateTextView;
    private TextView fileSizeTextView;
    /**
     * Name returned by the server's report generation; kept in a field so that a delayed retry can
     * reuse it.
     */
    private String serverFileName = "";
    /**
     * Local path of the stored PDF as returned by loadFromHardDisk, or empty when none is known;
     * read by the email and view actions.
     */
    private String currentPDFPath = "";
    /**
     * Template with three placeholders passed to the download service; the button handlers switch
     * it between the plain download and the save-on-server variant before a fetch starts.
     */
    private String queryTemplate = "action=downloadPdfTemplate&root=%s&rootId=%s&filename=%s";
    /**
     * Counts service starts since the last fetchDocNameFromServer, which resets it to 0;
     * downloadDocument increments it after each startService.
     */
    private Integer currentTryNumber = 0;
    private boolean shouldTryAgain = true;
    /**
     * Handler for Fetching Data from Server
     */
    private final HeavyWeightSafeTask.CompletionHandler fetchHandler = new HeavyWeightSafeTask.CompletionHandler() {

        // Gives a BaseActivity host the first chance to handle the error response and shows the
        // message as a toast only when the host does not handle it; the progress view is hidden in
        // both cases.
        @Override
        public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
            DLog.i(TAGNAME, String.format("onTaskFailure FAILURE!!! type:%s classname: %s",
                    result.getType(), result.getClassName()));
            boolean handled = false;
            if (getContext() instanceof BaseActivity) {
                handled = ((BaseActivity) getContext()).baseHandleErrorResponse(result);
            }
            if (!handled) {
                Toast.makeText(getContext(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
            }
            showProgress(false);
        }

        @Override
        public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
            // Only a String result is taken as the server file name; any other result type is
            // ignored here.
            if (result.getObject() instanceof String) {
                serverFileName = (String) result.getObject();
                // Posts to the main looper so that downloadDocument runs on the UI thread, ten
                // seconds after the name arrives.
                new Handler(getContext().getMainLooper()).postDelayed(() -> downloadDocument(serverFileName, queryTemplate), 10000);
            }
        }
    };
    // receives broadcasts from the document download service
    private final BroadcastReceiver docIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action codes come from the download service: 1 to 3 report start and progress, 4
            // completion, 6 and 8 errors, 9 a forced logout, 10 a retryable failure; 0 means no
            // action and is ignored.
            Bundle params = intent.getExtras();
            int action_from_docService = params.getInt("ACTION_FROM_DOWNLOADSERVICE");
            if (action_from_docService == 0)
                return;
            // get the document id
            Integer doc_id = params.getInt("DOC_ID");
            DocumentInfo docInfo = getExistingDocumentInfo();
            // Broadcasts for another document are ignored; when no local record exists yet, the id
            // is not checked and the broadcast is handled.
            if ((docInfo != null && !docInfo.get_id().equals(doc_id))) {
                return;
            }

            // download completed
            if (4 == action_from_docService) {
                // Re-reads the stored record and file after 100 ms, and this refreshes
                // currentPDFPath and the file views.
                new Handler().postDelayed(() ->
                        currentPDFPath = loadFromHardDisk(false), 100);
                DLog.i(TAGNAME, "PDF download completed successfully!!!");
                return;
            }

            DLog.i(TAGNAME, "Form doc download intentservice, received message action: " + action_from_docService);
            String message;
            switch (action_from_docService) {
                case 1:
                    showProgress(true, getContext().getString(R.string.notification_download_started));
                    break;
                case 2:
                    showProgress(true, getContext().getString(R.string.notification_download_started));
                    break;
                // download progress
                case 3:
                    long downloaded = params.getLong("DOWNLOADED_FROM_DOWNLOADSERVICE");
                    long totalSize = params.getLong("TOTALSIZE_FROM_DOWNLOADSERVICE");
                    // Sizes are shown in whole kilobytes by integer division, e.g. 1536000 of
                    // 3072000 bytes gives "downloaded 1500kb of 3000kb".
                    message = "downloaded " + (downloaded / (1024)) + "kb of " + (totalSize / (1024)) + "kb";
                    showProgress(true, message);
                    break;
                case 5:
                    DLog.i(getClass().getName(), "download cancelled...");
                    break;
                case 6:
                    DLog.i(getClass().getName(), "Network not found, cannot download at this moment...");
                    showProgress(false);
                    message = "Network not found, cannot download at this moment...";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    message = params.getString("KEY_DOC_MESSAGE");
                    if (message == null)
                        message = "";
                    showProgress(false);
                    DLog.i(getClass().getName(), message);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    break;
                // Application was restarted by Android, need to login
                case 9:
                    CalvarixApp.LOGOUT(getContext(), "Sorry, Application was restarted by android, Please login again.");
                    break;
                // retry the download after a delay, up to numberOfTries times
                case 10:
                    // Example: the first start leaves currentTryNumber at 1, and each retried
                    // start raises it; a failure at 7 still retries, which makes 8, and the next
                    // failure ends with the long toast.
                    shouldTryAgain = currentTryNumber < numberOfTries;
                    if (!shouldTryAgain) {
                        showProgress(false);
                        Toast.makeText(getContext(), "Failed to fetch the report, please use the button on top-right corner to try again.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    shouldTryAgain = false;
                    // Retries with the same server name and query template after ten seconds;
                    // downloadDocument raises the try count.
                    new Handler(getContext().getMainLooper()).postDelayed(() -> downloadDocument(serverFileName, queryTemplate), 10000);
                    break;
                default:
                    break;
            }
        }
    };
    private final View.OnClickListener btnClickListener = (View v) -> {
        // Each button's tag, set in the constructor, selects the case: 0 download, 1 download and
        // save on server, 2 email, 3 open the stored PDF.
        Integer position = (Integer) v.getTag();

        switch (position) {
            // downloadPdfTemplate
            case 0:
                queryTemplate = "action=downloadPdfTemplate&root=%s&rootId=%s&filename=%s";
                // When the storage permission is missing, only the request is made; this branch
                // does not start the download.
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else  {
                    retryDownload();
                }
                break;
            case 1:
                queryTemplate = "action=saveToDbAndDownloadChecklistPdfReport&root=%s&rootId=%s&filename=%s";
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
                    ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else  {
                    retryDownload();
                }
                break;
            case 2:
                // Email needs a non-empty stored path; CommonUtil may return no intent, and then
                // nothing is launched.
                if (currentPDFPath != null && currentPDFPath.trim().length() > 0) {
                    Intent email = CommonUtil.intentForEmail(getContext(), currentPDFPath);
                    if (email != null) {
                        getContext().startActivity(Intent.createChooser(email, "Send mail"));
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_report_email), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: // view pdf
                File pdfFile = new File(currentPDFPath);
                if (pdfFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through a FileProvider content URI and not a file path;
                    // the read-grant flag below lets the external viewer open it.
                    Uri path = FileProvider.getUriForFile(getContext(), "com.calvarix.dflowslope.android.provider", pdfFile);
                    intent.setDataAndType(path, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // ActivityNotFoundException means no installed app handles application/pdf,
                    // and it is turned into a toast.
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "Please install Adobe Reader from Google Play and try again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_pdf_generate), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    };

    /**
     * Inflates the report layout, tags the four clickable views for btnClickListener and shows the
     * actions that bitPermissions allows. It loads any PDF already on disk and registers the
     * download receiver.
     */
    public ChecklistReportStepLayout(Context context, DfRootObject rootObj, Integer bitPermissions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_chklist_report, this);
        progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        fileContainer = (RelativeLayout) findViewById(R.id.fileContainer);
        dateTextView = (TextView) findViewById(R.id.smallTextView);
        fileSizeTextView = (TextView) findViewById(R.id.verySmallTextView);
        // initialize views
        LinearLayout btnDownload = (LinearLayout) findViewById(R.id.download_report_btn);
        LinearLayout btnDownloadAndSave = (LinearLayout) findViewById(R.id.download_report_save_btn);
        LinearLayout btnEmail = (LinearLayout) findViewById(R.id.email_report_btn);
        btnDownload.setTag(0);
        btnDownloadAndSave.setTag(1);
        btnEmail.setTag(2);
        fileContainer.setTag(3);
        this.rootObject = rootObj;
        this.bitPermissions = bitPermissions;
        // configure permissions from bitPermissions
        configurePermissions();
        // Each flag is set only when every bit of its ALLOW mask is present in bitPermissions.
        boolean allowEmail = (bitPermissions & Utility.ALLOW.REPORT_EMAIL.getBitValue()) == Utility.ALLOW.REPORT_EMAIL.getBitValue();
        boolean allowDownload = (bitPermissions & Utility.ALLOW.DOWNLOAD.getBitValue()) == Utility.ALLOW.DOWNLOAD.getBitValue();
        boolean allowDownloadAndSave = (bitPermissions & Utility.ALLOW.DOWNLOAD_AND_SAVE_ON_SERVER.getBitValue()) == Utility.ALLOW.DOWNLOAD_AND_SAVE_ON_SERVER.getBitValue();
        // enable / disable buttons based on pemissions.
        btnDownload.setVisibility(allowDownload ? VISIBLE : INVISIBLE);
        // INVISIBLE rather than GONE keeps a disallowed button's space in the layout.
        btnDownloadAndSave.setVisibility(allowDownloadAndSave ? VISIBLE : INVISIBLE);
        btnEmail.setVisibility(allowEmail ? VISIBLE : INVISIBLE);
        // listen for clicks.
        btnDownload.setOnClickListener(btnClickListener);
        btnDownloadAndSave.setOnClickListener(btnClickListener);
        btnEmail.setOnClickListener(btnClickListener);
        fileContainer.setOnClickListener(btnClickListener);
        // load already existing pdf if user has permission to download or save.
        if (allowDownload || allowDownloadAndSave) {
            // Shows an already downloaded report at once; without either download permission
            // currentPDFPath stays empty, so email and view have nothing to use.
            currentPDFPath = loadFromHardDisk(false);
        }
        this.mode = CalvarixApp.MODE.VIEW;
        // Paired with the unregisterReceiver call in onDetachedFromWindow.
        registerDownloadReceiver();
    }

    @Override
    public void fetchData() {
        // Keeps the step in VIEW mode after the base fetch.
        super.fetchData();
        this.mode = CalvarixApp.MODE.VIEW;
    }

    public void setCURRENT_CHKLIST_MODE(CalvarixApp.WO_PROCESS_MODE CURRENT_CHKLIST_MODE) {
    }

    @Override
    public void onResumeStep() {
        super.onResumeStep();
    }

    @Override
    public void onPauseStep() {
        super.onPauseStep();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the broadcasts registered in the constructor once the view leaves the window.
        getContext().unregisterReceiver(this.docIntentReceiver);
        DLog.i(TAGNAME, "docDownloadReceiver unregistered...");
        super.onDetachedFromWindow();
    }

    /**
     * Sets the visibility through the base showProgress and then updates the progress message.
     */
    private void showProgress(boolean b, String message) {
        showProgress(b);
        progressTextView.setText(message);
    }

    private void registerDownloadReceiver() {
        DLog.i(TAGNAME, "docDownloadReceiver registered...");
        // The action string has to match the one the download service broadcasts, or no updates
        // reach docIntentReceiver.
        IntentFilter intentFilter = new IntentFilter("from_intentservice.DocDownloadIntentService");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().registerReceiver(docIntentReceiver, intentFilter);
    }

    /**
     * Returns the first stored PDF download record for this root and root id, or null when none
     * exists. A login exception logs the user out and also yields null.
     */
    private DocumentInfo getExistingDocumentInfo() {
        DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        DocumentInfo docInfo = null;
        try {
            ArrayList<DocumentInfo> docInfos = db.getDownloadTypeDocuments(rootObject.getRoot(), rootObject.getRootId().toString(), "pdf");
            if (docInfos.size() > 0) {
                docInfo = docInfos.get(0);
            }
        } catch (MbLoginException e) {
            CalvarixApp.LOGOUT(getContext(), "Sorry, Application was restarted by android, Please login again.");
        }
        return docInfo;
    }

    /**
     * Returns the stored asset path for this report and updates the file views; it returns an
     * empty string when no record exists or the record is still flagged as scheduled.
     */
    @SuppressLint("DefaultLocale")
    private String loadFromHardDisk(boolean shouldToast) {
        DocumentInfo document = getExistingDocumentInfo();
        if (document == null) {
            showProgress(false);
            return "";
        }
        // A scheduled record returns early and leaves the file views and the progress state
        // unchanged.
        if (document.getScheduled()) {
            return "";
        }
        File file = new File(document.getAsset_url());
        boolean fileExists = file.exists();
        if (fileExists) {
            fileContainer.setVisibility(VISIBLE);
            dateTextView.setText(DateFormat.format("MMM dd, yyyy h:mm aa", document.getCreated_dts()));
            // File size is shown in whole kilobytes, e.g. 2560 bytes shows as "2 KB".
            long kbSize = file.length() / 1024;
            fileSizeTextView.setText(String.format("%d KB", Long.valueOf(kbSize).intValue()));
        } else {
            if(shouldToast) {
                Toast.makeText(getContext(), "Downloaded file not found, use download button to start downloading again.", Toast.LENGTH_LONG).show();
            }
        }
        fileContainer.setVisibility(fileExists ? VISIBLE : GONE);
        showProgress(false);
        // The path is returned even when the file is missing, so callers hold a path whose file
        // does not exist; the view action checks for this.
        return document.getAsset_url();
    }

    /**
     * Asks the server to generate the checklist report; the completion handler then downloads it.
     */
    private void fetchDocNameFromServer() {
        // Runs the base fetch and sets VIEW mode, as fetchData does, before the report request.
        super.fetchData();
        this.mode = CalvarixApp.MODE.VIEW;
        // check if data is fetched already or not
        if (rootObject == null) {
            return;
        }
        showProgress(true, getContext().getString(R.string.generating_document));
        // A new generation request starts a new retry count.
        currentTryNumber = 0;
        shouldTryAgain = false;

        // The only request parameter is the root id; the completion handler receives the generated
        // file name.
        ArrayList<Object> params = new ArrayList<>();
        params.add(rootObject.getRootId());
        RequestJSONObject request = new RequestJSONObject(WebService.WORKORDER.GENERATE_CHECKLIST_REPORT.toString(), params);
        HeavyWeightSafeTask fetchTask = new HeavyWeightSafeTask();
        fetchTask.registerCompletionHdlr(fetchHandler);
        fetchTask.execute(new RequestJSONObject[]{request});
    }

    /**
     * Creates or updates the local PDF record for this report, saves it and starts the download
     * service for it. If no record with an id results, it shows a restart toast and finishes the
     * host activity.
     */
    private void downloadDocument(String serverFileName, String queryTemplate) {
        DLog.i(TAGNAME, "called downloadDocument.. current try no: " + currentTryNumber);
        DocumentInfo docInfo = getExistingDocumentInfo();
        DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        ArrayList<DocumentInfo> docInfos = new ArrayList<>();

        // A new record starts as not downloaded and scheduled, with the server file name stored
        // for the service.
        if (docInfo == null) {
            try {
                docInfo = DocumentInfo.getDocForDownloadInstance(rootObject.getRoot(),
                        rootObject.getRootId().toString(), "",
                        "pdf", "", MbDocumentInfoItem.ANNOTATION_STATUS.NONE.getValue(), "");

                docInfo.setDownloaded(false);
                docInfo.setUploaded(true);
                docInfo.setScheduled(true);
                docInfo.setDoc_server_name(serverFileName);
            } catch (MbLoginException e) {
                CalvarixApp.LOGOUT(getContext(), "Sorry, Application was restarted by android, Please login again.");
            }
        } else {
            // An existing record gets a new creation time. A new server name clears the asset
            // path, and the old file is deleted only when the name really changes, compared
            // without case.
            docInfo.setCreated_dts(Calendar.getInstance().getTimeInMillis());
            if (serverFileName != null) {
                String exisingName = docInfo.getDoc_server_name();
                String existingAsset = docInfo.getAsset_url();
                docInfo.setDoc_server_name(serverFileName);
                docInfo.setAsset_url("");
                if (!exisingName.equalsIgnoreCase(serverFileName)) {
                    CommonUtil.deleteFile(existingAsset);
                }
            }
        }
        // The service is queued only when the record carries an id and the save returns exactly
        // one record.
        if (docInfo != null && docInfo.get_id() != null) {
            // save in database
            docInfos.add(docInfo);
            docInfos = db.insert_or_update_DocumentInfos(docInfos);
            if (docInfos.size() == 1) {
                // queue for download
                DocumentInfo info = docInfos.get(0);
                Intent intent = new Intent(getContext(), DocDownloadIntentService.class);
                // The service finds the record by its id through this where clause and builds its
                // HTTP query from the template.
                intent.putExtra("QUERY_WHERECLAUSE", "_id=" + info.get_id());
                intent.putExtra("HTTPQUERY_TEMPLATE", queryTemplate);
                intent.putExtra("ACTION_FROM_ACTIVITY", 1);
                getContext().startService(intent);
                // Counted only when the service was actually started, and this count is what the
                // action 10 retry limit checks.
                currentTryNumber++;
            }
        } else {
            // Without a usable record the step cannot continue, so the host activity is finished
            // after the toast.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).showToast(getResources().getString(R.string.toast_event_restart));
            } else {
                CalvarixApp.showToast(getResources().getString(R.string.toast_event_restart));
            }
            ((Activity) getContext()).finish();
        }

    }

    public void retryDownload() {
        // The progress container's visibility is the busy flag: while it is shown, a new request
        // is ignored.
        if (progressContainer.getVisibility() == GONE) {
            fetchDocNameFromServer();
        }
    }
}
