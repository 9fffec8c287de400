/*
 * Static helpers that show an Android Toast for a short or a long duration.
 */
package talent.common.more;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils extends Toast {

	/**
	 * Always true, so the show methods never skip a toast; toast shows its message without
	 * checking this flag.
	 */
	private static final boolean isShow = true;

	public ToastUtils(Context context) {
		super(context);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示短时间
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showShort(Context context, String msg) {
		if (isShow)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示短时间
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showShort(Context context, int msg) {
		// Here msg is a string resource id, which makeText looks up through the context.
		if (isShow)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示长时间
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showLong(Context context, String msg) {
		if (isShow)
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
