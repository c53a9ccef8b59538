/*
 * Lists the image (jpg) documents of one root object that exist on the server and downloads them
 * to the device. Once the activity exists, a background request fetches the server's document
 * list. Its handler merges that list with the local database, stores the result, rebuilds the list
 * from the database and starts DocDownloadIntentService for new items. The service reports
 * progress through broadcasts, which docIntentReceiver turns into row, progress-bar and footer
 * updates, using docIdentifierMap to find each document's position. Images annotated in the editor
 * collect in the static annotatedDocInfo list until goToUploads hands them to UploadListActivity.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.UploadListActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

/**
 * Builds on DocumentListFragment, whose adapter, footer, docIdentifierMap, selection state and
 * permission flags this class reads and rewrites.
 */
public class DownloadListFragment extends DocumentListFragment {

    private static final String TAGNAME = TAGNAMES.DownloadListFragment.name();

    /**
     * Copied from the callbacks in onActivityCreated; a row offers a delete checkbox only when
     * this is true and the document is not scheduled.
     */
    private boolean canDelete = false;
    /**
     * Becomes true only after a successful server fetch; it gates the retry and go-to-uploads menu
     * items.
     */
    private boolean hasReceivedDocItemsFromServer = false;
    /**
     * Lets registerDownloadReceiver register at most once between two onPause calls; onPause
     * resets it.
     */
    private boolean downloadReceiverRegistered = false;
    /**
     * Replaced by the typed list converted from each successful server response.
     */
    private ArrayList<MbDocumentInfoItem> mServerDocInfoItems;
    /**
     * Kept so each new download-complete toast cancels the previous one instead of queueing behind
     * it; released in onDestroy.
     */
    private Toast toastDownloadComplete;
    /**
     * Static, so it is shared by every instance and outlives recreation of the fragment. Filled by
     * onActivityResult, read by the menu and by getMustAddImageOnLaunch, and cleared by
     * goToUploads.
     */
    private static final ArrayList<DocumentInfo> annotatedDocInfo = new ArrayList<>();
    /**
     * Static root name set through setRoot and read by goToUploads; a null or unknown value maps
     * to Root.KEY, which takes goToUploads' error branch.
     */
    private static String rootActivity;

