/*
 * Keeps one static stack of activities behind a lazily created singleton. The stack is static, so
 * it is shared across the process, and entries stay until finishActivity removes them.
 */
package talent.common.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity的管理（加入、移除、取当前界面）
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的），没有时返回 null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		// The most recently added activity, which is not necessarily the one in the foreground.
		return activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity并从堆栈移除
	 */
	public void finishActivity(Activity activity) {
		// Removal matches by equality; an activity that was never added is still finished.
		activityStack.remove(activity);
		activity.finish();
	}
}
