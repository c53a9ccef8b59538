/*
 * Shows a non-cancelable login dialog over the current screen, prefilled from the "loginData"
 * preferences, and signs in in two stages: a directory lookup by service code through
 * LoginDirectorySafeTask, then a login web-service request through LightWeightSafeTask, whose
 * results arrive in this activity's onTaskComplete and onTaskFailure. On success it stores the
 * session and user details and builds the next screen's intent from the CLASS_PATH launch extra,
 * falling back to NavHostActivity. When the server's homepage info asks for geodata and Google
 * Play services are present, it runs a location disclaimer, runtime location permission checks and
 * a system location-settings check before starting the geolocation service. Refusing the
 * disclaimer or the foreground permission ends in the rejected prompt, whose only button logs out.
 * The dialog's three fields are the shared state read by validation, saving and token building,
 * and mWorking keeps a second login tap from starting another request.
 */
package com.calvarix.dflowslope.android.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.BaseActivity;
import com.calvarix.dflowslope.android.activity.LoginActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.module.login.LoginUtil;
import com.calvarix.dflowslope.android.task.LightWeightSafeTask;
import com.calvarix.dflowslope.android.util.AndroidVersionUtil;
import com.calvarix.dflowslope.android.util.AppSpecificUtilities;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.GeoUtilKt;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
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
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements the task's CompletionHandler so that authTask reports the login web-service result
 * back to onTaskComplete or onTaskFailure.
 */
public class LoginModalActivity extends BaseActivity implements LightWeightSafeTask.CompletionHandler{

    /**
     * Set to this activity in onCreate, so the casts to Activity used throughout the class hold.
     */
    private Context                  context;
    private Dialog loginDialog;
    private DfProgressDialog         progressDialog = null;
    private AlertDialog              errorAlert = null;
    private LightWeightSafeTask       authTask;
    private AlertDialog              locationPrompt = null;
    private AlertDialog              locationRejectedPrompt = null;
    /**
     * Destination built in onTaskComplete and later started by restartActivity or
     * onActivityResult; it stays null until a login succeeds.
     */
    private Intent                   intent;
    /**
     * Set only when the coarse/fine permission is denied; onResume then skips recreate() for the
     * rejected prompt, though a non-null locationPrompt still triggers it.
     */
    private boolean fromLocationPermissionSdk28   = false;
    /**
     * True from an accepted login tap until a result or failure resets it, so repeated taps do not
     * start a second request.
     */
    private boolean mWorking = false;

