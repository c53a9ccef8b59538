/*
 * Shows one document's image and editable summary, saves edits to the local database and then,
 * when the text changed, sends them to the server on a background task. The item comes either from
 * the "item" argument in onCreate or from setItem in two-pane mode, and isLocked decides whether
 * the summary and both menu items can be used. Save writes locally first; saveChangesToServer then
 * either starts the request, whose outcome arrives in updateHandler, or hands the item back to the
 * host at once. While a request runs, showProgress shows the progress view and hides the action
 * bar. The host must be a BaseActivity, and a DownloadListActivity host turns on two-pane
 * handling.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.DownloadListActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the detail of a single document item. In two-pane mode it is hosted
 * by a {@link DownloadListActivity}.
 */
public class DownloadDetailFragment extends Fragment {

	private static final String TAGNAME = TAGNAMES.DownloadDetailFragment.name();

	/**
	 * The selected item
	 */
	private DocumentInfo mItem;

	/**
	 * Host activity, set in onAttach and cleared in onDetach; when it is null, loadAndSetBitmap
	 * falls back to the application's ContentResolver and updateHandler skips its success work.
	 */
	private BaseActivity mActivity;

	private EditText editArea;

	private TextView header_textview;

	private ImageView imageView;

	/**
	 * isLocked disables editing and hides the menu items; hasDataChanged decides whether
	 * saveChangesToServer contacts the server or returns the item straight away.
	 */
	private boolean isTwoPane = false, isLocked = false, hasDataChanged = false;

	private View mProgressContainer;

	/**
	 * Summary as it was when the item was shown; the save action compares the edited text against
	 * it to set hasDataChanged.
	 */
	private String summaryFromServer = "";

