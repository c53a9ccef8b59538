/*
 * Lists the JPEG documents stored locally for the current root that are waiting to upload, and
 * lets the user add images from the camera, the gallery picker or an annotator result, pick a
 * server folder for them and start the upload. On activity creation the folder list is fetched
 * asynchronously; its completion handler fills the host's spinner adapter, reveals the add and
 * upload menu items, and on its first success replays any queued annotated images.
 * fileToBeAddedPath is shared state: it is set before the camera or picker opens, or from a result
 * or queued document, and addNewImage reads it. Upload progress arrives as broadcasts from the
 * upload service; the receiver is registered on resume and on annotator results, and unregistered
 * on pause. Each broadcast updates one row and the footer counts through docIdentifierMap.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.UploadListActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.view.forms.bindable.DocumentListViewFormItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps two parallel lists, the DocumentInfo rows from getTheForm() and the adapter's view items,
 * at matching indexes. docIdentifierMap maps each row's _id to that index so upload broadcasts
 * keyed by DOC_ID can find their row.
 */
public class UploadListFragment extends DocumentListFragment {

	private static final String TAGNAME = TAGNAMES.UploadListFragment.name();
	/**
	 * Static, so every instance shares it and it outlives a single fragment. setAddedDocInfo
	 * stores the caller's list itself, so clearing it in addAnnotatedImagesFromIntent empties that
	 * same list object.
	 */
	private static ArrayList<DocumentInfo> annotatedDocInfo = new ArrayList<>();
	private String fileToBeAddedPath;
    /**
     * Counts action-4 broadcasts received by this instance only. It is not stored, so it starts at
     * zero each time the fragment is created.
     */
    private int uploadedCount = 0;
    /**
     * The queued annotated document being added right now. addNewImage reads it only while
     * mustAddImageOnLaunch is true.
     */
    private DocumentInfo addedDocInfo;

    /**
     * Set by the first successful folder fetch. addNewImage resets it to false when no folder is
     * selected during a launch replay, so the next fetch replays the queue again.
     */
    private boolean foldersFetched;
    /**
     * While true, addNewImage builds the row from addedDocInfo instead of the spinner selection,
     * and it refetches folders instead of showing the select-folder toast.
     */
    private boolean mustAddImageOnLaunch = false;
    /**
     * Mirrors whether docUploadReceiver is registered, so registerUploadReceiver never registers
     * it twice and onPause can reset it.
     */
    private boolean uploadReceiverRegistered = false;
    /**
     * Lets the launch queue be retried only once for the life of this instance.
     */
    private boolean annotatedAddRetried = false;

