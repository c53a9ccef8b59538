package com.calvarix.dflowslope.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.ImageDownloader;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.view.TouchImageView;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Base for screens that show one image in a zoomable view and let the user replace it from the
 * camera or the gallery. The new picture is stored as a DocumentInfo under upload_root and
 * upload_rootID in the server folder server_doc_uploadpath, queued for DocUploadIntentService, and
 * that service's broadcasts are shown in the holder's progress bar and message.
 */
@SuppressLint("Registered")
public class BaseZoomImageUploadActivity extends BaseActivity {

	private static final int REQUEST_TAKE_PICTURE = 0;
	private static final int REQUEST_SELECT_PICTURE = 1;

	/**
	 * The root and id the screen was opened for.
	 */
	String root;
	Integer rootID = -1;
	/**
	 * The root and id the new image is uploaded against, and the server folder it goes to.
	 */
	String upload_root;
	Integer upload_rootID = -1;
	String server_doc_uploadpath;
	/**
	 * Server id of the image shown, -1 when there is none.
	 */
	Integer serverDocID = -1;
	ZoomImageView_ViewHolder view_holder;
	/**
	 * The local document of a new image, null until one is chosen or found waiting for upload.
	 */
	DocumentInfo docInfo;
	/**
	 * True once a new image has been chosen on this screen (or on the one that opened it).
	 */
	boolean imageChanged = false;

	private String filePath;

	/**
	 * The views of one zoomable image: the image, and the progress bar and message of its upload.
	 */
	public static class ZoomImageView_ViewHolder {
		public TouchImageView imageView;
		public ProgressBar progressBar;
		public TextView messageTextView;
	}

	/**
	 * Looks for a new image of this upload target that is still stored on the device, so that it
	 * is shown instead of the server copy. Subclasses call it once upload_root, upload_rootID and
	 * server_doc_uploadpath are set.
	 */
	void init() {
		try {
			DfAndroidDatabase db = DfAndroidDatabase.getInstance();
			docInfo = db.getDocumentInfoWithServerPath(upload_root, String.valueOf(upload_rootID), "jpg", server_doc_uploadpath, true);
			if (docInfo != null) {
				filePath = docInfo.getAsset_url();
			}
		}
		catch (MbLoginException mbex) {
			CalvarixApp.LOGOUT(this, "Sorry, Application was restarted by android, Please login again.");
		}
	}

