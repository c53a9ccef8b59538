/*
 * Shows the locally tracked documents in one of four upload or download states, with counters for
 * transfers in progress and badges for failed ones. onCreate wires a RecyclerView to the adapter,
 * sets up the two failure badges, then refreshes the counts and starts a background load.
 * LoadDocuments reads currentFilter off the main thread and pushes its result into the adapter,
 * and refreshView chains clearing, reloading and recounting. Broadcast receivers, registered from
 * onResume to onPause, react to integer codes from the upload and download intent services. Retry
 * and settings actions pass a storage-permission check and are carried out by
 * permissionGrantedResult, which dispatches on requestType.
 */
package com.calvarix.dflowslope.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.adapter.DfDocumentAdapter;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceActivity extends BaseActivity {

	private static final String TAGNAME = TAGNAMES.MaintenanceActivity.name();
  private Button progressUploadDisplay;
  private Button progressDownloadDisplay;
  private DfDocumentAdapter adapter;
  /**
   * countCount shows the size of the last loaded list, while uploadingCount and downloadingCount
   * show database totals written by refreshCounts.
   */
  private TextView uploadingCount, countCount, downloadingCount, filterByValue;

  public enum FilterOption {
    UPLOADED, UPLOAD_FAILED, DOWNLOADED, DOWNLOAD_FAILED
  }
  /**
   * currentFilter picks which query LoadDocuments runs, and lastFilter holds the value before a
   * change so the handlers reload only when the filter really changed.
   */
  private FilterOption currentFilter = FilterOption.UPLOADED;
  private FilterOption lastFilter = currentFilter;

  /**
   * Names the action waiting on the storage permission; it is set before the check and cleared by
   * permissionGrantedResult or permissionDenied, so a null value means nothing is pending.
   */
  private CalvarixApp.REQUEST_TYPE requestType = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_maintenance);

    adapter = new DfDocumentAdapter();

    RecyclerView recyclerView = findViewById(R.id.documentRecyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // Adds 4 pixels of space below every row.
    RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = 4;
      }
    };

    if (recyclerView != null) {
      recyclerView.addItemDecoration(decor);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setHasFixedSize(true);
      recyclerView.setAdapter(adapter);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    uploadingCount = findViewById(R.id.uploadingNum);
    countCount = findViewById(R.id.countNum);
    downloadingCount = findViewById(R.id.downloadingNum);
    filterByValue = findViewById(R.id.filterByValue);
    currentFilter = FilterOption.UPLOADED;

    progressUploadDisplay = findViewById(R.id.progressUploadDisplay);
    // Tapping the upload badge offers to show failed uploads; the count in the message is
    // uploadingFailedNum as last set by refreshCounts.
    progressUploadDisplay.setOnClickListener(v -> new AlertDialog.Builder(MaintenanceActivity.this, R.style.AppTheme_AlertDialog)
      .setTitle(R.string.error)
      .setMessage(MaintenanceActivity.this.getString(R.string.there_are) + uploadingFailedNum + MaintenanceActivity.this.getString(R.string.failed_uploads_retry_question))
      .setPositiveButton(R.string.yes, (dialog, which) -> {
        lastFilter = currentFilter;
        currentFilter = FilterOption.UPLOAD_FAILED;
        filterByValue.setText(R.string.upload_failed);
        // If the filter was already UPLOAD_FAILED, nothing is reloaded and the menu is left as it
        // is.
        if (!lastFilter.equals(currentFilter)) {
          refreshView();
          invalidateOptionsMenu();
        }
      })
      .setNegativeButton(android.R.string.no, null)
      .show()
    );

    progressDownloadDisplay = findViewById(R.id.progressDownloadDisplay);
    // Same flow as the upload badge, switching to the failed-download list.
    progressDownloadDisplay.setOnClickListener(v -> new AlertDialog.Builder(MaintenanceActivity.this, R.style.AppTheme_AlertDialog)
      .setTitle(R.string.error)
      .setMessage(MaintenanceActivity.this.getString(R.string.there_are) + downloadFailedNum + MaintenanceActivity.this.getString(R.string.failed_downloads_retry_question))
      .setPositiveButton(R.string.yes, (dialog, which) -> {
        lastFilter = currentFilter;
        currentFilter = FilterOption.DOWNLOAD_FAILED;
        filterByValue.setText(R.string.download_failed);
        if (!lastFilter.equals(currentFilter)) {
          refreshView();
          invalidateOptionsMenu();
        }
      })
      .setNegativeButton(android.R.string.no, null)
      .show()
    );

    // Must run after both badge buttons and the three count views are found, since refreshCounts
    // writes to all of them.
    refreshCounts();

    onLoadDocuments();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.maintenace_menu, menu);
    // Delete and retry appear only for the two failed filters, with titles and icon matching the
    // direction; each invalidateOptionsMenu call after a filter change makes this run again.
    if (currentFilter == FilterOption.UPLOAD_FAILED || currentFilter == FilterOption.DOWNLOAD_FAILED) {
      MenuItem menuItem = menu.findItem(R.id.deleteBtn).setVisible(true);
      MenuItem refreshItem = menu.findItem(R.id.refreshBtn).setVisible(true);
      if (currentFilter == FilterOption.UPLOAD_FAILED) {
        refreshItem.setIcon(R.drawable.ic_action_retry_upload);
        refreshItem.setTitle(R.string.menuitem_retry_failed_upload);
        menuItem.setTitle(R.string.menuitem_remove_failed_upload);
      } else {
        refreshItem.setIcon(R.drawable.ic_action_retry_download);
        refreshItem.setTitle(R.string.menuitem_retry_failed_download);
        menuItem.setTitle(R.string.menuitem_remove_failed_download);
      }
    } else if (currentFilter == FilterOption.UPLOADED || currentFilter == FilterOption.DOWNLOADED) {
      menu.findItem(R.id.deleteBtn).setVisible(false);
      menu.findItem(R.id.refreshBtn).setVisible(false);
    }
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Receivers listen only while the screen is in the foreground; these action strings must match
    // what the services broadcast for onReceive to fire.
    registerReceiver(docUploadReceiver, "from_intentservice.DocUploadIntentService");
    registerReceiver(docDownloadReceiver, "from_intentservice.DocDownloadIntentService");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume; unregistering a receiver that was never registered
    // throws IllegalArgumentException.
    unregisterReceiver(docUploadReceiver);
    unregisterReceiver(docDownloadReceiver);
    DLog.i(TAGNAME, "docUploadReceiver unregistered...");
    DLog.i(TAGNAME, "docDownloadReceiver unregistered...");
  }

  /**
   * Builds a filter with the given action plus the DEFAULT category and registers the receiver
   * with it.
   */
  private void registerReceiver(BroadcastReceiver broadcastReceiver, String action) {
    DLog.i(TAGNAME, "docUploadReceiver registered...");
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    registerReceiver(broadcastReceiver, filter);
  }

  /**
   * Handles codes from the upload service: 4 reloads the list, 5 and 6 show fixed toasts, 8 shows
   * the text from KEY_DOC_MESSAGE, and 9 logs the user out. Any code, including unknown ones, ends
   * in refreshCounts, so on code 4 the counts are queried twice, once inside refreshView.
   */
  private final BroadcastReceiver docUploadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int msg = intent.getExtras().getInt("ACTION_FROM_UPLOADSERVICE");
      switch (msg) {
        case 4:
          refreshView();
          break;
        case 5:
          Toast.makeText(context, context.getString(R.string.notification_failed), Toast.LENGTH_SHORT).show();
          break;
        case 6:
          Toast.makeText(context, context.getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
          break;
        case 9:
          CalvarixApp.LOGOUT(MaintenanceActivity.this, "Sorry, Application was restarted by android, Please login again.");
          break;
        case 8:
          String errorMessage = intent.getExtras().getString("KEY_DOC_MESSAGE");
          Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
      refreshCounts();
    }
  };

  /**
   * Handles codes from the download service: 0 is ignored, 7 reloads the list and counts, and 4
   * refreshes only the counts. Unlike the upload receiver there is no final refreshCounts, so
   * codes 5, 6, 8 and 9 leave the counters untouched.
   */
  private final BroadcastReceiver docDownloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int msg = intent.getExtras().getInt("ACTION_FROM_DOWNLOADSERVICE");
      if (msg == 0) {
        return;
      }
      if (msg == 7) {
        refreshView();
        DLog.i(TAGNAME, "Batch Upload completed successfully!!!");
        return;
      }
      DLog.i(TAGNAME, "Form doc download intentservice, received message action: " + msg);
      switch (msg) {
        case 4:
          refreshCounts();
          break;
        case 5:
          Toast.makeText(context, context.getString(R.string.notification_failed), Toast.LENGTH_SHORT).show();
          break;
        case 6:
          Toast.makeText(context, context.getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
          break;
        case 9:
          CalvarixApp.LOGOUT(MaintenanceActivity.this, "Sorry, Application was restarted by android, Please login again.");
          break;
        case 8:
          String errorMessage = intent.getExtras().getString("KEY_DOC_MESSAGE");
          Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Runs the single list query for the current filter on a background thread, then writes the row
   * count and the new list on the main thread in onPostExecute.
   */
  @SuppressLint("StaticFieldLeak")
  private static class LoadDocuments extends AsyncTask<DfDocumentAdapter, Void, ArrayList<DocumentInfo>> {

    /**
     * Static, so the flag is shared by every LoadDocuments task. While one load is in flight, a
     * second task skips the query and delivers an empty list. The flag is cleared as soon as the
     * query finishes, and onPostExecute clears it again for every finished task.
     */
    private static volatile Boolean working = false;

    /**
     * Caught on the background thread and handled in onPostExecute, because logging out touches
     * the UI and must run on the main thread.
     */
    private MbLoginException loginException;

    private final MaintenanceActivity mActivity;
    /**
     * Cutoff timestamps are fixed when the task is built, so a preference change takes effect on
     * the next load.
     */
    private final long upload_days_filter_dts;
    private final long download_days_filter_dts;
    private DfDocumentAdapter mAdapter;

    public LoadDocuments(MaintenanceActivity activity) {
      mActivity = activity;
      SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
      // Day windows are stored as strings with a default of "15"; a stored value that is not a
      // number makes parseInt throw NumberFormatException.
      int uploadDaysFilter = Integer.parseInt(shared.getString(activity.getString(R.string.upload_days_filter_key), "15"));
      int downloadDaysFilter = Integer.parseInt(shared.getString(activity.getString(R.string.download_days_filter_key), "15"));
      // The 24L makes the multiplication long: 15 days gives 15*24*60*60*1000 = 1,296,000,000 ms,
      // and 30 days gives 2,592,000,000 ms, which would overflow an int.
      upload_days_filter_dts = CommonUtil.dtsOlderThanNow(uploadDaysFilter * 24L * 60 * 60 * 1000);
      download_days_filter_dts = CommonUtil.dtsOlderThanNow(downloadDaysFilter * 24L * 60 * 60 * 1000);
    }

    @Override
    protected ArrayList<DocumentInfo> doInBackground(DfDocumentAdapter... params) {
      ArrayList<DocumentInfo> documents = new ArrayList<>();
      // The adapter comes in as the execute argument and is kept for onPostExecute.
      mAdapter = params[0];
      if (!working) {
        working = true;
        try {
          // currentFilter is read at this moment, so a filter change made while the task waits to
          // start decides which list is queried.
          switch (mActivity.currentFilter) {
            case DOWNLOAD_FAILED:
              // Failed lists are fetched without an age limit; the completed lists use the cutoff
              // timestamps. Every query asks with the same arguments 0 and 999.
              documents = DfAndroidDatabase.getInstance().getAllDocumentsDownloadFailedChunk(0, 999);
              break;
            case DOWNLOADED:
              documents = DfAndroidDatabase.getInstance().getAllDocumentsDownloadedChunk(0, 999, download_days_filter_dts);
              break;
            case UPLOAD_FAILED:
              documents = DfAndroidDatabase.getInstance().getAllDocumentsUploadFailedChunk(0, 999);
              break;
            case UPLOADED:
              documents = DfAndroidDatabase.getInstance().getAllDocumentsUploadedChunk(0, 999, upload_days_filter_dts);
              break;
            default:
              break;
          }
        } catch (MbLoginException e) {
          e.printStackTrace();
          loginException = e;
        }
        // Cleared whether or not the query raised MbLoginException, so a login failure does not
        // block later loads.
        working = false;
      } else {
        DLog.i("LoadDocuments", "blocking");
      }
      // A null result becomes an empty list so onPostExecute can call size and hand it to the
      // adapter.
      if (documents == null) {
        documents = new ArrayList<>();
      }
      return documents;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onPostExecute(ArrayList<DocumentInfo> items) {
      // On a login failure, the list and its count are left as they were, and the user is sent to
      // logout with the exception's message.
      if (loginException != null) {
        working = false;
        CalvarixApp.LOGOUT(mActivity, loginException.getMessage());
        return;
      }
      mActivity.countCount.setText("" + items.size());
      mAdapter.setDocumentInfos(items);
      mAdapter.notifyDataSetChanged();
      working = false;
    }
  }

  /**
   * A new task is created on each call because an AsyncTask instance can be executed only once.
   */
  private void onLoadDocuments() {
    new LoadDocuments(this).execute(adapter);
  }

  /**
   * Written by refreshCounts and read by the badge dialogs and the guards in uploadDocs and
   * downloadDocs, so those see the values from the latest count refresh.
   */
  private Integer uploadingFailedNum = 0;
  private Integer downloadFailedNum = 0;

  @SuppressLint("SetTextI18n")
  private void refreshCounts() {
    DLog.i(TAGNAME, "refreshCounts called...");
    int uploadingTotal = 0;
    int downloadingTotal = 0;
    try {
      DfAndroidDatabase db = DfAndroidDatabase.getInstance();
      uploadingTotal = db.getCountOfDocumentsUploading();
      downloadingTotal = db.getCountOfDocumentsDownloading();
      uploadingFailedNum = db.getCountOfDocumentsUploadFailed();
      downloadFailedNum = db.getCountOfDocumentsDownloadFailed();
    } catch (MbLoginException e) {
      CalvarixApp.LOGOUT(MaintenanceActivity.this, e.getMessage());
    }
    if (uploadingFailedNum == 0) {
      progressUploadDisplay.setVisibility(View.INVISIBLE);
    } else {
      progressUploadDisplay.setText(uploadingFailedNum.toString());
      progressUploadDisplay.setVisibility(View.VISIBLE);
    }
    if (downloadFailedNum == 0) {
      progressDownloadDisplay.setVisibility(View.INVISIBLE);
    } else {
      progressDownloadDisplay.setText(downloadFailedNum.toString());
      progressDownloadDisplay.setVisibility(View.VISIBLE);
    }
    uploadingCount.setText(uploadingTotal + "");
    downloadingCount.setText(downloadingTotal + "");
  }

  /**
   * Sends a retry only when the last count saw failed uploads; the IDs are taken from whatever
   * rows the adapter holds at that moment, which under UPLOAD_FAILED is the loaded failed-upload
   * list.
   */
  private void uploadDocs() {
    // if there are upload failed docs
    if (uploadingFailedNum > 0) {
      ArrayList<Object> documentIdArray = new ArrayList<>();
      List<DocumentInfo> list = adapter.getDocumentInfos();
      for (DocumentInfo obj : list) {
        documentIdArray.add(obj.get_id());
      }
      Intent intent = new Intent();
      intent.setClass(this, DocUploadIntentService.class);
      // Action code 2 and the resize-bypass flag go to the upload service together with the ID
      // list, and the work is queued through enqueueWork.
      intent.putExtra("ACTION_FROM_ACTIVITY", 2);
      intent.putExtra("KEY_BYPASS_RESIZE_FROM_ACTIVITY", true);
      intent.putExtra("KEY_DOC_ID_LIST", documentIdArray);
      IntentFilter filter = new IntentFilter("from_intentservice.DocUploadIntentService");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      DocUploadIntentService.enqueueWork(this, intent);
    } else {
      Toast.makeText(MaintenanceActivity.this, R.string.toast_no_pending_upload_retry, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Empties the shown list right away, so no rows are visible while the asynchronous load runs.
   * Counts are then refreshed synchronously, usually before the new list arrives.
   */
  private void refreshView() {
    adapter.getDocumentInfos().clear();
    adapter.notifyDataSetChanged();
    onLoadDocuments();
    refreshCounts();
  }

  /**
   * Asks the download service for a retry by passing a where clause built for "jpg" documents,
   * started with startService rather than enqueueWork.
   */
  private void downloadDocs() {
    if (downloadFailedNum > 0) {
      String where = DfAndroidDatabase.getQueryForAllDocsToBeDownloaded("jpg");
      Intent intent = new Intent();
      intent.setClass(this, DocDownloadIntentService.class);
      intent.putExtra("ACTION_FROM_ACTIVITY", 2);
      intent.putExtra("QUERY_WHERECLAUSE", where);
      startService(intent);
    } else {
      Toast.makeText(MaintenanceActivity.this, R.string.toast_no_pending_download_retry, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Deletes the failed-upload records returned by getFailedUploadDocs(true) and shows a toast for
   * either outcome. refreshView runs afterwards in every case, including after a logout.
   */
  private void deleteUploadDocs() {
    DfAndroidDatabase db = DfAndroidDatabase.getInstance();
    try {
      ArrayList<DocumentInfo> failedUploadDocs = db.getFailedUploadDocs(true);
      if (failedUploadDocs != null && failedUploadDocs.size() > 0) {
        db.deleteDocumentInfos(failedUploadDocs);
        Toast.makeText(MaintenanceActivity.this, R.string.toast_pending_upload_deleted, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(MaintenanceActivity.this, R.string.toast_no_pending_upload_deletes, Toast.LENGTH_SHORT).show();
      }
    } catch (MbLoginException e) {
      CalvarixApp.LOGOUT(MaintenanceActivity.this, "Sorry, Application was restarted by android, Please login again.");
    }
    refreshView();
  }

  /**
   * Mirror of deleteUploadDocs for failed downloads.
   */
  private void deleteDownloadDocs() {
    DfAndroidDatabase db = DfAndroidDatabase.getInstance();
    try {
      ArrayList<DocumentInfo> failedDownloadDocs = db.getFailedDownloadDocs(true);
      if (failedDownloadDocs != null && failedDownloadDocs.size() > 0) {
        db.deleteDocumentInfos(failedDownloadDocs);
        Toast.makeText(MaintenanceActivity.this, R.string.toast_pending_download_deleted, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(MaintenanceActivity.this, R.string.toast_no_pending_download_deletes, Toast.LENGTH_SHORT).show();
      }
    } catch (MbLoginException e) {
      CalvarixApp.LOGOUT(MaintenanceActivity.this, "Sorry, Application was restarted by android, Please login again.");
    }
    refreshView();
  }

  /**
   * Returns true as soon as either document service appears among the running services, matched by
   * its full class name; used to block deletion during a transfer.
   */
  private boolean isServiceRunning() {
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if ("com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService".equals(service.service.getClassName())) {
        return true;
      } else if ("com.calvarix.dflowslope.android.intentservice.DocUploadIntentService".equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Snapshot taken so the check at the end reloads only when a filter item actually changed the
    // filter; the action items return before reaching it.
    lastFilter = currentFilter;
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.deleteBtn:
        // Deletion goes ahead only when neither transfer service is running; otherwise a long
        // toast is shown and nothing is deleted.
        if (!isServiceRunning()) {
          if (currentFilter == FilterOption.UPLOAD_FAILED) {
            deleteUploadDocs();
          } else if (currentFilter == FilterOption.DOWNLOAD_FAILED) {
            deleteDownloadDocs();
          }
        } else {
          Toast.makeText(MaintenanceActivity.this, getString(R.string.toast_downloading_currently), Toast.LENGTH_LONG).show();
        }
        return true;
      case R.id.refreshBtn:
        if (currentFilter == FilterOption.UPLOAD_FAILED) {
          requestType = CalvarixApp.REQUEST_TYPE.UPLOAD;
        } else if (currentFilter == FilterOption.DOWNLOAD_FAILED) {
          requestType = CalvarixApp.REQUEST_TYPE.DOWNLOAD;
        }
        // The retry runs now only if WRITE_EXTERNAL_STORAGE is already granted; otherwise
        // permission is requested with code 123 and requestType stays set until
        // permissionGrantedResult or permissionDenied.
        if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
          DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
          permissionGrantedResult();
        }
        return true;
      case android.R.id.home:
        Intent intent = new Intent(this, NavHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, intent);
        return true;

      // Filter options

      case R.id.uploaded_menu_item:
        // Filter items only set the filter, its label and the menu; the reload happens in the
        // lastFilter check after the switch.
        currentFilter = FilterOption.UPLOADED;
        filterByValue.setText(R.string.uploaded);
        invalidateOptionsMenu();
        break;
      case R.id.upload_failed_menu_item:
        currentFilter = FilterOption.UPLOAD_FAILED;
        filterByValue.setText(R.string.upload_failed);
        invalidateOptionsMenu();
        break;
      case R.id.downloaded_menu_item:
        currentFilter = FilterOption.DOWNLOADED;
        filterByValue.setText(R.string.downloaded);
        invalidateOptionsMenu();
        break;
      case R.id.download_failed_menu_item:
        currentFilter = FilterOption.DOWNLOAD_FAILED;
        filterByValue.setText(R.string.download_failed);
        invalidateOptionsMenu();
        break;
      case R.id.settingsBtn:
        // Opening settings is also gated behind the storage permission, through the same
        // pending-request path.
        requestType = CalvarixApp.REQUEST_TYPE.SETTINGS;
        if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
          DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
          permissionGrantedResult();
        }
        break;
      default:
        break;
    }
    // Choosing the filter that is already active causes no reload.
    if (!lastFilter.equals(currentFilter)) {
      refreshView();
    }
    return true;
  }

  @Override
  public void permissionDenied() {
    // Drops the pending action so a later grant does not start it.
    Toast.makeText(MaintenanceActivity.this, getResources().getString(R.string.permission_deny_toast), Toast.LENGTH_SHORT).show();
    requestType = null;
  }

  @Override
  protected void permissionGrantedResult() {
    // Does nothing when no action is pending. Otherwise it clears requestType after dispatching,
    // so each grant starts at most one action.
    if (requestType != null) {
      switch (requestType) {
        case UPLOAD:
          uploadDocs();
          break;
        case DOWNLOAD:
          downloadDocs();
          break;
        case SETTINGS:
          Intent intent = new Intent();
          intent.setClass(this, SettingsActivity.class);
          startActivity(intent);
          break;
        default:
          break;
      }
      requestType = null;
    }
  }

}
