/*
 * Base for activities that take a new image and upload it in the background. onActivityResult
 * accepts the image, either from filePath already set for request 0 or from the returned Uri for
 * request 1, and calls changeToNewImage. That method creates or resets docInfo, stores it in the
 * local database and queues DocUploadIntentService for that row. Progress broadcasts from the
 * service come back to docUploadReceiver, which is registered in onResume and unregistered in
 * onPause, and they update the holder's progress bar and message. docInfo and filePath carry the
 * state from one step to the next, and a lost login at any step logs the user out.
 */
package com.calvarix.dflowslope.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.util.ArrayList;

@SuppressLint("Registered")
public class BaseImageUploadActivity extends BaseActivity {

	String root;
	Integer rootID = -1;
	
	/**
	 * The upload document of the new image and the file it was read from; package-private so that
	 * BaseZoomImageUploadActivity, which shares this upload code, reads and sets them too.
	 */
	DocumentInfo docInfo;
	String filePath;
	private final View imageViewRow = null;
	
	private void setImageProgressVisibility( CalvarixApp.DFViewHolders.ImageView_ViewHolder holder, int visibility ) {
		holder.progressBar.setVisibility(visibility);
		holder.messageTextView.setVisibility(visibility);
	}
	/**
	 * The first image creates docInfo. A later image reuses it: a cancel request goes to the
	 * running upload, then the upload fields are reset (not uploaded, zero tries, server id -1, a
	 * fresh unique server name, empty error) and the asset path is set to the new file.
	 */
	private void changeToNewImage() {
		try {
			if (docInfo == null) {
				createUploadDocument();
			}
			else {
		    	// The cancel request is sent before the fields change, so the identifier it
		    	// carries is computed from the previous upload's docInfo.
		    	cancelPreviousUpload();
		    	docInfo.setUploaded(false);
		    	docInfo.setUploadTries(0);
		    	docInfo.setServer_id(-1);
		    	docInfo.setDoc_server_name(DocumentInfo.newUniqueName(docInfo.getAsset_type()));
		    	docInfo.setError_message("");
		    	docInfo.setAsset_url(filePath);
			}
			CalvarixApp.DFViewHolders.ImageView_ViewHolder holder = getImageHolder();
			if (holder != null) {
				docInfo.setScheduled(true);
				showNewImage(holder);
				//put new image in gallery
				sendBroadcast(CalvarixApp.addDocToGallery(filePath));
				DLog.i(getClass().getName(), "file path: " + filePath);
				ArrayList<DocumentInfo> docs = new ArrayList<>();
				docs.add(docInfo);
				//change the actual model too - requires a refresh of the local field too
				DfAndroidDatabase db = DfAndroidDatabase.getInstance();
				// The stored copy replaces docInfo so that get_id below returns the database row
				// id.
				ArrayList<DocumentInfo> stored = db.insert_or_update_DocumentInfos(docs);
				// Empty when the disk is full: nothing was stored, which the database has shown.
				if (stored.isEmpty()) return;
				docInfo = stored.get(0);
				Intent intent = new Intent(this, DocUploadIntentService.class);
				intent.putExtra("ACTION_FROM_ACTIVITY", 1);
				// The where clause selects only this row, for example "_id=42" when the stored id
				// is 42.
				intent.putExtra("SINGLE_WHERECLAUSE", "_id=" + docInfo.get_id());
				DocUploadIntentService.enqueueWork(this, intent);
			}
			else {
				Toast.makeText(this, R.string.error_toast, Toast.LENGTH_SHORT).show();
			}
		}
		catch (MbLoginException mbex) {
			// An MbLoginException, which createUploadDocument declares, logs the user out with a
			// message instead of queueing anything.
			CalvarixApp.LOGOUT(this,"Sorry, Application was restarted by android, Please login again.");
		}
	}

	/**
	 * Creates the upload document of the first new image: against root and rootID, in no server
	 * folder.
	 */
	void createUploadDocument() throws MbLoginException {
		docInfo = DocumentInfo.getDocForUploadInstance(root, rootID.toString(), "", "jpg", filePath);
	}

	/**
	 * The views that show the image and its upload progress, null while there are none (then a
	 * new image is not queued and upload broadcasts are ignored).
	 */
	CalvarixApp.DFViewHolders.ImageView_ViewHolder getImageHolder() {
		if (imageViewRow == null) return null;
		CalvarixApp.DFViewHolders.ImageView_ViewHolder holder = (CalvarixApp.DFViewHolders.ImageView_ViewHolder)imageViewRow.getTag();
		return holder;
	}

	/**
	 * Shows the new image of docInfo in the holder before it is queued for upload.
	 */
	void showNewImage(CalvarixApp.DFViewHolders.ImageView_ViewHolder holder) {
		Bitmap bitmap;
		// From Android Q the thumbnail is loaded through the MediaStore helper, and before that
		// the file is decoded directly; both are bounded by the maximum upload dimension in width
		// and height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			bitmap = KotlinUtil.Companion.loadThumbnailFromMediaStore(docInfo.getAsset_url(), CalvarixApp.fetchMaxUploadDimension(), CalvarixApp.fetchMaxUploadDimension(), getContentResolver());
		} else {
			bitmap = CommonUtil.decodeFile(docInfo.getAsset_url(), CalvarixApp.fetchMaxUploadDimension(), CalvarixApp.fetchMaxUploadDimension(), null);
		}

