/*
 * Runs the login screen. It checks that the service code, user name and password are filled in,
 * confirms the service code with a login-directory task, and then sends a login request whose
 * callbacks come back to onTaskComplete or onTaskFailure. A successful login saves the entered
 * fields and session, queues a document upload when storage permission is held, sets the cleanup
 * alarm and opens the navigation host. When the homepage info asks for geodata and Play services
 * are available, it first goes through the location permission and settings prompts. onPause
 * cancels the dialogs but leaves the loading and displaying-prompt flags set, so onResume can show
 * the dialogs again. The request code 9999 links the settings resolution started in
 * goHomeWithGeolocation to onActivityResult.
 */
package com.calvarix.dflowslope.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.alarms.CleanupScheduler;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.gcm.GcmUtil;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.module.login.LoginUtil;
import com.calvarix.dflowslope.android.task.LightWeightSafeTask;
import com.calvarix.dflowslope.android.util.AndroidVersionUtil;
import com.calvarix.dflowslope.android.util.AppSpecificUtilities;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.view.DfProgressDialog;
import com.calvarix.dflowslope.android.view.LogoutModalActivity;
import com.calvarix.dflowslope.mobile2.WebService;
import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage;
import com.calvarix.dflowslope.mobile2.bo.explict.MbUserSession;
import com.calvarix.dflowslope.mobile2.exception.MbAuthorizationException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

/**
 * Serves as the completion handler for authTask, so the outcome of the login request arrives in
 * onTaskComplete or onTaskFailure below.
 */
public class LoginActivity extends BaseActivity implements LightWeightSafeTask.CompletionHandler {
	/**
	 * Progress dialog shown while the service code and credentials are checked. It is dismissed on
	 * completion or failure and cancelled in onPause.
	 */
	private DfProgressDialog dialog = null;
	/**
	 * The location prompts are kept in fields so onPause can cancel them and their own button
	 * handlers can close them. errorAlert holds the last service-code failure dialog.
	 */
	private AlertDialog errorAlert = null, locationPrompt = null, locationRejectedPrompt = null;

	/**
	 * Created fresh for each accepted login click. It is null when no login request is pending,
	 * and validateUser then shows an error toast instead of sending.
	 */
	private LightWeightSafeTask authTask;

	/**
	 * Nav host intent built in onTaskComplete so it can carry the token-request extra. goHome
	 * builds a plain one only while this is still null.
	 */
	private Intent intent;

    /**
     * Non-null while the service-code check is running. onLoginClicked ignores taps until one of
     * the completion handlers clears it.
     */
    private CalvarixApp.LoginDirectorySafeTask loginDirTask;

    /**
     * loading makes onResume reopen the progress dialog, and each displaying flag makes it reopen
     * the matching prompt. cameFromLocationSettings makes the next onResume skip refilling the
     * form and resetting session state.
     */
    private boolean loading = false, displayingLocationDisclaimerPrompt = false, displayingLocationRejectedPrompt = false,
    cameFromLocationSettings = false;

    // Hold time of last reset press
	private LocalDateTime resetLastPressed = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Any cleanup alarm left from an earlier session is cancelled while the login screen is
		// shown; onTaskComplete sets it again after a successful login.
		new CleanupScheduler().cancelAlarm(this);
		Button loginButton = findViewById(R.id.loginBtn);
		if (loginButton != null) {
			loginButton.setOnClickListener(view -> onLoginClicked(view));
		}

		Button resetButton = findViewById(R.id.reset_button);
		if (resetButton != null) {
			resetButton.setOnClickListener(this::onResetClicked);
		}
		
		// copy right text
		PackageInfo pInfo = CommonUtil.getAppInfo();

		TextView txtCopyRiightText = findViewById(R.id.copyRight_text_label);
		@SuppressWarnings("deprecation") String versionText =
									getString(R.string.copyright_text) +
									" v " +
									pInfo.versionName +
									" (build " +
									(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
											? (int) pInfo.getLongVersionCode()
											: pInfo.versionCode) +
									")";
													