	public UploadListFragment() {
		// The upload-specific action mode replaces the base callback here, before any selection
		// can start an action mode.
		imgActionModeCallback = new ImageActionModeCallbackUpload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DLog.i(TAGNAME, "Extras: " + getActivity().getIntent().getExtras().toString());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_upload_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        // Camera, gallery and upload stay hidden while the host has no spinner adapter. The folder
        // fetch handler calls invalidateOptionsMenu, so this check runs again once the folder list
        // has loaded.
        boolean isSpinnerAdapterUpdated = (!(mCallbacks.getSpinnerAdapter() == null));
        menu.findItem(R.id.menuitem_camera).setVisible(isSpinnerAdapterUpdated);
		menu.findItem(R.id.menuitem_photo_gallery).setVisible(isSpinnerAdapterUpdated);
		menu.findItem(R.id.menuitem_upload).setVisible(isSpinnerAdapterUpdated);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All three actions first check WRITE_EXTERNAL_STORAGE. When it is missing, only the
		// permission request is sent and the action itself does not start from this tap; true is
		// still returned so the base class does not handle the item.
		switch (item.getItemId()) {
        case R.id.menuitem_camera:
			int hasWriteStoragePermission = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
				CalvarixApp.REQUEST_TYPE request_type = CalvarixApp.REQUEST_TYPE.CAMERA;
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						123);
			} else {
				startCamera();
			}
			return true;
        case R.id.menuitem_photo_gallery:
			hasWriteStoragePermission = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
				CalvarixApp.REQUEST_TYPE request_type = CalvarixApp.REQUEST_TYPE.GALLERY;
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						123);
			} else {
				startGallery();
			}
			return true;
        case R.id.menuitem_upload:
			hasWriteStoragePermission = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
				CalvarixApp.REQUEST_TYPE request_type = CalvarixApp.REQUEST_TYPE.GALLERY;
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						123);
			} else {
				uploadImages();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress container must be found before setListShown uses it below.
		mProgressContainer = getActivity().findViewById(R.id.progressContainerDoc);
		recyclerView.setKeepScreenOn(true);
        // The fetch is asynchronous, so the rows are loaded from the database at once while the
        // list stays hidden. setListShown(false, false) keeps it hidden until the fetch handler
        // shows it, whether the fetch succeeds or fails.
        fetchServerPaths();
		reloadAdapter();
        setListShown(false, false);
        updateFooter();
	}

	@SuppressLint("NewApi")
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        DLog.i(getClass().getName(), "resultCode: " + resultCode + " requestCode: " + requestCode);
		// A camera result carries no path. The image was already written to the location that
		// startCamera saved in fileToBeAddedPath, so only the add step runs, with count 0.
		if (requestCode == IMAGE_SELECTION.TAKE_PICTURE.getModeValue() && resultCode == Activity.RESULT_OK) {
			addNewImage(0, false);
		} else if (requestCode == IMAGE_SELECTION.SELECT_PICTURE.getModeValue() && resultCode == Activity.RESULT_OK) {
			// A single pick arrives in getData() without ClipData. If the URI cannot be resolved
			// to a path, nothing is added and nothing is shown.
			if (data != null && (data.getData() != null) && (data.getClipData() == null) && (getActivity() != null)) {
                String path = CommonUtil.getDocPathForUri(getActivity().getContentResolver(), data.getData());
                DLog.e(TAGNAME, "trying something" + path);
                if (path != null) {
					fileToBeAddedPath = path;
					addNewImage(0, false);
				}
			} else if (data != null && (data.getClipData() != null) && (getActivity() != null)) {
                // this is for multiple image selection
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    DLog.e(TAGNAME, "trying something" + clipData.getItemCount());

                    // Each picked item overwrites fileToBeAddedPath before its own addNewImage
                    // call. Its index i is passed as count, which feeds
                    // DocumentInfo.newUniqueName. Items whose path does not resolve are skipped,
                    // and the index still advances.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri docUri = clipData.getItemAt(i).getUri();
                        String path = CommonUtil.getDocPathForUri(getActivity().getContentResolver(), docUri);
                        if (path != null) {
                            fileToBeAddedPath = path;
                            addNewImage(i, false);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                }
            }
        // We are receiving the image after it has been edited in the annotator
		} else if (requestCode == IMAGE_SELECTION.ANNOTATE_IMAGE.getModeValue()) {
		    boolean isImagePathEmpty = false;
		    if (resultCode == Activity.RESULT_OK) {
                // Starting from "" lets the equals check below treat missing extras the same as an
                // empty result.
                String imgUri = "";
                if (data.getStringExtra("result") != null) {
                    imgUri = data.getStringExtra("result");
                } else if (data.getStringExtra("output") != null){
                    imgUri = data.getStringExtra("output");
                    String annotatedUri = data.getStringExtra(CalvarixApp.Intent.KEYS.IMAGE_URI.getLabel());
                    if (annotatedUri != null && !annotatedUri.equals(""))
                        KotlinUtil.Companion.deleteImageFromMediaStore(annotatedUri, getContext().getContentResolver());
                }
                DLog.i(TAGNAME, "Intent Data " + imgUri);
                if (!imgUri.equals("")) {
					fileToBeAddedPath = imgUri;
					addNewImage(0, true);
					// The add and this registration can happen while onPause has the receiver
					// unregistered. The registered flag keeps the later onResume from registering
					// it twice.
					registerUploadReceiver();
				}  else if (fileToBeAddedPath == null || fileToBeAddedPath.equals("")) {
                    isImagePathEmpty = false;
                } else {
                    isImagePathEmpty = true;
                }
			} else {
                if(fileToBeAddedPath == null || fileToBeAddedPath.equals("")) {
                    isImagePathEmpty = false;
                } else {
                    isImagePathEmpty = true;
                }
            }
            if (isImagePathEmpty && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fileToBeAddedPath.contains("content://") && getContext() != null) {
                    KotlinUtil.Companion.deleteImageFromMediaStore(fileToBeAddedPath, getContext().getContentResolver());
                }
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();
			// startCamera and startGallery set STACKED before leaving. The resume that follows
			// their result therefore skips this reload, because addNewImage has already updated
			// the list. The mode is then set back to VISIBLE.
			if (adapter != null && (activity_mode != CalvarixApp.ACTIVITY_STATE.STACKED)) {
				reloadAdapter();
				// A queued replay happens here only after folders are known. Before that, the
				// fetch handler triggers it instead.
				if (mustAddImageOnLaunch && foldersFetched) {
					addAnnotatedImagesFromIntent();
                }
            }
		activity_mode = CalvarixApp.ACTIVITY_STATE.VISIBLE;
			registerUploadReceiver();
	}

	@Override
	public void onPause() {
        super.onPause();
        // Assumes the receiver is registered, which onResume guarantees before any pause.
        // Resetting the flag lets the next resume register it again.
        getActivity().unregisterReceiver(docUploadReceiver);
        uploadReceiverRegistered = false;
		DLog.i(TAGNAME, "docUploadReceiver unregistered...");
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void updateFooter() {
        // Pending counts every row in the form, scheduled rows included. For example, 3 rows with
        // 2 uploads received gives the uppercased uploaded label with 2 and the pending label with
        // 3. With both counts at 0 the footer is hidden.
        int pendingCount = getTheForm().size();
		if (pendingCount > 0 || uploadedCount > 0) {
            mFooter.setVisibility(View.VISIBLE);
			String text = getString(R.string.uploaded_colon).toUpperCase() + " " + uploadedCount;
            ((TextView) mFooter.findViewById(R.id.finishedItems)).setText(text);
            text = getString(R.string.status_pending).toUpperCase() + " " + pendingCount;
            ((TextView) mFooter.findViewById(R.id.pendingItems)).setText(text);
		} else {
            mFooter.setVisibility(View.GONE);
		}
	}

	@Override
    protected void reloadAdapter() {
		try {
            // Clearing first keeps positions from an earlier load from surviving into the new map
            // or item list.
            adapter.getFormItems().clear();
            docIdentifierMap.clear();
            setTheForm(DfAndroidDatabase.getInstance().getUploadTypeDocuments(mCallbacks.getRoot(), mCallbacks.getRootId().toString(), "jpg"));
			ArrayList<DocumentListViewFormItem> viewItems = new ArrayList<DocumentListViewFormItem>();
            DLog.i(TAGNAME, "reload, size: " + getTheForm().size());
            int i = 0;
            for (DocumentInfo info : getTheForm()) {
                docIdentifierMap.put(info.get_id(), i);
				viewItems.add(createViewItem(info, viewItems.size()));
				i++;
			}
            adapter.getFormItems().addAll(viewItems);
            adapter.notifyDataSetChanged();
		} catch (MbLoginException e) {
			CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
		}
	}

	/**
	 * Chooses where the camera writes the image. Q and later get a new MediaStore URI; N through P
	 * get a FileProvider URI for a new file; older versions get a plain file URI. The path is
	 * saved before launch because the result will not contain it.
	 */
	private void startCamera() {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			int sdkVersion = Build.VERSION.SDK_INT;
			if (sdkVersion >= Build.VERSION_CODES.Q) {
                Uri uri = KotlinUtil.Companion.createMediaStoreUri(getContext().getContentResolver());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fileToBeAddedPath = uri.toString();
            } else {
                File image = CalvarixApp.createImageFile("jpg");
                fileToBeAddedPath = image.getAbsolutePath();
                if (sdkVersion >= Build.VERSION_CODES.N) { // on sdk 24 and above
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.calvarix.dflowslope.android.provider", image));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                }
            }
			activity_mode = CalvarixApp.ACTIVITY_STATE.STACKED;
			startActivityForResult(intent, IMAGE_SELECTION.TAKE_PICTURE.getModeValue());
		} catch (IOException e) {
			String err_msg = getActivity().getString(R.string.notification_failed_to_create_file);
			DLog.e(getClass().getName(), err_msg, e);
			((BaseActivity) getActivity()).showToast(err_msg);
		}
	}

	/**
	 * Multiple selection is allowed, so the result can arrive as a single data URI or as ClipData;
	 * onActivityResult handles both shapes.
	 */
	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
		activity_mode = CalvarixApp.ACTIVITY_STATE.STACKED;
		startActivityForResult(intent, IMAGE_SELECTION.SELECT_PICTURE.getModeValue());
    }

    /**
     * Builds the callback for fetchServerPaths. Both outcomes return early when the fragment has
     * lost its activity, and both reveal the list.
     */
    private HeavyWeightSafeTask.CompletionHandler getNewSpinnerTaskHandler() {
		HeavyWeightSafeTask.CompletionHandler completionHandler = new HeavyWeightSafeTask.CompletionHandler() {
			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject responseJSONObject) {
                Activity activity = getActivity();
				if (activity == null) {
					// activity has transitioned, can't show an error message
					return;
				}
                boolean isDisplayingError = false;
                if (getActivity() instanceof BaseActivity) {
					// The toast appears when baseHandleErrorResponse returns false, or when the
					// host is not a BaseActivity.
					isDisplayingError = !((BaseActivity) getActivity()).baseHandleErrorResponse(responseJSONObject);
				} else {
					isDisplayingError = true;
				}
				if (isDisplayingError) {
					Toast.makeText(getActivity(), responseJSONObject.getPrettyMessage(), Toast.LENGTH_SHORT).show();
				}
                setListShown(true, true);
				DLog.i(TAGNAME, "failed to fetch folder list, error: " + responseJSONObject.getPrettyMessage());
			}

			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject responseJSONObject) {
				DLog.i(TAGNAME, String.format("SUCCESS!!! type:%s classname: %s", responseJSONObject.getType(), responseJSONObject.getClassName()));
                Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();
				// Jackson needs an explicit ArrayList<MbSelectableBoItem> type, because the
				// generic type is erased at runtime. Without it convertValue would produce untyped
				// maps.
				JavaType javaType = mapper.getTypeFactory().constructParametrizedType(ArrayList.class, ArrayList.class, MbSelectableBoItem.class);
				ArrayList<MbSelectableBoItem> items = (ArrayList<MbSelectableBoItem>) mapper.convertValue(responseJSONObject.getObject(), javaType);
                ArrayAdapter<MbSelectableBoItem> adapter = mCallbacks.getSpinnerAdapter();
                if (adapter == null) {
					Toast.makeText(getActivity(), "Error, failed to initialize folder list", Toast.LENGTH_SHORT).show();
					return;
				}
                // The existing spinner adapter is refilled in place, so spinners already bound to
                // it see the new folders.
                adapter.clear();
				for (MbSelectableBoItem item : items) {
                    adapter.add(item);
				}
				DLog.i(TAGNAME, String.format("onTaskComplete adapter count: %s", adapter.getCount()));
				// The host is given a new list that holds the same folder items.
				ArrayList<MbSelectableBoItem> spinnerItems = new ArrayList<MbSelectableBoItem>(items);
                mCallbacks.setSpinnerAdapter(spinnerItems);
                setListShown(true, true);
				activity.invalidateOptionsMenu();
				// Only the first success replays the queue. addNewImage resets foldersFetched when
				// a launch replay has no selected folder, so its refetch counts as a first success
				// again.
				if (!foldersFetched) {
					foldersFetched = true;
					if (mustAddImageOnLaunch && annotatedDocInfo.size() > 0) {
						addAnnotatedImagesFromIntent();
					}
				}
			}
		};
		return completionHandler;
	}

	/**
	 * Handles upload service broadcasts. Action 0 is ignored and action 7 is handled for the whole
	 * batch. Every other action is tied to one row through the DOC_ID extra.
	 */
	private final BroadcastReceiver docUploadReceiver = new BroadcastReceiver() {

		@SuppressLint("SetTextI18n")
		@Override
		public void onReceive(Context context, Intent intent) {
			String message;
			ProgressBar pbImgTransfer;
			TextView txtImgTransferText;
			int action = intent.getExtras().getInt("ACTION_FROM_UPLOADSERVICE");
			if (action == 0) {
				return; // i have nothing to do
			} else if (7 == action) { // whole batch uploaded
                reloadAdapter();
                Activity activityRef = getActivity();
                if (activityRef != null && !activityRef.isFinishing()) {
                    KotlinUtil.Companion.promptUserForReview(activityRef);
                }
				DLog.i(TAGNAME, "Batch Upload completed successfully!!!");
				return;
			}
			int doc_id = intent.getExtras().getInt("DOC_ID");
            // The -100 default marks an id with no entry in this list, such as a document from
            // another root.
            if (docIdentifierMap.get(doc_id, -100) == -100) return; // document is not in this list

            // The same index addresses both getTheForm() and the adapter items, because
            // reloadAdapter builds them in parallel.
            int position = docIdentifierMap.get(doc_id);
            DocumentListViewFormItem docListViewItem = (DocumentListViewFormItem) adapter.getFormItems().get(position);
			if (docListViewItem == null)
				return;
			pbImgTransfer = (ProgressBar) mFooter.findViewById(R.id.progressBarImageTransfer);
			txtImgTransferText = (TextView) mFooter.findViewById(R.id.progressMessageImageTransfer);
			// The progress views are shown for every per-document action. Actions 4, 6 and 8 hide
			// them again inside the switch.
			setImageProgressVisibility(pbImgTransfer, txtImgTransferText, View.VISIBLE);
			switch (action) {
			case 2: // 45% uploaded
				txtImgTransferText.setText(R.string.notification_uploaded_45);
				pbImgTransfer.setProgress(45);
                updateFooter();
				break;
			case 1: // upload started
				message = getString(R.string.notification_upload_started);
				txtImgTransferText.setText(message);
				pbImgTransfer.setProgress(0);
                updateFooter();
				break;
			case 4: // upload completed
				setImageProgressVisibility(pbImgTransfer, txtImgTransferText, View.INVISIBLE);
				pbImgTransfer.setProgress(0);
				txtImgTransferText.setText(R.string.notification_starting);
                // The uploaded and scheduled flags change only on the in-memory row. refreshView
                // then removes that row and rebuilds the list from the database.
                uploadedCount++;
                DocumentInfo docInfo = getTheForm().get(position);
                docInfo.setUploaded(true);
                docInfo.setScheduled(false);
                DLog.i(getClass().getName(), "upload completed...");
				Toast.makeText(context, getString(R.string.toast_upload_successful), Toast.LENGTH_SHORT).show();
                refreshView(position, docInfo, docListViewItem);

				break;
			case 3: // upload progress
				int progress = intent.getExtras().getInt("PROGRESS_FROM_UPLOADSERVICE");
				message = getString(R.string.uploaded) + " " + progress + "%...";
				txtImgTransferText.setText(message);
				pbImgTransfer.setProgress(progress);
                updateFooter();
				break;
			case 8: // upload failed with a message
				setImageProgressVisibility(pbImgTransfer, txtImgTransferText, View.INVISIBLE);
                pbImgTransfer.setProgress(0);
				txtImgTransferText.setText(R.string.notification_starting);
				message = intent.getExtras().getString("KEY_DOC_MESSAGE");
				if (message == null)
					message = "";
				DLog.i(getClass().getName(), message);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                updateFooter();
				break;
			case 5: // upload cancelled
                pbImgTransfer.setProgress(0);
				txtImgTransferText.setText(R.string.notification_starting);
				DLog.i(getClass().getName(), "upload cancelled...");
                updateFooter();
				break;
			case 6: // no network
				setImageProgressVisibility(pbImgTransfer, txtImgTransferText, View.INVISIBLE);
                pbImgTransfer.setProgress(0);
				txtImgTransferText.setText(R.string.notification_starting);
				message = getString(R.string.network_not_found);
				DLog.i(getClass().getName(), message);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                updateFooter();
				break;
            case 9: // application was restarted
				CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
                break;
			}
		}
	};

	/**
	 * The filter matches the service's action with the default category. Registering it as not
	 * exported keeps other apps from delivering to it.
	 */
	private void registerUploadReceiver() {
        if (uploadReceiverRegistered) {
            return;
        }
        uploadReceiverRegistered = true;
        DLog.i(TAGNAME, "docUploadReceiver registered...");
        IntentFilter intentFilter = new IntentFilter("from_intentservice.DocUploadIntentService");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ContextCompat.registerReceiver(getActivity(), docUploadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * isSelectableByUser is cleared when each action mode starts. The first onItemSelected after
     * that, which the spinner sends for its initial selection, only re-arms the flag, so folders
     * change only on real user picks.
     */
    private class ImageActionModeCallbackUpload extends ImageActionModeCallback {
		private boolean isSelectableByUser = true;
        @SuppressLint("InflateParams")
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			isSelectableByUser = false;
            // The custom view, its spinner listener and the menu entries are created on the first
            // action mode only. Later modes reuse the same view.
            if (actionModeMainMenu == null) {
				actionModeMainMenu = getActivity().getLayoutInflater().inflate(R.layout.activity_upload_list_actionmode, null);
                title_textview = (TextView) actionModeMainMenu.findViewById(R.id.count_textview);
				Spinner spinnerSelectServerDocPath = (Spinner) actionModeMainMenu.findViewById(R.id.server_doc_path_spinner);
				spinnerSelectServerDocPath.setAdapter(mCallbacks.getSpinnerAdapter());
				spinnerSelectServerDocPath.setSelection(mCallbacks.getSpinnerSelectedPosition());
                menu.add(Menu.NONE, IMAGE_SELECTION.DELETE_ITEMS.getModeValue(), Menu.NONE,
                        getActivity().getResources().getString(R.string.deletenew_button_text))
						.setIcon(android.R.drawable.ic_menu_delete)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.add(Menu.NONE, IMAGE_SELECTION.CLEAR_ITEMS.getModeValue(), Menu.NONE,
                        getActivity().getResources().getString(R.string.menuitem_clearall)).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
				spinnerSelectServerDocPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
						if (isSelectableByUser) {
							DLog.i(TAGNAME, "selection changed...");
							MbSelectableBoItem selected = (MbSelectableBoItem) mCallbacks.getSpinnerAdapter().getItem(pos);
							changeDocPathForSelected(selected.getName());
						} else {
							isSelectableByUser = true;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
						DLog.i(TAGNAME, "spinner, nothing selected...");
					}
				});
			}
            mode.setCustomView(actionModeMainMenu);
			return true;
		}

		@SuppressLint("SetTextI18n")
		private void changeDocPathForSelected(String pathName) {
            ArrayList<DocumentInfo> updatedList = new ArrayList<>();
			for (Integer key : selectionMap) {
                for (int i = 0; i < getTheForm().size(); i++) {
					DocumentInfo docInfo = getTheForm().get(i);
					// if found the item with selected doc_id
					if (docInfo != null && !docInfo.getUploaded() && key.equals(docInfo.get_id())) {
						docInfo.setUpload_dir_path(pathName);
                        updatedList.add(getTheForm().get(i)); // newly changed
																// item
                        DocumentListViewFormItem item = (DocumentListViewFormItem) adapter.getFormItems().get(i);
						if (item != null) {
							item.setServerPathName(pathName);
						}
						break;
					}
				}
			}
            adapter.notifyDataSetChanged();
			DfAndroidDatabase dfap = DfAndroidDatabase.getInstance();
            dfap.insert_or_update_DocumentInfos(updatedList);
            imgActionModeCallback.title_textview.setText(selectionMap.size() + " " + getString(R.string.label_selected));
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Menu ids are mapped back to IMAGE_SELECTION. Ids with no match give null and are
			// ignored. False is returned in every case.
			IMAGE_SELECTION mt = IMAGE_SELECTION.fromInt(item.getItemId());
			if (mt != null) {
				switch (mt) {
				// After deletion the host's URL string and the options menu are refreshed, then
				// the selection is cleared and the mode closed.
				case DELETE_ITEMS:
					deleteSelectedImages();
					UploadListActivity.setDocUrlString();
					getActivity().invalidateOptionsMenu();
					clearSelections(canUpload);
                    title_textview.setText(R.string.label_0_selected);
                    mode.finish();
                    break;
                case CLEAR_ITEMS:
                    clearSelections(canUpload);
                    title_textview.setText(R.string.label_0_selected);
                    mode.finish();
                    break;
				}
			}
			return false;
		}
	}

	/**
	 * Asks the service named by the host for the folder list of the current root. The result
	 * arrives in the handler from getNewSpinnerTaskHandler.
	 */
	private void fetchServerPaths() {
		HeavyWeightSafeTask serviceTask = new HeavyWeightSafeTask();
		ArrayList<Object> params = new ArrayList<>();
		params.add(new DfRootObject(mCallbacks.getRoot(), mCallbacks.getRootId()));
		RequestJSONObject requestObject = new RequestJSONObject(mCallbacks.getServiceName(), params, false, false);
        serviceTask.registerCompletionHdlr(getNewSpinnerTaskHandler());
        serviceTask.execute(requestObject);
	}

	/**
	 * Adds the image at fileToBeAddedPath as a new upload row. The steps run in this order: folder
	 * guard, duplicate check, build the row, name it, mark the parent, media scan, database
	 * insert, then list update.
	 */
	private void addNewImage(int count, Boolean isAnnotadtedImage) {
        try {
            DLog.i(TAGNAME, "Add new image is annotated: " + isAnnotadtedImage);

            DocumentInfo docInfo;
            MbCollectionBoItem selected = mCallbacks.getSpinnerSelection();
            if (selected == null && !mustAddImageOnLaunch) {
                Toast.makeText(getActivity(), R.string.notification_please_select_folder, Toast.LENGTH_LONG).show();
                return; //do nothing and return, if not selected something
            }

            // Only a launch replay reaches this point without a folder. The refetch and the reset
            // flag make the fetch handler replay the queue once folders exist.
            if (selected == null) {
                foldersFetched = false;
                fetchServerPaths();
                return;
            }

            if (!allowToAdd(fileToBeAddedPath)) {
                return;
            }
					
			if (mustAddImageOnLaunch) {
                DLog.i(TAGNAME, "Coming from downloads");
                isAnnotadtedImage = true;
                DocumentInfo annotatedDoc = addedDocInfo;
                DLog.i(TAGNAME, "File to be added path: " + fileToBeAddedPath);
                DLog.i(TAGNAME, "Get Asset URL " + annotatedDoc.getAsset_url());
                // During replay the image path comes from the queued document, and its tag becomes
                // the parent tag used below.
                fileToBeAddedPath = annotatedDoc.getAsset_url();
                SELECTED_PARENT_TAG = annotatedDoc.getDoc_Tag();

                docInfo = DocumentInfo.getDocForUploadInstance(addedDocInfo.getRoot(), addedDocInfo.getRoot_id(), addedDocInfo.getUpload_dir_path(), "jpg", fileToBeAddedPath);
                docInfo.setUploaded(false);
                docInfo.setScheduled(false);
			} else {
                DLog.i(TAGNAME, "Not Coming from downloads");
                docInfo = DocumentInfo.getDocForUploadInstance(mCallbacks.getRoot(), mCallbacks.getRootId().toString(), selected.getName(), "jpg", fileToBeAddedPath);
            }

            String uniqueName = DocumentInfo.newUniqueName(count + "", docInfo.getAsset_type());
			docInfo.setDoc_server_name(uniqueName);
			// The tag is the unique name up to its first dot; for example, "X.jpg" gives "X".
			docInfo.setDoc_Tag(uniqueName.substring(0, uniqueName.indexOf(".")));
						
			// Annotated rows get the annotated name and status and the parent's tag. When
			// selected_doc_info is set, they also take its upload folder, which overrides the
			// folder chosen above.
			if (isAnnotadtedImage) {                
                docInfo.setDoc_server_name(DocumentInfo.newAnnotatedUniqueName(count + "", docInfo.getAsset_type()));
                docInfo.setAnnotationStatus(MbDocumentInfoItem.ANNOTATION_STATUS.ANNOTATED_IMAGE.getValue());
                docInfo.setDoc_Tag(SELECTED_PARENT_TAG);
                docInfo.setCreated_for(DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());
                docInfo.setDownloaded(true);
                if (selected_doc_info != null)
					docInfo.setUpload_dir_path(selected_doc_info.getUpload_dir_path());
			} else {
				// A plain image clears the parent tag so the parent update below is skipped.
				SELECTED_PARENT_TAG = "";
			}
			
			Intent mediaScanIntent = CalvarixApp.addDocToGallery(fileToBeAddedPath);
            getActivity().sendBroadcast(mediaScanIntent);
            ArrayList<DocumentInfo> insertList = new ArrayList<>();
            DfAndroidDatabase dfap = DfAndroidDatabase.getInstance();

			if (SELECTED_PARENT_TAG != null && !SELECTED_PARENT_TAG.equals("")) {
                DocumentInfo docInfoOriginal = dfap.getTaggedParentDocument(SELECTED_PARENT_TAG);
				// Only a parent still at NONE is promoted to ORIGINAL_IMAGE. Parents with any
				// other status are left unchanged.
				if (docInfoOriginal != null && docInfoOriginal.getAnnotationStatus().equals(MbDocumentInfoItem.ANNOTATION_STATUS.NONE.getValue())) {
                    docInfoOriginal.setAnnotationStatus(MbDocumentInfoItem.ANNOTATION_STATUS.ORIGINAL_IMAGE.getValue());
					ArrayList<DocumentInfo> temp = new ArrayList<>();
                    temp.add(docInfoOriginal);
                    dfap.insert_or_update_DocumentInfos(temp);
				}
			}
            insertList.add(docInfo);
			
			// The row is appended to the form and the view only if the database reports that it
			// stored it.
			if (dfap.insert_or_update_DocumentInfos(insertList).size() > 0) {
				getTheForm().add(docInfo);
                docIdentifierMap.put(docInfo.get_id(), 0);

                DocumentListViewFormItem item = createViewItem(docInfo, adapter.getFormItems().size());
                adapter.getFormItems().add(item);
                adapter.notifyItemInserted(adapter.getFormItems().size() - 1);
            }

			// A launch replay skips the full reload, so rows appended above stay until the next
			// reload.
			if (!mustAddImageOnLaunch) {
				reloadAdapter();
			}
            updateFooter();
		} catch (MbLoginException e) {
			CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
		}
	}
	
	/**
	 * Rejects an image whose asset URL and folder both match, ignoring case, an existing document
	 * of this root. This check requires a selected folder. After a login failure it logs out and
	 * returns true.
	 */
	private boolean allowToAdd(String fileNamePath) {
		MbCollectionBoItem selected = mCallbacks.getSpinnerSelection();
		try {
            for (DocumentInfo docInfo : DfAndroidDatabase.getInstance().getDocumentInfosWithRoot(mCallbacks.getRoot(), mCallbacks.getRootId().toString())) {
				if (docInfo.getAsset_url().equalsIgnoreCase(fileNamePath) && docInfo.getUpload_dir_path().equalsIgnoreCase(selected.getName())) {
					DLog.i(TAGNAME, "*** This image is already added!!! ***");
					Toast.makeText(getActivity(), getString(R.string.toast_image_already_added), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (MbLoginException e) {
			DLog.i(TAGNAME, "User has been logged out");
			CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
		}
		return true;
	}

	private void uploadImages() {
		try {
			// The logged-in flag is read from the "loginData" preferences. A missing flag reuses
			// the MbLoginException path to log out.
			SharedPreferences pref = CalvarixApp.getInstance().getSharedPreferences("loginData", Context.MODE_PRIVATE);
			boolean isLoggedIn = pref.getBoolean(CalvarixApp.getInstance().getResources().getString(R.string.shared_pref_logged_in_on_server), false);
			if (!isLoggedIn) {
				throw new MbLoginException();
			}

			mCallbacks.saveChanges(true);
            setListShown(false, true);
            ArrayList<DocumentInfo> updatedList = new ArrayList<>();
			// Rows that are neither uploaded nor scheduled are marked scheduled. Every row is
			// collected and saved, so the list size equals the form size and an empty form
			// enqueues nothing.
			for (final DocumentInfo info : getTheForm()) {
				if (!info.getUploaded() && !info.getScheduled()) {
					DLog.i(TAGNAME, "Set scheduled as true");
					info.setScheduled(true);
				}
				updatedList.add(info);
			}
			if (updatedList.size() > 0) {
                ArrayList<DocumentInfo> insertedList = DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(updatedList);
                adapter.getFormItems().clear();
                docIdentifierMap.clear();
                int i = 0;
				for (DocumentInfo doc : insertedList) {
                    getTheForm().add(doc);
                    docIdentifierMap.put(doc.get_id(), i++);
                }
                Intent intent = new Intent(getActivity(), DocUploadIntentService.class);
                // The list is saved before the service is enqueued, so the scheduled flags are
                // stored by the time it starts. reloadAdapter then rebuilds both lists from what
                // was saved.
                intent.putExtra("ACTION_FROM_ACTIVITY", 2); // start uploading
                DocUploadIntentService.enqueueWork(getActivity(), intent);
				reloadAdapter();
			}
            setListShown(true, true);
        } catch (MbLoginException e) {
			DLog.i(TAGNAME, "User has been logged out");
			CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
		}
	}

	private DocumentListViewFormItem createViewItem(DocumentInfo docInfo, final int position) {
		// Scheduled rows cannot be selected. The bulb is green when uploaded, yellow when
		// scheduled, and off otherwise.
		boolean isSelectable = !(docInfo.getScheduled());
		DocumentListViewFormItem docFormItem = new DocumentListViewFormItem(docInfo.getUpload_dir_path(), docInfo.getAsset_summary(), this,
                selectionMap, getTheForm(), docInfo.get_id(), isSelectable);
		docInfo.setBulbColor(docInfo.getUploaded() ? R.drawable.bulb_green : (docInfo.getScheduled() ? R.drawable.bulb_yellow : R.drawable.bulb_off));

		// The listeners are bound to the position passed in, which must match the item's index in
		// the adapter.
		addCheckBoxListener(position, docFormItem);
		addAnnotationListener(position, docFormItem);
		return docFormItem;
    }

    private void refreshView(int position, DocumentInfo docInfo, DocumentListViewFormItem docListViewItem) {
        getTheForm().remove(docInfo);
        adapter.getFormItems().remove(docListViewItem);
        // The removal notice lets the row animate out. The full reload that follows then realigns
        // the indexes and docIdentifierMap with the database.
        adapter.notifyItemRemoved(position);

		reloadAdapter();
		updateFooter();
	}

	private void addAnnotatedImagesFromIntent() {
        if (annotatedDocInfo.size() > 0) {
            // Each queued document becomes addedDocInfo and the current path in turn, and is added
            // as annotated with count 0.
            for (int i = 0; i < annotatedDocInfo.size(); i++)  {
				DocumentInfo addedInfo = annotatedDocInfo.get(i);
				this.addedDocInfo = addedInfo;
				fileToBeAddedPath = addedDocInfo.getAsset_url();
				addNewImage(0, true);
				// With no folder selected, addNewImage fetches the folders again and their
				// handler retries the queue once; after that the queue is dropped.
				if (!foldersFetched) {
					if (!annotatedAddRetried) {
						annotatedAddRetried = true;
						return;
					}
					break;
				}
			}

            // Reached after the queue is processed or given up. The queue is emptied and launch
            // mode ends.
            mustAddImageOnLaunch = false;
			annotatedDocInfo.clear();
        }
	}

	public void setMustAddImageOnLaunch(Boolean isAdd) {
        DLog.i(TAGNAME, "Set must add image on launch as: " +isAdd);
        // Set by the host to request the replay of queued annotated images. Until it is set back
        // to false, addNewImage works in launch mode.
        mustAddImageOnLaunch = isAdd;
	}
    public void setAddedDocInfo(ArrayList<DocumentInfo> docList) {
        DLog.i(TAGNAME, "Set Added Doc Info: " +docList);
        // Stores the caller's list without copying it; it becomes the static queue shared by all
        // instances.
        annotatedDocInfo = docList;
    }

    public Integer getAddedDocInfoSize() {
        // Returns 0 when the queue is null.
        return annotatedDocInfo != null ? annotatedDocInfo.size() : 0;
    }
}
