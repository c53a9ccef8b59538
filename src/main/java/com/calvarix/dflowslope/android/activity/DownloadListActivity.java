/*
 * Shows a list of downloaded documents, either alone or beside a detail pane when the layout has a
 * detail container. onCreate first checks write access to external storage; without it, it
 * requests the permission and builds no UI, and permissionGrantedResult recreates the activity so
 * the check runs again. Otherwise it copies intent extras into fields that the getters below hand
 * back to the list fragment. Selecting an item either swaps it into a reused
 * DownloadDetailFragment or starts DownloadDetailActivity for a result that is pushed back into
 * the list.
 */
package com.calvarix.dflowslope.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.DocumentListFragment;
import com.calvarix.dflowslope.android.activity.fragment.DownloadDetailFragment;
import com.calvarix.dflowslope.android.activity.fragment.DownloadListFragment;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem;

import java.util.ArrayList;

/**
 * The overrides below implement DocumentListFragment.Callbacks; the spinner ones carry no data
 * here.
 */
public class DownloadListActivity extends BaseActivity implements DocumentListFragment.Callbacks
{
    private static final String TAGNAME = TAGNAMES.DownloadListActivity.name();

    /**
     * Stays -1 until onCreate reads the DetailViewID extra, which also defaults to -1.
     */
    private Integer rootID = -1;

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    /**
     * Stays null when the permission branch in onCreate is taken, which is why onBackPressed and
     * dispatchKeyEvent check it first.
     */
    private DownloadListFragment listFragment;
    /**
     * Created on the first selection in two-pane mode and reused for every later selection.
     */
    private DownloadDetailFragment detailFragment;
    /**
     * Set to false in the constructor so getCanDelete and getCanUpload never return null, even
     * when onCreate skips reading the extras.
     */
    private Boolean canDelete;
    private Boolean canUpload;
    private String root;
    /**
     * Unlike the flags, docType has no constructor default, so getDocType returns null until
     * onCreate has read the extras.
     */
    private Integer docType;
    private String serviceName;

