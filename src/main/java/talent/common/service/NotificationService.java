/*
 * Receives posted and removed status-bar notifications from the system as a notification listener.
 * A posted notification that has extras is re-sent as a local broadcast holding its package name
 * and text; removed ones and ones without extras are only logged. The static helpers check whether
 * this app's package is among the enabled listeners in the secure settings and open the screen
 * where the user grants that access.
 */
package talent.common.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

public class NotificationService extends NotificationListenerService {
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	private static final String TAG = "NotificationService";
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	public NotificationService() {

	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Intent mIntent = new Intent();
		mIntent.setAction("gamestool.rsc.BROADCAST_NOTIFICATION");

		// The package name is always added, but the broadcast goes out only when the notification
		// has extras.
		mIntent.putExtra("gamestool.rsc.EXTRA_NOTIFICATION", sbn.getPackageName());
		Bundle extras = sbn.getNotification().extras;
		if (extras != null) {
			String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
			CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
			CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
			// A missing text becomes an empty string, so receivers always get a String.
			mIntent.putExtra("gamestool.rsc.EXTRA_NOTIFICATION_TEXT", notificationText == null ? "" : (notificationText).toString());
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
			Log.i(TAG, "Notifi Posted " + sbn.getPackageName() + "\n"+notificationTitle+"\n"+notificationText+"\n"+notificationSubText+"\n");
		}
		else {
			Log.i(TAG, "Notifi Posted " + "\n");
		}


	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Bundle extras = sbn.getNotification().extras;
		if (extras != null) {
			String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
			CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
			Log.i(TAG, "Notifi Removed " + notificationTitle+"\n"+notificationText+"\n");
		}
		else {
			Log.i(TAG, "Notifi Removed " + "\n");
		}
	}

	//判断是否开启服务
	public static boolean isEnabled(Context context){
		// The setting holds flattened component names separated by colons; for example,
		// "a.b/a.b.S:c.d/c.d.T" returns true for package "c.d". An empty or missing setting
		// returns false.
		String pkgName = context.getPackageName();
		final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
		if(!TextUtils.isEmpty(flat)){
			final String[] names = flat.split(":");
			for(int i =0; i < names.length; i++){
				// Entries that cannot be parsed yield null and are skipped.
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if(cn!= null){
					if(TextUtils.equals(pkgName, cn.getPackageName())){
						return true;
					}
				}
			}
		}
		return false;
	}


	public static void openNotificationAccess(Context context){
		// Any failure to start the settings screen is swallowed, so the caller gets no sign of it.
		try{
			context.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
		}catch(Exception e){
		}
	}
}
