/*
 * Hosts a DownloadDetailFragment and passes it the "item" parcelable and the cached-item key from
 * the launching intent. The fragment is added only on first creation. Up navigation returns to
 * DownloadListActivity and removes the activities above it.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.DownloadDetailFragment;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public class DownloadDetailActivity extends BaseActivity {

    final static String TAGNAME = TAGNAMES.DownloadDetailActivity.name();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetails_detail);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one again would show two copies.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putParcelable(
                    "item",
                    getIntent().getParcelableExtra("item"));

            // If the intent lacks this key, the fragment receives a null string under it.
            arguments.putString(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel(),
                    getIntent().getStringExtra(CalvarixApp.Intent.KEYS.CACHED_ITEM_MAINKEY.getLabel()));

            Fragment fragment = new DownloadDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.imagedetails_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent = new Intent(this, DownloadListActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing list activity instead of stacking
            // a new one on top.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, upIntent);
            return true;
        }
        // Items other than home are left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