    private final String TAGNAME = TAGNAMES.LoginModalActivity.name();
    /**
     * Holds the directory lookup while it runs; both of its callbacks set it back to null.
     */
    private CalvarixApp.LoginDirectorySafeTask loginDirTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Optional text from the MESSAGE extra; it replaces the layout's login_modal_msg text only
        // when it is non-null and non-empty.
        String message = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            message = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.MESSAGE.getLabel());
        }

        context = this;
        View customLayout = LayoutInflater.from(this).inflate(R.layout.activity_login_modal, null);

        if (message != null && !message.equals("")) {
            TextView msg = customLayout.findViewById(R.id.login_modal_msg);
            msg.setText(message);
        }

        // Not cancelable, so back presses and outside taps cannot dismiss the dialog; the login
        // button is the only way forward.
        loginDialog = new Dialog(context, R.style.AppTheme_Dialog);
        loginDialog.setCancelable(false);
        loginDialog.setTitle(getResources().getString(R.string.app_name) +" - " + getResources().getString(R.string.dialog_login_required));
        loginDialog.setContentView(customLayout);

        // android.R.id.title is the dialog's default title view; allowing several lines lets the
        // combined "app name - login required" title wrap instead of being cut off.
        TextView dialogTitle = loginDialog.findViewById(android.R.id.title);
        dialogTitle.setSingleLine(false);
        // getColor(int, Theme) exists only from API 23, so older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialogTitle.setTextColor(getResources().getColor(R.color.blue_dark, context.getTheme()));
        } else {
            dialogTitle.setTextColor(getResources().getColor(R.color.blue_dark));
        }

        // Prefills the fields from the same "loginData" preferences and resource-string keys that
        // saveUserInfo writes.
        if(context instanceof Activity){
            SharedPreferences loginData = ((Activity)context).getSharedPreferences("loginData", 0);

            EditText servicecode = loginDialog.findViewById(R.id.servicecode_editview);
            servicecode.setText(loginData.getString(context.getString(R.string.label_servicecode), ""));

            EditText username = loginDialog.findViewById(R.id.username_editview);
            username.setText(loginData.getString(context.getString(R.string.label_username), ""));

            EditText password = loginDialog.findViewById(R.id.password_editview);
            password.setText(loginData.getString(context.getString(R.string.label_password), ""));
        }

        // Validation runs first, then the mWorking guard. The dialog is hidden rather than
        // dismissed, so its fields stay readable by validateUser and saveUserInfo. authTask is
        // created before authenticateServiceCode, because validateUser executes it and the
        // lookup's failure handler cancels it.
        loginDialog.findViewById(R.id.loginBtn).setOnClickListener(v -> {
            if(validateInput()) {
                if (!mWorking) {
                    if (loginDialog != null) {
                        loginDialog.hide();
                    }

                    this.progressDialog = DfProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading_txt));
                    this.progressDialog.setCancelable(false);
                    authTask = new LightWeightSafeTask(this);
                    mWorking = true;
                    authenticateServiceCode();
                }

            }
        });

        // Removes the geolocation "logged out" notification now that the login screen is showing.
        NotificationManagerCompat compatManager = NotificationManagerCompat.from(getApplicationContext());
        compatManager.cancel(GeoUtilKt.getGEOLOC_NOTIFICATION_LOGGED_OUT_IDENTIFIER());

        loginDialog.show();
    }

    /**
     * Cancels the location prompts without nulling them, so onResume can still see that one was
     * open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (errorAlert != null) {
            errorAlert.cancel();
            errorAlert = null;
        }
        if (locationPrompt != null && locationPrompt.isShowing()) {
            locationPrompt.cancel();
        }
        if(locationRejectedPrompt != null && locationRejectedPrompt.isShowing()) {
            locationRejectedPrompt.cancel();
        }
    }

    /**
     * Shows the login and progress dialogs again. Because && binds tighter than ||, a pending
     * locationPrompt always causes recreate(), while a pending locationRejectedPrompt does so only
     * when fromLocationPermissionSdk28 is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (errorAlert != null) {
            errorAlert.cancel();
            errorAlert = null;
        }
        if (loginDialog != null) {
            loginDialog.show();
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        if (locationPrompt != null || locationRejectedPrompt != null && !fromLocationPermissionSdk28) {
            recreate();
        }
    }

    /**
     * Cancels and nulls every dialog. A null loginDialog is what the later callbacks check to send
     * the user to LoginActivity instead of reshowing this dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginDialog != null) {
            loginDialog.cancel();
            loginDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (errorAlert != null) {
            errorAlert.cancel();
            errorAlert = null;
        }
        if (locationPrompt != null) {
            locationPrompt.cancel();
            locationPrompt = null;
        }
        if (locationRejectedPrompt != null) {
            locationRejectedPrompt.cancel();
            locationRejectedPrompt = null;
        }

    }

    /**
     * Checks service code, then username, then password, using isTrimmedStringEmpty, and stops at
     * the first failure with one toast. For example, if both the service code and the username are
     * blank, only the service-code toast appears.
     */
    private boolean validateInput(){
        EditText servicecode = loginDialog.findViewById(R.id.servicecode_editview);
        String servicecodeStr = servicecode.getText().toString();
        if(CalvarixApp.isTrimmedStringEmpty(servicecodeStr)){
            Toast.makeText(loginDialog.getContext(), R.string.notification_service_code_required, Toast.LENGTH_SHORT).show();
            return false;

        }

        EditText username = loginDialog.findViewById(R.id.username_editview);
        String usernameStr = username.getText().toString();
        if(CalvarixApp.isTrimmedStringEmpty(usernameStr)){
            Toast.makeText(loginDialog.getContext(), R.string.notification_username_required, Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText password = loginDialog.findViewById(R.id.password_editview);
        String passwordStr = password.getText().toString();
        if(CalvarixApp.isTrimmedStringEmpty(passwordStr)) {
            Toast.makeText(loginDialog.getContext(), R.string.notification_password_required, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Writes under the same resource-string keys that onCreate reads. The service code and
     * username also go to Crashlytics as custom keys, so crash reports show them.
     */
    @SuppressLint("CommitPrefEdits")
    private void saveUserInfo(Activity theActivity) {
        SharedPreferences prefs = theActivity.getSharedPreferences("loginData", 0);
        SharedPreferences.Editor editor = prefs.edit();

        EditText servicecode = loginDialog.findViewById(R.id.servicecode_editview);
        editor.putString(theActivity.getString(R.string.label_servicecode), servicecode.getText().toString());
        FirebaseCrashlytics.getInstance().setCustomKey("service_code", servicecode.getText().toString());

        EditText user = loginDialog.findViewById(R.id.username_editview);
        editor.putString(theActivity.getString(R.string.label_username), user.getText().toString());
        FirebaseCrashlytics.getInstance().setCustomKey("user", user.getText().toString());

        // The password is not kept: a stored one, as earlier versions left it, is removed.
        editor.remove(theActivity.getString(R.string.label_password));

        // Marks that a server login has succeeded; this activity never reads the flag.
        editor.putBoolean(getString(R.string.shared_pref_logged_in_on_server),true);

        // The login counter grows only while the feedback prompt has not been permanently
        // dismissed; for example, a stored count of 3 becomes 4. A missing count starts from 0.
        if (!prefs.getBoolean("FEEDBACK_PERMANENTLY_DISMISSED",false)) {
            int loginCount = prefs.getInt("USER_LOGIN_COUNT",0);
            loginCount++;
            editor.putInt("USER_LOGIN_COUNT", loginCount);
        }

        // apply() writes the edits asynchronously.
        editor.apply();
    }

    /**
     * Second stage, called after the directory lookup succeeds. It builds an AuthenticationToken
     * from the dialog fields and sends it as the single parameter of the USERSESSION.LOGIN
     * request.
     */
    private void validateUser() {

        MbUserSession.AuthenticationToken _token = new MbUserSession.AuthenticationToken();

        _token.setAppName("dflowslope-mobile2");
        _token.setClientVersion(AppSpecificUtilities.APP_VERSION);
        if(loginDialog != null) {
            EditText servicecode = loginDialog.findViewById(R.id.servicecode_editview);
            _token.setServiceCode(servicecode.getText().toString());
            EditText username = loginDialog.findViewById(R.id.username_editview);
            _token.setUsername(username.getText().toString());
            EditText password = loginDialog.findViewById(R.id.password_editview);
            _token.setPassword(password.getText().toString());
            TimeZone tz = TimeZone.getDefault();
            Date now = new Date();
            // getOffset includes daylight saving at the current instant and returns milliseconds,
            // so dividing by 1000 and then 60 gives minutes. For example, UTC+5:30 gives
            // 19,800,000 ms, which becomes 330; UTC-5 gives -300.
            int offsetFromUtc = tz.getOffset(now.getTime()) / 1000 / 60;
            _token.setTimeZoneOffset(offsetFromUtc);

            ArrayList<Object> params = new ArrayList<>();
            params.add(_token);

            RequestJSONObject request = new RequestJSONObject(WebService.USERSESSION.LOGIN.toString(), params);
            // When authTask is null the request is not sent. The user goes back to LoginActivity
            // if the dialog is gone, or back to the reshown dialog, and an error toast follows.
            if (authTask != null) {
                authTask.execute(request);
            } else {
                if(loginDialog == null) {
                    finish();

                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    loginDialog.show();
                }
                Toast.makeText(LoginModalActivity.this, R.string.error_toast, Toast.LENGTH_SHORT).show();
            }
        }else{
            // Without a dialog there are no credentials to read, so a fresh LoginModalActivity is
            // started with the same extras and this one finishes.
            Intent intent = new Intent(this, LoginModalActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            showToast(CalvarixApp.getInstance().getResources().getString(R.string.error_toast));
            startActivity(intent);
            finish();
        }

    }

    /**
     * First stage: looks up the service code in the login directory. Only success goes on to
     * validateUser.
     */
    private void authenticateServiceCode() {
        CalvarixApp.LoginDirectorySafeTask.CompletionHandler completionHandler = new CalvarixApp.LoginDirectorySafeTask.CompletionHandler() {
            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
                DLog.v("loginDirTaskResponse",
                        String.format("SUCCESS!!! type:%s classname: %s",
                                result.getType(),
                                result.getClassName()));
                loginDirTask = null;
                validateUser();

            }

            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
                DLog.v("loginDirTaskResponse",
                        String.format("FAILURE!!! type:%s classname: %s",
                                result.getType(),
                                result.getClassName()));

                loginDirTask = null;
                authTask.cancel(true);
                authTask = null;
                mWorking = false;

                if(!((Activity) context).isFinishing()){
                    errorAlert = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog).create();
                    errorAlert.setTitle(context.getString(R.string.notification_failed));
                    errorAlert.setMessage(result.getPrettyMessage());
                    errorAlert.setCancelable(false);
                    errorAlert.setButton(DialogInterface.BUTTON_POSITIVE,context.getString(R.string.notification_ok),
                            (dialog, which) -> {
                                errorAlert.cancel();
                                errorAlert = null;

                                if(loginDialog == null) {
                                    finish();

                                    Intent intent = new Intent(LoginModalActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else {
                                    loginDialog.show();
                                }
                            });
                    // The progress dialog is cancelled first so that the error alert is not left
                    // behind it.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    errorAlert.show();
                }
            }
        };
        // The handler is bound before execute, so the lookup result always has somewhere to go.
        loginDirTask = new CalvarixApp.LoginDirectorySafeTask(completionHandler);
        EditText servicecode = loginDialog.findViewById(R.id.servicecode_editview);
        // the service code is encoded so it cannot add parameters to the query
        loginDirTask.execute(String.format("servicecode=%s&app=%s&format=json&legible=n&debug=n",
                Uri.encode(servicecode.getText().toString()), "dflowslope-mobile2"));

    }

    @Override
    public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject result) {
        MbHomepage.Info homePageInfo = (MbHomepage.Info)result.getObject();
        CalvarixApp.getInstance().setHomePageInfo(homePageInfo);

        LoginUtil.Companion.saveSessionToken(CalvarixApp.getInstance(), this, getIntent());
        if (loginDialog == null) {
            return;
        }
        if(context instanceof Activity){
            Activity activity = (Activity)context;

            saveUserInfo(activity);
            // The correspondence cache is cleared only when the server enables that module.
            if(homePageInfo.isCorrespondenceModuleEnabled()) {
                LoginUtil.Companion.clearCorrCacheItems(this);
            }

            // Pending document uploads are queued only when the write-storage permission is
            // already granted.
            if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, DocUploadIntentService.class);
                intent.putExtra("ACTION_FROM_ACTIVITY", 2);
                DocUploadIntentService.enqueueWork(activity, intent);
            }

            Context context = this;
            String className = "";
            String lastActivityAction = "";
            // A missing extra or key becomes "" rather than null, which the class lookup and the
            // equals/contains checks in restartActivity rely on.
            if(getIntent() != null && getIntent().getExtras() != null) {
                className = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel());
                if(className == null) {
                    className = "";
                }
                lastActivityAction = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.getLabel());
                if(lastActivityAction == null) {
                    lastActivityAction = "";
                }
            }

            boolean geoLocationAvailable;
            try {
                // An empty or unknown class name throws ClassNotFoundException and falls back to
                // NavHostActivity; for example, a launch without extras always lands there. Extras
                // are copied only when the class resolves, which can happen only if extras exist.
                this.intent = new Intent(context,  Class.forName(className));
                this.intent.putExtras(getIntent().getExtras());
            } catch (ClassNotFoundException e) {
                this.intent = new Intent(context, NavHostActivity.class);
            }

            activity.overridePendingTransition(0, 0);
            this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Location settings are checked through Google Play services, so geolocation counts as
            // available only when it reports SUCCESS.
            geoLocationAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS;

            // use coarse or fine location
            AndroidVersionUtil.LocationPermission locationPermission =
                    AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME,
                            LoginModalActivity.this,
                            false,
                            false);

            // With no location permission at all, the disclaimer asks first. Otherwise the second
            // check passes true as its last argument, a toast reports the result as enabled or
            // disabled, and the flow continues either way.
            if (homePageInfo.isCollectGeodata() && geoLocationAvailable) {
                if (AndroidVersionUtil.LocationPermission.NONE == locationPermission) {
                    locationPrompt = createLocationDisclaimerDialogPrompt(activity, lastActivityAction, className);
                    locationPrompt.show();
                } else {
                    locationPermission =
                            AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME,
                                    LoginModalActivity.this,
                                    false,
                                    true);
                    if (AndroidVersionUtil.LocationPermission.NONE == locationPermission) {
                        Toast.makeText(this, getString(R.string.alert_background_location_disabled),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.alert_background_location_enabled),
                                Toast.LENGTH_SHORT).show();
                    }
                    goToLastActivityWithGeolocation(activity, lastActivityAction, className);
                }
            } else {
                // Reached when geodata is not requested or Play services are missing. The toast
                // appears only if Play services are missing and some location permission is held.
                if (loginDialog != null) {
                    loginDialog.cancel();
                }
                if (!geoLocationAvailable && AndroidVersionUtil.LocationPermission.NONE != locationPermission) {
                    Toast.makeText(this, getString(R.string.alert_geolocation_not_available),
                            Toast.LENGTH_SHORT).show();
                }
                restartActivity(activity, lastActivityAction, className);
            }
        }

        mWorking = false;
    }

    @Override
    public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject result) {
        mWorking = false;
        if(loginDialog == null) {
            finish();

            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            loginDialog.show();
        }
        if (result.getObject() instanceof MbAuthorizationException) {
            CommonUtil.getLinkableAlert(this, getString(R.string.notification_update_alert),
                    result.getPrettyMessage()).show();
        } else {
            Toast.makeText(LoginModalActivity.this, result.getPrettyMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true if either the GPS or the network provider is on; an exception from a provider
     * query counts as that provider being off.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;

        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

        return isGpsEnabled || isNetworkEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mWorking = false;

        Activity activity = (Activity) context;
        activity.finish();
        activity.overridePendingTransition(0, 0);
        // location settings resolution request
        if(requestCode == 9999) {
            switch (resultCode) {
                case RESULT_OK:
                    DLog.i(TAGNAME, "starting activity with geolocation");
                    // All required changes were successfully made
                    AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(this, null, null);
                    KotlinUtil.Companion.firebaseLoginEvent(this);
                    activity.startActivity(intent);
                    break;
                case RESULT_CANCELED:
                    DLog.i(TAGNAME, "starting activity with no geolocation");
                    // The user was asked to change settings, but chose not to
                    KotlinUtil.Companion.firebaseLoginEvent(this);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Opens LogoutModalActivity and finishes this screen.
     */
    private void logOut() {
        Intent logoutModal = new Intent(LoginModalActivity.this, LogoutModalActivity.class);
        startActivity(logoutModal);
        finish();
    }

    /**
     * If a location provider is already on, the geolocation service starts right away. Otherwise
     * the system settings are checked against a default LocationRequest. Success starts the
     * service; RESOLUTION_REQUIRED opens the system prompt, whose answer comes back to
     * onActivityResult; any other status, or a failure to open the prompt, moves on without the
     * service.
     */
    private void goToLastActivityWithGeolocation(final Activity theActivity, String lastActivityAction,
                                                 String lastActivityClassName) {
        // checks if android system location settings are turned on
        if(isLocationServiceEnabled()) {
            DLog.i(TAGNAME, "Starting Geolocation Service");
            AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(this, null, null);
            restartActivity(theActivity,lastActivityAction, lastActivityClassName);
        } else {
            DLog.i(TAGNAME, "Android system location settings are disabled, trying to request");
            // android system location settings are disabled, try to request android system location settings to be turned on
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            final Task<LocationSettingsResponse> result =
                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
            result.addOnCompleteListener(task -> {
                // The client is needed only until the settings check completes.
                googleApiClient.disconnect();
                try {
                    task.getResult(ApiException.class);
                    AndroidVersionUtil.Companion.startGeolocationServiceOrWorker(this, null, null);
                    restartActivity(theActivity, lastActivityAction, lastActivityClassName);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // android system location settings are not enabled, try to request the user to enable
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(
                                        LoginModalActivity.this,
                                        9999);
                            } catch (IntentSender.SendIntentException e) {
                                restartActivity(theActivity, lastActivityAction, lastActivityClassName);
                            }
                            break;
                        default:
                            restartActivity(theActivity, lastActivityAction, lastActivityClassName);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Its only button leads to logOut, so declining location while the server requires geodata
     * ends the session.
     */
    private AlertDialog createLocationRejectedDialogPrompt() {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_login_location_title))
                .setMessage(getString(R.string.alert_login_location_rejected_message))
                .setCancelable(false)
                .setPositiveButton(R.string.notification_ok, (dialogInterface, i) -> {
                    if (locationRejectedPrompt != null) {
                        locationRejectedPrompt.cancel();
                        locationRejectedPrompt = null;
                    }
                    logOut();
                }).create();
    }

    /**
     * Cancel opens the rejected prompt. Allow checks, with the request argument true, coarse/fine
     * permission and then background permission, and continues only if neither returns NONE.
     * Otherwise continuation depends on the permission-result callbacks below.
     */
    private AlertDialog createLocationDisclaimerDialogPrompt(Activity theActivity,
                                                             final String lastActivityAction,
                                                             final String lastActivityName) {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_login_location_title))
                .setMessage(getString(R.string.alert_login_location_message))
                .setCancelable(false)
                .setNegativeButton(R.string.menuitem_cancel, (dialog, id) -> {
                    locationRejectedPrompt = createLocationRejectedDialogPrompt();
                    locationRejectedPrompt.show();
                }).setPositiveButton(R.string.menuitem_allow, (dialog, id) -> {
                    // Nulled here so that onResume no longer recreates the activity for this
                    // prompt.
                    locationPrompt.cancel();
                    locationPrompt = null;

                    // check, and if necessary, request coarse or fine location permissions
                    AndroidVersionUtil.LocationPermission locationPermission =
                            AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME,
                                    LoginModalActivity.this, true,
                                    false);

                    if (AndroidVersionUtil.LocationPermission.NONE != locationPermission) {
                        locationPermission =
                                AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME,
                                        LoginModalActivity.this, true,
                                        true);

                        if (AndroidVersionUtil.LocationPermission.NONE != locationPermission) {
                            goToLastActivityWithGeolocation(theActivity, lastActivityAction, lastActivityName);
                        }
                    }
                }).create();
    }

    /**
     * Always finishes the given activity. It starts the destination only when the source is not
     * GeolocationService and the class name does not contain WorkOrderProcessActivity; for
     * example, a CLASS_PATH ending in WorkOrderProcessActivity results in a finish only.
     */
    private void restartActivity(Activity theActivity, String lastActivityAction, String lastActivityName) {
        theActivity.finish();

        if(lastActivityAction.equals(TAGNAMES.GeolocationService.toString()) ||
                lastActivityName.contains(TAGNAMES.WorkOrderProcessActivity.name())) {
            return;
        }

        theActivity.overridePendingTransition(0, 0);
        KotlinUtil.Companion.firebaseLoginEvent(this);
        theActivity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (KotlinUtil.Companion.intListContains(grantResults, PackageManager.PERMISSION_GRANTED)) {
                permissionGrantedResult(requestCode);
            } else {
                permissionDeniedResult(requestCode);
            }
        }
    }

    /**
     * Re-reads the CLASS_PATH extra because the value worked out in onTaskComplete was a local; it
     * returns "" when the extra is missing.
     */
    private String getLastClassName() {
        String lastClassName = "";
        Intent intent = getIntent();
        if(intent != null && getIntent().getExtras() != null) {
            String className = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel());
            if (className != null) {
                lastClassName = className;
            }
        }

        return lastClassName;
    }

    /**
     * Same as getLastClassName, for the ACTION_OR_SOURCE extra.
     */
    private String getSource() {
        String source = "";
        Intent intent = getIntent();
        if(intent != null && getIntent().getExtras() != null) {
            String theSource = getIntent().getExtras().getString(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.getLabel());
            if (theSource != null) {
                source = theSource;
            }
        }

        return source;
    }

    public void permissionGrantedResult(int requestCode) {
        String className = getLastClassName();
        String source = getSource();
        Activity activity = context instanceof Activity ? (Activity)context : null;

        switch(requestCode) {
            // location permission request
            case AndroidVersionUtil.LOCATION_RESPONSE_COARSE_FINE:
                DLog.i(TAGNAME, "Location permission granted");
                AndroidVersionUtil.LocationPermission locationPermission =
                        AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME, LoginModalActivity.this,
                                true, true);
                if (AndroidVersionUtil.LocationPermission.NONE != locationPermission) {
                    if (activity != null) {
                        Toast.makeText(this, getString(R.string.alert_background_location_enabled),
                                Toast.LENGTH_SHORT).show();
                        goToLastActivityWithGeolocation(activity, source, className);
                    }
                }
                break;
            // background location permission request
            case AndroidVersionUtil.LOCATION_RESPONSE_BACKGROUND:
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    DLog.i(TAGNAME, "Background location permission granted");
                }
                // The toast appears only once a login has stored homepage info.
                if (CalvarixApp.getInstance().getHomePageInfo() != null) {
                    Toast.makeText(this, getString(R.string.alert_background_location_enabled),
                            Toast.LENGTH_SHORT).show();
                }
                if (activity != null) {
                    goToLastActivityWithGeolocation(activity, source, className);
                }
                break;
            // An unrecognised request code restarts this activity from onCreate.
            default:
                recreate();
                break;
        }

    }

    public void permissionDeniedResult(int requestCode) {
        String className = getLastClassName();
        String source = getSource();
        Activity activity = context instanceof Activity ? (Activity)context : null;

        switch(requestCode) {
            // location permission request
            case AndroidVersionUtil.LOCATION_RESPONSE_COARSE_FINE:
                DLog.i(TAGNAME, "Location permission has been denied or request cancelled");
                // Lets onResume skip recreate() for the rejected prompt shown next.
                fromLocationPermissionSdk28 = true;
                locationRejectedPrompt = createLocationRejectedDialogPrompt();
                locationRejectedPrompt.show();
                break;
            // background location permission request
            case AndroidVersionUtil.LOCATION_RESPONSE_BACKGROUND:
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    DLog.i(TAGNAME, "Background location permission has been denied or request cancelled");
                }
                // you still need the regular location permission at this point
                AndroidVersionUtil.LocationPermission locationPermission =
                        AndroidVersionUtil.Companion.checkCoarseOrFineLocationPermission(TAGNAME,
                                LoginModalActivity.this, false, false);

                if (AndroidVersionUtil.LocationPermission.NONE == locationPermission) {
                    locationRejectedPrompt = createLocationRejectedDialogPrompt();
                    locationRejectedPrompt.show();
                } else {
                    if (CalvarixApp.getInstance().getHomePageInfo() != null) {
                        Toast.makeText(this, getString(R.string.alert_background_location_disabled),
                                Toast.LENGTH_SHORT).show();
                    }
                    if (activity != null) {
                        goToLastActivityWithGeolocation(activity, source, className);
                    }
                }
                break;
            default:
                DLog.i(TAGNAME, "Permission has been denied or request cancelled");
                finish();
                restartActivity(activity, source, className);
                break;
        }

    }

}
