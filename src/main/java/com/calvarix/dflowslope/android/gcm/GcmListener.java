/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app work. A new token goes to
 * GcmUtil, which queues the old token for server-side deletion and registers the fresh one. An
 * incoming data message with an "op" key is decoded into a reminder operation and trigger ids,
 * then handed to the reminder service or worker. Any other message that has a "body" becomes a
 * tap-to-open notification built by createNotification. When pending messages are discarded before
 * delivery, onDeletedMessages posts a fixed warning notification instead.
 */
package com.calvarix.dflowslope.android.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.AndroidVersionUtil;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.DfEnums;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class GcmListener extends FirebaseMessagingService {

	private static final String TAGNAME = TAGNAMES.GcmListener.name();

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);

		// Order matters here. deRegisterDevice runs synchronously: it moves the stored token into
		// the delete set and clears it. The background fetch that follows therefore sees no
		// current token and registers only the new one, sending the old one along for deletion.
		GcmUtil util = new GcmUtil(this);

		//Mark as delete
		util.deRegisterDevice();

		//Replace key in preferences and then attempt sync
		util.getGcmTokenInBackground("YOUR_FCM_SENDER_ID");

	}

	/**
	 * From parent class:
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		String from = remoteMessage.getFrom();
		Map<String, String> data = remoteMessage.getData();
		DLog.i(TAGNAME, "Incoming Notification!");
		if (data == null) return;
		// Only the presence of "op" selects the reminder path, not its value, so any "op" value at
		// all leads there.
		final boolean is_eval_notification = (data.get("op") != null);
		if (is_eval_notification) {
			DfEnums.Intent.Values.ReminderOperation reminderOperation;
			// An unknown operation name makes valueOf throw IllegalArgumentException, and such
			// messages are then treated as schedule requests.
			try {reminderOperation = DfEnums.Intent.Values.ReminderOperation.valueOf(data.get("op"));}
			catch (IllegalArgumentException e) {reminderOperation = DfEnums.Intent.Values.ReminderOperation.schedule;}
			ArrayList<Integer> triggers = new ArrayList<Integer>();
			// Only schedule fills the trigger list; every other operation reaches the service call
			// below with an empty array.
			switch (reminderOperation) {
				default:
					break;
				case schedule:
					String eval_triggerIDs = data.get("rm");
					JSONArray triggerArray;
					// "rm" is read as a JSON array of integer ids. Text that fails to parse
					// becomes an empty array, which takes the logging branch below.
					try {triggerArray = new JSONArray(eval_triggerIDs);}
					catch (JSONException e) {triggerArray = new JSONArray();}
					if (triggerArray.length() > 0) {
						for (int i = 0; i < triggerArray.length(); i++) {
							int trigger = 0;
							// An entry that getInt rejects keeps the default 0, so "[5,\"x\",7]"
							// yields triggers 5, 0, 7. The list length therefore always matches
							// the array length.
							try {trigger = triggerArray.getInt(i);}
							catch (JSONException e) {}
							triggers.add(trigger);
						}
					} else {
						DLog.i(TAGNAME, "No triggers associated with reminder. Aborted.");
						break;
					}
					break;
			}

			// When fromString yields null, HOME is used. A missing "sc" becomes an empty string,
			// so neither value reaches the service as null.
			CalvarixApp.Intent.NOTIFICATION_CLASSPATH rootClasspath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.fromString(data.get("r"));
			if (rootClasspath==null) rootClasspath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.HOME;
			String payload_sc = (data.get("sc"));
			if (payload_sc==null) payload_sc = "";

			// Unboxes the list into the int[] that startReminderServiceOrWorker takes.
			int[] triggerArray = new int[triggers.size()];
			for (int i = 0; i < triggers.size(); i++) {
				int triggerId = triggers.get(i);
				triggerArray[i] = triggerId;
			}
			//Output/(Re)Schedule the Reminders:
			AndroidVersionUtil.Companion.startReminderServiceOrWorker(
					this,
					false,
					triggerArray,
					data.get("ed"),
					data.get("sd"),
					rootClasspath.getLabel(),
					data.get("rid"),
					payload_sc,
					reminderOperation,
					null //No context metadata associated with eval reminder
			);

		} else  {

			String message = data.get("body");
			if (message != null) {
				// rid is 0 whenever CommonUtil.tryParseInt reports false for the "rid" text.
				int rid = CommonUtil.tryParseInt(data.get("rid")) ? Integer.parseInt(data.get("rid")) : 0;
				String rootItemLabel = data.get("r");
				CalvarixApp.Intent.NOTIFICATION_CLASSPATH rootClasspath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.fromString(rootItemLabel);
				if (rootClasspath == null) rootClasspath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.HOME;
				String payload_sc = data.get("sc");
				if (payload_sc == null) payload_sc = "";

				// Only the classpath label is passed; createNotification resolves it again through
				// fromString.
				createNotification(message, rid, rootClasspath.getLabel(), payload_sc);
			}
		}
	}

	// Creates notification for the received message body
	private void createNotification(String body, Integer rid, String rootItem, String payload_sc) {
		PendingIntent pIntent;
		Random rand = new Random();
		// The random n serves as the notification id, the PendingIntent request code and an intent
		// extra. Each message therefore posts its own notification rather than replacing an
		// earlier one.
		int n = rand.nextInt();
		// Prepare intent which is triggered if the
		// notification is selected
		Context context = getApplicationContext();

		NotificationManager groupId =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		boolean should_auto_cancel = false;
		// Bodies containing ": Event was deleted" get an auto-cancelling notification whose tap
		// target is an empty intent rather than a detail screen.
		if (body.contains(": Event was deleted")) {
			should_auto_cancel = true;
			pIntent = PendingIntent.getActivity(context, 0,
					new android.content.Intent(), AndroidVersionUtil.Companion.getPendingIntentFlag(0)); //Dummy intent
		} else {
			CalvarixApp.Intent.NOTIFICATION_CLASSPATH notificationClasspath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.fromString(rootItem);
			// CLASS_PATH carries the activity resolved from the label, falling back to HOME's
			// activity, while ROOT carries the label as received.
			String rootItemLabel = (notificationClasspath != null) ? notificationClasspath.getActivity() : CalvarixApp.Intent.NOTIFICATION_CLASSPATH.HOME.getActivity();

			Class TARGET = AndroidVersionUtil.Companion.getNotificationIntentTarget();
			android.content.Intent intent = new android.content.Intent(this, TARGET);

			// CLEAR_TOP with SINGLE_TOP makes Android reuse an existing instance of the target
			// activity and close the activities above it, instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), rid);
			intent.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel(), rootItemLabel);
			intent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), rootItem);
			intent.putExtra(CalvarixApp.Intent.KEYS.ANDROID_NOTIFICATION_ID.getLabel(), n);
			intent.putExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.getLabel(), payload_sc);

			pIntent = AndroidVersionUtil.Companion.getNotificationPendingIntent(this, n, intent);
		}
		// Build notification
		// Only need to create a notification
		// channel for API 26+ devices
		NotificationCompat.Builder mBuilder;

		// Before API 26 there are no channels, so the builder takes no channel id and uses the PNG
		// icon. From API 26 a builder must name a channel. The channel is therefore created on
		// every call, which Android accepts for an id that already exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notification_png).setContentTitle(getString(R.string.title_notification))
					.setContentText(body).setContentIntent(pIntent).setAutoCancel(should_auto_cancel)
					.setPriority(Notification.PRIORITY_DEFAULT).setCategory("msg").setColor(0xFFFF123F);

		} else {

			String id = getString(R.string.notification_channel);
			CharSequence name = getString(R.string.label_notification);
			NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			groupId.createNotificationChannel(mChannel);
			mBuilder = new NotificationCompat.Builder(this, id)
					.setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.title_notification))
					.setContentText(body).setContentIntent(pIntent).setAutoCancel(should_auto_cancel)
					.setPriority(Notification.PRIORITY_DEFAULT).setCategory("msg").setColor(0xFFFF123F);
		}


		if (body.contains(": Event was deleted")  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			mBuilder.setOngoing(false);
		}

		// If setting the sound and light defaults throws SecurityException, the exception is
		// swallowed and the notification is still posted without them.
		try {mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);} catch (java.lang.SecurityException e) {}

		// BigTextStyle lets the expanded notification show the whole body instead of a single
		// truncated line.
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

		groupId.notify(n, mBuilder.build());
	}


	/**
	 * FCM calls this when messages waiting for the device were discarded before delivery. It posts
	 * one auto-cancelling notification with no tap target, under a random id like
	 * createNotification, using the same pre-26 and channel branches.
	 */
	@Override
	public void onDeletedMessages() {
		DLog.i(TAGNAME, "100 notification limit reached. All waiting messages have been deleted by GCM");

		Random rand = new Random();
		int n = rand.nextInt();

		NotificationManager groupId =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notification_png).setContentTitle(getString(R.string.title_notification))
					.setContentText(getString(R.string.notification_limit)).setAutoCancel(true)
					.setPriority(Notification.PRIORITY_DEFAULT).setCategory("msg").setColor(0xFFFF123F);

		} else {
			String id = getString(R.string.notification_channel);
			CharSequence name = getString(R.string.label_notification);
			NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			groupId.createNotificationChannel(mChannel);
			mBuilder = new NotificationCompat.Builder(this, id)
					.setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.title_notification))
					.setContentText(getString(R.string.notification_limit)).setAutoCancel(true)
					.setPriority(Notification.PRIORITY_DEFAULT).setCategory("msg").setColor(0xFFFF123F);
		}

		groupId.notify(n, mBuilder.build());
	}


}