	/**
	 * Shows the image in the holder: first a new image still on the device, then the stored copy
	 * of server document docId, else the document is downloaded from the server.
	 */
	void loadImage(ZoomImageView_ViewHolder holder, Integer docId) {
		try {
			int maxDimension = CalvarixApp.fetchMaxUploadDimension();
			if (docInfo != null && docInfo.getAsset_url() != null) {
				Bitmap bitmap = decodeImage(docInfo.getAsset_url(), maxDimension);
				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
					DLog.i(getClass().getName(), "loading image from device, upload in progress...");
					return;
				}
			}
			if (docId != null && docId > 0) {
				DocumentInfo dbDocInfoItem = DfAndroidDatabase.getInstance().getDfDocumentByServerDocId(docId);
				if (dbDocInfoItem != null && dbDocInfoItem.getAsset_url() != null) {
					Bitmap bitmap = decodeImage(dbDocInfoItem.getAsset_url(), maxDimension);
					if (bitmap != null) {
						holder.imageView.setImageBitmap(bitmap);
						DLog.i(getClass().getName(), "loading image from device, saved server trip");
						return;
					}
				}
				// image not on device, download it from the server
				String documentDownloadUrl = CalvarixApp.getDocDownloadUrl(docId, maxDimension);
				ImageDownloader imageDownloader = new ImageDownloader(dbDocInfoItem);
				imageDownloader.setMode(ImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE);
				imageDownloader.download(documentDownloadUrl, holder.imageView);
				DLog.i(getClass().getName(), "fetching image from server then loading it...");
			}
		}
		catch (MbLoginException mbex) {
			CalvarixApp.LOGOUT(this, "Sorry, Application was restarted by android, Please login again.");
		}
		if (holder.imageView.getDrawable() == null) {
			holder.imageView.setImageResource(R.drawable.noimagefound);
		}
	}

	private Bitmap decodeImage(String path, int maxDimension) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.startsWith("content:")) {
			return KotlinUtil.Companion.loadThumbnailFromMediaStore(path, maxDimension, maxDimension, getContentResolver());
		}
		return CommonUtil.decodeFile(path, maxDimension, maxDimension, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menuitem_camera, 0, "Camera")
				.setIcon(android.R.drawable.ic_menu_camera)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.menuitem_photo_gallery, 0, "Gallery")
				.setIcon(android.R.drawable.ic_menu_gallery)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuitem_camera) {
			startCamera();
			return true;
		}
		else if (item.getItemId() == R.id.menuitem_photo_gallery) {
			startGallery();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				Uri uri = KotlinUtil.Companion.createMediaStoreUri(getContentResolver());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				filePath = uri.toString();
			} else {
				File image = CalvarixApp.createImageFile("jpg");
				filePath = image.getAbsolutePath();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.calvarix.dflowslope.android.provider", image));
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
				}
			}
			startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		} catch (IOException e) {
			String err_msg = getString(R.string.notification_failed_to_create_file);
			DLog.e(getClass().getName(), err_msg, e);
			showToast(err_msg);
		}
	}

	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
		startActivityForResult(intent, REQUEST_SELECT_PICTURE);
	}

	private void setImageProgressVisibility(ZoomImageView_ViewHolder holder, int visibility) {
		holder.progressBar.setVisibility(visibility);
		holder.messageTextView.setVisibility(visibility);
	}

	/**
	 * The first new image creates the upload document. Later ones reuse it: its running upload
	 * is cancelled and its upload state reset, with a new server name so it goes up as a new file.
	 */
	private void changeToNewImage() {
		try {
			if (docInfo == null) {
				docInfo = DocumentInfo.getDocForUploadInstance(upload_root, String.valueOf(upload_rootID), server_doc_uploadpath, "jpg", filePath);
			}
			else {
				cancelPreviousUpload();
				docInfo.setUploaded(false);
				docInfo.setUploadTries(0);
				docInfo.setServer_id(-1);
				docInfo.setDoc_server_name(DocumentInfo.newUniqueName(docInfo.getAsset_type()));
				docInfo.setError_message("");
				docInfo.setAsset_url(filePath);
			}
			if (view_holder != null) {
				docInfo.setScheduled(true);
				Bitmap bitmap = decodeImage(docInfo.getAsset_url(), CalvarixApp.fetchMaxUploadDimension());
				view_holder.imageView.setImageBitmap(bitmap);
				imageChanged = true;
				//put new image in gallery
				sendBroadcast(CalvarixApp.addDocToGallery(filePath));
				DLog.i(getClass().getName(), "file path: " + filePath);
				ArrayList<DocumentInfo> docs = new ArrayList<>();
				docs.add(docInfo);
				DfAndroidDatabase db = DfAndroidDatabase.getInstance();
				// The _id from the stored row selects this single document for the service.
				docInfo = db.insert_or_update_DocumentInfos(docs).get(0);
				Intent intent = new Intent(this, DocUploadIntentService.class);
				intent.putExtra("ACTION_FROM_ACTIVITY", 1);
				intent.putExtra("SINGLE_WHERECLAUSE", "_id=" + docInfo.get_id());
				DocUploadIntentService.enqueueWork(this, intent);
			}
			else {
				Toast.makeText(this, R.string.error_toast, Toast.LENGTH_SHORT).show();
			}
		}
		catch (MbLoginException mbex) {
			CalvarixApp.LOGOUT(this, "Sorry, Application was restarted by android, Please login again.");
		}
	}

	private final BroadcastReceiver docUploadReceiver = new BroadcastReceiver() {
		@SuppressLint("SetTextI18n")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (view_holder == null || docInfo == null) return;
			final String identifier = intent.getExtras().getString("IDENTIFIER_FROM_ACTIVITY");
			// Only the broadcasts of this screen's document are handled.
			if (identifier != null && identifier.equalsIgnoreCase(DocumentInfo.getUploadIdentifier(docInfo))) {
				final int action = intent.getExtras().getInt("ACTION_FROM_UPLOADSERVICE");
				DLog.i(this.getClass().getName(), "Zoom image upload intentservice, received message action: " + action);
				ZoomImageView_ViewHolder holder = view_holder;
				setImageProgressVisibility(holder, View.VISIBLE);
				switch (action) {
					case 3://UPLOAD PROGRESS
						int progressInt = intent.getExtras().getInt("PROGRESS_FROM_UPLOADSERVICE");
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
						if (message == null) message = "";
						DLog.i(this.getClass().getName(), message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
					case 9://LOGGED OUT
						CalvarixApp.LOGOUT(BaseZoomImageUploadActivity.this, "Sorry, Application was restarted by android, Please login again.");
						break;
					default:
						break;
				}
			}
		}
	};

	private void registerUploadReceiver() {
		DLog.i(BaseZoomImageUploadActivity.this.getClass().getName(), "docUploadReceiver registered...");
		IntentFilter intentFilter = new IntentFilter("from_intentservice.DocUploadIntentService");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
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
			unregisterReceiver(docUploadReceiver);
			DLog.i(BaseZoomImageUploadActivity.this.getClass().getName(), "docUploadReceiver unregistered...");
		} catch (IllegalArgumentException e) {
			DLog.i(BaseZoomImageUploadActivity.this.getClass().getName(), "Illegal argument exception...docUploadReceiver not registered...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLog.i(BaseZoomImageUploadActivity.this.getClass().getName(), "resultCode: " + resultCode + " requestCode: " + requestCode);
		if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			changeToNewImage();
		}
		else if (requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
			String newPath = CommonUtil.getDocPathForUri(getContentResolver(), data.getData());
			if (newPath != null) {
				filePath = newPath;
				changeToNewImage();
			}
		}
	}
}
