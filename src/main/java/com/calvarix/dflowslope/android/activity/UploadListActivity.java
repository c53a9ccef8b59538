/*
 * Shows a list of document items in a list fragment, with an optional detail pane when the layout
 * has room for one. onCreate first checks the write-external-storage permission; if it is missing,
 * it only requests it, and permissionGrantedResult later calls recreate() so onCreate runs again.
 * When the permission is present, onCreate reads the root, service name, root id and any
 * handed-over documents from the intent. A selection either swaps the item in the side detail
 * fragment or opens a detail activity whose result flows back into the list fragment. The
 * action-bar spinner stays hidden until setSpinnerAdapter shows it, and spinnerSelectedIndex is
 * shared by that method, the spinner listener and getSpinnerSelection.
 */
package com.calvarix.dflowslope.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.DocumentListFragment;
import com.calvarix.dflowslope.android.activity.fragment.UploadDetailFragment;
import com.calvarix.dflowslope.android.activity.fragment.UploadListFragment;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem;

import java.util.ArrayList;

/**
 * An activity representing a list of UploadList
 */

public class UploadListActivity extends BaseActivity
        implements DocumentListFragment.Callbacks {

    private static final String TAGNAME = TAGNAMES.UploadListActivity.name();
    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    private Spinner spinner;
    private String root, serviceName;
    /**
     * Stays -1 when onCreate takes the permission-request branch or when the intent has no
     * DetailViewID extra.
     */
    private Integer rootID = -1;
    private ArrayAdapter<MbSelectableBoItem> spinnerAdapter;
    /**
     * Index into the spinner's adapter. setSpinnerAdapter resets it to 0, and the spinner listener
     * updates it when the user changes the selection.
     */
    private Integer spinnerSelectedIndex = 0;

    /**
     * The list fragment with the id imagedetails_list
     */
    private UploadListFragment listFragment;

    /**
     * Null until the first selection in two-pane mode, so saveChanges and hideDetail do nothing
     * before then.
     */
    private UploadDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission, no layout is set and every view and fragment field keeps its
        // default, so later methods must cope with a null listFragment and spinner.
        if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //permission is not granted, need to request it...
            DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
            // The permission response comes back with request code 123.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        } else {
            //permission is granted, do everything else...
            setContentView(R.layout.activity_upload_list);
            // The list fragment is declared in the layout itself, so it exists as soon as
            // setContentView returns.
            listFragment = (UploadListFragment) getSupportFragmentManager().findFragmentById(R.id.imagedetails_list);
            Bundle extras = getIntent().getExtras();
            // The DOC_INFO extra is a list of DocumentInfo handed to the list fragment; only a
            // non-empty list makes the fragment add images on launch.
            if (extras.get(CalvarixApp.Intent.KEYS.DOC_INFO.toString()) != null) {
                listFragment.setAddedDocInfo((ArrayList<DocumentInfo>) getIntent().getExtras().get(CalvarixApp.Intent.KEYS.DOC_INFO.toString()));
                if (listFragment.getAddedDocInfoSize() > 0) {
                    listFragment.setMustAddImageOnLaunch(true);
                }
            }
            if (findViewById(R.id.imagedetails_detail_container) != null) {
                // The detail container view is present only in the
                // two-pane layouts. If this view is present, then the
                // activity should be in two-pane mode.
                mTwoPane = true;
            }
            root = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.BASEROOT.getLabel());
            serviceName = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
            // Defaults to -1 when the caller passed no DetailViewID.
            rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The spinner is inflated into the action bar but hidden here, and
                // setSpinnerAdapter makes it visible.
                actionBar.setCustomView(R.layout.menu_spinner);
                spinner = actionBar.getCustomView().findViewById(R.id.spinner);
                spinner.setVisibility(View.GONE);
                // Setting display options to custom view plus home replaces the previous flags, so
                // only these two are shown.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setDisplayUseLogoEnabled(true);
            }
        }
    }

    /**
     * Callback method from {@link DocumentListFragment.Callbacks} indicating that
     * the given item was selected.
     */
    @Override
    public void onItemSelected(DocumentInfo docInfo, int position) {
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            // The "item" key is the same key the single-pane intent uses and that onActivityResult
            // reads back.
            arguments.putParcelable("item", docInfo);
            arguments.putString(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel(), getMyIdentifier());

            // The first selection creates the detail fragment with the item in its arguments;
            // later selections reuse the fragment and call setItem.
            if (detailFragment == null) {
                detailFragment = new UploadDetailFragment();
                detailFragment.setArguments(arguments);
                try {
                    // commit() throws IllegalStateException once the activity's state is saved, so
                    // the catch repeats the same transaction with commitAllowingStateLoss.
                    getSupportFragmentManager().beginTransaction().replace(R.id.imagedetails_detail_container, detailFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                } catch (IllegalStateException e) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.imagedetails_detail_container, detailFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
                }

            } else {
                // The edits for the item currently shown are saved before the pane is switched to
                // the new item. The pane is also made visible again, since saveChanges(true) may
                // have hidden it.
                saveChanges(false);
                hideDetail(false);
                if (!isFinishing()) detailFragment.setItem(docInfo);
            }
            DLog.i(TAGNAME, "position of thumbnail clicked: " + position);
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item.
            Intent detailIntent = new Intent(this, UploadDetailActivity.class);
            detailIntent.putExtra("item", docInfo);
            detailIntent.putExtra(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel(), getMyIdentifier());
            // Request code 99 is matched in onActivityResult to pick up the edited item.
            startActivityForResult(detailIntent, 99);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a non-null "item" extra refreshes the list; cancelled or
        // empty results are ignored.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                DocumentInfo item = data.getParcelableExtra("item");
                if (item != null) updateChangesToListFragment(item);
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the up event of a back press reaches backButtonPressed. The event still goes on to
        // super for the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The list fragment is told on the key-up of a back press, and only when it exists,
            // since the permission branch leaves it null.
            if (listFragment != null) listFragment.backButtonPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    public void updateChangesToListFragment(DocumentInfo docInfo) {
        // Needs listFragment, which is set only when onCreate passed the permission check.
        listFragment.refreshItem(docInfo);
    }

    public Integer getRootId() { return rootID; }
    public String getRoot() { return root; }
    /**
     * Delete, upload and document type are fixed here to false, false and -1 for callers that
     * query them.
     */
    public Boolean getCanDelete() { return false; }
    public Boolean getCanUpload() { return false; }
    public Integer getDocType() { return -1; }
    public String getServiceName() { return serviceName; }
    public static void setDocUrlString() {
    }

    @Override
    public ArrayAdapter<MbSelectableBoItem> getSpinnerAdapter() {
        // The adapter is created lazily on first request; setSpinnerAdapter reads the field
        // directly, not through this method.
        if (spinnerAdapter == null) {
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        }
        return spinnerAdapter;
    }

    @Override
    public void setSpinnerAdapter(ArrayList<MbSelectableBoItem> newList) {
        // The selection defaults to 0, and the first item whose isSelected is true replaces it.
        // For example, with items [a, b (selected), c (selected)] the loop stops at index 1.
        spinnerSelectedIndex = 0;
        if (spinner != null) {
            // The loop scans the existing spinnerAdapter; newList itself is only stored in the
            // cache at the end of the method.
            for (int i=0; i<spinnerAdapter.getCount(); i++) {
                MbSelectableBoItem item = spinnerAdapter.getItem(i);
                if (item != null && item.isSelected()) {
                    DLog.i(TAGNAME, "selected server path: " + item.getName());
                    spinnerSelectedIndex = i;
                    break;
                }
            }
            // The listener keeps spinnerSelectedIndex in step with user changes, so
            // getSpinnerSelection returns the current choice.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    DLog.i(TAGNAME, "selection changed...");
                    spinnerSelectedIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    DLog.i(TAGNAME, "spinner, nothing selected...");
                }
            });
            spinner.setVisibility(View.VISIBLE);
            spinner.setAdapter(spinnerAdapter);
            // This shows the pre-selected item found by the loop above.
            spinner.setSelection(spinnerSelectedIndex);

        }
        // The new list is cached under the FOLDER_LIST key; a null list skips caching.
        if (newList != null) addToCache(CalvarixApp.Intent.KEYS.FOLDER_LIST.getLabel(), newList);
    }

    @Override
    public MbSelectableBoItem getSpinnerSelection() {
        // The item is returned only if the adapter has more items than the stored index, so an
        // empty adapter, or a missing spinner or adapter, yields null.
        if (spinner != null && spinner.getAdapter() != null && spinner.getAdapter().getCount() > spinnerSelectedIndex) return (MbSelectableBoItem)spinner.getAdapter().getItem(spinnerSelectedIndex);
        return null;
    }

    @Override
    public int getSpinnerSelectedPosition() { return spinnerSelectedIndex; }

    @Override
    public void hideDetail(boolean shouldBeHidden) {
        // This does nothing until the detail fragment exists.
        if (detailFragment != null) {
            // This uses the same fallback as the first detail commit: it retries with
            // commitAllowingStateLoss if the state is already saved.
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (shouldBeHidden) {
                    transaction.hide(detailFragment);
                } else {
                    transaction.show(detailFragment);
                }
                transaction.commit();
            } catch (IllegalStateException ie) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (shouldBeHidden) {
                    transaction.hide(detailFragment);
                } else {
                    transaction.show(detailFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void saveChanges(boolean shouldHide) {
        // The save only applies in two-pane mode with a detail fragment present; in single-pane
        // mode the detail activity handles its own saving.
        if (detailFragment != null && mTwoPane) {
            detailFragment.saveChangesInTwoPaneMode();
            if (shouldHide) hideDetail(true);
        }
    }

    @Override
    protected void permissionGrantedResult() {
        // recreate() runs onCreate again, which only builds the layout once the permission check
        // passes.
        recreate();
    }

}
