/*
 * Keeps the device's FCM token in sync with the server through the "GCM_CONTEXT" preferences.
 * Those preferences hold the current token (KEY_TOKEN), a synced flag (KEY_SYNCED) and a set of
 * older tokens still to be removed server-side (TOBEDELETED_KEY_TOKENS). getGcmTokenInBackground
 * fetches a token off the main thread, stores it, queues any replaced token, and then sends a
 * register request carrying the token and the delete set. HandleRegistration clears only the
 * tokens that request carried, recomputes the synced flag and starts a reminder sync.
 * deRegisterDevice moves the stored token into the delete set.
 */
package com.calvarix.dflowslope.android.gcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask;
import com.calvarix.dflowslope.android.task.LightWeightSafeTask;
import com.calvarix.dflowslope.android.task.ReminderSyncHandler;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.WebService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GcmUtil {

	private static final String TAGNAME = TAGNAMES.GcmUtil.name();
	/**
	 * Every preferences access goes through this context, including the AsyncTask and completion
	 * callbacks that run after the calling method has returned.
	 */
	private final Context context;

	public GcmUtil(final Context context) {
		this.context = context;
	}

	@SuppressLint("StaticFieldLeak")
	public void getGcmTokenInBackground(final String senderId) {

		// Fetch the token, store it in preferences and register it once done
		new AsyncTask<Void, Void, Void>() {

			// Carries the token from doInBackground to onPostExecute. If fetching fails, it still
			// holds the previously stored token.
			String current_key;

			@Override
			@SuppressLint("CommitPrefEdits")
			protected Void doInBackground(Void... voids) {

				try {

					SharedPreferences prefs = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE);
					this.current_key = prefs.getString("KEY_TOKEN", null);
					// Copied because a set returned by getStringSet must not be modified in place.
					Set<String> tobedeletedKeys = new HashSet<String>(prefs.getStringSet("TOBEDELETED_KEY_TOKENS", new HashSet<String>()));

					FirebaseApp.initializeApp(context);
					FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
					// getToken blocks on the network, which is why this runs on the AsyncTask's
					// background thread.
					String token = instanceID.getToken(senderId, "FCM");
					DLog.i(TAGNAME, "Token received");

					// With stored "A" and fetched "B", A is queued for deletion; when the fetched
					// token equals the stored one, nothing is queued.
					if (current_key != null && !current_key.equals(token)) {
						tobedeletedKeys .add(current_key);
					}
					SharedPreferences.Editor editor = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE).edit();
					editor.putString("KEY_TOKEN", token);
					editor.putBoolean("KEY_SYNCED", false);
					editor.putStringSet("TOBEDELETED_KEY_TOKENS", tobedeletedKeys );
					editor.apply();
					// apply() updates the in-memory preferences at once, so this reads back the
					// token just written.
					this.current_key = prefs.getString("KEY_TOKEN", null);
					DLog.i(TAGNAME, "Getting Token in background thread");
				} catch (IOException e) {
					e.printStackTrace();
					// current_key still holds the token read before the failed fetch, so
					// onPostExecute will register that stored token again when one exists.
					SharedPreferences.Editor editor = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE).edit();
					editor.putBoolean("KEY_SYNCED", false);
					editor.apply();
					CalvarixApp.showToast(CalvarixApp.getInstance().getResources().getString(R.string.toast_notification_no_service_error));
				}
				return null;
			}

			// Runs on the main thread. It sends nothing when preferences already say synced or
			// when no token is known.
			@Override
			protected void onPostExecute(Void aVoid) {
				//Register the current key with the server unless it is already synced
				DLog.i(TAGNAME, "onPostExecute");
				SharedPreferences p = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE);
				boolean synced = p.getBoolean("KEY_SYNCED", false);
				if (!synced && this.current_key != null) {
					Set<String> k = new HashSet<String>(p.getStringSet("TOBEDELETED_KEY_TOKENS", new HashSet<String>()));
					// The server receives three parameters in order: platform, current token and
					// the tokens to delete.
					ArrayList<Object> params = new ArrayList<>();
					params.add("android");
					params.add(this.current_key);
					params.add(k);

					DLog.i(TAGNAME, "calling " + WebService.GCM.REGISTER.toString());
					RequestJSONObject req = new RequestJSONObject(WebService.GCM.REGISTER.toString(), params);
					HeavyWeightSafeTask task = new HeavyWeightSafeTask();
					// The handler keeps exactly the key and delete set that this request sent, so
					// tokens queued while the request is in flight are not cleared.
					task.registerCompletionHdlr(new HandleRegistration(this.current_key, k));
					task.execute(req);
				}
			}

		}.execute();
	}


	/**
	 * Queues the stored token for deletion, removes it (putString with null deletes the entry) and
	 * marks the state unsynced. Without a stored token it changes nothing.
	 */
	@SuppressLint("CommitPrefEdits")
	public void deRegisterDevice() {
		SharedPreferences prefs = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE);
		String current_key = prefs.getString("KEY_TOKEN", null);
		if (current_key != null) {
			Set<String> tobedeletedKeys = new HashSet<>(prefs.getStringSet("TOBEDELETED_KEY_TOKENS", new HashSet<String>()));
			tobedeletedKeys.add(current_key);
			SharedPreferences.Editor editor = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE).edit();
			editor.putString("KEY_TOKEN", null);
			editor.putBoolean("KEY_SYNCED", false);
			editor.putStringSet("TOBEDELETED_KEY_TOKENS", tobedeletedKeys);
			editor.apply();
		}
	}

	/**
	 * Completion handler bound to one register request; it holds a snapshot of the token and
	 * delete set that request sent.
	 */
	private class HandleRegistration implements HeavyWeightSafeTask.CompletionHandler {

		private final String sentKey;
		private final Set<String> sentDeleted;

		HandleRegistration(String sentKey, Set<String> sentDeleted) {
			this.sentKey = sentKey;
			this.sentDeleted = sentDeleted;
		}


		@Override
		@SuppressLint("CommitPrefEdits")
		public void onTaskComplete(ResponseJSONObjectFactory.ResponseJSONObject response) {

			// Only the tokens the server confirmed are removed from the delete set. Reminder sync runs
			// after registration.
			DLog.i(TAGNAME, "Registration sync successful!");
			SharedPreferences p = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE);
			Set<String> remaining = new HashSet<String>(p.getStringSet("TOBEDELETED_KEY_TOKENS", new HashSet<String>()));
			remaining.removeAll(sentDeleted);
			SharedPreferences.Editor editor = p.edit();
			// Synced becomes true only when no queued token remains and the stored token is still
			// the one sent. For example, if {A} was sent and B was queued meanwhile, B remains and
			// synced stays false.
			editor.putBoolean("KEY_SYNCED", remaining.isEmpty() && sentKey.equals(p.getString("KEY_TOKEN", null)));
			editor.putStringSet("TOBEDELETED_KEY_TOKENS", remaining);
			editor.apply();

			DLog.i(TAGNAME, "Attempting to sync reminders");
			// A reminder sync with no parameters follows every successful registration, whether or
			// not synced became true.
			RequestJSONObject rjo_reminder = new RequestJSONObject(WebService.REMINDER.SYNC.toString(), new ArrayList<>());
			ReminderSyncHandler rsh = new ReminderSyncHandler();
			LightWeightSafeTask rtask = new LightWeightSafeTask(rsh);
			rtask.execute(rjo_reminder);

		}

		@Override
		@SuppressLint("CommitPrefEdits")
		public void onTaskFailure(ResponseJSONObjectFactory.ResponseJSONObject response) {
			String msg = CalvarixApp.getInstance().getResources().getString(R.string.toast_notification_no_sync_error);
			DLog.i(TAGNAME, msg);
			// Only the flag is reset. The token and delete set stay as they are, so a later
			// getGcmTokenInBackground call sends them again.
			SharedPreferences.Editor editor = context.getSharedPreferences("GCM_CONTEXT", Context.MODE_PRIVATE).edit();
			editor.putBoolean("KEY_SYNCED", false);
			editor.apply();
			CalvarixApp.showToast(CalvarixApp.getInstance().getResources().getString(R.string.toast_notification_no_sync_error));
		}
	}

}
