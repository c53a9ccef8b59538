/*
 * The process-wide application object. Its constructor installs a default uncaught-exception
 * handler, a shared cookie manager and one HTTP transport, then stores itself in a static field so
 * that static helpers anywhere can reach it through getInstance(). onCreate restores the
 * login-directory server settings from the default shared preferences, and LoginDirectorySafeTask
 * later posts form data to the directory server and writes the answer back into LOGIN_DIRECTORY
 * and those same preferences. Homepage info is read lazily from the "loginData" preferences and
 * backs the module and permission checks. Option lists fetched through LightWeightSafeTask are
 * kept in memory by list name, with cacheFlagMap recording which services have already answered.
 * Download cleanup deletes documents by last-access time and then removes files that the database
 * no longer lists.
 */
package com.calvarix.dflowslope.android;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.calvarix.dflowslope.android.activity.LoginActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.task.LightWeightSafeTask;
import com.calvarix.dflowslope.android.util.AppSpecificUtilities;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.android.util.UnCaughtException;
import com.calvarix.dflowslope.android.view.LoginModalActivity;
import com.calvarix.dflowslope.mobile2.Utility;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldCascadingOption;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithCascadingOptions;
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions;
import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.calvarix.mastercontrol.engine.bo.explicit.McService;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CalvarixApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAGNAME = TAGNAMES.CalvarixApp.name();
    /**
     * A random UUID is generated once when the class is initialised, so each process start gets a
     * new value; nothing in this class stores it.
     */
    public static final String uniQue_Device_Identifier = UUID.randomUUID().toString();

    public static final Integer MAX_UPLOAD_TRIES = 10;

    /**
     * This field is set by the constructor and is null until Android creates the Application.
     * showToast, the module checks and LoginDirectoryResponse all dereference it without a null
     * check.
     */
    private static CalvarixApp sharedInstance;
    /**
     * LOGOUT and GOBACK act only while this is DEFAULT, and both set it back to DEFAULT before
     * returning true. GOBACK holds GOING_BACK only while it calls finish().
     */
    private static APP_STATE app_state = APP_STATE.DEFAULT;

    /**
     * A single transport is built in the constructor and handed out by getHttpTransport, so every
     * request factory made from it shares the same settings.
     */
    private final NetHttpTransport httpTransport;
    /**
     * These are the server settings used to build request URLs. They are filled from preferences
     * in onCreate and replaced by a directory lookup in LoginDirectorySafeTask.
     */
    public final LoginDirectoryResponse LOGIN_DIRECTORY;
    /**
     * This is a lazy cache. It stays null until getHomePageInfo parses the stored JSON or
     * setHomePageInfo assigns it.
     */
    private MbHomepage.Info homePageInfo;

    /**
     * This manager is installed as the JVM default CookieHandler. HttpURLConnection, which
     * NetHttpTransport uses, stores response cookies in it and sends them back on later requests.
     */
    private final CookieManager cookieManager;
    /**
     * This is a two-level cache: the root key selects an inner map, and the dictionary key selects
     * the object in that map. setFetchedObject creates inner maps on demand, and removeFetchedMap
     * drops them whole.
     */
    private final HashMap<String, HashMap<String, Object>> fetchedObjects;
    /**
     * This holds the service names whose list fetch has succeeded. Only the presence of a key
     * matters, because the stored value is always true. fillProperties clears it when a new server
     * is looked up.
     */
    private final ArrayMap<String, Boolean> cacheFlagMap;
    /**
     * This maps list names to options for plain lists and is filled only by fetchListType's
     * completion handler.
     */
    private final HashMap<String, ArrayList<FieldOption>> typeListMap;
    /**
     * This maps list names to cascading options and is filled only by fetchListTypeWithSubtype's
     * completion handler.
     */
    private final HashMap<String, ArrayList<FieldCascadingOption>> typeSubtypeListMap;

    /**
     * When a fetch call starts a request, it calls exactly one of these two methods on its
     * delegate. If the service is already flagged in cacheFlagMap, neither method is called.
     */
    public interface OneTimeResponseDelegate {
        void receivedData();

        void failedToFetchData(String prettyMessage);
    }

    public CalvarixApp() {
        // The handler is installed first, so any exception thrown by the rest of this constructor
        // already reaches it. The constructor runs before the application context is attached,
        // which is why everything that needs preferences waits for onCreate.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        sharedInstance = this;
        LOGIN_DIRECTORY = new LoginDirectoryResponse();
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        // With keep-alive off, HttpURLConnection opens a new connection for each request instead
        // of reusing a pooled one. LoginDirectorySafeTask also sends its own Connection: close
        // header.
        System.setProperty("http.keepAlive", "false");
        httpTransport = setupHttpTransport();

        fetchedObjects = new HashMap<>();
        cacheFlagMap = new ArrayMap<>();
        typeListMap = new HashMap<>();
        typeSubtypeListMap = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The lifecycle callbacks registered here are the empty methods further down, so
        // registering them changes no behaviour yet.
        registerActivityLifecycleCallbacks(this);
        // The permit-all policy stops StrictMode from flagging disk or network work on the main
        // thread. This matters for the database queries in purgeOld_Downloads when that method is
        // called from the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // This call relies on getInstance(), which the constructor has already set, and on the
        // context, which is attached by the time onCreate runs.
        loadSharedPreferences();
        // The ThreeTen backport needs its time-zone data loaded before any zone-based date code
        // runs, so this is done during onCreate.
        AndroidThreeTen.init(this);
        DLog.i(TAGNAME, "Application created!!!");
    }

    private boolean isLowOnDiskSpace() {
        // unmounted storage is treated as low on space
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize;
        long availableBlocks;
        long total_space;
        long available_space;

        blockSize = stat.getBlockSizeLong();
        availableBlocks = stat.getAvailableBlocksLong();
        // Both totals are cut down to whole megabytes by integer division before the ratio is
        // taken, so any partial megabyte is dropped.
        total_space = (stat.getBlockCountLong() * blockSize) / (1024 * 1024);
        available_space = (availableBlocks * blockSize) / (1024 * 1024);

        // The ratio is computed in double and then truncated. For example, 13,300 MB free of
        // 64,000 MB gives 20.78, which becomes 20 and counts as low, while 13,440 MB gives 21 and
        // does not.
        int percentageFreeSpace = (int) ((available_space / (double) total_space) * 100);

        return percentageFreeSpace <= 20;
    }

    private void purgeOrphans() {
        // The work runs on an AsyncTask background thread, so the caller returns at once. Each
        // file in the download directory whose absolute path is not a key of the database's asset
        // map is deleted.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
                try {
                    // Keys are compared with File.getAbsolutePath(), so a file survives only if
                    // its stored asset URL is exactly that absolute path.
                    Map<String, Integer> allAssetUrls = dbInstance.getAllDownloadTypeAssetUrls(true);
                    File dir = CommonUtil.getDirectory(".df_download", getInstance().getApplicationContext());
                    // A missing or unreadable directory skips all deletion, but the completion
                    // message below is still logged.
                    if (dir.isDirectory() && dir.canRead()) {
                        File[] files = dir.listFiles();
                        // listFiles returns null when the directory cannot be listed, and that
                        // case is treated like an empty directory.
                        if (files != null) {
                            for (File file : files) {
                                // delete files no longer referenced by the database
                                if (!allAssetUrls.containsKey(file.getAbsolutePath())) {
                                    // A failed delete is neither logged nor retried here. The file
                                    // stays on disk and is picked up again the next time this
                                    // runs.
                                    if (file.delete()) {
                                        DLog.i(TAGNAME, "deleting orphan file " + file.getName());
                                    }
                                }
                            }
                        }
                    }
                    DLog.i(TAGNAME, "purgeOrphans complete...");
                } catch (MbLoginException e) {
                    // Posted to the main thread with the application context, which is never
                    // a LoginActivity.
                    new Handler(getMainLooper()).post(() -> LOGOUT(getApplicationContext(), "Sorry, Application was restarted by android, Please login again."));
                } catch (IOException e) {
                    // Only the message is logged on an IOException, and no further cleanup is
                    // attempted in this pass.
                    DLog.e(TAGNAME, e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /* function to purge/delete old documents from filesystem.
     *
     * Documents not accessed within the configured cleanup period (default 4 days) are deleted.
     * When the download folders exceed the configured limit or disk space is low,
     * documents older than 6 hours are deleted instead.
     * */
    public void purgeOld_Downloads() {
        // Without write permission the method returns before reading any settings, so nothing is
        // measured or deleted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // did not get permission to WRITE -- exit for now
            return;
        }

        long ms_to_check;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both settings are stored as strings and parsed with Integer.parseInt. A non-numeric
        // value throws NumberFormatException, which is not caught in this method.
        String spaceLimit = preferences.getString(getString(R.string.download_space_text_key), "30");
        int maxFileFolderSize = Integer.parseInt(spaceLimit);
        String cleanupDaysSetting = preferences.getString(getString(R.string.cleanup_text_key), "4");
        int cleanupDays = Integer.parseInt(cleanupDaysSetting);

        long accumulatedSize;
        try {
            // The size is the byte total of the download directory; the true flag passed to
            // getDirectorySize is forwarded as given.
            accumulatedSize = CommonUtil.getDirectorySize(CommonUtil.getDirectory(".df_download", this), true);
            // add in directory size if available (must be greater than or equal to API 29)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above, getAlbumDir places camera images in this app-specific
                // Pictures directory, so its size counts toward the limit. getExternalFilesDir
                // returns null when that storage is unavailable, and the size is then skipped.
                File thumbnailDirectory = getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (thumbnailDirectory != null) {
                    accumulatedSize += CommonUtil.getDirectorySize(thumbnailDirectory, true);
                }
            }
        } catch (IOException e) {
            // If the size cannot be measured, the whole purge is abandoned: no documents are
            // deleted and purgeOrphans is not started.
            DLog.e(TAGNAME, e.getMessage());
            return;
        }

        // The limit is in MB, as the settings show the space used by documents.
        boolean has_low_disk_space = (maxFileFolderSize <= accumulatedSize / (1024 * 1024));
        // Either the folder limit or low device space is enough to switch to the six-hour window.
        if (has_low_disk_space || isLowOnDiskSpace()) {
            //6 hours if low disk space
            ms_to_check = 360 * 60 * 1000L;
        } else {
            // cleanupDays * 24 is int arithmetic and becomes long at 60L; the default of 4 days
            // gives 345,600,000 ms.
            ms_to_check = (cleanupDays * 24) * 60 * 60L * 1000;
        }

        // The cutoff is the point in time ms_to_check before now, as derived by
        // CommonUtil.dtsOlderThanNow. A cleanupDays value of 0 gives a window of 0 ms.
        long cutoff = CommonUtil.dtsOlderThanNow(ms_to_check);
        DfAndroidDatabase dbInstance = DfAndroidDatabase.getInstance();
        try {
            ArrayList<DocumentInfo> result = dbInstance.getDownloadedDocsByLastAccessed(cutoff, true);
            for (DocumentInfo documentInfo : result) {
                // Files are deleted before their rows. Any file that fails to delete loses its row
                // on the next line, so the orphan pass that follows can still remove it.
                CommonUtil.deleteFile(documentInfo.getAsset_url());
            }

            dbInstance.deleteDocumentInfos(result);

            // This starts the asynchronous orphan pass only after the rows are gone, so files
            // belonging to the purged documents are no longer protected by the asset map.
            purgeOrphans();


        } catch (MbLoginException e) {
            // The application context passed here is not an Activity, so LOGOUT opens the full
            // LoginActivity in a new task.
            LOGOUT(this, "Sorry, Application was restarted by android, Please login again.");
        } catch (SQLiteDatabaseLockedException e) {
            // A locked database stops this run after a toast. The files already deleted stay
            // deleted, and purgeOrphans is not started.
            DLog.i(TAGNAME, "SQLiteDatabase locked, possible concurrency error");
            showToast(getString(R.string.error_document_cleanup));
        }
    }

    private void loadSharedPreferences() {
        // Missing keys load as empty strings. getSERVER_PATH and getCURRENT_SERVICE_CODE treat an
        // empty string as unset, call this method again, and throw if the value is still empty.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getInstance());
        LOGIN_DIRECTORY.SERVER_PATH = preferences.getString("SERVER_PATH", "");
        LOGIN_DIRECTORY.CURRENT_SERVICE_CODE = preferences.getString("CURRENT_SERVICE_CODE", "");

        LOGIN_DIRECTORY.sPort = preferences.getString("sPort", "");
        LOGIN_DIRECTORY.sProtocol = preferences.getString("sProtocol", "");
        LOGIN_DIRECTORY.sHost = preferences.getString("sHost", "");
        LOGIN_DIRECTORY.sResource = preferences.getString("sResource", "");
        LOGIN_DIRECTORY.sVersion = preferences.getString("sVersion", "");
    }

    /**
     * This method executed in the application's main(UI) thread.
     * So this MUST NOT be used for long running tasks, must be safe (yielding) task,
     * or must be task that quickly creates threads to perform long running asynchronous task.
     *
     * @return NetHttpTransport object for the application
     */
    private NetHttpTransport setupHttpTransport() {
        // The builder is used with its defaults; this runs once, from the constructor.
        NetHttpTransport.Builder builder = new NetHttpTransport.Builder();

        return builder.build();
    }

    /**
     * Returns true only when a logout screen was started. A context that is not an Activity opens
     * the full LoginActivity in a new task.
     */
    public static boolean LOGOUT(Context context, String message) {
        // A LoginActivity context is refused, so a login screen never starts another logout on top
        // of itself.
        if (context instanceof LoginActivity) {
            DLog.i(TAGNAME, "LOGOUT called form within LoginActivity -- ignored");
            return false;
        }
        if (app_state == APP_STATE.DEFAULT) {
            // A live activity that is not finishing gets the modal login screen. A finishing
            // activity or any non-Activity context falls through to the full LoginActivity.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                android.content.Intent intent = new android.content.Intent(context, LoginModalActivity.class);
                Activity activity = (Activity) context;
                // The caller's extras are copied only when it was started with extras, so the
                // navigation destination is recorded only in that case.
                if (activity.getIntent().getExtras() != null) {
                    intent.putExtras(new Bundle(activity.getIntent().getExtras()));
                    if (context instanceof NavHostActivity) {
                        // This value is the fallback destination. It is replaced by the
                        // NavController's current destination when one is available.
                        int navHostFragment = R.id.navigation_home_fragment;
                        try {
                            NavController navController = ((NavHostActivity)context).getNavController();
                            NavDestination currentDestination = navController.getCurrentDestination();
                            if(currentDestination != null) {
                                navHostFragment = currentDestination.getId();
                            }
                        }catch (IllegalArgumentException iae){
                            // no navigation controller available -- fall back to the home fragment
                        }
                        intent.putExtra(Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), navHostFragment);
                    }
                }
                intent.putExtra(Intent.KEYS.MESSAGE.getLabel(), message);
                // The fully qualified class name of the calling activity travels under the
                // CLASS_PATH key together with the message.
                String CLASS_PATH = activity.getClass().getName();
                intent.putExtra(Intent.KEYS.CLASS_PATH.getLabel(), CLASS_PATH);

                // SINGLE_TOP delivers the intent to an existing top instance instead of stacking a
                // second login screen. CLEAR_TOP finishes any activities above an instance that is
                // already running in the task.
                int flags = android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
                intent.setFlags(flags);
                context.startActivity(intent);
            }else {
                android.content.Intent intent = new android.content.Intent(context, LoginActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context, so the flag is added only in that case.
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        (context instanceof Activity ? 0 : android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                intent.putExtra(Intent.KEYS.LOGGED_OUT.getLabel(), message);
                context.startActivity(intent);
                // The same message is sent to LoginActivity as the LOGGED_OUT extra and is also
                // shown here as a long toast.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            app_state = APP_STATE.DEFAULT;
            return true;
        }
        return false;
    }

    public static boolean GOBACK(Context context, String message) {
        // Like LOGOUT, this refuses to act inside LoginActivity; the log text is shared with
        // LOGOUT.
        if (context instanceof LoginActivity) {
            DLog.i(TAGNAME, "LOGOUT called form within LoginActivity -- ignored");
            return false;
        }

        if (app_state == APP_STATE.DEFAULT) {
            // GOING_BACK is held only while finish() runs, so a LOGOUT or GOBACK reached during
            // that call on the same thread returns false. A non-Activity context still returns
            // true without doing anything.
            app_state = APP_STATE.GOING_BACK;
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            app_state = APP_STATE.DEFAULT;
            return true;
        }
        return false;
    }

    /**
     * Get the NetHttpTransport object created by the application
     *
     * @return the NetHttpTransport object
     */
    public NetHttpTransport getHttpTransport() {
        return httpTransport;
    }


    public NETWORK_STATE determineNetworkState() {
        // The method starts at NONE and changes only when a Wi-Fi or cellular connection is found.
        // Any other transport, or no active network, leaves it at NONE. LoginDirectorySafeTask
        // refuses to send a request in that case.
        NETWORK_STATE current_state = NETWORK_STATE.NONE;

        ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        if(connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if(networkCapabilities != null) {
                        // Wi-Fi is checked before cellular, so a network that reports both
                        // transports counts as WIFI.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            current_state = NETWORK_STATE.WIFI;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            current_state = NETWORK_STATE.MOBILE;
                        }
                    }else {
                        // showToast posts to the main looper, so this toast can be raised from
                        // LoginDirectorySafeTask's background thread.
                        showToast("Network Capabilities not found. Check WI-FI and Cellular settings");
                    }
                }
            } else {
                // below Marshmallow
                NetworkInfo wifiInfo = connectivityManager.getActiveNetworkInfo();
                if (wifiInfo != null) {
                    // connected to the internet
                    if (wifiInfo.getTypeName().equalsIgnoreCase("WIFI") && wifiInfo.isConnected()) {
                        current_state = NETWORK_STATE.WIFI;
                    }
                    if (wifiInfo.getTypeName().equalsIgnoreCase("MOBILE") && wifiInfo.isConnected()) {
                        current_state = NETWORK_STATE.MOBILE;
                    }
                }
            }
        }else{
            showToast("Connectivity Manager is null");
        }

        return current_state;
    }

    public MbHomepage.Info getHomePageInfo() {
        // The stored JSON is read only while the cache is null. The default string "null" makes
        // Jackson return null, so a missing preference leaves the cache empty and every later call
        // reads the preference again.
        if (homePageInfo == null) {
            try {
                // A plain ObjectMapper is used here instead of getJacksonObjectMapper, so a stored
                // property that MbHomepage.Info does not have makes parsing fail and triggers the
                // toast.
                homePageInfo = new ObjectMapper().readValue(
                        getSharedPreferences("loginData", 0).getString(getResources().getString(R.string.homepage_info), "null"),
                        MbHomepage.Info.class);
            } catch (IOException e) {
                showToast(getResources().getString(R.string.toast_error_loading_homepage_info));
            }

        }
        return homePageInfo;
    }

    public void setHomePageInfo(MbHomepage.Info homePageInfo) {
        // The JSON is written with apply(), so it reaches disk asynchronously. The in-memory field
        // is updated even when serialization fails, and a null argument is stored as the JSON text
        // "null".
        ObjectMapper mapper = new ObjectMapper();
        try {
            String home_page_string = mapper.writeValueAsString(homePageInfo);
            SharedPreferences.Editor editor = getSharedPreferences("loginData", 0).edit();
            editor.putString(getResources().getString(R.string.homepage_info), home_page_string);
            editor.apply();
        } catch (JsonProcessingException e) {
            showToast(getResources().getString(R.string.toast_error_saving_homepage_info));
        }

        this.homePageInfo = homePageInfo;
    }

    public boolean hasListTypeArrived(String listname) {
        // This returns true once any fetch has stored the list name, even if the stored options
        // list is null.
        return typeListMap.containsKey(listname);
    }

    public ArrayList<FieldOption> getTypeList(String listname) {
        ArrayList<FieldOption> containedList;
        // The list stored in the map is returned directly, so a change the caller makes to it also
        // changes the cached copy. An unknown name gives null.
        if (typeListMap.containsKey(listname)) {
            containedList = typeListMap.get(listname);
        } else {
            containedList = null;
        }
        return containedList;
    }

    public boolean hasListTypeSubtypeArrived(String listname) {
        return typeSubtypeListMap.containsKey(listname);
    }

    public ArrayList<FieldCascadingOption> getTypeSubtypeList(String listname) {
        ArrayList<FieldCascadingOption> containedList;
        if (typeSubtypeListMap.containsKey(listname)) {
            containedList = typeSubtypeListMap.get(listname);
        } else {
            containedList = null;
        }
        return containedList;
    }

    public void fetchListType(final String serviceName, final OneTimeResponseDelegate responseDelegate) {
        // An already cached service returns here without calling the delegate, so a caller waiting
        // for receivedData should check hasListTypeArrived first. Calls made before the first
        // fetch succeeds each start their own request.
        if (cacheFlagMap.containsKey(serviceName)) {
            return;
        }

        LightWeightSafeTask.CompletionHandler collectionHandler = new LightWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject returnValue) {
                if (responseDelegate != null) {
                    responseDelegate.failedToFetchData(returnValue.getPrettyMessage());
                }
            }

            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject returnValue) {

                ObjectMapper objectMapper = getJacksonObjectMapper();
                TypeFactory typeFactory = objectMapper.getTypeFactory();
                // The response object is converted with the lenient shared mapper into an
                // ArrayList of FieldWithOptions. If a list name appears twice in the response, the
                // later entry replaces the earlier one.
                ArrayList<FieldWithOptions> val = objectMapper.convertValue(returnValue.getObject(), typeFactory.constructParametrizedType(ArrayList.class, ArrayList.class, FieldWithOptions.class));
                for (FieldWithOptions fieldWithOptions : val) {
                    DLog.i(TAGNAME, ("adding list for: " + fieldWithOptions.getListName()));
                    typeListMap.put(fieldWithOptions.getListName(), fieldWithOptions.getOptions());
                }

                // The flag is set only after every list has been stored, and only on success. A
                // failed fetch leaves the service unflagged, so the next call tries again.
                cacheFlagMap.put(serviceName, true); // flag that this listing has been cached

                if (responseDelegate != null) {
                    responseDelegate.receivedData();
                }
            }
        };

        AsyncTask<RequestJSONObject, Void, ResponseJSONObjectFactory.ResponseJSONObject> service = new LightWeightSafeTask(collectionHandler);

        // The service is called with an empty parameter list, so the service name alone selects
        // what the server returns.
        ArrayList parameterList = new ArrayList<>();

        service.execute(new RequestJSONObject(serviceName, parameterList));

    }

    public void fetchListTypeWithSubtype(final String serviceName, final OneTimeResponseDelegate responseDelegate) {
        // This method follows the same rules as fetchListType, but fills typeSubtypeListMap with
        // cascading options. Both methods share cacheFlagMap, so a service name fetched through
        // one is skipped by the other.
        if (cacheFlagMap.containsKey(serviceName)) {
            return;
        }

        LightWeightSafeTask.CompletionHandler collectionHandler = new LightWeightSafeTask.CompletionHandler() {
            @Override
            public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject returnValue) {
                if (responseDelegate != null) {
                    responseDelegate.failedToFetchData(returnValue.getPrettyMessage());
                }
            }

            @Override
            public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject returnValue) {
                ObjectMapper objectMapper = getJacksonObjectMapper();
                TypeFactory typeFactory = objectMapper.getTypeFactory();
                // The target type is built as ArrayList of FieldWithCascadingOptions, and a list
                // name repeated in the response keeps its last entry.
                ArrayList<FieldWithCascadingOptions> val = objectMapper.convertValue(returnValue.getObject(), typeFactory.constructParametrizedType(ArrayList.class, ArrayList.class, FieldWithCascadingOptions.class));
                for (FieldWithCascadingOptions fieldWithCascadingOptions : val) {
                    DLog.i(TAGNAME, ("adding list for: " + fieldWithCascadingOptions.getListName()));
                    typeSubtypeListMap.put(fieldWithCascadingOptions.getListName(), fieldWithCascadingOptions.getOptions());
                }

                cacheFlagMap.put(serviceName, true); // flag that this listing has been cached

                if (responseDelegate != null) {
                    responseDelegate.receivedData();
                }
            }
        };

        AsyncTask<RequestJSONObject, Void, ResponseJSONObjectFactory.ResponseJSONObject> service = new LightWeightSafeTask(collectionHandler);

        ArrayList parameterList = new ArrayList<>();


        service.execute(new RequestJSONObject(serviceName, parameterList));
    }

    public static void showToast(final String toastMsg) {
        // The toast is posted to the main looper, so this method can be called from any thread. It
        // needs getInstance() to be non-null.
        Handler handler = new Handler(getInstance().getApplicationContext().getMainLooper());
        handler.post(() -> Toast.makeText(getInstance().getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show());
    }


    public Object getFetchedObject(String rootMapKey, String dictionaryKey) {
        // Null is returned when the root key is missing, when the dictionary key is missing, and
        // when the key maps to null; a caller cannot tell these cases apart.
        if (fetchedObjects.containsKey(rootMapKey)) {
            HashMap<String, Object> internalMap = fetchedObjects.get(rootMapKey);
            return internalMap.get(dictionaryKey);
        }
        return null;
    }

    public void setFetchedObject(String rootMapKey, String dictionaryKey, Object value) {
        HashMap<String, Object> internalMap;

        // The inner map is created and registered on the first write for a root key, so later
        // writes to the same root share it.
        if (!fetchedObjects.containsKey(rootMapKey)) {
            internalMap = new HashMap<>();
            fetchedObjects.put(rootMapKey, internalMap);
        } else {
            internalMap = fetchedObjects.get(rootMapKey);
        }

        internalMap.put(dictionaryKey, value);
    }

    public void removeFetchedMap(String rootMapKey) {
        fetchedObjects.remove(rootMapKey);
    }

    @SuppressLint("DefaultLocale")
    public static String getDocDownloadUrl(int documentId, int maxPixelDimension) throws MbLoginException {
        // For document 42 with a maximum of 300 pixels, this yields the server path followed by
        // /doc/DocumentService?action=downloadThumbnail&id=42&maxPixelDimension=300. It throws
        // MbLoginException when no server path can be loaded.
        return CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH() + "/doc/DocumentService" + String.format("?action=downloadThumbnail&id=%d&maxPixelDimension=%d", documentId, maxPixelDimension);
    }

    public static CalvarixApp getInstance() {
        return sharedInstance;
    }

    public static ObjectMapper getJacksonObjectMapper() {
        // Every call returns a new mapper. It ignores unknown JSON properties, reads and writes
        // enums by toString (so LIST_TYPE.STATUS is written as its label), turns empty strings
        // into null objects, and formats dates as MM/dd/yyyy HH:mm:ss with US conventions.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        mapper.setConfig(mapper.getSerializationConfig()
                .with(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)
                .with(format)
        );
        mapper.setConfig(mapper.getDeserializationConfig()
                .with(DeserializationFeature.READ_ENUMS_USING_TO_STRING)
                .with(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
                .with(format)
        );
        return mapper;
    }

    public static boolean isTrimmedStringEmpty(String string) {
        // A string of only whitespace counts as empty, and null input throws NullPointerException
        // from trim().
        return string.trim().length() == 0;
    }

    /*
     *  @return The metrics of the default display
     */
    public static DisplayMetrics getScreenSize() {
        // The metrics describe the window manager's default display as Display.getMetrics fills
        // them.
        Display display = ((WindowManager) getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    public static File createImageFile(String docId) throws IOException {
        // The prefix is the current time in milliseconds and the suffix is a dot plus docId, so
        // docId "55" gives a name ending in ".55". If getAlbumDir returns null,
        // File.createTempFile falls back to the system temporary directory.
        Calendar calendar = Calendar.getInstance();
        return File.createTempFile(String.valueOf(calendar.getTimeInMillis()), "." + docId, getAlbumDir());
    }

    private static File getAlbumDir() throws IOException {
        // It throws IOException when external storage is not mounted for read and write. Otherwise
        // it returns a fixed subfolder of the Pictures directory: app-specific on API 29 and
        // above, shared public storage below that.
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                storageDir = new File(getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CALVARIX");
            } else {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CALVARIX");
            }

            // mkdirs returns false when the folder already exists, so null is returned only when
            // the folder is still missing afterwards.
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    DLog.d(TAGNAME, "failed to create directory");
                    storageDir = null;
                }
            }

        } else {
            DLog.e(TAGNAME, "External storage is not mounted READ/WRITE.");
            throw new IOException("External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    /*
     *  Builds a media scanner intent for the given file; the caller broadcasts it.
     */
    public static android.content.Intent addDocToGallery(String docPath) {
        // This builds a file Uri from the path; the caller has to broadcast the intent itself.
        android.content.Intent mediaScanIntent = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(docPath));
        mediaScanIntent.setData(contentUri);

        return mediaScanIntent;
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveIsUserLoggedInPreference(boolean result) {
        // The flag is written to the "loginData" preferences with apply(), so the write completes
        // asynchronously.
        SharedPreferences.Editor editor = getInstance().getSharedPreferences("loginData", 0).edit();
        editor.putBoolean(getInstance().getResources().getString(R.string.shared_pref_logged_in_on_server), result);
        editor.apply();
    }

    public static Boolean isContactsViewable() {
        // Each module check returns false whenever homepage info cannot be loaded. The first
        // getHomePageInfo call may read and parse the preferences, and the second call uses the
        // cached object.
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isContactModuleEnabled();
    }

    public static Boolean isWorkordersViewable() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isWorkorderModuleEnabled();
    }

    public static Boolean isBuildingsViewable() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isBuildingModuleEnabled();
    }

    public static Boolean isCompaniesViewable() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isCompanyModuleEnabled();
    }

    public static Boolean isProjectsViewable() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isProjectModuleEnabled();
    }

    public static Boolean isDfNotificationsEnabled() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isDfNotificationsEnabled();
    }

    public boolean canViewLinkedEvents() {
        if (sharedInstance.getHomePageInfo() != null) {
            // This is a bit-mask test. If the event bit were 4, a permission value of 6 gives 6 &
            // 4 = 4 and allows viewing, while 3 gives 0 and does not.
            int perm = sharedInstance.getHomePageInfo().getLinkedModulePermissions();
            if ((perm & Utility.ALLOW_LINKED.ALLOW_EVENT_VIEW.getBitValue()) == Utility.ALLOW_LINKED.ALLOW_EVENT_VIEW.getBitValue()) {
                return true;
            }
        }
        return false;
    }

    public boolean canViewLinkedCorrespondences() {
        if (sharedInstance.getHomePageInfo() != null) {
            int perm = sharedInstance.getHomePageInfo().getLinkedModulePermissions();
            // The same mask test as canViewLinkedEvents is applied here to the correspondence bit.
            return (perm & Utility.ALLOW_LINKED.ALLOW_CORRESPONDENCE_VIEW.getBitValue()) == Utility.ALLOW_LINKED.ALLOW_CORRESPONDENCE_VIEW.getBitValue();
        }
        return false;
    }

    public static boolean isCollectGeodata() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isCollectGeodata();
    }

    public static Boolean isTimeCardViewable() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isTimeCardModuleEnabled();
    }

    public static Boolean isCrewSelectEnabled() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isCrewSelectEnabled();
    }

    public static Boolean isTimeCardModeEnabled() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isTimeCardModeEnabled();
    }

    public static Boolean canCreateBuildings() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isBuildingCreateEnabled();
    }

    public static Boolean canCreateContacts() {
        return sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().isContactCreateEnabled();
    }

    public static String fetchApiToken() {
        // An empty string is returned both when there is no homepage info and when it holds no
        // token.
        if (sharedInstance.getHomePageInfo() != null && sharedInstance.getHomePageInfo().getDfApiToken() != null) {
            return sharedInstance.getHomePageInfo().getDfApiToken();
        }
        return "";
    }

    public static void setApiToken(String apiToken) {
        // Only the cached object changes here. The stored preference keeps the old token unless
        // setHomePageInfo is called afterwards.
        if (sharedInstance.getHomePageInfo() != null) {
            sharedInstance.getHomePageInfo().setDfApiToken(apiToken);
        }
    }

    public static Integer fetchMaxUploadDimension() {
        if (sharedInstance.getHomePageInfo() == null) {
            // Zero is returned when no homepage info is available.
            return 0;
        }
        return sharedInstance.getHomePageInfo().getMaxUploadDimension();
    }

    public static Integer fetchHalfMaxUploadDimension() {
        if (sharedInstance.getHomePageInfo() == null) {
            return 0;
        }
        // Integer division rounds down, so a maximum of 1025 gives 512.
        return sharedInstance.getHomePageInfo().getMaxUploadDimension() / 2;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public enum REQUEST_TYPE {CAMERA, GALLERY, UPLOAD, DOWNLOAD, SETTINGS, FOB}

    public enum MODE {INIT, VIEW, ADD, EDIT, DELETE, GONE}

    public enum NETWORK_STATE {NONE, WIFI, MOBILE}

    public enum ACTIVITY_STATE {VISIBLE, BACKGROUND, STACKED}

    public enum WO_PROCESS_MODE {

        /**
         * Each mode carries a number that getModeValue returns: 1 for SINGLE and 2 for MULTI.
         */
        SINGLE(1),
        MULTI(2);

        private final int modeValue;

        WO_PROCESS_MODE(int modeVal) {

            modeValue = modeVal;
        }

        public int getModeValue() {

            return modeValue;
        }

    }

    public enum LIST_TYPE {
        STATUS("STATUS");

        private final String value;

        LIST_TYPE(String _value) {
            this.value = _value;
        }

        @Override
        public String toString() {
            // toString returns the label, which is what getJacksonObjectMapper writes and reads
            // for this enum.
            return value;
        }
    }

    /**
     * Intent extra keys and notification targets; this nested Intent hides android.content.Intent
     * inside this file, where the Android one is written fully qualified.
     */
    public static class Intent {
        /**
         * This class holds the constants related to the application's keys used for
         * intent extras.
         */
        public enum KEYS {
            MbHomepageInfo("MbHomepageInfo"),
            DetailViewID("DetailViewID"),
            ServiceName("ServiceName"),
            TEXT_TO_EDIT("TEXT_TO_EDIT"),
            ACTIVITY_TITLE("ACTIVITY_TITLE"),
            ItemServiceName("itemServiceName"),
            ROOT("ROOT"),
            FOLDER_LIST("FOLDER_LIST"),
            CACHED_ITEM_MAINKEY("CACHED_ITEM_MAINKEY"),
            LOGGED_OUT("LOGGED_OUT"),
            SERVER_PATH("SERVER_PATH"),
            DOC_SERVER_ID("DOC_SERVER_ID"),
            LIBRARY_SELECTED_TEXT("LIBRARY_SELECTED_TEXT"),
            LIBRARY_SELECTED_ID("LIBRARY_SELECTED_ID"),
            LIBRARY_SELECTED_UNIT("LIBRARY_SELECTED_UNIT"),
            SERVER_DOC_ID("SERVER_DOC_ID"),
            DOCUMENT_DOWNLOAD_TYPE("DOCUMENT_DOWNLOAD_TYPE"),
            CAN_DELETE("CAN_DELETE"),
            CAN_UPLOAD("CAN_UPLOAD"),
            FOB_CHANGED("FOB_CHANGED"),
            BUILDINGID("BUILDINGID"),
            TEXT_TO_EDIT_TITLE("TEXT_TO_EDIT_TITLE"),
            BUILDING_NAME("BUILDING_NAME"),
            BUILDING_ADDRESS("BUILDING_ADDRESS"),
            BITMAP_BYTES("BITMAP_BYTES"),
            WO_PROCESS_TYPE("WO_PROCESS_TYPE"),
            WO_PROCESS_FORM("WO_PROCESS_FORM"),
            LABOR_BitPermissions("LABOR_BitPermissions"),
            MATERIAL_BitPermissions("MATERIAL_BitPermissions"),
            MATERIAL_FREEFORM_BitPERMISSIONS("MATERIAL_FREEFORM_BitPERMISSIONS"),
            OTHERCHARGES_BitPermissions("OTHERCHARGES_BitPermissions"),
            WORKNOTES_BitPermissions("WORKNOTES_BitPermissions"),
            FOB_BitPermissions("FOB_BitPermissions"),
            PHOTOUPLOAD_BitPermissions("PHOTOUPLOAD_BitPermissions"),
            PHOTODELETE_BitPermissions("PHOTODELETE_BitPermissions"),
            CHKLIST_BLDG_AREAS_BitPermissions("CHKLIST_BLDG_AREAS_BitPermissions"),
            CHKLIST_AREAS_BitPermissions("CHKLIST_AREAS_BitPermissions"),
            CHKLIST_WO_BitPermissions("CHKLIST_WO_BitPermissions"),
            CHKLIST_PHOTOS_BitPermissions("CHKLIST_PHOTOS_BitPermissions"),
            CHKLIST_REPORT_BitPermissions("CHKLIST_REPORT_BitPermissions"),
            WORKSTATUS_BitPermissions("WORKSTATUS_BitPermissions"),
            BASEROOT("BASE_ROOT"),
            STEP_NUMBER("STEP_NUMBER"),
            FT_MODE("FT_MODE"),
            AREA_TITLE("AREA_TITLE"),
            AREA_ID("AREA_ID"),
            CHKLIST_MODE("CHKLIST_MODE"),
            CHKLIST_FETCH_METHOD("CHKLIST_FETCH_METHOD"),
            CHKLIST_STRICT_PERMISSION_MODE("CHKLIST_STRICT_PERMISSION_MODE"),
            CALLBACK_NUMBER("CALLBACK_NUMBER"),
            CALLBACK_TYPE("CALLBACK_TYPE"),
            DATE_KEY("DATE_KEY"),
            ROOTID("ROOT_ID"),
            ROOTNAME("ROOT_NAME"),
            FOR_RESULT("FOR_RESULT"),
            REQUEST_TOKEN("REQUEST_TOKEN"),
            NOTIFICATION_ID("NOTIFICATION_ID"),
            ANDROID_NOTIFICATION_ID("ANDROID_NOTIFICATION_ID"),
            MESSAGE("MESSAGE"),
            PAYLOAD_SC("PAYLOAD_SC"),
            DIALOG_TITLE("DIALOG_TITLE"),
            DIALOG_MESSAGE("DIALOG_MESSAGE"),
            DIALOG_OK_MESSAGE("DIALOG_OK_MESSAGE"),
            DIALOG_CANCEL_MESSAGE("DIALOG_CANCEL_MESSAGE"),
            DIALOG_NEUTRAL_MESSAGE("DIALOG_NEUTRAL_MESSAGE"),
            WO_DIVISION_ID("WO_DIVISION_ID"),
            CLASS_PATH("CLASS_PATH"),
            ACTION_OR_SOURCE("ACTION_OR_SOURCE"),
            FAILED_ATTEMPTS("FAILED_ATTEMPTS"),
            PROCESS_NOTES_STATUS_DATA_CHANGED("PROCESS_NOTES_STATUS_DATA_CHANGED"),
            SELECTED_PARENT_TAG("SELECTED_PARENT_TAG"),
            IMAGE_URI("IMAGE_URI"),
            DOC_INFO("DOC_INFO"),
            NAV_HOST_FRAGMENT("NAV_HOST_FRAGMENT"),
            NAV_HOST_DO_FINISH("NAV_HOST_DO_FINISH"),
            NAV_HOST_ROOT_OBJECT("NAV_HOST_ROOT_OBJECT"),
            NAV_HOST_FOR_LABOR_CONTEXT("NAV_HOST_FOR_LABOR_CONTEXT")
            ;

            /**
             * getLabel and toString both return this label. Most labels match the constant names,
             * but a few do not: ItemServiceName is "itemServiceName", BASEROOT is "BASE_ROOT",
             * ROOTID is "ROOT_ID" and ROOTNAME is "ROOT_NAME".
             */
            private final String label;

            KEYS(String _label) {
                this.label = _label;
            }

            public String toString() {
                return label;
            }

            public String getLabel() {
                return label;
            }
        }

        public enum NOTIFICATION_CLASSPATH {
            NOTIFICATION("Notification","com.calvarix.dflowslope.android.activity.NotificationCenterActivity","Notification Center"),
            EVENT("event","com.calvarix.dflowslope.android.activity.EventViewActivity", "Event"),
            PROJECT("project","com.calvarix.dflowslope.android.activity.navHost.NavHostActivity","Project"),
            WORKORDER("workorder","com.calvarix.dflowslope.android.activity.WorkorderDetailActivity","Work Order"),
            HOME("home","com.calvarix.dflowslope.android.activity.navHost.NavHostActivity","Home");

            private final String label;
            private final String activity;

            NOTIFICATION_CLASSPATH(String _label, String _activity, String _displayName) {
                // Only the label and the activity class name are stored. PROJECT and HOME share
                // the same activity class.
                this.label = _label;
                this.activity = _activity;
            }

            @Override
            public String toString() {
                return label;
            }

            public String getLabel() {
                return label;
            }

            public String getActivity() {
                return activity;
            }

            public static NOTIFICATION_CLASSPATH fromString(String label) {
                // Labels are matched without regard to case, so "WORKORDER" maps to WORKORDER. An
                // unmatched or null label gives null.
                for (NOTIFICATION_CLASSPATH classpath : NOTIFICATION_CLASSPATH.values()) {
                    if (classpath.getLabel().equalsIgnoreCase(label)) {
                        return classpath;
                    }
                }
                return null;
            }
        }
    }

    public static class DFViewHolders {
        /**
         * This holder keeps the text, progress and image views of one item row together.
         */
        public static class ImageView_ViewHolder {
            public TextView messageTextView;
            public ProgressBar progressBar;
            public ImageView imageView;
        }
    }

    public enum APP_STATE {
        /**
         * LOGOUT and GOBACK compare against these states.
         */
        DEFAULT(0x01), LOGGING_OUT(0x02), GOING_BACK(0x04);

        APP_STATE(Integer bitValue) {
        }
    }

    public static class LoginDirectoryResponse {
        /**
         * The outer class assigns these private fields directly in loadSharedPreferences, which
         * Java allows for a nested class.
         */
        private String CURRENT_SERVICE_CODE;
        private String SERVER_PATH;
        private String sPort;
        private String sProtocol;
        private String sHost;
        private String sResource;
        private String sVersion;

        private void fillProperties(McService.LookupView lookupView) {
            // Clearing the flags makes the next fetchListType or fetchListTypeWithSubtype call
            // request lists from the new server.
            sharedInstance.cacheFlagMap.clear();   // reset the cache flag map when a new server is found
            SERVER_PATH = lookupView.getUrl();
            CURRENT_SERVICE_CODE = lookupView.getServiceCode();
            // The port is stored as text so that all seven settings share one string preference
            // format.
            sPort = lookupView.getPort().toString();
            sProtocol = lookupView.getProtocol();
            sHost = lookupView.getHost();
            sResource = lookupView.getResource();
            sVersion = lookupView.getVersion();
            saveDataInSharedPreferences();
        }

        @SuppressLint("CommitPrefEdits")
        private void saveDataInSharedPreferences() {
            // The keys written here are the same keys loadSharedPreferences reads, and apply()
            // persists them asynchronously.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getInstance()).edit();
            editor.putString("SERVER_PATH", SERVER_PATH);
            editor.putString("CURRENT_SERVICE_CODE", CURRENT_SERVICE_CODE);
            editor.putString("sPort", sPort);
            editor.putString("sProtocol", sProtocol);
            editor.putString("sHost", sHost);
            editor.putString("sResource", sResource);
            editor.putString("sVersion", sVersion);
            editor.apply();
        }

        public String getSERVER_PATH() throws MbLoginException {
            // An empty value triggers one reload from preferences before MbLoginException is
            // thrown. purgeOrphans and purgeOld_Downloads turn that exception into a logout.
            if (SERVER_PATH == null || SERVER_PATH.equalsIgnoreCase("")) {
                sharedInstance.loadSharedPreferences();
                if (SERVER_PATH == null || SERVER_PATH.equalsIgnoreCase("")) {
                    throw new MbLoginException();
                }
            }
            return SERVER_PATH;
        }

        public String getCURRENT_SERVICE_CODE() throws MbLoginException {
            // This follows the same reload-then-throw rule as getSERVER_PATH, applied to the
            // service code.
            if (CURRENT_SERVICE_CODE == null || CURRENT_SERVICE_CODE.equalsIgnoreCase("")) {
                sharedInstance.loadSharedPreferences();
                if (CURRENT_SERVICE_CODE == null || CURRENT_SERVICE_CODE.equalsIgnoreCase("")) {
                    throw new MbLoginException();
                }
            }
            return CURRENT_SERVICE_CODE;
        }

        public void reset() {
            // After a reset, both getters throw MbLoginException until a new directory lookup
            // succeeds.
            SERVER_PATH = "";
            CURRENT_SERVICE_CODE = "";
            sPort = "";
            sProtocol = "";
            sHost = "";
            sResource = "";
            sVersion = "";

            saveDataInSharedPreferences();
        }
    }


    /**
     * Inner Class LoginDirectorySafeTask
     * <p>
     * Posts the given form data to the login directory server and stores
     * the returned server path and service code.
     */
    public static final class LoginDirectorySafeTask extends AsyncTask<String, Void, ResponseJSONObjectFactory.ResponseJSONObject> {
        private static final String TAGNAME = TAGNAMES.LoginDirectorySafeTask.name();

        /**
         * This handler receives the result on the main thread. It is cleared on cancellation,
         * after which AsyncTask does not call onPostExecute.
         */
        private CompletionHandler handler;

        public interface CompletionHandler {
            void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject returnValue);

            void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject returnValue);
        }

        public LoginDirectorySafeTask(CompletionHandler loginDirHandler) {
            handler = loginDirHandler;
        }

        @Override
        protected ResponseJSONObjectFactory.ResponseJSONObject doInBackground(String... params) {
            // params[0] must hold the form-encoded request body. With no network, an exception
            // response is returned without sending a request.
            ResponseJSONObjectFactory.ResponseJSONObject responseJSONObject;
            if (getInstance().determineNetworkState() == NETWORK_STATE.NONE) {
                responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Network not available", new NetworkErrorException("Network not available"));
            } else {
                String json_string_from_json_object = "";
                try {
                    HttpRequestFactory httpRequestFactory = getInstance().getHttpTransport().createRequestFactory();
                    // The system property calvarix.loginDirectoryUrl points it at another server,
                    // such as the replacement server in stubs/ on this machine.
                    GenericUrl url = new GenericUrl(System.getProperty("calvarix.loginDirectoryUrl", "https://login-directory.example/login.directory"));
                    byte[] jsonDataAsBytes = params[0].getBytes();
                    ByteArrayContent postContent = new ByteArrayContent("application/x-www-form-urlencoded", jsonDataAsBytes);
                    HttpRequest request = httpRequestFactory.buildPostRequest(url, postContent);
                    // Both the read timeout and the connect timeout are 60,000 ms, which is one
                    // minute.
                    request.setReadTimeout(60000);
                    request.setConnectTimeout(60000);
                    // Suppressing the library's suffix makes the User-Agent header exactly
                    // AppSpecificUtilities.USER_AGENT.
                    request.setSuppressUserAgentSuffix(true);
                    request.getHeaders().setUserAgent(AppSpecificUtilities.USER_AGENT);
                    request.getHeaders().set("Connection", "close");
                    // The HTTP client throws HttpResponseException for a non-success status, which
                    // sends that case to the IOException branch below.
                    HttpResponse loginDirResponse = request.execute();
                    try {
                        json_string_from_json_object = loginDirResponse.parseAsString();
                        DLog.i(TAGNAME, json_string_from_json_object);
                        responseJSONObject = ResponseJSONObjectFactory.getInstance(json_string_from_json_object);
                        if (!responseJSONObject.didExceptionOccur()) {
                            // A successful response is expected to carry a LookupView. Its values
                            // replace the saved server settings and clear the list cache flags.
                            McService.LookupView lookupView = (McService.LookupView) responseJSONObject.getObject();
                            getInstance().LOGIN_DIRECTORY.fillProperties(lookupView);
                        } else {
                            // An error response from the directory clears and persists empty
                            // settings, so later server-path lookups throw MbLoginException.
                            getInstance().LOGIN_DIRECTORY.reset();
                        }
                    } finally {
                        // The connection is released even when parsing throws.
                        loginDirResponse.disconnect();
                    }
                } catch (JsonGenerationException e) {
                    // Both Jackson exceptions extend IOException, so they must be caught before
                    // the general IOException branch.
                    DLog.e(TAGNAME, "JsonGenerationException", e);
                    responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Failed to parse string into json object", e);
                } catch (JsonMappingException e) {
                    DLog.e(TAGNAME, "JsonMappingException", e);
                    responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Failed to map json object to provided class type", e);
                } catch (IOException e) {
                    DLog.e(TAGNAME, "IOException", e);
                    if (e instanceof ConnectException) {
                        responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Cannot connect to server, please try again", e);
                    } else if (e instanceof HttpResponseException) {
                        HttpResponseException httpResponseException = (HttpResponseException) e;
                        // Every HTTP error status uses this text; a status of 500 gives "Requested
                        // resource not found. 500" followed by the status message.
                        responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Requested resource not found. " + httpResponseException.getStatusCode() + " " + httpResponseException.getStatusMessage(), e);
                    } else if (e instanceof SocketTimeoutException) {
                        responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Socket Timeout: " + e.getMessage(), e);
                    } else {
                        responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("jackson parser IO Exception", e);
                    }
                } catch (IllegalArgumentException e) {
                    DLog.e(TAGNAME, "IllegalArgumentException", e);
                    // The user message is taken from the response text. If the request failed
                    // before the response was read, that text is still empty.
                    responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse(CommonUtil.getErrorMessageFromJson(json_string_from_json_object), e);
                } catch (ClassNotFoundException e) {
                    DLog.e(TAGNAME, "ClassNotFoundException", e);
                    if (e.getMessage().contains("com.calvarix.dflowslope2.engine.exception.DfLockExceptions$AccessException")) {
                        responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Record is locked to this user", e);
                    } else {
                        try {
                            // The first entry of the response's "messages" array is used. If the
                            // JSON is missing, empty or has no such array, the fixed fallback
                            // message is used instead.
                            String err_message = new JSONObject(json_string_from_json_object).getJSONArray("messages").getString(0);
                            responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse(err_message, e);
                        } catch (JSONException ignored) {
                            responseJSONObject = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Failed to parse string to json object, class not found", e);
                        }
                    }
                }
            }
            return responseJSONObject;
        }

        @Override
        protected void onCancelled() {
            handler = null;
        }

        @Override
        protected void onPostExecute(ResponseJSONObjectFactory.ResponseJSONObject ret) {
            // A null result is sent to onTaskFailure along with exception responses.
            if (ret != null && !ret.didExceptionOccur()) {
                handler.onTaskComplete(ret);
            } else {
                handler.onTaskFailure(ret);
            }
        }

    }
}
