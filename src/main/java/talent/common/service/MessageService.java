/*
 * Registers the SMS receiver in onCreate and unregisters it in onDestroy, so the relay lasts
 * exactly as long as the service runs; binding is refused by returning null.
 */
package talent.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Started service that turns the system's incoming-SMS broadcast into the in-app local broadcast
 * gamestool.rsc.ACTION_MESSAGE, which BLEService answers with the reminder to the band.
 */
public class MessageService extends Service {

	public static final String B_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("FUCK", "短信服务启动了");
		//动态注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(B_SMS_RECEIVED);
		// The highest priority puts this receiver first when the system delivers the SMS broadcast
		// in priority order.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myBroadcastReceiver, filter);
	}

	BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, although the filter registers only this one.
			if (intent.getAction().equals(B_SMS_RECEIVED)) {
				Intent mIntent = new Intent();
				mIntent.setAction("gamestool.rsc.ACTION_MESSAGE");
				// The local broadcast carries no extras, so only the arrival of a message is
				// passed on, not its sender or text.
				LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here is required; otherwise the receiver registered in onCreate outlives
		// the service and Android reports it as leaked.
		this.unregisterReceiver(myBroadcastReceiver);
	}
}