		if (txtCopyRiightText != null) {
			txtCopyRiightText.setText(versionText);
		}

		SharedPreferences prefs = getSharedPreferences("loginData", Context.MODE_PRIVATE);

		// The device identifier is written only when no DF_UUID is stored, so the first saved
		// value is kept on later launches.
		if (prefs.getString("DF_UUID", null) == null) {
			SharedPreferences.Editor loginDataEditor = getSharedPreferences("loginData", Context.MODE_PRIVATE).edit();

			loginDataEditor.putString("DF_UUID", CalvarixApp.uniQue_Device_Identifier);
			loginDataEditor.apply();
			DLog.i(BaseActivity.TAGNAME, "Saving UUID to shared prefs");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Attempt to dismiss progress dialog if still showing upon exit
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (locationPrompt != null && locationPrompt.isShowing()) {
			locationPrompt.cancel();
		}
		if (locationRejectedPrompt != null && locationRejectedPrompt.isShowing()) {
			locationRejectedPrompt.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a permission or settings screen, or while the disclaimer is pending, the session
		// state set up by onTaskComplete must not be wiped. Clearing cameFromLocationSettings
		// means only one resume is skipped.
		if (cameFromLocationSettings || displayingLocationDisclaimerPrompt) {
			cameFromLocationSettings = false;
		} else {
			// A normal return to this screen refills the saved fields, calls deRegisterDevice,
			// resets the login directory and drops the homepage info, so no earlier session state
			// carries into the next login.
			setUserInfo();
			(new GcmUtil(this)).deRegisterDevice();
			CalvarixApp.getInstance().LOGIN_DIRECTORY.reset();
			CalvarixApp.getInstance().setHomePageInfo(null);
		}

		if (loading) {
			// Recreates the progress dialog that onPause cancelled while a login is still in
			// flight.
			dialog = DfProgressDialog.show(LoginActivity.this, getString(R.string.notification_authenticating), getString(R.string.notification_checking_servicecode));
		}
		if (displayingLocationDisclaimerPrompt) {
			locationPrompt = createLocationDisclaimerDialogPrompt();
			locationPrompt.show();
		}
		if (displayingLocationRejectedPrompt) {
			locationRejectedPrompt = createLocationRejectedDialogPrompt();
			locationRejectedPrompt.show();
		}
	}

	// ValidateInput
	// This will validate all the input in the text view
	// REQUIREMENT: serviceCode, username, password are required
	private boolean validateInput() {
		// Fields are checked in order: service code, user name, password. The first one that is
		// empty after trimming shows its toast and fails the check. A missing service code view
		// fails without a toast, unlike the other two.
		EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
		if (serviceCodeEdTxt != null) {
			String serviceCode = serviceCodeEdTxt.getText().toString();
			if (CalvarixApp.isTrimmedStringEmpty(serviceCode)) {
				Toast.makeText(LoginActivity.this, R.string.notification_service_code_required, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return false;
		}

		EditText userNameEdTxt = findViewById(R.id.username_editview);
		if (userNameEdTxt != null) {
			String username = userNameEdTxt.getText().toString();
			if (CalvarixApp.isTrimmedStringEmpty(username)) {
				Toast.makeText(LoginActivity.this, R.string.notification_username_required, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(LoginActivity.this, R.string.notification_username_required, Toast.LENGTH_SHORT).show();
			return false;
		}

		EditText passwordEdTxt = findViewById(R.id.password_editview);
		if (passwordEdTxt != null) {
			String password = passwordEdTxt.getText().toString();
			if (CalvarixApp.isTrimmedStringEmpty(password)) {
				Toast.makeText(LoginActivity.this, R.string.notification_password_required, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(LoginActivity.this, R.string.notification_password_required, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void setUserInfo() {
		SharedPreferences prefs = getSharedPreferences("loginData", Context.MODE_PRIVATE);
		EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
		if (serviceCodeEdTxt != null) {
			// Each field is read under its label string resource, and a missing key gives an empty
			// field. The password normally comes back empty, because saveUserInfo removes it and a
			// reset stores an empty string.
			serviceCodeEdTxt.setText(prefs.getString(getString(R.string.label_servicecode), ""));
		}
		EditText userNameEdTxt = findViewById(R.id.username_editview);
		if (userNameEdTxt != null) {
			userNameEdTxt.setText(prefs.getString(getString(R.string.label_username), ""));
		}
		EditText passwordEdTxt = findViewById(R.id.password_editview);
		if (passwordEdTxt != null) {
			passwordEdTxt.setText(prefs.getString(getString(R.string.label_password), ""));
		}
	}

	/**
	 * Stores the service code and user name in loginData and as Crashlytics custom keys, marks the
	 * user as logged in on the server, and counts logins. All edits are applied together at the
	 * end.
	 */
	@SuppressLint("CommitPrefEdits")
    private void saveUserInfo() {
		SharedPreferences prefs = getSharedPreferences("loginData", Context.MODE_PRIVATE);
		SharedPreferences.Editor loginDataEditor = prefs.edit();

		EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
		if (serviceCodeEdTxt != null) {
			loginDataEditor.putString(getString(R.string.label_servicecode), serviceCodeEdTxt.getText().toString());
			FirebaseCrashlytics.getInstance().setCustomKey("service_code", serviceCodeEdTxt.getText().toString());
		}
		EditText userNameEdTxt = findViewById(R.id.username_editview);
		if (userNameEdTxt != null) {
			loginDataEditor.putString(getString(R.string.label_username), userNameEdTxt.getText().toString());
			FirebaseCrashlytics.getInstance().setCustomKey("user", userNameEdTxt.getText().toString());
		}
		// The password is not kept: a stored one, as earlier versions left it, is removed.
		loginDataEditor.remove(getString(R.string.label_password));

		loginDataEditor.putBoolean(getString(R.string.shared_pref_logged_in_on_server), true);

		// The login counter grows only while feedback has not been permanently dismissed; for
		// example, a stored count of 4 becomes 5. After dismissal the count stays where it was.
		boolean permanently_dismissed = prefs.getBoolean("FEEDBACK_PERMANENTLY_DISMISSED", false);
		if (!permanently_dismissed)
		{
			int loginCount = prefs.getInt("USER_LOGIN_COUNT", 0);
			loginDataEditor.putInt("USER_LOGIN_COUNT", ++loginCount);
		}

		loginDataEditor.apply();
    }

	// Build the login token from the entered credentials and send the login request
	private void validateUser() {

        // A missing view yields an empty string for its field, so the token is always fully
        // populated before sending.
        MbUserSession.AuthenticationToken loginToken = new MbUserSession.AuthenticationToken();
        loginToken.setAppName("dflowslope-mobile2");
        loginToken.setClientVersion(AppSpecificUtilities.APP_VERSION);

        EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
        if (serviceCodeEdTxt != null) {
            loginToken.setServiceCode(serviceCodeEdTxt.getText().toString());
        } else {
            loginToken.setServiceCode("");
        }

        EditText userNameEdTxt = findViewById(R.id.username_editview);
        if (userNameEdTxt != null) {
            loginToken.setUsername(userNameEdTxt.getText().toString());
        } else {
            loginToken.setUsername("");
        }

        EditText passwordEdTxt = findViewById(R.id.password_editview);
        if (passwordEdTxt != null) {
            loginToken.setPassword(passwordEdTxt.getText().toString());
        } else {
            loginToken.setPassword("");
        }

        // Offset in minutes east of UTC at the current instant, so daylight saving is included.
        // For example, UTC+5:30 gives 19800000 ms / 1000 / 60 = 330, and UTC−5 gives −300.
        int timezoneOffset = TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000 / 60;
        loginToken.setTimeZoneOffset(timezoneOffset);

        ArrayList<Object> args = new ArrayList<>();
        args.add(loginToken);

        // The token is the only argument of the LOGIN web-service call.
        RequestJSONObject request = new RequestJSONObject(WebService.USERSESSION.LOGIN.toString(), args);

		// authTask is null if the service-code failure handler has already run. In that case
		// loading is cleared and the dialog closed with an error toast instead of sending.
		if (authTask != null) {
			authTask.execute(request);
		} else {
			loading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(LoginActivity.this, R.string.error_toast, Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoginClicked(View v) {
		if (v.getId() == R.id.loginBtn) {

			// A second tap while the service-code check is pending is ignored, so parallel checks
			// never start.
			if (validateInput() && loginDirTask == null) {

				loading = true;
				// The new task is executed only later, in validateUser, once the service code has
				// been accepted.
				authTask = new LightWeightSafeTask(this);
				dialog = DfProgressDialog.show(LoginActivity.this, getString(R.string.notification_authenticating), getString(R.string.notification_checking_servicecode));

				authenticateServiceCode();

			}
		}
    }

	private void onResetClicked(View v) {
		LocalDateTime now = LocalDateTime.now();
		// Two presses within 3000 ms clear the form. For example, the first press is measured
		// against the epoch value, so the elapsed time is huge; a toast is shown and now is
		// stored. A second press 2 s later gives 2000 < 3000 and clears.
		long milisecondsElapsed = Duration.between(resetLastPressed, now).toMillis();

		// If reset pressed within 3 seconds of the last press then reset input
		if (milisecondsElapsed < 3000){
			if (v.getId() == R.id.reset_button) {
				EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
				if (serviceCodeEdTxt != null) {
					serviceCodeEdTxt.setText("");
				}
				EditText userNameEdTxt = findViewById(R.id.username_editview);
				if (userNameEdTxt != null) {
					userNameEdTxt.setText("");
				}
				EditText passwordEdTxt = findViewById(R.id.password_editview);
				if (passwordEdTxt != null) {
					passwordEdTxt.setText("");
				}

				// reset to shared prefs
				SharedPreferences.Editor loginDataEditor = getSharedPreferences("loginData", Context.MODE_PRIVATE).edit();
				// Saved values are overwritten with empty strings rather than removed, and the
				// logged-in flag is set to false.
				loginDataEditor.putString(getString(R.string.label_servicecode), "");
				loginDataEditor.putString(getString(R.string.label_username), "");
				loginDataEditor.putString(getString(R.string.label_password), "");
				loginDataEditor.putBoolean(getString(R.string.shared_pref_logged_in_on_server), false);
				loginDataEditor.apply();
			}
			// Resetting to the epoch means a third quick press starts the two-press sequence again
			// instead of clearing straight away.
			resetLastPressed = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);
		} else {
			showToast(getString(R.string.alert_login_reset));
			resetLastPressed = now;
		}
	}
	
	// Checks the service code against the login directory first,
    // the user is only validated once the service code is accepted
	private void authenticateServiceCode() {

		// Both handlers clear loginDirTask so a later login tap is accepted again.
		CalvarixApp.LoginDirectorySafeTask.CompletionHandler loginDirCompletionHandler = new CalvarixApp.LoginDirectorySafeTask.CompletionHandler() {
			@Override
			public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
				DLog.i("loginDirTaskResponse", String.format("SUCCESS!!! type:%s classname: %s", result.getType(), result.getClassName()));
				loginDirTask = null;
				// now validate the user
				validateUser();
			}

			@Override
			public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
				DLog.i("loginDirTaskResponse", String.format("FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
				loading = false;
				loginDirTask = null;
				// The pending login task is cancelled and dropped so the credentials are never
				// sent for a rejected service code.
				authTask.cancel(true);
				authTask = null;

				dialog.dismiss();
				errorAlert = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_AlertDialog).create();
				errorAlert.setTitle(getString(R.string.notification_failed));
				errorAlert.setMessage(result.getPrettyMessage());
				errorAlert.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.notification_ok), (dialog, which) -> {

				});

				// The alert is shown only while the activity is not finishing, so it is never
				// attached to a closing screen.
				if (!isFinishing()) {
					errorAlert.show();
				}
			}
		};

		loginDirTask = new CalvarixApp.LoginDirectorySafeTask(loginDirCompletionHandler);

		EditText serviceCodeEdTxt = findViewById(R.id.servicecode_editview);
		if (serviceCodeEdTxt != null) {
			// The service code goes into the query string as typed, with the fixed app name and
			// json format. A missing view sends an empty service code.
			String parameters = String.format("servicecode=%s&app=%s&format=json&legible=n&debug=n",
					                serviceCodeEdTxt.getText().toString(), "dflowslope-mobile2");

			loginDirTask.execute(parameters);
		} else {
			loginDirTask.execute(String.format("servicecode=%s&app=%s&format=json&legible=n&debug=n", "", "dflowslope-mobile2"));
		}
	}
	
	/**
	 * Called when an authentication task completes.
	 */
	@Override
	public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
		// Clearing authTask marks the request as finished. The result object must be an
		// MbHomepage.Info, since the notification, correspondence and geodata checks below all
		// read it.
		authTask = null;
		saveUserInfo();
		MbHomepage.Info info = (MbHomepage.Info)result.getObject();
		CalvarixApp.getInstance().setHomePageInfo(info);

		Intent docUploadIntentService;

		// Save session data
		LoginUtil.Companion.saveSessionToken(CalvarixApp.getInstance(), this, null);

		// The upload service is queued only when write storage permission is granted, with
		// ACTION_FROM_ACTIVITY set to 2.
		if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			// Upload external data in intent service
			docUploadIntentService = new Intent(this, DocUploadIntentService.class);
			docUploadIntentService.putExtra("ACTION_FROM_ACTIVITY", 2);
			DocUploadIntentService.enqueueWork(this, docUploadIntentService);
			DLog.i(BaseActivity.TAGNAME, "enqueueing work");
		}

		intent = new Intent(this, NavHostActivity.class);

		// Fire starter activity and finish login
		// NavHostActivity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (info.isDfNotificationsEnabled()) {
			// if the tokens have not been set for this user
			SharedPreferences gcmTokenPrefs = getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE);
			String registrationId = gcmTokenPrefs.getString("KEY_TOKEN", null);
			boolean hasSynced = gcmTokenPrefs.getBoolean("KEY_SYNCED", false);

			// The extra asks the nav host to request a push token. It is set when notifications
			// are on and either no token is stored under GCM_CONTEXT or the stored one is not
			// marked synced.
			if (registrationId == null || !hasSynced) {
				intent.putExtra(CalvarixApp.Intent.KEYS.REQUEST_TOKEN.getLabel(), true);
			}
		}

		if (info.isCorrespondenceModuleEnabled()) {
			// if correspondence is enabled then clear any cached comboboxes
			LoginUtil.Companion.clearCorrCacheItems(this);
		}

		// Get rid of dialog
		try {
			// Errors from dismissing are swallowed, and the field is nulled either way so a stale
			// dialog is never reused.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ignored) {
		} finally {
			dialog = null;
		}

		// turn on the cleanup alarm
		new CleanupScheduler().setAlarm(this);

		// Check google play services are avail
		boolean playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
		// The current location permission is read once before branching. It chooses between the
		// disclaimer, the background check and the Play services toast.
		AndroidVersionUtil.LocationPermission permission =
				AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME, this, false, false);

		// If location permission is needed
		if (info.isCollectGeodata() && playServicesAvailable) {
			// When geodata is required and no location permission is held, the disclaimer is shown
			// and navigation waits for its buttons. The flag also makes onResume skip its reset
			// and show the prompt again.
			if (permission == AndroidVersionUtil.LocationPermission.NONE) {
				// Build and show a dialog to explain requesting permission
				displayingLocationDisclaimerPrompt = true;
				locationPrompt = createLocationDisclaimerDialogPrompt();
				locationPrompt.show();
			} else {
				// Start location service and go home
				permission = AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME,
						this, false, true);
				// The second check passes true as its last argument. Its result only picks which
				// toast appears; navigation continues with geolocation either way.
				if (permission == AndroidVersionUtil.LocationPermission.NONE) {
					// Toast background not enabled
					Toast.makeText(this, getString(R.string.alert_background_location_disabled), Toast.LENGTH_SHORT).show();
				} else {
					// Toast background is enabled
					Toast.makeText(this, getString(R.string.alert_background_location_enabled), Toast.LENGTH_SHORT).show();
				}
				goHomeWithGeolocation();
			}
		} else {
			// The toast appears only when a permission is held but Play services cannot be used.
			// Home opens without starting the location service.
			if(!playServicesAvailable && permission != AndroidVersionUtil.LocationPermission.NONE) {
				// Toast location disabled because play services not enabled
				Toast.makeText(LoginActivity.this, getString(R.string.alert_geolocation_not_available), Toast.LENGTH_SHORT).show();
			}
			// Do not start service, just go home
			goHome();
		}
	}

	@Override
	public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {

		DLog.i("authTaskTaskResponse", String.format("FAILURE!!! type:%s classname: %s", result.getType(), result.getClassName()));
		// Clearing loading stops onResume from reopening the progress dialog after a failure.
		loading = false;
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ignored) {
		} finally {
			dialog = null;
		}

		// An authorization failure gets a linkable alert with the update title. Every other
		// failure gets a short toast with the readable message.
		if (result.getObject() instanceof MbAuthorizationException) {
			AlertDialog linkableAlertDialogue = CommonUtil.getLinkableAlert(this,
					getString(R.string.notification_update_alert), result.getPrettyMessage());
			linkableAlertDialogue.show();
		} else {
			Toast.makeText(LoginActivity.this, result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty result array, which the platform delivers when a request is interrupted, is
		// ignored. The request counts as granted if any single entry was granted.
		if (grantResults.length > 0) {
			if (KotlinUtil.Companion.intListContains(grantResults, PackageManager.PERMISSION_GRANTED)) {
				permissionGrantedResult(requestCode);
			} else {
				permissionDeniedResult(requestCode);
			}
		}
	}

	public void permissionGrantedResult(int requestCode) {
		switch(requestCode) {
		case AndroidVersionUtil.LOCATION_RESPONSE_COARSE_FINE: // location permission request
			DLog.i(BaseActivity.TAGNAME, "Location permission granted");
			AndroidVersionUtil.LocationPermission permission = AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME, this, true, true);
			// Setting this flag keeps the resume after the system dialog from wiping session
			// state. Home opens only if a permission is now reported.
			cameFromLocationSettings = true;
			if (permission != AndroidVersionUtil.LocationPermission.NONE) {
				// Location permission available, continue with geolocation
				goHomeWithGeolocation();
			}
			break;
		case AndroidVersionUtil.LOCATION_RESPONSE_BACKGROUND: // background location permission request
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				DLog.i(BaseActivity.TAGNAME, "Background location permission granted");
			}
			cameFromLocationSettings = true;
			// Background permission request accepted
			if (CalvarixApp.getInstance().getHomePageInfo() != null) {
				Toast.makeText(this, getString(R.string.alert_background_location_enabled), Toast.LENGTH_SHORT).show();
			}
			goHomeWithGeolocation();
			break;
		default:
			// Unknown request, reload the screen
			recreate();
		}
	}

	public void permissionDeniedResult(int requestCode) {
		AndroidVersionUtil.LocationPermission permission;

		switch(requestCode) {
		case AndroidVersionUtil.LOCATION_RESPONSE_COARSE_FINE: // location permission request
			DLog.i(BaseActivity.TAGNAME, "Location permission has been denied or request cancelled");
			// Denying the foreground permission shows the rejected prompt, whose only button logs
			// out.
			displayingLocationRejectedPrompt = true;
			locationRejectedPrompt = createLocationRejectedDialogPrompt();
			locationRejectedPrompt.show();
			break;
		case AndroidVersionUtil.LOCATION_RESPONSE_BACKGROUND: // background location permission request
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				DLog.i(BaseActivity.TAGNAME, "Background location permission has been denied or request cancelled");
			}
			cameFromLocationSettings = true;
			// Permission was denied, or request was cancelled
			permission =
					AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME, this, false, false);
			// If even foreground permission is missing after a background denial, the rejected
			// prompt follows. Otherwise the app continues with foreground location only.
			if (permission == AndroidVersionUtil.LocationPermission.NONE) {
				displayingLocationRejectedPrompt = true;
				locationRejectedPrompt = createLocationRejectedDialogPrompt();
				locationRejectedPrompt.show();
			} else {
				if (CalvarixApp.getInstance().getHomePageInfo() != null) {
					// Rejected background permission
					Toast.makeText(this, getString(R.string.alert_background_location_disabled), Toast.LENGTH_SHORT).show();
				}
				goHomeWithGeolocation();
			}
			break;
		default:
			DLog.i(BaseActivity.TAGNAME, "Permission has been denied or request cancelled");
			// An unknown request code closes the login screen and still opens home.
			finish();
			goHome();
		}
	}

