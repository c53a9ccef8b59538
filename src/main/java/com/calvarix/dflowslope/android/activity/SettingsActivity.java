/*
 * Hosts the maintenance settings screen. MaintenancePreferenceFragment is shown only once
 * WRITE_EXTERNAL_STORAGE is granted. onPostCreate either loads the fragment right away or requests
 * the permission, and permissionGrantedResult loads it after a grant. onActivityResult refreshes
 * preference summaries when other screens return. The public click handlers, referenced from the
 * settings layout, open the GPS test, the log viewer or run a download cleanup.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.fragment.MaintenancePreferenceFragment;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public class SettingsActivity extends BaseActivity {

    private static final String TAGNAME = TAGNAMES.SettingsActivity.name();

    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    /**
     * Set only by loadFragment. onActivityResult and onRunCleanupClick read it.
     */
    private MaintenancePreferenceFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            NavUtils.navigateUpFromSameTask(this);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    // check the storage permission before showing the settings fragment
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (ContextCompat
                .checkSelfPermission(
                        CalvarixApp.getInstance().getApplicationContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Asks for the permission. When no rationale is due, as on the first visit or after
            // "don't ask again", a toast shows before the request.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DLog.i(TAGNAME, "WRITE_EXTERNAL_STORAGE permission not granted" +
                        ", requesting");

            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_revoke_toast),
                        Toast.LENGTH_SHORT).show();
            }
            // The request is sent in both branches. When no rationale is due, the toast simply
            // precedes it.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);

        } else {
            //already have so load the fragment
            loadFragment();
        }
    }

    @Override
    protected void permissionGrantedResult() {
        loadFragment();
    }

    /**
     * replace puts the fragment into android.R.id.content, so loading again swaps in a new
     * instance instead of stacking two.
     */
    private void loadFragment() {
        fragment = new MaintenancePreferenceFragment();
        // Display the fragment as the main content.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.i(TAGNAME, "activity result" + requestCode);
        // Request codes 21 and 42 each refresh one preference summary from the fragment. Any other
        // code only gets logged.
        switch (requestCode) {

            //@@@Location status has changed
            case 21: {
                Preference locPrefs = fragment.findPreference(
                        getString(R.string.android_location_settings_key));
                locPrefs.setSummary(fragment.locStatusString());
            }
            break;
            case 42: {
                Preference locPrefs = fragment.findPreference(
                        getString(R.string.df_app_location_key));
                locPrefs.setSummary(fragment.appLocStatus());

            }
            break;
        }
    }

    // click handler referenced from the layout
    public void gpsTestClick(View view) {

        // The password field is looked up in the current layout. If it is not found, a generic
        // error toast is shown.
        EditText pwd = findViewById(R.id.password_gpsview);

        if (pwd != null) {
            String testReq = pwd.getText().toString();

            String authPwd = this.getString(R.string.gps_test_pw);

            // The typed text must equal the string resource exactly, including case, to open the
            // GPS test screen.
            if (testReq.equals(authPwd)) {
                Intent gpsTestIntent =
                        new Intent(SettingsActivity.this,
                                GeoSampleActivity.class);
                startActivity(gpsTestIntent);

            } else {
                showToast(this.getString(R.string.gps_test_password_error));
            }
        } else {
            showToast(this.getString(R.string.error_toast));
        }
    }

    public void onDebugLogClick(View v) {
        startActivity(new Intent(this, LogcatActivity.class));
    }

    public void onRunCleanupClick(View v) {
        final CalvarixApp app = CalvarixApp.getInstance();
        // Nothing happens when there is no app instance.
        if (app != null) {
            app.purgeOld_Downloads();
            // After purging old downloads, the available-space summary is refreshed so it shows
            // the freed space.
            fragment.bindPreferenceSummaryToValue(
                    fragment.findPreference(getString(R.string.availablespace_text_key)));
        }
    }
}