	/**
	 * Receives the result of the summary-update request started in saveChangesToServer, on failure
	 * or on success.
	 */
	private final HeavyWeightSafeTask.CompletionHandler updateHandler = new HeavyWeightSafeTask.CompletionHandler() {

		@Override
		public void onTaskFailure(final ResponseJSONObjectFactory.ResponseJSONObject result) {
			FragmentActivity activity = getActivity();
			// The request may finish after the fragment has been detached, so a missing activity
			// ends the handler before any toast or view work.
			if (activity == null) {
				return;
			}
			boolean isErrorHandled = false;
			// A BaseActivity host gets the first chance to handle the error, and the toast appears
			// only when it reports the error as unhandled.
			if(getActivity() instanceof BaseActivity) {
				isErrorHandled = ((BaseActivity)getActivity()).baseHandleErrorResponse(result);
			}
			if(!isErrorHandled) {
					Toast.makeText(activity, result.getPrettyMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// Hides the progress view and, through showProgress, brings the action bar back so the
			// user can retry.
			showProgress(false);
		}

		@Override
		public void onTaskComplete(final ResponseJSONObjectFactory.ResponseJSONObject result) {
			Intent resultIntent = new Intent();
			// The edited item goes back to the caller under the same "item" key that onCreate
			// reads from its arguments.
			resultIntent.putExtra("item", mItem); // send item back to activity
			if(mActivity != null) {
				if(getActivity() != null && isAdded()) {
					// Single pane just closes the activity. Two pane keeps the list visible, so it
					// returns RESULT_OK, restores the action bar and updates the list row in
					// place.
					if (!isTwoPane) {
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						getActivity().finish();
					} else {
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						Toast.makeText(getActivity(),
							getString(R.string.changes_saved_successfully),
							Toast.LENGTH_SHORT).show();
						showProgress(false);
						((DownloadListActivity) mActivity).updateChangesToListFragment(mItem);
					}
				}
			}
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public DownloadDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Assumes the fragment was given arguments; only the presence of "item" is optional.
		if (getArguments().containsKey("item")) {
			// Load the info content specified by the fragment arguments.
			mItem = getArguments().getParcelable("item");
			DLog.i(TAGNAME, "info identifier: " + DocumentInfo.getDownloadIdentifier(mItem));
			// Download images can be edited, but not uploaded image
			isLocked = mItem.getDownloaded() ? false : true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress view belongs to the host's layout rather than this fragment's, so it is
		// looked up on the activity; if it is absent, showProgress does nothing.
		mProgressContainer = getActivity().findViewById(
				R.id.progressContainer);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity, or this cast throws; two-pane mode is inferred from the
		// host being a DownloadListActivity.
		mActivity = (BaseActivity)context;
		if(context instanceof DownloadListActivity) {
			isTwoPane = true;
			DLog.i(TAGNAME, "*** Two pane mode is on ***");
		}
	}

	@Override
	@Deprecated
	public void onAttach(Activity context) {
		super.onAttach(context);
		mActivity = (BaseActivity)context;
		if (context instanceof DownloadListActivity) {
			isTwoPane = true;
			DLog.i(TAGNAME, "*** Two pane mode is on ***");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All views are wired only when an item was already set in onCreate; otherwise the layout
		// is returned empty, and setItem later relies on editArea and header_textview being found
		// here.
		View rootView = inflater.inflate(R.layout.fragment_download_detail,
				container, false);
		// Show the info content as text in a TextView.
		if (mItem != null) {
			// image and header setup
			header_textview = (TextView) rootView
					.findViewById(R.id.data_header_textView);
			editArea = (EditText) rootView.findViewById(R.id.imageDescription);
			imageView = (ImageView) rootView
					.findViewById(R.id.imagedetail_imageView);

			// do this for both views
			DisplayMetrics screenSize = CalvarixApp.getScreenSize();
			// TODO: need to account for width of portrait mode
			// or better, make image fill the screen
			int h = 240;
			// Image size is square, 480 pixels on a screen taller than it is wide and 240
			// otherwise; for example 1080x1920 gives 480.
			boolean isTallScreen = screenSize.heightPixels > screenSize.widthPixels;
			if (isTallScreen) {
				h = 480;
			}
			loadAndSetBitmap(h);

			editArea.setText(mItem.getAsset_summary());
			// Saved as the baseline for the case-insensitive change check in the save action.
			summaryFromServer = mItem.getAsset_summary();
			editArea.setEnabled(!isLocked);

			header_textview.setText(mItem.getUpload_dir_path());
			// The cache key is read only for the log line below.
			String cacheKey = getArguments().getString(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel());
			DLog.i(TAGNAME, "image height: " + h + " cacheKey: " + cacheKey);
			DLog.i(TAGNAME, "isTallScreen: " + isTallScreen + " h: " + screenSize.heightPixels + " w: " + screenSize.widthPixels);
		}

		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int h = 240;
		// Rereads the image at 480 pixels in portrait and 240 otherwise, matching the sizes chosen
		// in onCreateView.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			h = 480;
		}
		loadAndSetBitmap(h); // update image
		DLog.i(TAGNAME, "onConfigurationChanged called, image height: " + h);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// IDs 1004 (save) and 1003 (search) are the ones handled in onOptionsItemSelected and
		// toggled in onPrepareOptionsMenu.
		menu.add(0, 1004, 10, R.string.label_save)
				.setIcon(R.drawable.ic_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 1003, 11, R.string.menuitem_search_library)
				.setIcon(R.drawable.ic_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Both items are hidden for a locked item, so the locked branch of the save case is
		// reached only if the menu was not refreshed.
		menu.findItem(1004).setVisible(!isLocked);
		menu.findItem(1003).setVisible(!isLocked);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1004: // save
			if (isLocked) {
				getActivity().finish();
			} else {
				// The comparison ignores case, so changing only letter case, such as "Roof" to
				// "roof", does not mark the data changed; a library insert sets the flag on its
				// own in onActivityResult.
				if (!editArea.getText().toString()
						.equalsIgnoreCase(summaryFromServer)) {
					hasDataChanged = true;
				}
				// The edited text is always written locally, even when it matches the server copy.
				mItem.setAsset_summary(editArea.getText().toString());
				DfAndroidDatabase db = DfAndroidDatabase.getInstance();
				ArrayList<DocumentInfo> items = new ArrayList<DocumentInfo>();
				items.add(mItem);
				List<DocumentInfo> results = db
						.insert_or_update_DocumentInfos(items);
				// Only a result list holding exactly the one item counts as a local save; anything
				// else skips the server step and leaves the screen open.
				if (results.size() == 1) {
					// saved locally, now send the edit to the server
					saveChangesToServer();
				} 
			}
			return true;
		case 1003: // search
			// Request code 100 is the one onActivityResult checks to accept the chosen library
			// text.
			Intent intent = new Intent(getActivity(),
					LibrarySearchActivity.class);
			intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName
					.getLabel(), WebService.LIBRARY.SEARCH.toString());
			startActivityForResult(intent, 100);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Insert the selected library text into the edit area
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			String selectedText = data
					.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT
							.getLabel());
			// If the edit area takes focus, the selected text replaces the current selection;
			// otherwise it is appended to the end.
			if (editArea.requestFocus()) {
				// replace the current selection
				int start = editArea.getSelectionStart();
				int end = editArea.getSelectionEnd();
				editArea.getText().replace(Math.min(start, end),
						Math.max(start, end), selectedText, 0,
						selectedText.length());
			} else {
				editArea.getText().append(selectedText);
			}
			// Marks the summary changed even if the inserted text produces the same summary, so
			// the next save goes to the server.
			hasDataChanged = true;
		}
	}
	
    public void setItem(DocumentInfo docInfo) {
    	mItem = docInfo;
    	// in 2-pane mode a scheduled item is locked
    	isLocked = mItem.getScheduled();
    	summaryFromServer = mItem.getAsset_summary();
    	// Starting a new item clears any pending change flag from the previous one.
    	hasDataChanged = false;
		// The image size here is the screen width less 30 pixels, used for both sides; a
		// 1080-pixel-wide screen gives 1050.
		int w = CalvarixApp.getScreenSize().widthPixels - 30; // full screen width, w/ padding
		if(getActivity() != null) {
			// The image view may not have been wired in onCreateView when the fragment started
			// without an item, so it is looked up on the host layout.
			if(imageView == null) {
				imageView = (ImageView) getActivity().findViewById(R.id.imagedetail_imageView);

			}
			loadAndSetBitmap(w);
			// editArea and header_textview are assumed to exist from onCreateView by the time an
			// item is set.
			editArea.setText(mItem.getAsset_summary());
			editArea.setEnabled(!isLocked);
			header_textview.setText(mItem.getUpload_dir_path());
			header_textview.setEnabled(!isLocked);
			// Re-runs onPrepareOptionsMenu so the save and search items follow the new lock state.
			getActivity().invalidateOptionsMenu(); // force refresh
		}
	}

	public boolean saveChangesInTwoPaneMode() {
		// Reports only whether an item is present; it does not save anything.
		return mItem != null;
	}

	private void saveChangesToServer() {
		/* 1. send modified edit to server via WS
		 * 2. if success return, update results in two-pane mode
		 * 3. if error or connection issue, print error message
		 */
		if(hasDataChanged) {
			ArrayList<String> params = new ArrayList<String>();
			// The request parameters are positional: server id first, then the new summary.
			params.add(mItem.getServer_id().toString());
			params.add(mItem.getAsset_summary());
			RequestJSONObject requestJSON = new RequestJSONObject(WebService.DOCUMENT.DOCUMENT_SUMMARY_UPDATE.toString(), params);
			// The request runs asynchronously; updateHandler receives the result and is
			// responsible for hiding progress again.
			HeavyWeightSafeTask task = new HeavyWeightSafeTask();
			task.registerCompletionHdlr(updateHandler);
			task.execute(new RequestJSONObject[]{requestJSON});
		} else {
			// Nothing changed, so the item goes back to the host without a request; only single
			// pane closes the screen.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("item", mItem); // send item back to activity
			getActivity().setResult(Activity.RESULT_OK, resultIntent);
			if (!isTwoPane) {
				getActivity().finish();
			}
		}
		// Progress is shown only while a request is pending; when nothing changed, this hides it
		// and restores the action bar.
		showProgress(hasDataChanged); // show progress
	}

	private void showProgress(boolean show) {
		// Without the host's progress container, neither the progress view nor the action bar is
		// changed.
		if (mProgressContainer != null) {
			// Show/Hide progress view
			if (show) {
				mProgressContainer.setVisibility(View.VISIBLE);
			} else {
				mProgressContainer.setVisibility(View.GONE);
			}
			// The action bar is hidden while progress shows so the save and search actions cannot
			// be pressed again mid-request.
			showActionBar(!show);
		}
	}

	private void showActionBar(boolean show) {
		// The host is assumed to be an AppCompatActivity; a detached fragment leaves the action
		// bar alone.
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		if(activity == null) return;
		if (activity.getSupportActionBar() != null) {
			if (show) {
				activity.getSupportActionBar().show();
			} else {
				activity.getSupportActionBar().hide();
			}
		}
	}

	private void loadAndSetBitmap(int h) {
		// From Android Q onward decoding gets a ContentResolver, from the host when attached or
		// the application context otherwise; older versions pass null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver cr = null;
			if (mActivity != null) {
				cr = mActivity.getContentResolver();
			} else {
				cr = CalvarixApp.getInstance().getApplicationContext().getContentResolver();
			}
			// The file is decoded with the same value for both requested width and height.
			imageView.setImageBitmap(CommonUtil.decodeFile(mItem.getAsset_url(), h, h, cr));
		} else {
			imageView.setImageBitmap(CommonUtil.decodeFile(mItem.getAsset_url(), h, h, null));
		}
	}


}
