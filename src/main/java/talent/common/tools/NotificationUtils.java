/*
 * Builds, but does not post, a notification from the caller's ticker, text, title and tap action,
 * using the app's inp drawable as the small icon.
 */
package talent.common.tools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import tanlent.common.simple.inphic.R;

public class NotificationUtils {

	/**
	 * 创建一个APP消息提醒
	 * 
	 * @param infor
	 *            通知栏滚动显示的信息
	 * @param topinfo
	 *            通知的内容
	 * @param title
	 *            通知的标题
	 */
	public static Notification CreateAppNotification(Context context,String infor,
			String topinfo,String title,PendingIntent pendingIntent) {
		// The small icon is required, because a notification lacking one is rejected when posted.
		Notification.Builder builder = new Notification.Builder(context)
				.setTicker(infor).setSmallIcon(R.drawable.inp);

		Notification notification = builder.setContentText(topinfo)
				.setContentTitle(title).setContentIntent(pendingIntent).build();
		return notification;
	}
}