    public DownloadListActivity()
    {
        Utility.ALLOW.NONE.getBitValue();
        this.canUpload = this.canDelete = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean externalStgWritePermitted = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Request code 123 is used for the permission request; this branch returns without
        // setContentView, so listFragment stays null.
        if (!externalStgWritePermitted)
        {
            DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted, requesting");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else
        {

            setContentView(R.layout.activity_download_list);

            // The list fragment is declared in the layout, so it can only be found after
            // setContentView.
            listFragment = (DownloadListFragment) getSupportFragmentManager().findFragmentById(R.id.imagedetails_list);

            // If the detail container view is present, then the activity should be in two-pane mode.
            if (findViewById(com.calvarix.dflowslope.android.R.id.imagedetails_detail_container) != null)
            {
                this.mTwoPane = true;
            }

            this.root = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel());
            DLog.i(TAGNAME, "Root: " + this.root);

            this.serviceName = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ServiceName.getLabel());
            this.rootID = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);
            getIntent().getIntExtra(CalvarixApp.Intent.KEYS.PHOTODELETE_BitPermissions.getLabel(), Utility.ALLOW.NONE.getBitValue());
            this.canDelete = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.CAN_DELETE.getLabel(), false);
            this.canUpload = getIntent().getBooleanExtra(CalvarixApp.Intent.KEYS.CAN_UPLOAD.getLabel(), false);
            this.docType = getIntent().getIntExtra(CalvarixApp.Intent.KEYS.DOCUMENT_DOWNLOAD_TYPE.getLabel(), -1);

            // Must follow reading ROOT, since the fragment receives the value just read from the
            // intent.
            listFragment.setRoot(this.root);
        }
    }

    @Override
    public void onBackPressed()
    {
        // When the list fragment reports annotated documents, a dialog that cannot be dismissed
        // makes the user either discard them or go to uploads; otherwise back simply finishes.
        if (listFragment != null && listFragment.getMustAddImageOnLaunch())
        {
            new AlertDialog.Builder(DownloadListActivity.this)
                    .setTitle(R.string.downloads_to_uploads_annotated_title)
                    .setMessage(R.string.downloads_to_uploads_annotated)
                    .setCancelable(false)

                    .setNegativeButton(R.string.menuitem_cancel, (dialog, id) ->
                    {

                        //clear the annotated documents
                        DownloadListFragment.getAnnotatedDocInfo().clear();

                        DownloadListActivity.this.finish();
                    })
                    .setPositiveButton(R.string.go_to_uploads, (dialog, which) ->
                    {
                        // This button does not finish the activity; what happens next is left to
                        // goToUploads.
                        listFragment.goToUploads();
                    })
                    .create()
                    .show();
        } else
        {
            finish();
        }
    }

    @Override
    public void onItemSelected(DocumentInfo item, int posn)
    {

        if (mTwoPane)
        {

            Bundle arguments = new Bundle();
            arguments.putParcelable("item", item);
            arguments.putString(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel(), this.getMyIdentifier());


            // Only the first selection commits a fragment transaction with the arguments bundle;
            // later ones save the open item's edits, make the pane visible again and reuse the
            // fragment, so the bundle built above goes unused.
            if (detailFragment == null)
            {

                this.detailFragment = new DownloadDetailFragment();

                detailFragment.setArguments(arguments);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(com.calvarix.dflowslope.android.R.id.imagedetails_detail_container, detailFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            } else
            {
                saveChanges(false);
                hideDetail(false);

                detailFragment.setItem(item);
            }

            DLog.i(TAGNAME, "position of thumbnail clicked: " + posn);
        } else
        {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, DownloadDetailActivity.class);
            detailIntent.putExtra("item", item);
            detailIntent.putExtra(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel(), this.getMyIdentifier());

            // Request code 99 is the one onActivityResult checks for.
            startActivityForResult(detailIntent, 99);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return that carries an "item" extra refreshes the list row.
        if (requestCode == 99  // Identify activity
                && resultCode == Activity.RESULT_OK)
        { // Activity succeeded
            DocumentInfo updatedItem = data.getParcelableExtra("item");

            if (updatedItem != null)
            {
                this.updateChangesToListFragment(updatedItem);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        //let the list fragment react to the back key

        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP && listFragment != null)
        {
            listFragment.backButtonPressed();
        }

        return super.dispatchKeyEvent(ev);
    }

    @Override
    public Integer getRootId()
    {
        return rootID;
    }

    @Override
    public String getRoot()
    {
        return this.root;
    }

    @Override
    public String getServiceName()
    {
        return serviceName;
    }


    @Override
    public ArrayAdapter<MbSelectableBoItem> getSpinnerAdapter()
    {
        return null;
    }

    @Override
    public void setSpinnerAdapter(ArrayList<MbSelectableBoItem> boItems)
    {

    }

    @Override
    public int getSpinnerSelectedPosition()
    {
        return 0;
    }

    @Override
    public MbSelectableBoItem getSpinnerSelection()
    {
        return null;
    }

    @Override
    public Boolean getCanDelete()
    {
        return this.canDelete;
    }

    @Override
    public Boolean getCanUpload()
    {
        return this.canUpload;
    }

    @Override
    public Integer getDocType()
    {
        return this.docType;
    }


    /**
     * Does nothing until a detail fragment exists; each call commits its own transaction.
     */
    @Override
    public void hideDetail(boolean shouldBeHidden)
    {

        if (detailFragment != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (shouldBeHidden)
            {

                transaction.hide(detailFragment);
            } else
            {

                transaction.show(detailFragment);
            }
            transaction.commit();

        }
    }

    /**
     * Only acts in two-pane mode with a detail fragment present; the single-pane detail activity
     * is not reached from here.
     */
    @Override
    public void saveChanges(boolean shouldHide)
    {

        if (detailFragment != null)
        {
            if (mTwoPane)
            {
                this.detailFragment.saveChangesInTwoPaneMode();
                if (shouldHide)
                {
                    this.hideDetail(true);
                }

            }
        }
    }

    /**
     * recreate runs onCreate again, which now finds the permission granted and builds the UI.
     */
    @Override
    protected void permissionGrantedResult()
    {
        recreate();
    }

    /**
     * Needs listFragment to be set, so it only works after onCreate has taken the granted branch.
     */
    public void updateChangesToListFragment(DocumentInfo di)
    {

        listFragment.refreshItem(di);
    }
}
