/*
 * Downloads documents in the background on the IntentService worker thread and reports their
 * progress through broadcasts. Each incoming intent asks for one document (action 1) or for every
 * document matching a where clause (action 2). Each document must pass a login check, then gets
 * its own DocHttpDownloader. That downloader is given query parameters built from a format
 * template, the shared cancel notifier and a progress listener. A receiver registered in onCreate
 * takes stop requests (action 3) and sets the flag and identifier that the notifier hands to the
 * running downloader. onDestroy marks listed documents that are still scheduled as failed.
 */
package com.calvarix.dflowslope.android.intentservice;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.util.download.DocHttpDownloader;
import com.calvarix.dflowslope.android.util.download.DocHttpDownloaderProgressListener;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.MissingFormatArgumentException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocDownloadIntentService extends IntentService {
    private final static String TAGNAME = TAGNAMES.DocDownloadIntentService.name();
    /**
     * Identifier sent with the last stop request. The receiver writes it on the main thread, and
     * cancelNotifier reads it during a download. resetToDefault sets it back to an empty string.
     */
    private String matchIdentifier = "";
    /**
     * Downloader of the document being handled or handled last; each startDownload call replaces
     * it.
     */
    private DocHttpDownloader downloader;
    //server parameters
    private String httpQueryTemplate = "action=downloadThumbnail&id=%d&maxPixelDimension=%d";
    /**
     * Stays set until resetToDefault runs, so during a batch every later downloader also sees it
     * until the batch ends.
     */
    private final AtomicBoolean invokeCancel = new AtomicBoolean(false);
    /**
     * Primary keys that onDestroy checks; any listed row still scheduled is marked as a failed
     * download.
     */
    private final ArrayList<Integer> docPkIds = new ArrayList<>();

    public DocDownloadIntentService() {
        super(TAGNAME);
        DLog.i(TAGNAME, "DocDownloadIntentService instantiated...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Matches the action the activity uses for stop requests; the receiver stays registered
        // until onDestroy.
        IntentFilter filter = new IntentFilter("to_intentservice.DocDownloadIntentService");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiver, filter);
        DLog.i(TAGNAME, "onCreate called...");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Intents are handled one at a time on the worker thread. ACTION_FROM_ACTIVITY picks
            // the job and QUERY_WHERECLAUSE selects the rows.
            final int actionFromActivity = intent.getExtras().getInt("ACTION_FROM_ACTIVITY");
            final String whereClause = intent.getExtras().getString("QUERY_WHERECLAUSE");
            //            get httptemplate parameter that specifies the http query to run
            final String httpQueryTemplate = intent.getExtras().getString("HTTPQUERY_TEMPLATE");
            // A missing template keeps the previous value. An intent without one reuses an earlier
            // intent's template, or the default thumbnail query.
            if (httpQueryTemplate != null) this.httpQueryTemplate = httpQueryTemplate;
            DLog.i(TAGNAME, "handling message action: " + actionFromActivity + " whereClause: " + whereClause);
            DLog.i(TAGNAME, "httpQueryTemplate: " + this.httpQueryTemplate);

            // 1: download a single document, 2: download all matching documents
            switch (actionFromActivity) {
                case 1:
                    downloadSingle(whereClause);
                    break;
                case 2:
                    downloadAll(whereClause);
                    break;
                // Any other action code is ignored.
                default:
            }
        } catch (MbLoginException e) {
            try {
                // Holds the downloader of the last started document. It is null if the login check
                // failed before this document's downloader was made.
                if (downloader != null) {
                    // A failed login check is reported as an application-recycled error through
                    // the last downloader.
                    downloader.applicationRecycledError();
                } else DLog.i(TAGNAME, "Downloader was null");

            } catch (IOException | DocHttpDownloader.DownloadCancelException e1) {
                DLog.e(TAGNAME, "Tried to handle application recycle, Failed to notify DocDownloadProgressListener", e1);
            }
        }

    }

    @Override
    public void onDestroy() {
        DLog.i(TAGNAME, "onDestroy called...");
        unregisterReceiver(receiver);
        // Runs before the service stops so that documents left in the scheduled state are flagged
        // as errors in the database.
        resetFailedDocInfos();
        super.onDestroy();
    }

    private void downloadSingle(String whereClause) throws MbLoginException {
        DLog.i(TAGNAME, "Single upload started...");
        final DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        // If this lookup gives null, startDownload returns without downloading.
        final DocumentInfo docInfo = db.getDfDocumentWithWhere(whereClause, false);
        startDownload(docInfo);
        // Reached only when startDownload returns normally; a login failure skips this reset.
        resetToDefault();
    }

    private void resetToDefault() {
        matchIdentifier = "";
        invokeCancel.set(false);
    }

    private void downloadAll(String whereClause) throws MbLoginException {
        DLog.i(TAGNAME, "Batch download started...");
        final DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        for (final DocumentInfo docInfoItem : db.getDfDocumentInfosWithWhere(whereClause, false)) {
            // Reloads each matched row by its id before downloading it. A login failure on any
            // document ends the loop, so the remaining documents are skipped and the completion
            // broadcast is not sent.
            DocumentInfo docInfo = db.getDocumentInfoWithID(docInfoItem.get_id());
            startDownload(docInfo);
        }
        // Clears the cancel request so it cannot stop a later download.
        resetToDefault();
//        broadcast that all have been downloaded
        final Intent intent = new Intent();
        intent.setAction("from_intentservice.DocDownloadIntentService");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Code 7 signals that the whole batch has finished; per-document codes come from
        // DocDownloadProgressListener.
        intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 7);
        sendBroadcast(intent);
    }

    private void startDownload(DocumentInfo docInfo) throws MbLoginException {
        // A missing record is skipped with no downloader and no broadcast.
        if (docInfo == null) return;
        downloader = null;
        try {
            SharedPreferences prefs = CalvarixApp.getInstance().getSharedPreferences("loginData", Context.MODE_PRIVATE);
            // Because the default is false, a missing preference counts as logged out. A
            // logged-out user gets MbLoginException before any network work starts.
            boolean isLoggedIn = prefs.getBoolean(CalvarixApp.getInstance().getResources().getString(R.string.shared_pref_logged_in_on_server), false);
            if (!isLoggedIn) {
                throw new MbLoginException();
            }
            downloader = new DocHttpDownloader(DocDownloadIntentService.this, docInfo, CalvarixApp.getInstance().getHttpTransport(), null);
            // Building the query can throw MissingFormatArgumentException when the template has
            // more specifiers than arguments; the catch below handles it.
            downloader.setQueryParams(getQueryParams(docInfo));
            downloader.setCancelNotifier(cancelNotifier);
            downloader.setDisableGZipContent(true);
            DocDownloadProgressListener progListener = new DocDownloadProgressListener();
            downloader.setProgressListener(progListener);
//            actual download is performed here...
            downloader.download();
        } catch (DocHttpDownloader.DBInsertUpdateException e) {
            // Database write failures are logged and recorded as an analytics event but not
            // rethrown, so a batch continues with its next document.
            final Context context = getApplicationContext();
            if (context != null){
                KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
            }
            DLog.e(TAGNAME, "DBInsertUpdateException occurred", e);
        } catch (MissingFormatArgumentException e) {
            DLog.e(TAGNAME, "MissingFormatArgumentException occurred", e);
            final Context context = getApplicationContext();
            if (context != null){
                KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                // Unlike a database failure, a template failure also shows the user a short retry
                // message.
                Toast.makeText(context, context.getString(R.string.download_failed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ArrayList<DocumentInfo> getDocsByPkIds(ArrayList<Integer> _pkIds) {
        final DfAndroidDatabase db = DfAndroidDatabase.getInstance();
        final ArrayList<DocumentInfo> docInfos = new ArrayList<>();
        try {
            // Ids without a row are skipped. The try wraps the whole loop, so a login failure
            // stops it and returns only the documents loaded so far.
            for (Integer integer : _pkIds) {
                final DocumentInfo docInfo = db.getDocumentInfoWithID(integer);
                if (docInfo != null)
                    docInfos.add(docInfo);
            }
        } catch (MbLoginException e) {
            DLog.e(TAGNAME, "MbLoginException occurred...", e);
        }
        return docInfos;
    }

    private void resetFailedDocInfos() {
        if (docPkIds != null && docPkIds.size() > 0) {
            final ArrayList<DocumentInfo> infos = getDocsByPkIds(docPkIds);
            final ArrayList<DocumentInfo> docInfos = new ArrayList<>();
            for (DocumentInfo item : infos) {
                // Only rows still scheduled are changed; all others keep their state.
                if (item.getScheduled()) {
                    item.setScheduled(false);
                    // Sets the server download error flag, and fills in a generic message only
                    // where none was recorded.
                    item.setBit_flags(DfAndroidDatabase.BIT_FLAG.DOWNLOADED_FROM_SERVER_ERROR.getBitValue());
                    if (item.getError_message().length() == 0)
                        item.setError_message("Internal error occurred, Please try again...");
                    docInfos.add(item);
                }
            }
            DLog.i(TAGNAME, "resetting schedules flag for " + docInfos.size() + " documents.");
            if (docInfos.size() > 0) {
                // All changed rows are written in one call; nothing is written when none changed.
                DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(docInfos);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private String getQueryParams(DocumentInfo docInfo) {
        // The asset type is compared without case, so JPG and jpg both take this branch. With the
        // default template, server id 42 and a maximum dimension of 1024, the result is
        // action=downloadThumbnail&id=42&maxPixelDimension=1024.
        if (docInfo.getAsset_type().equalsIgnoreCase("jpg")) {
            // The dimension is passed as an int for the %d specifier; the Double round trip yields
            // the same int.
            return String.format(httpQueryTemplate, docInfo.getServer_id(), Double.valueOf(CalvarixApp.fetchMaxUploadDimension().intValue()).intValue());
        } else if (docInfo.getAsset_type().equalsIgnoreCase("pdf")) {
            // Passes root, root id and server name, so the template needs specifiers that fit
            // them; String.format ignores extra arguments.
            return String.format(httpQueryTemplate, docInfo.getRoot(), docInfo.getRoot_id(), docInfo.getDoc_server_name());
        }
        return "";
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Runs on the main thread while a download may be running on the worker thread; the
            // two share matchIdentifier and invokeCancel.
            final int action = intent.getExtras().getInt("ACTION_FROM_ACTIVITY");
            DLog.i(TAGNAME, "From activity, received message action: " + action);
            // 3: stop request for the given identifier
            if (action == 3) {
                // The identifier is stored before the flag is raised, so it is already in place
                // when shouldCancel turns true.
                matchIdentifier = intent.getExtras().getString("IDENTIFIER_FROM_ACTIVITY");
                invokeCancel.set(true);
            }
        }
    };

    /**
     * Given to every downloader. It reports the receiver's cancel flag and the identifier that
     * came with the stop request.
     */
    private final Cancellable cancelNotifier = new Cancellable() {
        public boolean shouldCancel() {
            return invokeCancel.get();
        }

        public String getMatchIdentifier() {
            return matchIdentifier;
        }
    };

    /**
     * Read-only view of a stop request, passed to DocHttpDownloader through setCancelNotifier.
     */
    public interface Cancellable {
        boolean shouldCancel();

        String getMatchIdentifier();
    }

    /**
     * Turns each downloader state into one broadcast. Every broadcast carries the document
     * identifier, the primary key and the current error message.
     */
    private class DocDownloadProgressListener implements DocHttpDownloaderProgressListener {
        @Override
        public void progressChanged(DocHttpDownloader downloader) {
            final Intent intent = new Intent();
            intent.setAction("from_intentservice.DocDownloadIntentService");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("IDENTIFIER_FROM_ACTIVITY", downloader.getInfoIdentifier());
            intent.putExtra("DOC_ID", downloader.getInfoPkId());
            intent.putExtra("KEY_DOC_MESSAGE", downloader.getDocInfo().getError_message());
            DLog.i(TAGNAME, "identifier: " + downloader.getInfoIdentifier());
            // Maps states to codes: 1 started, 2 initiated, 3 progress, 4 done, 5 cancelled, 6 no
            // network, 8 error, 9 recycled, 10 file not found. Any other state is still broadcast,
            // just without an action code.
            switch (downloader.getdownloadState()) {
                case NETWORK_NOT_FOUND:
                    DLog.i(TAGNAME, "Network unavailable, Download skipped for identifier: " + downloader.getInfoIdentifier());
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 6);
                    break;
                case INITIATION_STARTED:
                    DLog.i(TAGNAME, "Initiation has started!");
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 1);
                    break;
                case INITIATION_COMPLETE:
                    DLog.i(TAGNAME, "Initiation is complete!");
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 2);
                    break;
                case DOC_IN_PROGRESS:
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 3);
                    // Sends bytes received so far with the total length; for example, 512 of 2048
                    // means a quarter done.
                    intent.putExtra("DOWNLOADED_FROM_DOWNLOADSERVICE", downloader.getBytesdownloaded());
                    intent.putExtra("TOTALSIZE_FROM_DOWNLOADSERVICE", downloader.getDocContentLength());
                    break;
                case DOC_COMPLETE:
                    DLog.i(TAGNAME, "Download is complete!");
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 4);
                    // Completion adds the file path reported by the downloader.
                    intent.putExtra("DOCPATH_FROM_DOWNLOADSERVICE", downloader.getDocfilePath());
                    break;
                case DOC_CANCELLED:
                    DLog.i(TAGNAME, "Download cancelled for identifier: " + downloader.getInfoIdentifier());
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 5);
                    break;
                case DOWNLOAD_FILE_NOT_FOUND:
                    DLog.i(TAGNAME, "Network unavailable, Download skipped for identifier: " + downloader.getInfoIdentifier());
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 10);
                    break;
                case ERROR_OCCURRED:
                    DLog.i(TAGNAME, "Error occurred, Download cancelled for identifier: " + downloader.getInfoIdentifier());
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 8);
                    break;
                case APPLICATION_RECYCLED_ERROR:
                    DLog.i(TAGNAME, "Application recycled, Download cancelled for identifier: " + downloader.getInfoIdentifier());
                    intent.putExtra("ACTION_FROM_DOWNLOADSERVICE", 9);
                    break;
                default:
                    break;
            }
            sendBroadcast(intent);
        }
    }
}
