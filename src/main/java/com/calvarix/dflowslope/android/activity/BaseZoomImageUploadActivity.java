package com.calvarix.dflowslope.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * Base for screens that show one image in a zoomable view and let the user replace it from the
 * camera or the gallery. The new picture is stored as a DocumentInfo under upload_root and
 * upload_rootID in the server folder server_doc_uploadpath, queued for DocUploadIntentService, and
 * that service's broadcasts are shown in the holder's progress bar and message, by the upload code
 * of BaseImageUploadActivity (root and rootID, the screen's own, docInfo and filePath are its).
 */
@SuppressLint("Registered")
public class BaseZoomImageUploadActivity extends BaseImageUploadActivity {

	/**
	 * The request codes that BaseImageUploadActivity.onActivityResult answers: 0 a camera
	 * picture at filePath, 1 a picture picked from the gallery.
	 */
	private static final int REQUEST_TAKE_PICTURE = 0;
	private static final int REQUEST_SELECT_PICTURE = 1;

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
	 * True once a new image has been chosen on this screen (or on the one that opened it).
	 */
	boolean imageChanged = false;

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

	/**
	 * The first new image creates its upload document against upload_root and upload_rootID, in
	 * the server folder server_doc_uploadpath.
	 */
	@Override
	void createUploadDocument() throws MbLoginException {
		docInfo = DocumentInfo.getDocForUploadInstance(upload_root, String.valueOf(upload_rootID), server_doc_uploadpath, "jpg", filePath);
	}

	/**
	 * The zoomable image, its progress bar and message, as the holder that the upload code of
	 * BaseImageUploadActivity fills; null until a screen has set view_holder.
	 */
	@Override
	CalvarixApp.DFViewHolders.ImageView_ViewHolder getImageHolder() {
		if (view_holder == null) return null;
		CalvarixApp.DFViewHolders.ImageView_ViewHolder holder = new CalvarixApp.DFViewHolders.ImageView_ViewHolder();
		holder.imageView = view_holder.imageView;
		holder.progressBar = view_holder.progressBar;
		holder.messageTextView = view_holder.messageTextView;
		return holder;
	}

	@Override
	void showNewImage(CalvarixApp.DFViewHolders.ImageView_ViewHolder holder) {
		Bitmap bitmap = decodeImage(docInfo.getAsset_url(), CalvarixApp.fetchMaxUploadDimension());
		holder.imageView.setImageBitmap(bitmap);
		imageChanged = true;
	}
}
