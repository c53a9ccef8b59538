/*
 * Runs document uploads in the background as a JobIntentService. Each work intent selects a single
 * upload by a where clause, or a batch upload by an id list or by the database's pending list, and
 * every document is passed to startUpload, which builds a DocHttpUploader. Progress goes back to
 * the activity as broadcasts from DocUploadProgressListener. Cancel requests arrive through a
 * receiver registered in onCreate, which fills invokeCancel and matchIdentifier; these are handed
 * to each uploader through cancelNotifier. docPkIds records the ids of the current run, so that
 * onDestroy can mark any documents still scheduled as failed.
 */
package com.calvarix.dflowslope.android.intentservice;

import android.accounts.NetworkErrorException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseLockedException;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.util.upload.DocHttpUploader;
import com.calvarix.dflowslope.android.util.upload.DocHttpUploaderProgressListener;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocUploadIntentService extends JobIntentService {

	private static final String TAGNAME = TAGNAMES.DocUploadIntentService.name();

	/**
	 * Identifier of the document a cancel was requested for, read by the uploader through
	 * cancelNotifier.getMatchIdentifier; resetToDefault sets it back to an empty string.
	 */
	private String matchIdentifier = "";

	/**
	 * The receiver sets invokeCancel, and only resetToDefault clears it, which runs after each single
	 * or batch upload.
	 */
	private final AtomicBoolean invokeCancel = new AtomicBoolean(false),
			bypassReSize = new AtomicBoolean(false);

	/**
	 * Uploader for the document currently being processed; kept in a field so the login-failure
	 * handler in onHandleWork can notify the most recently created uploader.
	 */
	private DocHttpUploader uploader;
	/**
	 * Primary keys of the documents in the current run, cleared when each run starts and read by
	 * resetFailedDocInfos in onDestroy; a finished run leaves its ids here until the next run
	 * clears them.
	 */
	private final ArrayList<Integer> docPkIds = new ArrayList<>();

	// Receives cancel requests from the activity
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only action 3 (cancel) is acted on here; any other action code is logged and
			// ignored.
			int action = intent.getExtras().getInt("ACTION_FROM_ACTIVITY");
			DLog.i(TAGNAME, "From activity, received message action: " + action);
			if(action == 3){
				/**
				 * Cancel message has been received for a particular document info with an identifier
				 */
				matchIdentifier = intent.getExtras().getString("IDENTIFIER_FROM_ACTIVITY");
				// The flag stays set until resetToDefault runs, so during a batch it remains
				// visible to every later document until uploadAll returns.
				invokeCancel.set(true);
			}
		}
	};
	
	public DocUploadIntentService() {
		DLog.i(TAGNAME, "DocUploadIntentService's instantiated...");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		/**
		 * Register our receiver Class to receive various intents from the main activity of the app
		 */
		IntentFilter filter = new IntentFilter("to_intentservice.DocUploadIntentService");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onDestroy. The receiver runs on the main thread
		// while onHandleWork runs on a worker thread, so the flags it shares with the uploader are
		// AtomicBooleans.
		registerReceiver(receiver, filter);
		DLog.i(TAGNAME, "onCreate called...");
	}
	
	@Override
	protected void onHandleWork(Intent workIntent) {
		
		// If the intent or its extras are null, action stays -1 and falls to the default case, so
		// nothing is uploaded; cases 1 and 2 can therefore read the extras without a null check.
		int action = -1;
		try{
            if(workIntent != null && workIntent.getExtras() != null) {
                action = workIntent.getExtras().getInt("ACTION_FROM_ACTIVITY");
            }
			DLog.i(TAGNAME, "handling message action: " + action);
			switch (action) {
			case 1:
				/**
				 * Handle a single upload
				 */
				String whereClause = workIntent.getExtras().getString("SINGLE_WHERECLAUSE");
				boolean bypassResize = workIntent.getExtras().getBoolean("KEY_BYPASS_RESIZE_FROM_ACTIVITY");
				// Stored in a shared field because startUpload reads it when it constructs each
				// uploader.
				bypassReSize.set(bypassResize);
				// uploadSingle calls resetToDefault itself, whereas the batch case calls it here
				// after uploadAll returns.
				uploadSingle(whereClause);
				break;
				
			case 2:
				/**
				 * Handle batch upload
				 */
				
				bypassReSize.set(workIntent.getExtras().getBoolean("KEY_BYPASS_RESIZE_FROM_ACTIVITY"));
				ArrayList<Integer> docIds = workIntent.getExtras().getIntegerArrayList("KEY_DOC_ID_LIST");
				// With no id list in the intent, the batch covers whatever the database reports as
				// pending upload.
				if(docIds == null){
					uploadAll();
				} else {
					uploadAll(docIds);
				}
				resetToDefault();
				break;
			default:
				break;
			}
		} catch(MbLoginException e){
			// An MbLoginException ends the whole batch, and resetToDefault is not reached on this
			// path. Only the uploader created last is notified; if the login check failed before
			// any uploader was built, this only logs.
			try {
				if(uploader != null) {
					uploader.applicationRecycledError();
				} else {
					DLog.i(TAGNAME, "Uploader was null");
                }
            } catch (IOException | DocHttpUploader.UploadCancelException ex) {
				DLog.e(TAGNAME, "Tried to handle application recycle, Failed to notify DocUploadProgressListener", ex);
			}
                
		} catch (SQLiteDatabaseLockedException sqliteE){
			DLog.i(TAGNAME, "SQLiteDatabase locked, possible concurrency error");
		}
	}
	
	@Override
	public void onDestroy() {
		DLog.i(TAGNAME, "onDestroy called...");
		unregisterReceiver(receiver);
        // Documents from the last run that are still flagged as scheduled are rewritten as failed.
        resetFailedDocInfos();
		super.onDestroy();
	}
	
	/**
	 * Lets the uploader read the cancel state and its target identifier without holding a
	 * reference to the service.
	 */
	public interface Cancellable {
		boolean shouldCancel();
		String getMatchIdentifier(); // Identifier of UploadedInfo
	}
	
	private final Cancellable cancelNotifier = new Cancellable() {

		@Override
		public boolean shouldCancel() {
			return invokeCancel.get();
		}

		@Override
		public String getMatchIdentifier() {
			return matchIdentifier;
		}
	};
	
	public static void enqueueWork(@NonNull Context context, @NonNull Intent work) {
		// JobIntentService needs the same job id for every enqueue of this service class.
		enqueueWork(context, DocUploadIntentService.class, 58352, work);
	}
	
	private void uploadSingle(String whereClause) throws MbLoginException {
		
		DLog.i(TAGNAME, "Single upload started...");
		// A null result leaves docPkIds empty, and startUpload then returns at once.
		DocumentInfo info = DfAndroidDatabase.getInstance().getDfDocumentWithWhere(whereClause, false);
		docPkIds.clear();
		if(info != null) {
			docPkIds.add(info.get_id());
		}
		startUpload(info);
		resetToDefault();
	}
	
	private void resetToDefault() {
		matchIdentifier = "";
		invokeCancel.set(false);
	}

	private void uploadAll() throws MbLoginException, SQLiteDatabaseLockedException {
		
		DLog.i(TAGNAME, "Batch upload started...");

		DfAndroidDatabase database = DfAndroidDatabase.getInstance();
        // Any id whose record cannot be loaded is skipped and is not tracked in docPkIds.
        List<Integer> infoIDs = database.getDocumentInfoIDsForUpload();
		
		/**
		* We have to clear the docPkIds and add the ones being uploaded,
		* then we can track the infos for reset if the upload component is killed.
		*/
        docPkIds.clear();

		DocumentInfo info;
        for (Integer infoID : infoIDs) {

            info = database.getDocumentInfoWithID(infoID);
            if (info == null) {
                continue;
            }
            /**
             * Add _id of the info
             */
            docPkIds.add(info.get_id());
			/**
             * Then start the upload
             */
			startUpload(info);
		}
		
		// After all uploads, notify that the batch is finished.
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction("from_intentservice.DocUploadIntentService");
		broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 7);
		// Action 7 is sent after the loop even when some documents failed, because startUpload
		// catches those errors. An MbLoginException escapes the loop and skips this broadcast.
		sendBroadcast(broadCastIntent);
	}

	/**
	 * Same flow as uploadAll(), except the ids come from the caller's list rather than from the
	 * database.
	 */
	private void uploadAll(List<Integer> infoIDs) throws MbLoginException {

		DLog.i(TAGNAME, "Batch List upload started...");

		DfAndroidDatabase database = DfAndroidDatabase.getInstance();

		/**
		* We have to clear the docPkIds and add the ones available in
		* the received list, then we can track the infos for reset if the upload component is killed.
		*/
		docPkIds.clear();

		DocumentInfo info;
		for (Integer infoID : infoIDs) {

			info = database.getDocumentInfoWithID(infoID);
			if (info == null) {
				continue;
			}
			/**
			 * Add _id of the info
			 */
			docPkIds.add(info.get_id());
			/**
			 * Then start the upload
			 */
			startUpload(info);
		}

		// After all uploads, notify that the batch is finished.
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction("from_intentservice.DocUploadIntentService");
		broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 7);
		sendBroadcast(broadCastIntent);
	}
	
	/**
	 * Returns immediately for null. A false login preference, or a server result whose code equals
	 * upload_error_code, throws MbLoginException, which ends the run. Other failures are logged
	 * with an "upload_failed" event, and the caller moves on to the next document.
	 */
	private void startUpload (DocumentInfo info) throws MbLoginException {
		
		if(info == null){
			return;
		}
		Context mContext = getApplicationContext();
		// Cleared first, so a login-check failure cannot leave the previous document's uploader in
		// the field.
		uploader = null;
		
		try {

			SharedPreferences sharedPreferences = CalvarixApp.getInstance().getSharedPreferences("loginData", Context.MODE_PRIVATE);
			boolean is_user_logged_in_on_server = sharedPreferences.getBoolean(CalvarixApp.getInstance().getResources().getString(R.string.shared_pref_logged_in_on_server), false);
			// The login preference is checked before any uploader or network work is created.
			if(!is_user_logged_in_on_server){
				throw new MbLoginException();
			}

			uploader = new DocHttpUploader(this, info, CalvarixApp.getInstance().getHttpTransport(), null, "image/jpeg", bypassReSize.get());
			uploader.setCancelNotifier(cancelNotifier);
			uploader.setDisableGZipContent(true);
			uploader.setProgressListener(new DocUploadProgressListener());

            DocHttpUploader.UploadResponseDto res = uploader.upload();
            // The upload can also fail without throwing: either a null response or a result marked
            // as an error. Both paths log the failure event.
            if(res == null || res.getResult().hasError()){

                if(mContext != null){
                    KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
                }

                if(res != null) {
				    DLog.i(TAGNAME, "Error occurred: " + res.getResult().getCode() + ": " + res.getResult().getMsg());
                    if (res.getResult().getCode().equals(CalvarixApp.getInstance().getResources().getString(R.string.upload_error_code))) {

                        // Clearing the preference makes every later startUpload call fail at the
                        // login check until the user logs in again.
                        CalvarixApp.saveIsUserLoggedInPreference(false);
                        throw new MbLoginException();
                    }
                } else {
                    DLog.i(TAGNAME, "Error occurred with responseDto");
                }
            }
			
		} catch (FileNotFoundException e) {
			
			if(mContext != null){
				KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
			}
			DLog.e(TAGNAME, "FileNotFoundException occurred", e);
			
		} catch (IOException e) {
			
			if(mContext != null){
				KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
			}
			DLog.e(TAGNAME, "IOException occurred", e);
			
		} catch (DocHttpUploader.UploadJsonResponseException e) {
			
			if(mContext != null){
				KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
			}
			DLog.e(TAGNAME, "UploadJsonResponseException occurred", e);

		} catch (DocHttpUploader.DBInsertUpdateException e) {

			if(mContext != null){
				KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
			}
			DLog.e(TAGNAME, "DBInsertUpdateException occurred", e);

		} catch (DocHttpUploader.UploadCancelException e) {
			DLog.e(TAGNAME, "UploadCancelException occurred", e);
		}  catch (NetworkErrorException networkE){

			if(mContext != null){
				KotlinUtil.Companion.logFirebaseEvent(mContext, "upload_failed");
			}
			DLog.e(TAGNAME, "NetworkErrorException occurred", networkE);

		}
	}
	
	/**
	 * Translates each uploader state into an ACTION_FROM_UPLOADSERVICE code: 1 initiation started,
	 * 2 initiation complete, 3 progress, 4 complete, 5 cancelled, 8 error, 9 application recycled,
	 * 6 no network. Code 7 is reserved for the batch-finished broadcast. An unlisted state still
	 * sends the broadcast, with identifier, id and message but no action code.
	 */
	private class DocUploadProgressListener implements DocHttpUploaderProgressListener {

		@Override
		public void progressChanged(DocHttpUploader uploader) throws IOException {
			
			Intent broadCastIntent = new Intent();
			broadCastIntent.setAction("from_intentservice.DocUploadIntentService");
			broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			
			broadCastIntent.putExtra("IDENTIFIER_FROM_ACTIVITY", uploader.getInfoIdentifier());
			broadCastIntent.putExtra("DOC_ID", uploader.getInfoPkId());
            broadCastIntent.putExtra("KEY_DOC_MESSAGE", uploader.getDocInfo().getError_message());

			DLog.i(TAGNAME, "identifier: " + uploader.getInfoIdentifier());
			
			switch (uploader.getUploadState()) {
			case INITIATION_STARTED:
				DLog.i(TAGNAME, "Initiation has started!");
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 1);
				break;
				
			case INITIATION_COMPLETE:
				DLog.i(TAGNAME, "Initiation is complete!");
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 2);
				break;
				
			case DOC_IN_PROGRESS:
				// The progress fraction is scaled and truncated; for example, 0.456 becomes 45.
				int percentage = (int) (uploader.getProgress() * 100.0);
				DLog.i(TAGNAME, "uploaded " + percentage + "%");
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 3);
				broadCastIntent.putExtra("PROGRESS_FROM_UPLOADSERVICE", percentage);
				break;
				
			case DOC_COMPLETE:
				DLog.i(TAGNAME, "Upload is complete!");
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 4);
				break;
				
			case DOC_CANCELLED:
				DLog.i(TAGNAME, "Upload cancelled for identifier: " + uploader.getInfoIdentifier());
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 5);
				break;

            case ERROR_OCCURRED:
                DLog.i(TAGNAME, "Error occurred, Upload cancelled for identifier: " + uploader.getInfoIdentifier());
                broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 8);
                break;

			case APPLICATION_RECYCLED_ERROR:
				DLog.i(TAGNAME, "Application recycled, Upload cancelled for identifier: " + uploader.getInfoIdentifier());
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 9);
				break;

			case NETWORK_NOT_FOUND:
				DLog.i(TAGNAME, "Network unavailable, upload skipped for identifier: " + uploader.getInfoIdentifier());
				broadCastIntent.putExtra("ACTION_FROM_UPLOADSERVICE", 6);
				break;
			default:
				break;
			}
			sendBroadcast(broadCastIntent);
		}
	}
	
	/**
	 * Rows that no longer exist are skipped. An MbLoginException stops the loop, and the documents
	 * collected so far are returned.
	 */
	private ArrayList<DocumentInfo> getDocsByPkIds (ArrayList<Integer> _pkIds) {
		
		DfAndroidDatabase database = DfAndroidDatabase.getInstance();
		ArrayList<DocumentInfo> docInfos = new ArrayList<>();
		DocumentInfo docInfo;
		try {
			for(Integer i : _pkIds) {
				docInfo = database.getDocumentInfoWithID(i);
				if(docInfo != null) {
					docInfos.add(docInfo);
				}
			}
		} catch (MbLoginException e) {
			DLog.e(TAGNAME, "MbLoginException occurred...", e);
		}
		return docInfos;
	}

	private void resetFailedDocInfos() {

		// Nothing to reset when onDestroy runs before any run has recorded ids.
		if(docPkIds != null && docPkIds.size() > 0) {
			ArrayList<DocumentInfo> docInfoList = getDocsByPkIds(docPkIds);
			ArrayList<DocumentInfo> scheduledDocInfos = new ArrayList<>();
			for(DocumentInfo docInfo: docInfoList) {

				// We reset only docs that have been marked as scheduled...
				if(docInfo.getScheduled()) {
					// All bit flags are replaced by the device-error value and the document is no
					// longer scheduled, so Maintenance lists it as failed. An empty error message
					// gets a generic one so the user sees a reason.
					docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.UPLOADED_FROM_DEVICE_ERROR.getBitValue());
					docInfo.setScheduled(false);
					if(docInfo.getError_message().length() == 0) {
						docInfo.setError_message("Internal error occurred, Please try again...");
					}
					scheduledDocInfos.add(docInfo);
				}
			}
			DLog.i(TAGNAME, "resetting schedules flag for " + scheduledDocInfos.size() + " documents.");
			// Written back as one batch; a locked database is logged and the reset is dropped.
			if(scheduledDocInfos.size() > 0) {
				DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
				try {
					dbInstance.insert_or_update_DocumentInfos(scheduledDocInfos);
				} catch (SQLiteDatabaseLockedException sqliteE) {
					DLog.i(TAGNAME, "SQLiteDatabase locked, possible concurrency error");
				}
			}
		}
	}
}
