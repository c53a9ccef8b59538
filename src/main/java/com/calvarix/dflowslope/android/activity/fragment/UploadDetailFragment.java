/*
 * Shows one DocumentInfo, passed in the "item" argument, as a scaled image, an editable summary
 * and a spinner of upload folders taken from a cached folder list. An item that is uploaded or
 * scheduled is locked: the text and spinner are disabled and the menu items are hidden. When
 * hosted by UploadListActivity the fragment runs in two-pane mode, where the host swaps items
 * through setItem and saves through saveChangesInTwoPaneMode, which pushes the stored item back to
 * the list. Otherwise the save menu item stores the item and finishes the activity with RESULT_OK.
 * Text picked in the library search is spliced into the summary at the cursor.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity;
import com.calvarix.dflowslope.android.activity.UploadListActivity;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem;

import java.util.ArrayList;

/**
 * UploadDetailFragment
 * 
 *         shows the image, description and upload folder of a single upload item.
 */
public class UploadDetailFragment extends Fragment {
  private static final String TAGNAME = TAGNAMES.UploadDetailFragment.name();

  /**
   * Set only when the host is UploadListActivity and cleared in onDetach; it supplies the content
   * resolver for images and receives saved items.
   */
  private UploadListActivity mActivity;
  private ImageView imageView;
  private EditText editArea;
  private DocumentInfo mItem;
  private Spinner header_spinner;
  private ArrayAdapter<MbSelectableBoItem> spinnerAdapter;
  /**
   * True when attached to UploadListActivity; it decides whether the save menu item exists and
   * whether saves are reported to the host.
   */
  private boolean isTwoPane = false;
  /**
   * Recomputed from the item in onCreate and setItem; true means the item is already uploaded or
   * scheduled.
   */
  private boolean isLocked = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the fragment's onCreateOptionsMenu is never invoked.
    setHasOptionsMenu(true);