    // Declare the receiver
    private final BroadcastReceiver docIntentReceiver = new BroadcastReceiver() {

        // Action codes come from the service: 0 is ignored, 7 reloads the whole list, and the rest
        // update the row of DOC_ID plus the shared footer progress bar.
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getInt returns 0 for a missing key, so a broadcast without an action extra is
            // dropped by the next check.
            int action = intent.getExtras().getInt("ACTION_FROM_DOWNLOADSERVICE");
            if (action == 0) return;

            // Batch completed
            if (7 == action) {
                reloadAdapter();
                DLog.i(TAGNAME, "Batch Upload completed successfully!!!");
                return;
            }
            int doc_id = intent.getExtras().getInt("DOC_ID");

            // Check if we have a Document Item for this
            if (docIdentifierMap.get(doc_id, -100) == -100) return;
            int position = docIdentifierMap.get(doc_id);
            // Downloaded
            if (action == 4) {
                String docPath = intent.getExtras().getString("DOCPATH_FROM_DOWNLOADSERVICE");
                if (position < getTheForm().size()) {
                    DocumentInfo doc = getTheForm().get(position);
                    doc.setDownloaded(true);
                    doc.setScheduled(false);
                    doc.setAsset_url(docPath);
                }
            }

            DLog.i(TAGNAME, "Form doc download intentservice, received message action: " + action);
            // The position indexes the adapter items too, because reloadAdapter fills the adapter
            // and the map in the same order.
            DocumentListViewFormItem fitem = (DocumentListViewFormItem) adapter.getFormItems().get(position);
            if (fitem == null) {
                DLog.i(TAGNAME, "Form doc download intentservice, received message action: " + action);
                return;
            }

            // There is one progress bar in the footer for the whole list, not one per row.
            ProgressBar progressBar = (ProgressBar) mFooter.findViewById(R.id.progressBarImageTransfer);
            TextView progressMessage = (TextView) mFooter.findViewById(R.id.progressMessageImageTransfer);
            // Made visible for every action; the downloaded, network-not-found and error cases
            // hide it again. An action with no case below leaves it visible and changes nothing
            // else.
            setImageProgressVisibility(progressBar, progressMessage, View.VISIBLE);

            // UPLOAD PROGRESS is on progress bar
            switch (action) {
                case 4: // downloaded
                    // The bar is reset and hidden so the next download starts from zero.
                    setImageProgressVisibility(progressBar, progressMessage, View.INVISIBLE);
                    String docPath = intent.getExtras().getString("DOCPATH_FROM_DOWNLOADSERVICE");
                    progressBar.setProgress(0);
                    progressMessage.setText(R.string.notification_starting);

                    // Update and refresh view
                    DocumentInfo doc = getTheForm().get(position);
                    doc.setDownloaded(true);
                    doc.setScheduled(false);
                    doc.setAsset_url(docPath);
                    // Recolours the bulb, reloads the image, reapplies checkbox and annotate
                    // visibility, then refreshes this row and the footer.
                    refreshView(position, doc, fitem);

                    // Provide Some Feedback
                    DLog.i(getClass().getName(), "download completed...");
                    // Cancelling first stops completion toasts from piling up when several
                    // downloads finish close together.
                    if (toastDownloadComplete != null) toastDownloadComplete.cancel();
                    toastDownloadComplete = Toast.makeText(context, "Image downloaded successfully.", Toast.LENGTH_SHORT);
                    toastDownloadComplete.show();
                    break;
                case 3: // downloading
                    long downloadedKb = intent.getExtras().getLong("DOWNLOADED_FROM_DOWNLOADSERVICE");
                    long totalSize = intent.getExtras().getLong("TOTALSIZE_FROM_DOWNLOADSERVICE");
                    // Both values are treated as bytes and shown divided by 1024; for example
                    // 3,145,728 of 6,291,456 shows as "downloaded 3072kb of 6144kb".
                    progressMessage.setText("downloaded " + downloadedKb / 1024 + "kb of " + totalSize / 1024 + "kb");
                    // Narrowed to int for ProgressBar; going through double, values above
                    // Integer.MAX_VALUE clamp to it instead of wrapping.
                    int downloaded = Double.valueOf(downloadedKb).intValue();
                    int total = Double.valueOf(totalSize).intValue();

                    // The max is set before the progress because ProgressBar clamps progress to
                    // the current max.
                    progressBar.setMax(total);
                    progressBar.setProgress(downloaded);
                    updateFooter();
                    break;
                case 5: // cancelled
                    progressBar.setProgress(0);
                    progressMessage.setText(R.string.notification_starting);
                    DLog.i(getClass().getName(), "download cancelled...");
                    updateFooter();
                    break;
                case 1: // started
                    progressBar.setProgress(0);
                    progressMessage.setText(R.string.notification_download_started);
                    updateFooter();
                    break;
                case 2: // pending
                    // A fixed 45 is shown for the pending state because no byte counts arrive with
                    // it.
                    progressBar.setProgress(45);
                    progressMessage.setText(R.string.notification_downloaded_45);
                    updateFooter();
                    break;
                case 6: // network not found
                    setImageProgressVisibility(progressBar, progressMessage, View.INVISIBLE);
                    progressBar.setProgress(0);
                    progressMessage.setText(R.string.notification_starting);
                    String msg = getString(R.string.network_not_found_download);
                    DLog.i(getClass().getName(), msg);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    updateFooter();
                    break;
                case 8: // other error
                    setImageProgressVisibility(progressBar, progressMessage, View.INVISIBLE);
                    progressBar.setProgress(0);
                    progressMessage.setText(R.string.notification_starting);
                    String alertMsg = intent.getExtras().getString("KEY_DOC_MESSAGE");
                    if (alertMsg == null) alertMsg = "";
                    DLog.i(getClass().getName(), alertMsg);
                    Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
                    updateFooter();
                    break;
                case 9: // invalid token
                    // An invalid token ends the session; the footer is left as it is.
                    CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
                    break;
            }
        }

    };

    /**
     * Installs the download-specific action-mode callback into the inherited field before any view
     * exists.
     */
    public DownloadListFragment() {
        super();
        imgActionModeCallback = new ImageActionModeCallbackDownload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mServerDocInfoItems = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_download_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The retry item is only useful once the server list has been received.
        final boolean hasReceivedFromServer = hasReceivedDocItemsFromServer;
        menu.findItem(R.id.menuitem_retry_download).setVisible(hasReceivedFromServer);
        try {
            // Pending annotation uploads are counted in the database as well as in memory, so the
            // uploads item still shows after annotatedDocInfo is cleared.
            int numPendingAnnotatedUploads = DfAndroidDatabase.getInstance().getCountOfPendingAnnotationUploads(
                    mCallbacks.getRoot(), mCallbacks.getRootId());
            // The uploads item shows only when annotated images are waiting, the user may upload
            // and the server list has arrived; otherwise it is hidden.
            if (!((annotatedDocInfo.size() > 0 || numPendingAnnotatedUploads > 0) && canUpload))
                menu.findItem(R.id.go_to_uploads).setVisible(false);
            else menu.findItem(R.id.go_to_uploads).setVisible(hasReceivedFromServer);
        } catch (MbLoginException e) {
            // A login failure from the database ends the session.
            CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.go_to_uploads) {
            DLog.i(TAGNAME, "Go to uploads");
            goToUploads();
            return true;
        } else if (itemId == R.id.menuitem_retry_download) {
            retryDownloads();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress container belongs to the activity's layout, so it is looked up only once
        // the activity exists.
        mProgressContainer = getActivity().findViewById(R.id.progressContainerDoc);
        canDelete = mCallbacks.getCanDelete();
        canUpload = mCallbacks.getCanUpload();

        // Keeps the screen on while this list is shown, so long downloads are not interrupted by
        // the display sleeping.
        recyclerView.setKeepScreenOn(true);

        // The fetch runs in the background; the list stays hidden behind the progress view until a
        // handler callback calls setListShown(true, true).
        fetchDocInfoFromServer();
        setListShown(false, false);
    }

    // Called by the imageEditor once it is done manipulating the image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the annotate request is handled; the receiver is registered again for it whatever
        // the result code, and the flag keeps this and onResume's call from registering twice.
        if (requestCode == IMAGE_SELECTION.ANNOTATE_IMAGE.getModeValue()) {
            if (resultCode == Activity.RESULT_OK) {
                DLog.i(TAGNAME, "SELECTED PARENT TAG: " + DocumentListFragment.SELECTED_PARENT_TAG);
                DLog.i(TAGNAME, "Asset URL: " + data.getStringExtra("result"));
                String assetURL = "";
                // The "result" extra wins; otherwise "output" is used and any image the editor
                // left in the MediaStore is deleted. With neither, the asset URL stays empty.
                if (data.getStringExtra("result") != null) assetURL = data.getStringExtra("result");
                else if (data.getStringExtra("output") != null) {
                    assetURL = data.getStringExtra("output");
                    String imageUri = data.getStringExtra(CalvarixApp.Intent.KEYS.IMAGE_URI.getLabel());
                    if (imageUri != null && !imageUri.equals(""))
                        KotlinUtil.Companion.deleteImageFromMediaStore(imageUri, getContext().getContentResolver());
                }
                // The new record copies root, root id and upload folder from the document the
                // editor was opened for; SELECTED_PARENT_TAG ties it to the original image.
                DocumentInfo docInfo = new DocumentInfo();
                docInfo.setRoot(selected_doc_info.getRoot());
                docInfo.setRoot_id(selected_doc_info.getRoot_id());
                docInfo.setUpload_dir_path(selected_doc_info.getUpload_dir_path());
                docInfo.setDoc_Tag(DocumentListFragment.SELECTED_PARENT_TAG);
                docInfo.setAsset_url(assetURL);
                docInfo.setAnnotationStatus(MbDocumentInfoItem.ANNOTATION_STATUS.ANNOTATED_IMAGE.getValue());
                // Queued in the shared list, which goToUploads later hands to UploadListActivity.
                annotatedDocInfo.add(docInfo);
                DLog.i(TAGNAME, "Doc Info Array: " + annotatedDocInfo);

                // Makes onPrepareOptionsMenu run again so the uploads item appears now that an
                // annotated image is waiting.
                getActivity().invalidateOptionsMenu();
                // Use UploadListActivity to upload the now annotated image
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(R.string.downloads_to_uploads_annotated_title);
                alertDialogBuilder.setMessage(R.string.downloads_to_uploads_annotated);
                // Not cancelable, so the user has to choose between going to uploads and staying
                // on this list.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(R.string.go_to_uploads, (dialog, which) -> goToUploads());
                alertDialogBuilder.setNegativeButton(R.string.menuitem_cancel, (dialog, which) -> { });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            registerDownloadReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the STACKED state keeps the current rows; any other return rebuilds
        // them from the database before the mode becomes VISIBLE.
        if (adapter != null && !(activity_mode == CalvarixApp.ACTIVITY_STATE.STACKED)) reloadAdapter();
        activity_mode = CalvarixApp.ACTIVITY_STATE.VISIBLE;
        registerDownloadReceiver();
        updateFooter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toastDownloadComplete != null) {
            toastDownloadComplete.cancel();
            toastDownloadComplete = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on every pause and the flag reset, so the next onResume registers again.
        getActivity().unregisterReceiver(docIntentReceiver);
        downloadReceiverRegistered = false;
        DLog.i(TAGNAME, "docDownloadReceiver unregistered...");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateFooter() {
        // Remaining counts documents scheduled but not yet downloaded, and everything else counts
        // as on the device. With 5 documents, 2 of them scheduled and not downloaded, the footer
        // shows 3 and 2; only an empty list hides it.
        int completed = 0;
        int remaining = 0;
        for (DocumentInfo doc : getTheForm()) {
            if (doc.getScheduled() && !doc.getDownloaded()) remaining++;
            else completed++; // Regardless of whether scheduled download is possible
        }

        if (completed > 0 || remaining > 0) {
            mFooter.setVisibility(View.VISIBLE);
            TextView finishedText = (TextView) mFooter.findViewById(R.id.finishedItems);
            finishedText.setText(getString(R.string.available_on_device).toUpperCase() + " " + completed);
            TextView remainingText = (TextView) mFooter.findViewById(R.id.pendingItems);
            remainingText.setText(getString(R.string.available_on_server).toUpperCase() + " " + remaining);
        } else mFooter.setVisibility(View.GONE);
    }

    @Override
    protected void reloadAdapter() {
        try {
            DLog.i(TAGNAME, "Reload adapter");
            // Adapter rows and the id-to-position map are cleared together so no stale position
            // survives the rebuild.
            adapter.getFormItems().clear();
            docIdentifierMap.clear();

            // Get documents from database for the given root, only jpg
            DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
            DLog.i(TAGNAME, "Root: " + mCallbacks.getRoot());
            DLog.i(TAGNAME, "Root Id: " + mCallbacks.getRootId().toString());
            String docExtensions = "jpg"; // we only pick images
            // The form is replaced by the database's synced jpg documents for this root, so the
            // rows come from the database rather than from any list set earlier.
            ArrayList<DocumentInfo> docs = dbInstance.getAllSyncedDocuments(mCallbacks.getRoot(), mCallbacks.getRootId().toString(), docExtensions);
            setTheForm(docs);
            DLog.i(TAGNAME, "reload, size: " + getTheForm().size());

            // Initiate a list of items to add to the list Adapter
            ArrayList<DocumentListViewFormItem> formItems = new ArrayList<>();
            // Position always equals formItems.size() here, so the map and the item listeners use
            // the same index.
            int position = 0;
            for (DocumentInfo doc : getTheForm()) {

                // Store the doc index for later
                docIdentifierMap.put(doc.get_id(), position);
                DocumentListViewFormItem item = createViewItem(doc, formItems.size());
                formItems.add(item);
                ++position;
            }
            adapter.getFormItems().addAll(formItems);
            adapter.notifyDataSetChanged();

        } catch (MbLoginException e) {
            CalvarixApp.LOGOUT(this.getActivity(),
                    "Sorry, Application was restarted by android, Please login again.");
        }
    }

    private void refreshView(int position, DocumentInfo doc, DocumentListViewFormItem item) {
        // Green when downloaded, yellow when only scheduled, off otherwise; createViewItem uses
        // the same rule.
        doc.setBulbColor(doc.getDownloaded() ? R.drawable.bulb_green :
                doc.getScheduled() ? R.drawable.bulb_yellow : R.drawable.bulb_off);
        item.loadImage();

        // DISPLAY CONDITIONALLY: Delete checkbox for this image File only if downloaded and user may delete
        if (null != item.getEditCheckboxView()) {
            // Scheduled documents are not on the device yet, so they never get a delete checkbox.
            boolean deletable = !doc.getScheduled() && canDelete;
            if (deletable) item.getEditCheckboxView().setVisibility(View.VISIBLE);
            else item.getEditCheckboxView().setVisibility(View.GONE);
        }

        // DISPLAY CONDITIONALLY: 'Annotate' Button for this image File only if user may upload
        if (null != item.getAnnotationImageIconView()) {
            // Reads the inherited annotationsEnabled field, which createViewItem last set, and
            // also requires upload permission.
            item.getAnnotationImageIconView().setEnabled(this.annotationsEnabled && canUpload);
        }

        // Only this row is redrawn; the footer is recomputed because the counts may have changed.
        adapter.notifyItemChanged(position);
        updateFooter();
    }

    // handler called at the end of getting folder documents from server
    private HeavyWeightSafeTask.CompletionHandler getServerDocInfoTaskHandler() {
        // Callbacks for the server fetch started in fetchDocInfoFromServer; both may arrive after
        // the fragment has left its activity.
        return new HeavyWeightSafeTask.CompletionHandler() {

            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                if (getActivity() == null) return;
                boolean isHandled = false;
                // A BaseActivity gets the first chance to handle the error; otherwise a toast
                // shows it. The list is shown either way so the progress view goes away.
                if (getActivity() instanceof BaseActivity)
                    isHandled = ((BaseActivity) getActivity()).baseHandleErrorResponse(result);
                if (!isHandled) Toast.makeText(getActivity(), result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
                setListShown(true, true);
                DLog.i(TAGNAME, "failed to fetch folder list, error: " + result.getPrettyMessage());
            }

            @Override
            public void onTaskComplete(final ResponseJSONObjectFactory.ResponseJSONObject result) {
                try {
                    DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
                    Activity fragActivity = getActivity();
                    if (fragActivity == null) return;
                    ObjectMapper jacksonobjMapper = CalvarixApp.getJacksonObjectMapper();
                    // Builds the Jackson type ArrayList<MbDocumentInfoItem> so convertValue turns
                    // the untyped response object into typed items.
                    JavaType arrayType = jacksonobjMapper.getTypeFactory().constructParametrizedType(
                            ArrayList.class, ArrayList.class, MbDocumentInfoItem.class);
                    mServerDocInfoItems = jacksonobjMapper.convertValue(result.getObject(), arrayType);
                    DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
                    String docExtensions = "jpg"; // we only pick images
                    // Every local jpg record for this root, matched below against the server items
                    // by server id.
                    ArrayList<DocumentInfo> downloadedDocs = dbInstance.getDocumentInfosWithRoot(
                            mCallbacks.getRoot(), mCallbacks.getRootId().toString(), docExtensions);
                    ArrayList<DocumentInfo> alreadyDownloaded = new ArrayList<>(downloadedDocs.size());
                    ArrayList<DocumentInfo> newDownload = new ArrayList<>();

                    // Check for all the item object available for this folder on the server
                    for (MbDocumentInfoItem item : mServerDocInfoItems) {
                        boolean docExistsLocally = false;
                        boolean locallyExists = false;
                        String oldTag = "";
                        String newTag = "";
                        // A local record with the same server id counts as on the device when it
                        // was downloaded into a ".df_download" path or the app's pictures folder,
                        // or when it is scheduled and uploaded. Any other match only sets
                        // locallyExists. Either flag stops a new download record being created for
                        // the item.
                        for (DocumentInfo doc : downloadedDocs) {
                            if (doc.getServer_id().compareTo(item.getId()) == 0) {
                                if (doc.getDownloaded()) // Internally downloaded and stored
                                    if (doc.getAsset_url().contains(".df_download") || // or stored in the app's pictures folder
                                            doc.getAsset_url().contains(
                                                    CalvarixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/")) {
                                        docExistsLocally = true;
                                    } else locallyExists = true;
                                else if (doc.getScheduled() && doc.getUploaded()) docExistsLocally = true;
                                else locallyExists = true;

                                boolean locallyAltered = false;
                                // The server's values for tag, comments and folder overwrite local
                                // ones and mark the record altered; a tag change also remembers
                                // the old and new tag for the pass below.
                                if (!(doc.getDoc_Tag().equals(item.getAnnotationTag()))) {
                                    locallyAltered = true;
                                    oldTag = doc.getDoc_Tag();
                                    newTag = item.getAnnotationTag();
                                    doc.setDoc_Tag(item.getAnnotationTag());
                                    doc.setAnnotationStatus(item.getAnnotationStatus());
                                }
                                if (!doc.getAsset_summary().equals(item.getComments())) {
                                    locallyAltered = true;
                                    doc.setAsset_summary(item.getComments());
                                }
                                if (!doc.getUpload_dir_path().equals(item.getServerDocPath())) {
                                    locallyAltered = true;
                                    doc.setUpload_dir_path(item.getServerDocPath());
                                }
                                // A changed server name is copied but does not count as an
                                // alteration.
                                if (!doc.getDoc_server_name().equals(item.getName()))
                                    doc.setDoc_server_name(item.getName());
                                // Only records that are on the device or were altered are kept;
                                // otherwise the scan goes on, so a later local record with the
                                // same server id can still match.
                                if ((docExistsLocally && !locallyExists) || locallyAltered) {
                                    DLog.i(TAGNAME, "alreadyDownloaded " + doc.getAsset_url());
                                    alreadyDownloaded.add(doc);
                                    break;
                                }
                            }
                        }

                        // When the server renamed a tag, every other local record still carrying
                        // the old tag takes the new one and is kept once. For example, local
                        // copies annotated under tag A follow the original to tag B.
                        if (!newTag.equals("")) {
                            for (DocumentInfo doc : downloadedDocs) {
                                if (doc.getDoc_Tag().equals(oldTag)) {
                                    if (!(alreadyDownloaded.contains(doc))) {
                                        doc.setDoc_Tag(newTag);
                                        alreadyDownloaded.add(doc);
                                    }
                                }
                            }
                        }

                        // Nothing local matched, so a fresh record is made; uploaded true,
                        // downloaded false and scheduled true mark it as on the server and waiting
                        // for the download service.
                        if (!docExistsLocally && !locallyExists) {
                            DocumentInfo doc = DocumentInfo.getDocForDownloadInstance(
                                    mCallbacks.getRoot(), mCallbacks.getRootId().toString(),
                                    item.getServerDocPath(), "jpg", "", item.getAnnotationStatus(), item.getAnnotationTag());
                            doc.setServer_id(item.getId());
                            doc.setDoc_server_name(item.getName());
                            doc.setAsset_summary(item.getComments());
                            doc.setUploaded(true);
                            doc.setDownloaded(false);
                            doc.setScheduled(true);
                            newDownload.add(doc);
                        }
                    }

                    if (newDownload.size() > 0) {
                        DLog.i(TAGNAME, String.format("######## Documents to be downloaded: %s", newDownload.size()));
                        // The list returned by the database replaces the local one and is used
                        // from here on.
                        newDownload = dbInstance.insert_or_update_DocumentInfos(newDownload);
                    }

                    if (newDownload.size() > 0) {
                        // Reads like "3 downloaded,remaining(2)". The all-items-downloaded toast
                        // is shown only when nothing is queued for download.
                        String message = String.format("%d " + getString(R.string.downloaded)
                                        + "," + getString(R.string.label_remaining) + "(%d)",
                                alreadyDownloaded.size(), newDownload.size());
                        Toast.makeText(fragActivity, message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(fragActivity, getString(R.string.toast_all_items_downloaded), Toast.LENGTH_SHORT).show();
                    // New downloads join the kept records; setFormData maps and stores them all,
                    // and reloadAdapter then rebuilds the visible rows from the database.
                    alreadyDownloaded.addAll(newDownload);
                    setFormData(alreadyDownloaded);
                    reloadAdapter();
                    // Set before the menu is invalidated below, so the retry and uploads items can
                    // appear.
                    hasReceivedDocItemsFromServer = true;

                    // if new items found, start the download service
                    if (newDownload.size() > 0) {
                        Intent startIntent = new Intent(getActivity(), DocDownloadIntentService.class);
                        String query_clause = dbInstance.getQueryForDocsToBeDownloaded(mCallbacks.getRoot(), mCallbacks.getRootId().toString(), docExtensions);
                        startIntent.putExtra("QUERY_WHERECLAUSE", query_clause);
                        startIntent.putExtra("ACTION_FROM_ACTIVITY", 2);
                        getActivity().startService(startIntent);
                    }

                    // Remove progres bar
                    setListShown(true, true);

                    // Make sure that menu items are properly visible on screen roration.
                    fragActivity.invalidateOptionsMenu();

                    updateFooter();
                } catch (MbLoginException e) {
                    CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
                }
            }
        };
    }

    private void registerDownloadReceiver() {
        // Registering twice would deliver every broadcast twice, so the flag short-circuits repeat
        // calls until onPause clears it.
        if (downloadReceiverRegistered) {
            return;
        }
        downloadReceiverRegistered = true;
        DLog.i(TAGNAME, "docDownloadReceiver registered...");
        // The action must match the broadcasts sent from DocDownloadIntentService.
        IntentFilter intentFilter = new IntentFilter("from_intentservice.DocDownloadIntentService");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(docIntentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(docIntentReceiver, intentFilter);
    }

    private void fetchDocInfoFromServer() {
        HeavyWeightSafeTask taskFetchDocs = new HeavyWeightSafeTask();
        ArrayList<Object> params = new ArrayList<>();
        // The service expects the root object first and the document type second; the service name
        // comes from the hosting callbacks.
        DfRootObject rootTableObj = new DfRootObject(mCallbacks.getRoot(), mCallbacks.getRootId());
        Integer doctype = mCallbacks.getDocType();
        params.add(rootTableObj);
        params.add(doctype);
        RequestJSONObject requestAllFormGroups = new RequestJSONObject(mCallbacks.getServiceName(), params, false, false);
        // The handler is registered before execute so it is in place when the result arrives.
        taskFetchDocs.registerCompletionHdlr(getServerDocInfoTaskHandler());
        taskFetchDocs.execute(requestAllFormGroups);
    }

    private void retryDownloads() {
        // Changes are saved first; finishing and restarting the activity with its own intent
        // recreates this fragment, which fetches the server list again.
        mCallbacks.saveChanges(true);
        final Activity fragment_activity = getActivity();
        if (fragment_activity == null) return;
        fragment_activity.finish();
        fragment_activity.startActivity(fragment_activity.getIntent());
    }

    // called from server call documents, first time
    private void setFormData(ArrayList<DocumentInfo> docList) {
        DLog.i(TAGNAME, "size: " + docList.size());

        setTheForm(docList);
        int position = 0;
        for (DocumentInfo doc : getTheForm()) {
            DLog.i(TAGNAME, "Doc Id: " + doc.get_id());
            if (doc.getDoc_Tag() == null || doc.getDoc_Tag().equals("")) {
                DLog.i(TAGNAME, "Doc tag is null");
                doc.setDoc_Tag(DocumentInfo.newUniqueTagName());
            }

            // Store the doc index for later
            docIdentifierMap.put(doc.get_id(), position);
            ++position;
        }

        // Persist the documents in the database
        DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
        dbInstance.insert_or_update_DocumentInfos(getTheForm());
    }

    private DocumentListViewFormItem createViewItem(DocumentInfo doc, final int position) {
        // Scheduled documents are not on the device, so they are never offered for deletion.
        boolean couldBeDeleted = !doc.getScheduled() && canDelete;
        // annotationsEnabled is an inherited field rewritten for each item; while an action mode
        // exists it follows the document's scheduled state.
        if (null != imgActionMode) annotationsEnabled = !doc.getScheduled();
        // only enable if both launch and user permission actually exist
        if (annotationsEnabled && !canUpload) annotationsEnabled = false;
        DocumentListViewFormItem item = new DocumentListViewFormItem(
                doc.getUpload_dir_path(), doc.getAsset_summary(), this, selectionMap,
                getTheForm(), doc.get_id(), couldBeDeleted);

        doc.setBulbColor(doc.getDownloaded() ? R.drawable.bulb_green :
                doc.getScheduled() ? R.drawable.bulb_yellow : R.drawable.bulb_off);

        // can be selected for multi-selection and deletion
        addCheckBoxListener(position, item);

        // can push to image editor
        addAnnotationListener(position, item);

        return item;
    }

    /**
     * Picks the base root and folder-list service that UploadListActivity needs from the static
     * root name. CHECKLIST_ITEM and WORKORDER share the work-order service. Any other root shows
     * an error toast and returns without clearing the queued annotations.
     */
    public void goToUploads() {
        Intent intent_to_upload_activitys = new Intent(getActivity(), UploadListActivity.class);
        DfRootObject.Root rootObj = DfRootObject.Root.fromString(DownloadListFragment.rootActivity);
        final DfRootObject.Root rootObjValue = rootObj == null ? DfRootObject.Root.KEY : rootObj;
        switch (rootObjValue) {
            case AREA:
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.AREA.toString());
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.AREA.AREAS_FOLDER_LIST.toString());
                break;
            case BUILDING:
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.BUILDING.toString());
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.BUILDING.FOLDER_LIST.toString());
                break;
            case CHECKLIST_ITEM:
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.CHECKLIST_ITEM.toString());
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.WORKORDER.FOLDER_LIST.toString());
                break;
            case PROJECT:
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.PROJECT.toString());
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.PROJECT.FOLDER_LIST.toString());
                break;
            case WORKORDER:
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel(), DfRootObject.Root.WORKORDER.toString());
                intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.WORKORDER.FOLDER_LIST.toString());
                break;
            default:
                Toast.makeText(getActivity().getApplicationContext(), "An error has occurred, please try annotating again", Toast.LENGTH_LONG).show();
                return;
        }
        intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), mCallbacks.getRootId());
        // The queued annotated records travel with the intent, and the shared list is cleared
        // afterwards so getMustAddImageOnLaunch turns false.
        intent_to_upload_activitys.putExtra(CalvarixApp.Intent.KEYS.DOC_INFO.toString(), annotatedDocInfo);

        // Start the upload activity
        startActivity(intent_to_upload_activitys);
        annotatedDocInfo.clear();
    }

    public void setRoot(String rootName) {
        // Writes the static field, so the value is shared by every instance.
        DownloadListFragment.rootActivity = rootName;
    }

    public boolean getMustAddImageOnLaunch () {
        // True while annotated images are queued and not yet handed to UploadListActivity.
        return annotatedDocInfo.size() > 0;
    }

    public static ArrayList<DocumentInfo> getAnnotatedDocInfo() {
        // Returns the shared static list itself, so callers see and change the same list.
        return annotatedDocInfo;
    }

    /**
     * Action-mode callback for multi-select in this list, offering delete and clear-all.
     */
    private class ImageActionModeCallbackDownload extends ImageActionModeCallback {

        private ImageActionModeCallbackDownload() {
            super();
        }

        // Called when the action mode is created
        @SuppressLint("InflateParams")
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The custom view and both menu items are created only the first time; later action
            // modes reuse the stored view.
            if (null == actionModeMainMenu) {
                LayoutInflater mInflater = getActivity().getLayoutInflater();
                actionModeMainMenu = mInflater.inflate(R.layout.activity_download_list_actionmode, null);
                title_textview = actionModeMainMenu.findViewById(R.id.count_textview);

                // Add the context menu items
                MenuItem delete_item = menu.add(0, IMAGE_SELECTION.DELETE_ITEMS.getModeValue(), 0,
                        getActivity().getResources().getString(R.string.deletenew_button_text));
                delete_item.setIcon(android.R.drawable.ic_menu_delete);
                delete_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                MenuItem allItem = menu.add(0, IMAGE_SELECTION.CLEAR_ITEMS.getModeValue(), 0,
                        getActivity().getResources().getString(R.string.menuitem_clearall));
                allItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            mode.setCustomView(actionModeMainMenu);
            return true;
        }

        // Called when an item in the context menu is selected
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Unknown item ids map to null and are ignored.
            IMAGE_SELECTION sel = IMAGE_SELECTION.fromInt(item.getItemId());
            if (null != sel) {
                switch (sel) {
                    case DELETE_ITEMS:
                        deleteSelectedImages();
                        break;
                    case CLEAR_ITEMS:
                        clearSelections(canUpload);
                        // Clearing resets the count label and closes the action bar;
                        // deleteSelectedImages closes it itself.
                        title_textview.setText(R.string.label_0_selected);
                        mode.finish(); // Action picked, so close the CAB
                        break;
                }
            }
            // Returns false for every item, including the two handled above.
            return false;
        }
    }}
