package talent.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;

/**
 * 轮询工具: starts a service again and again through AlarmManager, and stops that.
 */
public class PollingUtils {

	// 开启轮询服务: every seconds s the service gets an intent with the action and the extra
	public static void startPollingService(Context context, int seconds, String key, String value, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(action);
		intent.setComponent(getService(context, cls));
		intent.putExtra(key, value);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = SystemClock.elapsedRealtime();
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);
	}

	// 停止轮询服务
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(action);
		intent.setComponent(getService(context, cls));
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}

	/**
	 * The service the manifest declares for cls: cls itself or the class generated from it
	 * (PollingService_ for PollingService), so that a stop matches its start whichever one the
	 * caller names.
	 */
	private static ComponentName getService(Context context, Class<?> cls) {
		try {
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				if (cls.isAssignableFrom(Class.forName(service.name)))
					return new ComponentName(context, service.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ComponentName(context, cls);
	}
}