		holder.imageView.setImageBitmap(bitmap);
	}

	private final BroadcastReceiver docUploadReceiver = new BroadcastReceiver() {
		@SuppressLint("SetTextI18n")
		@Override
		public void onReceive(Context context, Intent intent) {
			CalvarixApp.DFViewHolders.ImageView_ViewHolder holder = getImageHolder();
			// A broadcast is ignored when there are no views to update or no current document.
			if (holder == null || docInfo==null) return;
			//the message is for me
			final String identifier = intent.getExtras().getString("IDENTIFIER_FROM_ACTIVITY");
			// Only broadcasts whose identifier matches the current docInfo, ignoring case, are
			// handled. Progress views are made visible for every matched action, and actions 4, 6
			// and 8 hide them again.
			if (identifier != null && identifier.equalsIgnoreCase(DocumentInfo.getUploadIdentifier(docInfo))) {
				final int action = intent.getExtras().getInt("ACTION_FROM_UPLOADSERVICE");
				DLog.i(this.getClass().getName(), "Form doc upload intentservice, received message action: " + action);
				setImageProgressVisibility(holder, View.VISIBLE);
				switch (action) {

					case 3://UPLOAD PROGRESS
						int progressInt = intent.getExtras().getInt("PROGRESS_FROM_UPLOADSERVICE");
						// For example, a progress of 40 sets the bar to 40 and the text to the
						// "uploaded" string followed by " 40%...".
						holder.messageTextView.setText(getString(R.string.uploaded) + " " + progressInt + "%...");
						holder.progressBar.setProgress(progressInt);
						
						break;
					case 1://UPLOAD SCHEDULED
						holder.messageTextView.setText(R.string.notification_upload_started);
						holder.progressBar.setProgress(0);
						break;
					case 2://UPLOAD STARTED
						holder.messageTextView.setText(R.string.notification_uploaded_5);
						holder.progressBar.setProgress(5);
						break;
					case 4://UPLOAD SUCCESSFUL
						setImageProgressVisibility(holder, View.INVISIBLE);
						holder.progressBar.setProgress(0);
						holder.messageTextView.setText(R.string.notification_upload_started);
						DLog.i(this.getClass().getName(), "upload completed...");
						Toast.makeText(context, context.getString(R.string.toast_upload_successful), Toast.LENGTH_SHORT).show();
						break;
					case 5://UPLOAD CANCELED
						holder.progressBar.setProgress(0);
						holder.messageTextView.setText(R.string.notification_upload_started);
						DLog.i(this.getClass().getName(), "upload cancelled...");
						break;
					case 6://NO NETWORK
						setImageProgressVisibility(holder, View.INVISIBLE);
						holder.progressBar.setProgress(0);
						holder.messageTextView.setText(R.string.notification_upload_started);
						String str = context.getString(R.string.network_not_found);
						DLog.i(this.getClass().getName(), str);
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						break;
					case 8://UPLOAD NOT COMPLETE
						setImageProgressVisibility(holder, View.INVISIBLE);
						holder.progressBar.setProgress(0);
						holder.messageTextView.setText(R.string.notification_upload_started);
						String message = intent.getExtras().getString("KEY_DOC_MESSAGE");
						// A missing message becomes empty so that the toast still has text.
						if (message == null) message = "";
						DLog.i(this.getClass().getName(), message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
					case 9://LOGGED OUT
						CalvarixApp.LOGOUT(BaseImageUploadActivity.this, "Sorry, Application was restarted by android, Please login again.");
						break;
					default:
						break;
				}
			}
		}
	};
	private void registerUploadReceiver() {
		DLog.i(BaseImageUploadActivity.this.getClass().getName(), "docUploadReceiver registered...");
		IntentFilter intentFilter = new IntentFilter("from_intentservice.DocUploadIntentService");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered as not exported, so broadcasts from other apps do not reach this receiver.
		ContextCompat.registerReceiver(this, docUploadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	private void cancelPreviousUpload() {
		if (docInfo != null) {
			Intent myIntent = new Intent("to_intentservice.DocUploadIntentService");
			myIntent.putExtra("ACTION_FROM_ACTIVITY", 3);
			myIntent.putExtra("IDENTIFIER_FROM_ACTIVITY", DocumentInfo.getUploadIdentifier(docInfo));
			sendBroadcast(myIntent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerUploadReceiver();
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught here and logged.
			unregisterReceiver(docUploadReceiver);
			DLog.i(BaseImageUploadActivity.this.getClass().getName(), "docUploadReceiver unregistered...");
		} catch (IllegalArgumentException e) {
			DLog.i(BaseImageUploadActivity.this.getClass().getName(), "Illegal argument exception...docUploadReceiver not registered...");
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLog.i(BaseImageUploadActivity.this.getClass().getName(), "resultCode: " + resultCode + " requestCode: " + requestCode);
		// Request 0 uses filePath as it already stands. Request 1 resolves the returned Uri, and
		// if the path comes back null, filePath is left unchanged and no upload starts.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			changeToNewImage();
		}
		//the returned Uri is resolved to a file path
		else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data!= null) {
			String newPath = CommonUtil.getDocPathForUri(getContentResolver(), data.getData());
			if (newPath != null) {
				filePath = newPath;
				changeToNewImage();
			}
		}
	}

}
