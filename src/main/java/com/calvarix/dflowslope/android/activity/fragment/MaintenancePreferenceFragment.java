/*
 * Builds the maintenance and location settings screen, but only when write-external-storage
 * permission is granted; otherwise the screen stays empty. Nine preferences share one listener
 * that validates edits and rewrites each summary by key or type, and each is run through that
 * listener once at bind time with its stored string value. Two keys also open system screens when
 * clicked, one for this app's permission details and one for the device location settings. The
 * location summaries are built by locStatusString and appLocStatus from the location providers and
 * the app's location permissions.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.AndroidVersionUtil;
import com.calvarix.dflowslope.android.util.CommonUtil;

import java.io.File;
import java.io.IOException;

/**
 * Shows the maintenance and location preferences.
 */
public class MaintenancePreferenceFragment extends PreferenceFragmentCompat {

	@SuppressLint("DefaultLocale")
	private final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (Preference preference, Object value) -> {
		String stringValue = value.toString();
		if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
			== PackageManager.PERMISSION_GRANTED) {
			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				String cleanupNote = "";
				// Set the summary to reflect the new value.

				int index = listPreference.findIndexOfValue(stringValue);
				// Type checks come before key checks, so a ListPreference or EditTextPreference
				// never reaches the key-based branches below.
				if(preference.getKey().equals(preference.getContext().getString(R.string.cleanup_text_key))) {
					cleanupNote = preference.getContext().getString(R.string.pref_clear_downloads);
				}
				// The cleanup list gets a note before its entry text; a value that is not among
				// the entry values gives index -1, and no entry is looked up.
				preference.setSummary(cleanupNote + ((index >= 0  ) ?
					listPreference.getEntries()[index]
					: null));

			} else if (preference instanceof EditTextPreference) {
					String summaryNote = "";
					// Only the two day-filter keys get the extra note, prefixed with a space so it
					// reads after the number.
					if(preference.getKey().equals(preference.getContext().getString(R.string.upload_days_filter_key)) ||
					preference.getKey().equals(preference.getContext().getString(R.string.download_days_filter_key))) {
						summaryNote = " " + preference.getContext().getString(R.string.pref_title_download_upload_summary);
					}
					// A non-integer entry is rejected with a toast and the stored value is kept;
					// for example "7" passes and shows "7" plus the note, while "abc" returns
					// false.
					if(!CommonUtil.tryParseInt(stringValue)) {
						Toast.makeText(preference.getContext(),
							preference.getContext().getString(R.string.warning_invalid_int), Toast.LENGTH_SHORT).show();
						return false;
					}
				preference.setSummary(stringValue + summaryNote);

			} else if(preference.getKey().equals(preference.getContext().getString(R.string.availablespace_text_key))) {
				try {
					// size of the download folder
					File docDir = CommonUtil.getDirectory(
							".df_download", preference.getContext());
					// Counts the app's download folder; on Android Q and later the app's external
					// pictures folder is added when it exists.
					long nbrBytes = CommonUtil.getDirectorySize(docDir, true);

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						File picDir = CalvarixApp.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
						if(picDir != null) {
							nbrBytes += CommonUtil.getDirectorySize(picDir, true);
						}
					}
					// div by 1Mb
					double nbrmb = nbrBytes/1.048576E06;
					// The default-locale format may use a comma as the decimal separator, which
					// the SuppressLint above allows.
					preference.setSummary(String.format("%.2f MB", nbrmb));
				} catch (IOException ioe) {
					// don't need to alert at this time
				}
			} else if(preference.getKey().equals(preference.getContext().getString(R.string.df_geolocation_setting_key))) {
				String settingStatement = preference.getContext().getString(R.string.title_notification) + " " + preference.getContext().getString(R.string.menu_settings) + ": ";
				// Summary reads the notification title and settings labels followed by on or off
				// for geodata collection.
				if(CalvarixApp.isCollectGeodata()) {
					settingStatement += preference.getContext().getString(R.string.label_on);
				} else {
					settingStatement += preference.getContext().getString(R.string.label_off);
				}
				preference.setSummary(settingStatement);
			} else if(preference.getKey().equals(preference.getContext().getString(R.string.df_app_location_key))) {
				preference.setSummary(appLocStatus());
			} else if(preference.getKey().equals(preference.getContext().getString(R.string.android_location_settings_key))) {
				// show current location settings
				preference.setSummary("lkd");
				// The summary comes from locStatusString, which reads the providers' current
				// state.
				preference.setSummary(locStatusString());
			} else if(preference.getKey().equals(preference.getContext().getString(R.string.gps_test_btn_key))) {
				// Collection switched off disables the test button; nothing here enables it again.
				if(!CalvarixApp.isCollectGeodata()) preference.setEnabled(false);
			}
		}
		return true;
	};

	/**
	 * Intentionally empty; the preferences are added in onCreate so they can be gated on storage
	 * permission.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
			== PackageManager.PERMISSION_GRANTED) {
			addPreferencesFromResource(R.xml.pref_maintenance);


			// Bind the summaries of the preferences to their values. When
			// their values change, their summaries are updated to reflect
			// the new value.
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.upload_days_filter_key)));
			// Each key must exist in pref_maintenance, because bindPreferenceSummaryToValue uses
			// the found preference without a null check.
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.download_days_filter_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.availablespace_text_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.download_space_text_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.cleanup_text_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.df_geolocation_setting_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.df_app_location_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.android_location_settings_key)));
			bindPreferenceSummaryToValue(findPreference(getActivity()
				.getString(R.string.gps_test_btn_key)));
		}
	}

	/**
	 * Binds a preference's summary to its value. More specifically, when the
	 * preference's value is changed, its summary (line of text below the
	 * preference title) is updated to reflect the value. The summary is also
	 * immediately updated upon calling this method. The exact display format is
	 * dependent on the type of preference.
	 *
	 * @see #sBindPreferenceSummaryToValueListener
	 */
	public void bindPreferenceSummaryToValue(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

		// Only the app-location and device-location keys react to clicks; returning false lets the
		// default click handling continue.
		preference.setOnPreferenceClickListener(preference1 -> {
			if(preference1.getKey().equals(preference1.getContext().getString(R.string.df_app_location_key))) {
				goToAppPermissions(getActivity());
			} else if(preference1.getKey().equals(preference1.getContext().getString(R.string.android_location_settings_key))) {
				goToSettings(getActivity());
			}
			return false;
		});
		// Trigger the listener immediately with the preference's
		// current value.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(
			preference,
			PreferenceManager.getDefaultSharedPreferences(
				preference.getContext()).getString(preference.getKey(), ""));
	}

	/**
	 * Builds the device location status; with both providers on it reads "<status> GPS on & Wifi
	 * on", and with neither it ends with the service-off label.
	 */
	public String locStatusString() {
		LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSReachable = false, isNetwReachable = false;
		String statusDetail = getString(R.string.pref_label_android_loc_status);
		if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			statusDetail += " " + getString(R.string.label_gps) + " " + getString(R.string.label_on);
			isGPSReachable = true;
		}
		if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// network location enabled
			if(isGPSReachable) statusDetail += " &";
			statusDetail += " " + getString(R.string.pref_label_wifi) + " " + getString(R.string.label_on);
			isNetwReachable = true;
		}
		if(!(isGPSReachable || isNetwReachable)) {
			statusDetail += " " + getString(R.string.pref_label_service_off);
		}
		return statusDetail;
	}

	public String appLocStatus() {
		// Combines the foreground permission level with whether location is granted all the time
		// into a single summary line.
		StringBuilder appStat = new StringBuilder(getString(R.string.pref_label_app_permission) + " ");
		// foreground permission first, then whether it is granted all the time
		AndroidVersionUtil.LocationPermission locPermFG = AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(
			null,null, false, false);
		boolean allTimeOn = AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(
			null,null, false, true) != AndroidVersionUtil.LocationPermission.NONE;


		// COARSE and FINE each map to an all-the-time or only-while-using label; NONE shows off.
		switch (locPermFG) {
			case COARSE:
				if(allTimeOn) {
					appStat.append(getString(R.string.pref_label_coarse_all_the_time));
				} else {
					appStat.append(getString(R.string.pref_label_coarse_only_while_using));
				}
				break;
			case FINE:
				if(allTimeOn) {
					appStat.append(getString(R.string.pref_label_precise_all_the_time));
				} else {
					appStat.append(getString(R.string.pref_label_precise_only_while_using));
				}
				break;
			case NONE:
				appStat.append(getString(R.string.label_off));
				break;
		}
		return appStat.toString();
	}

	private static void goToSettings(Activity activity) {
		Intent startIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The result, request code 21, goes to the activity rather than to this fragment.
		activity.startActivityForResult(startIntent, 21);
	}

	private static void goToAppPermissions(Activity activity) {
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens this app's own details page, identified by its package name.
		i.setData(Uri.fromParts("package", activity.getPackageName(), null));

		boolean hasFGLocPerm = AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(
			null,null, false, false)
			!= AndroidVersionUtil.LocationPermission.NONE;

		// Without foreground location permission the page is opened for a result under request
		// code 42, delivered to the activity; otherwise it is opened plainly.
		if(hasFGLocPerm) {
			activity.startActivity(i);

		} else {
			activity.startActivityForResult(i, 42);
		}
	}

}
