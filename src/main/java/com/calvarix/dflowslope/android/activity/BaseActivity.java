/*
 * Common base for the app's activities: it puts the logo in the action bar, gives each instance a
 * key for its own entry in the app-wide cache of fetched objects, and turns runtime permission
 * results into hooks and toasts. KEY_UNIQUE is set only in onCreate, so getMyIdentifier and
 * addToCache depend on onCreate having run. onDestroy removes the cache entry under that key.
 * baseHandleErrorResponse lets subclasses pass a server error to a handler carried in the response
 * before they fall back to their own message.
 */
package com.calvarix.dflowslope.android.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.calvarix.dflowslope.android.util.TAGNAMES;

import java.util.Calendar;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
	final static String TAGNAME = TAGNAMES.BaseActivity.name();
	ActionBar actionBar;
	
	private String KEY_UNIQUE;

	/**
	 * May not be called (killed in background by android), I try to minimize memory impact though
	 */
	@Override
	protected void onDestroy() {
		// Drops every object this instance cached under KEY_UNIQUE before the activity is torn
		// down.
		CalvarixApp.getInstance().removeFetchedMap(KEY_UNIQUE);
		super.onDestroy();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setLogo(R.drawable.ic_launcher);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		initKEY_UNIQUE();
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 123 is handled. An empty grantResults array, as on a cancelled
		// request, does nothing, and only the first result is checked.
		if (requestCode == 123) {
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionGranted();
					permissionGrantedResult();
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
					// permission denied
					permissionDenied();
					StringBuilder toastMessage = new StringBuilder();
					// Below API 31 the toast is built per permission: each one whose rationale can
					// still be shown adds a revoke line, and any other one sets never_again, which
					// appends one final line after a newline. For example, one permission of each
					// kind gives a revoke line, a newline, then the never-again line. From API 31
					// a single fixed message is shown.
					if (Build.VERSION.SDK_INT < 31) {
						if (permissions.length > 0) {
							boolean never_again = false;
							for (String permission : permissions) {
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
									toastMessage.append(getResources().getString(R.string.permission_revoke_toast, permission));
								} else {
									never_again = true;
								}
							}
							if (never_again) {
								if (!toastMessage.toString().equals("")) {
									toastMessage.append("\n");
								}
								toastMessage.append(getResources().getString(R.string.permission_never_again_toast));
							}
						}
						Toast.makeText(this, toastMessage.toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, getString(R.string.permission_disabled_toast), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	//Hook for subclasses, called after the permission has been granted
	protected void permissionGrantedResult() {
		return;
	}
	private void permissionGranted() {
		DLog.i(BaseActivity.TAGNAME, "Permission has been granted");
	}

	//can be overridden by subclass,
	//This only performs logging,
	//TODO if the permission is needed for the subclass activity, it should be finished()
	protected void permissionDenied() {
		DLog.i(BaseActivity.TAGNAME, "Permission has been denied or request cancelled");
	}
	
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

    /**
     * Logs the key and returns it.
     */
    String getMyIdentifier() {
    	DLog.i(BaseActivity.TAGNAME, "my unique identifier: " + KEY_UNIQUE);
    	return KEY_UNIQUE;
    }
    //FIXME do not cache large amounts of data
	void addToCache(final String objKey, final Object obj) {
		// Stores obj under objKey inside this instance's KEY_UNIQUE entry, so onDestroy removes it
		// along with the rest of the entry.
		CalvarixApp.getInstance().setFetchedObject(KEY_UNIQUE, objKey, obj);
	}

	/**
	 * Returns true only when the response object is an ExceptionHandler whose handleErrorResponse
	 * gives anything other than DEFAULT; callers show their own toast when this returns false.
	 */
	public boolean baseHandleErrorResponse(ResponseJSONObjectFactory.ResponseJSONObject result) {
		boolean handled = false;
		if (result.getObject() instanceof ExceptionManager.ExceptionHandler) {
			final ExceptionManager.ExceptionHandler handler = (ExceptionManager.ExceptionHandler)result.getObject();
			if (handler != null) {
				if (handler.handleErrorResponse(this, result.getPrettyMessage()) != ExceptionManager.EX_HANDLER_RESPONSE.DEFAULT) {
					handled = true;
				}
			}
		}
		return handled;
	}
	private void initKEY_UNIQUE() {
		final Calendar cal = Calendar.getInstance();
		// The key is the simple class name, an underscore and the current time in milliseconds,
		// for example "AreaEditActivity_" followed by that count.
		KEY_UNIQUE = String.format("%s_%s", this.getClass().getSimpleName(), cal.getTimeInMillis());
	}


}