	/**
	 * Determine if the user enabled location access
	 *
	 * @return Whether the Geolocation service is enabled
	 */
	private boolean isLocationServiceEnabled() {
		// Each provider is queried separately, and an exception counts as disabled, so one failing
		// query cannot hide the other. Either provider being on is enough.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = false;
		boolean networkEnabled = false;

		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ignored) {}

		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignored) {}

		return gpsEnabled || networkEnabled;
	}

	/**
	 * On activity result, arbitrations Geolocation on/off
	 *
	 * @param requestCode - int containing the request
	 * @param resultCode - int containing the result
	 * @param data - the Intent sent to this method
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			// 9999 is the code passed to startResolutionForResult in goHomeWithGeolocation. OK
			// starts the location service before going home, cancel goes home without it, and any
			// other result does nothing.
			case 9999: {
				switch (resultCode) {
					case Activity.RESULT_OK:
						DLog.i(BaseActivity.TAGNAME, "starting home activity with geolocation");
						finish();
						AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(this, null, null);
						goHome();
						break;
					case Activity.RESULT_CANCELED:
						DLog.i(BaseActivity.TAGNAME, "starting home activity with no geolocation");
						finish();
						goHome();
						break;
				}
				break;
			}
		}
	}

	/**
	 * Start the landing page of the app.
	 */
	private void goHome() {

		// Log the login event to analytics
		KotlinUtil.Companion.firebaseLoginEvent(this);

		// Start landing page, which is the nav host activity
		if (intent == null) {
			// A plain intent is built only when onTaskComplete has not built one, so its token
			// extra is kept. After starting it, the review prompt is offered and loading is
			// cleared.
			intent = new Intent(this, NavHostActivity.class);

			// Fire starter activity and finish login
			// NavHostActivity
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		startActivity(intent);
		KotlinUtil.Companion.promptUserForReview(this);
		loading = false;
	}

	/**
	 * Check for android location settings, prompt if enabled and go home.
	 */
	private void goHomeWithGeolocation() {

		// Check if user will need to turn on location in android settings
		if (isLocationServiceEnabled()) {
			// With GPS or network location already on, the location service starts at once.
			// Otherwise Play services are asked to check the settings for a default location
			// request.
			DLog.i(BaseActivity.TAGNAME, "Starting Geolocation Service");
			// Start location service
			AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(this, null, null);
			goHome();
		} else {
			DLog.i(BaseActivity.TAGNAME, "Android system location settings are disabled, trying to request");
			GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API).build();
			googleApiClient.connect();

			// build request
			LocationRequest locationRequest = LocationRequest.create();
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

			// Build request and give to google services
			LocationServices
					.getSettingsClient(this)
					.checkLocationSettings(builder.build())
					.addOnCompleteListener(locationTask -> {
						// The API client is disconnected as soon as the settings check finishes,
						// whatever its outcome.
						googleApiClient.disconnect();
						try {
							// If there is no result, an API Exception will occur
							locationTask.getResult(ApiException.class);
							AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(LoginActivity.this, null, null);
							goHome();
						} catch (ApiException exception) {
							// RESOLUTION_REQUIRED opens the system dialog, whose answer arrives in
							// onActivityResult under 9999. Any other status, or a failure to
							// launch the dialog, goes home without the location service.
							if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
								try {
									// Prompt to turn location on
									ResolvableApiException resolvable = (ResolvableApiException) exception;
									resolvable.startResolutionForResult(LoginActivity.this, 9999);
								} catch (IntentSender.SendIntentException e) {
									goHome();
								}
							} else {
								goHome();
							}
						}
					});
		}

	}

	private void logOut() {
		// Opens the logout modal and finishes this activity, removing the login screen from the
		// back stack.
		Intent intent = new Intent(this, LogoutModalActivity.class);
		startActivity(intent);
		finish();
	}

	private AlertDialog createLocationRejectedDialogPrompt() {
		// Cannot be cancelled, so OK is the only way out. It clears the flag so onResume will not
		// show the prompt again, closes the dialog and logs out.
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.alert_login_location_title))
				.setMessage(getString(R.string.alert_login_location_rejected_message))
				.setCancelable(false)
				.setPositiveButton(R.string.notification_ok, (dialog, which) -> {
					// logout
					displayingLocationRejectedPrompt = false;
					if (locationRejectedPrompt != null) {
						locationRejectedPrompt.cancel();
						locationRejectedPrompt = null;
					}
					logOut();
				})
				.create();
	}

	private AlertDialog createLocationDisclaimerDialogPrompt() {
		// Cannot be cancelled. Cancel leads to the rejected prompt, which ends in logout; Allow
		// runs the permission checks.
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.alert_login_location_title))
				.setMessage(getString(R.string.alert_login_location_message))
				.setCancelable(false)
				.setNegativeButton(R.string.menuitem_cancel, (dialog, which) -> {
					displayingLocationRejectedPrompt = true;
					locationRejectedPrompt = createLocationRejectedDialogPrompt();
					locationRejectedPrompt.show();
				})
				.setPositiveButton(R.string.menuitem_allow, (dialog, which) -> {
					// Clearing the disclaimer state first stops a later resume from showing it
					// again.
					displayingLocationDisclaimerPrompt = false;
					if (locationPrompt != null) {
						locationPrompt.cancel();
						locationPrompt = null;
					}

					// The first check passes true, false. Only when it reports a permission is the
					// second check with true, true made, and only a permission from that check
					// continues to goHomeWithGeolocation; otherwise nothing more happens here.
					AndroidVersionUtil.LocationPermission locationPermission =
							AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME,
									this, true, false);
					// If there is permission do not bother asking again
					if (locationPermission != AndroidVersionUtil.LocationPermission.NONE) {
						// See if we get background, if not still keep going home
						locationPermission =
								AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(BaseActivity.TAGNAME,
										this, true, true);
						if (locationPermission != AndroidVersionUtil.LocationPermission.NONE) {
							goHomeWithGeolocation();
						}
					}
				})
				.create();
	}
}