    // getArguments() must be non-null here; without an "item" key mItem stays null and
    // onCreateView builds no content.
    if (getArguments().containsKey("item")) {
      mItem = (DocumentInfo) getArguments().getParcelable("item");
      DLog.i(TAGNAME, "info identifier: " + DocumentInfo.getUploadIdentifier(mItem));

      isLocked = (mItem.getUploaded() || mItem.getScheduled()) ? true : false;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof UploadListActivity) {
      mActivity = (UploadListActivity) context;
      isTwoPane = true;
      DLog.i(TAGNAME, "*** Two pane mode is on ***"); 
    }

  }

  /**
   * Does the same as onAttach(Context), for the older Activity-based callback.
   */
  @Deprecated
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof UploadListActivity) {
      mActivity = (UploadListActivity) activity;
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The height is 240 px by default and 480 when the screen is taller than wide, e.g. 1080x1920
    // gives 480.
    int image_hight = 240;
    View v = inflater.inflate(R.layout.fragment_upload_detail, container, false);

    if (mItem != null) {
      header_spinner = (Spinner) v.findViewById(R.id.header_spinner);
      editArea = (EditText) v.findViewById(R.id.imageDescription);
      imageView = (ImageView) v.findViewById(R.id.imagedetail_imageView);

      DisplayMetrics dim = CalvarixApp.getScreenSize();
      boolean isTallScreen = dim.heightPixels > dim.widthPixels ? true : false;

      if (isTallScreen) {
        image_hight = 480;
      }
      // loadAndSetBitmap uses imageView, so the view lookups above must run first.
      loadAndSetBitmap(image_hight);
      editArea.setText(mItem.getAsset_summary());
      editArea.setEnabled(!isLocked);

      // This key selects the cached entry that holds the folder list read by setupSpinnerAdapter.
      String cacheMainKey = getArguments().getString(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel());
      DLog.i(TAGNAME, "image height: " + image_hight + " cacheKey: " + cacheMainKey);
      DLog.i(TAGNAME, "isTallScreen: " + isTallScreen + " h: " + dim.heightPixels + " w: " + dim.widthPixels);

      setupSpinnerAdapter(cacheMainKey);
    }
    return v;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    int image_hight = 240;
    // Portrait gets 480 and every other orientation gets 240, following the same tall-versus-wide
    // rule as onCreateView.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      image_hight = 480;
    }
    loadAndSetBitmap(image_hight);

    DLog.i(TAGNAME, "onConfigurationChanged called, image height: " + image_hight);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Item 1004 (save) is added only in single pane; in two-pane mode saving goes through
    // saveChangesInTwoPaneMode.
    if (!isTwoPane) {
      menu.add(Menu.NONE, 1004, 10, R.string.label_save).setIcon(R.drawable.ic_save)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    menu.add(Menu.NONE, 1003, 11, R.string.menuitem_search_library).setIcon(R.drawable.ic_search)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Item 1004 is never added in two-pane mode, so findItem would return null there; the guard
    // avoids calling setVisible on it.
    if (!isTwoPane) {
      menu.findItem(1004).setVisible(!isLocked);
    }
    menu.findItem(1003).setVisible(!isLocked);
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rc = false;

    switch (item.getItemId()) {

      // search library
      case 1003: {
        Intent searchIntent = new Intent(getActivity(), LibrarySearchActivity.class);
        searchIntent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel(), WebService.LIBRARY.SEARCH.toString());
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(searchIntent,100);
        rc = true;
        break;
      }
      // save
      case 1004: {
        // For a locked item, save just closes the screen without storing anything.
        if (!isLocked) {

          mItem.setAsset_summary(editArea.getText().toString());
          MbSelectableBoItem selectedFolder = (MbSelectableBoItem) header_spinner.getSelectedItem();
          // A missing folder, or one with an empty name, shows the save error toast and nothing is
          // stored.
          if (selectedFolder != null && !selectedFolder.getName().equals("")) {
            mItem.setUpload_dir_path(selectedFolder.getName());

            DfAndroidDatabase db = DfAndroidDatabase.getInstance();
            ArrayList<DocumentInfo> list = new ArrayList<DocumentInfo>();
            list.add(mItem);

            // A one-element result means the item was stored. Only then is the result returned with
            // the updated item (RESULT_OK); otherwise the screen stays open without a message.
            if (db.insert_or_update_DocumentInfos(list).size() == 1) {
              Intent intentView = new Intent();
              intentView.putExtra("item", mItem);
              getActivity().setResult(Activity.RESULT_OK, intentView);
              getActivity().finish();
            }
          } else {
            Toast.makeText(getActivity(), getString(R.string.toast_save_error), Toast.LENGTH_SHORT).show();
          }
        } else {
          getActivity().finish();
        }

        rc = true;
        break;
      }
      // annotate image
      case 1012: {
        // Sends the asset URL as IMAGE_URI to whatever activity handles this action;
        // onActivityResult does not handle request code 6.
        Intent connectDflowIntent = new Intent("com.dataformaannotation.ANNOTATE_IMAGE");

        DLog.i(TAGNAME, "URL: " + mItem.getAsset_url());
        connectDflowIntent.putExtra("IMAGE_URI", mItem.getAsset_url());
        startActivityForResult(connectDflowIntent, 6);
        rc = true;
        break;
      }
      default: {
        rc = super.onOptionsItemSelected(item);
        break;
      }
    }

    return rc;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a search result (100) with RESULT_OK is handled, and data is read without a null check.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      String searchText = data.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.getLabel());
      
      // When the text field takes focus, the current selection is replaced with the text. min/max
      // handle a backward selection, e.g. start 8 and end 3 replace characters 3 to 8. A collapsed
      // cursor (start equals end) simply inserts.
      if (editArea.requestFocus()) {
        int start = editArea.getSelectionStart();
        int end = editArea.getSelectionEnd();
        
        editArea.getText().replace(Math.min(start, end), Math.max(start, end), 
            searchText, 0, searchText.length());
        
      } else {
        // If the field cannot take focus, the text is added at the end.
        editArea.getText().append(searchText);
      }
    }
  }

  /**
   * Lets the host show another item in two-pane mode without recreating the fragment.
   */
  public void setItem(DocumentInfo item) {
    mItem = item;
    isLocked = (mItem.getUploaded() || mItem.getScheduled()) ? true : false;

    // Here the height is the screen width minus 30, e.g. 1080 gives 1050, unlike the fixed 240 or
    // 480 used elsewhere.
    int image_hight = CalvarixApp.getScreenSize().widthPixels - 30;
    // Before the fragment is attached, only the item and the lock flag change.
    if (getActivity() != null) {
      if (imageView == null) {
        imageView = (ImageView) getActivity().findViewById(R.id.imagedetail_imageView);
      }

      loadAndSetBitmap(image_hight);
      // editArea, spinnerAdapter and header_spinner are used without null checks, so onCreateView
      // must already have run with an item.
      editArea.setText(mItem.getAsset_summary());
      editArea.setEnabled(!isLocked);

      // Selects the first folder whose name equals the item's upload dir path; with no match the
      // spinner keeps its current selection.
      for (int pos = 0; pos < spinnerAdapter.getCount(); pos++) {
        MbSelectableBoItem folder = (MbSelectableBoItem) spinnerAdapter.getItem(pos);
        if (folder.getName().equals(mItem.getUpload_dir_path())) {
          DLog.i(TAGNAME, "found it....");
          header_spinner.setSelection(pos);
          break;
        }
      }

      header_spinner.setEnabled(!isLocked);
      // Runs onPrepareOptionsMenu again so menu visibility follows the new lock state.
      getActivity().invalidateOptionsMenu();
    }
  }

  /**
   * Stores the summary and folder without closing the screen, and in two-pane mode pushes the
   * stored item to the host's list.
   */
  public void saveChangesInTwoPaneMode() {
    if (mItem == null) {
      return;
    }
    // Locked items are never written; in single pane the screen just closes.
    if (isLocked) {
      if (!isTwoPane) {
        getActivity().finish();
      }
      return;
    }

    // A null editArea means the view was never built, so the screen closes with an error toast.
    if (editArea == null) {
      ((BaseActivity) getActivity()).showToast(getString(R.string.toast_text_edit_error));
      getActivity().finish();
      return;
    } else {
      mItem.setAsset_summary(editArea.getText().toString());
    }

    MbSelectableBoItem selectedFolder = (MbSelectableBoItem) header_spinner.getSelectedItem();
    // Unlike the save menu item, this check accepts a folder whose name is empty.
    if (selectedFolder == null) {
      Toast.makeText(getActivity(), getString(R.string.toast_save_error), Toast.LENGTH_SHORT).show();
      return;
    }
    mItem.setUpload_dir_path(selectedFolder.getName());

    DfAndroidDatabase db = DfAndroidDatabase.getInstance();
    ArrayList<DocumentInfo> list = new ArrayList<DocumentInfo>();
    list.add(mItem);

    // The host is notified only when the store call returns exactly one item and the fragment is
    // in two-pane mode.
    if (db.insert_or_update_DocumentInfos(list).size() == 1 && isTwoPane) {
      DLog.i(TAGNAME, "saveChangesInTwoPaneMode");
      mActivity.updateChangesToListFragment(mItem);
    }
  }

  /**
   * Fills the spinner from the cached folder list, selects the item's folder and applies the lock
   * state.
   */
  private void setupSpinnerAdapter(String cacheMainKey) {

    Object folder_list_obj = CalvarixApp.getInstance().getFetchedObject(cacheMainKey,
        CalvarixApp.Intent.KEYS.FOLDER_LIST.getLabel());

    // A missing cache entry or spinner triggers CalvarixApp.LOGOUT with a re-login message;
    // execution then continues to the selection step below.
    if (folder_list_obj == null || header_spinner == null) {
      CalvarixApp.LOGOUT(getActivity(), "Sorry, Application was restarted by android, Please login again.");
    } else {
      @SuppressWarnings("unchecked")
      ArrayList<MbSelectableBoItem> folder_list = (ArrayList<MbSelectableBoItem>) folder_list_obj;
      // The adapter is reused and cleared on later calls, so folders are not listed twice.
      if (spinnerAdapter == null) {
        spinnerAdapter = new ArrayAdapter<MbSelectableBoItem>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
      } else {
        spinnerAdapter.clear();
      }

      for (MbSelectableBoItem folder : folder_list) {
        spinnerAdapter.add(folder);
      }
      header_spinner.setAdapter(spinnerAdapter);
    }

    // Makes sure the loop below has an adapter even after the logout branch; that adapter is
    // empty, so the loop does nothing.
    if (spinnerAdapter == null) {
      spinnerAdapter = new ArrayAdapter<MbSelectableBoItem>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
    }
    for (int pos = 0; pos < spinnerAdapter.getCount(); pos++) {
      MbSelectableBoItem folder = (MbSelectableBoItem) spinnerAdapter.getItem(pos);
      if (folder.getName().equals(mItem.getUpload_dir_path())) {
        DLog.i(TAGNAME, "found it....");
        header_spinner.setSelection(pos);
        break;
      }
    }

    header_spinner.setEnabled(!isLocked);
    getActivity().invalidateOptionsMenu();
  }

  /**
   * Decodes the asset URL scaled to the given height. On API 29 and above it reads through a
   * ContentResolver, the host's if attached and otherwise the application's; older versions use
   * the overload that takes the height twice and no resolver.
   */
  private void loadAndSetBitmap(int height) {
    if (android.os.Build.VERSION.SDK_INT >= 29) {
      ContentResolver resolver = mActivity != null ? mActivity.getContentResolver()
          : CalvarixApp.getInstance().getApplicationContext().getContentResolver();
      // loading image from original/pure image url
      Bitmap myBitmap = CommonUtil.decodeFile(mItem.getAsset_url(), height, resolver);
      // imageView must already be set, by onCreateView or setItem.
      imageView.setImageBitmap(myBitmap);
    } else {
      // loading image from original/pure image url
      Bitmap myBitmap = CommonUtil.decodeFile(mItem.getAsset_url(), height, height, null);
      imageView.setImageBitmap(myBitmap);

    }
  }
}
