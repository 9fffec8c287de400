/*
 * Starts or stops the call and SMS reminder services by explicit intent and shows a short toast
 * for each action; the toast appears whether or not the service was already in the requested
 * state.
 */
package talent.common.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import talent.common.more.ToastUtils;
import talent.common.service.MessageService;
import talent.common.service.Myservice;

import tanlent.common.simple.inphic.R;

public class PushServiceUtils {
	// 开启实时来电提醒服务
	public static void startCallService(Context context) {
		Intent intent = new Intent(context, Myservice.class);
		// Starting an already running service does not create a second instance; it only delivers
		// this intent to it again.
		context.startService(intent);
		Log.i("FUCK", "来电提醒服务=====");
		ToastUtils.showShort(context,R.string.setting_call_monitor_start);
	}
	// 开启实时消息提醒服务
	public static void startMessageService(Context context) {
		Intent intent = new Intent(context, MessageService.class);
		context.startService(intent);
		ToastUtils.showShort(context,R.string.setting_sms_monitor_start);
	}

	// 关闭来电提醒服务
	public static void stopCallService(Context context) {
		Intent intent = new Intent(context, Myservice.class);
		// Stopping a service that is not running has no effect beyond the toast.
		context.stopService(intent);
		Log.i("FUCK", "关闭来电服务=====");
		ToastUtils.showShort(context,R.string.setting_close_call_monitor);
	}

	// 关闭SMS提醒服务
	public static void stopMessageService(Context context) {
		Intent intent = new Intent(context, MessageService.class);
		context.stopService(intent);
		Log.i("FUCK", "关闭短信服务=====");
		ToastUtils.showShort(context,R.string.setting_close_sms_monitor);
	}
	
}
