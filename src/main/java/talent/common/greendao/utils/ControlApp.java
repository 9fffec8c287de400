/*
 * Opens the talent_db database writable through greenDAO's development helper and returns a new
 * session; every call builds a fresh helper and master, so repeated calls do not share session
 * caches.
 */
package talent.common.greendao.utils;

import android.content.Context;

import talent.common.greendao.DaoMaster;
import talent.common.greendao.DaoMaster.OpenHelper;
import talent.common.greendao.DaoSession;

/**
 * 打开数据库（第一次时建好三张表）并返回一个新的 DaoSession；DBHelper 只取一次并一直使用它
 */
public class ControlApp {
	private static final String DB_NAME = "talent_db";

	public static DaoSession getDaoSession(Context context) {
		OpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
		DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
		return daoMaster.newSession();
	}
}
