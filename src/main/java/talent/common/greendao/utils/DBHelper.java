/*
 * Wraps one greenDAO session and its three DAOs (sport data, user info, user sport info) in a
 * lazily created singleton, so callers go through getInstance before any other method. Table
 * helpers drop or create tables on the session's database, and the load and delete methods pass
 * straight to the DAOs. The AddOrUpdate and getOne methods look rows up by a natural key instead
 * of the id: the Time column for sport data and MOBILE_TELEPHONE for users. An upsert copies the
 * found row's id onto the given entity, so the DAO update writes over that row.
 */
package talent.common.greendao.utils;

import android.content.Context;
import android.util.Log;

import java.util.List;

import talent.common.greendao.DaoSession;
import talent.common.greendao.SportData;
import talent.common.greendao.SportDataDao;
import talent.common.greendao.UserInfo;
import talent.common.greendao.UserInfoDao;
import talent.common.greendao.UserSportInfo;
import talent.common.greendao.UserSportInfoDao;

public class DBHelper {
	private static final String TAG = DBHelper.class.getSimpleName();
	private static DBHelper instance;
	private static Context appContext;

	private DaoSession mDaoSession;

	private SportDataDao sportDataDao;
	private UserInfoDao userInfoDao;
	private UserSportInfoDao userSportDao;

	private DBHelper() {
	}

	/**
	 * The first call builds the instance and fetches the session and DAOs. Later calls return that
	 * same instance, so the context passed to them is not used.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper();
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			instance.mDaoSession = ControlApp.getDaoSession(context);
			instance.sportDataDao = instance.mDaoSession.getSportDataDao();
			instance.userInfoDao = instance.mDaoSession.getUserInfoDao();
			instance.userSportDao = instance.mDaoSession.getUserSportInfoDao();
		}
		return instance;
	}

	public void dropUserInfoTable() {
		// The true flag makes the drop IF EXISTS, so dropping a table that is not there does not
		// throw.
		UserInfoDao.dropTable(mDaoSession.getDatabase(), true);
	}

	public void dropSportDataTable() {
		SportDataDao.dropTable(mDaoSession.getDatabase(), true);
	}

	public void dropUserSportInfoDaoTable() {
		UserSportInfoDao.dropTable(mDaoSession.getDatabase(), true);
	}

	/**
	 * Drops all three tables and nothing here recreates them, so the DAOs fail on queries until
	 * createAllTable has run.
	 */
	public void dropAllTable() {
		SportDataDao.dropTable(mDaoSession.getDatabase(), true);
		UserInfoDao.dropTable(mDaoSession.getDatabase(), true);
		UserSportInfoDao.dropTable(mDaoSession.getDatabase(), true);
	}

	public void createAllTable() {
		// The true flag adds IF NOT EXISTS, so running this when the tables exist leaves them and
		// their rows in place.
		SportDataDao.createTable(mDaoSession.getDatabase(), true);
		UserInfoDao.createTable(mDaoSession.getDatabase(), true);
		UserSportInfoDao.createTable(mDaoSession.getDatabase(), true);
	}

	public SportData loadSportData(long id) {
		return sportDataDao.load(id);
	}

	public List<SportData> loadAllSportData() {
		return sportDataDao.loadAll();
	}

	public UserSportInfo loadUserSportInfoDao(long id) {
		return userSportDao.load(id);
	}

	public List<UserSportInfo> loadAllUserSportInfoDao() {
		return userSportDao.loadAll();
	}

	public UserInfo loadUserInfo(long id) {
		return userInfoDao.load(id);
	}

	public List<UserInfo> loadAllUserInfo() {
		return userInfoDao.loadAll();
	}

	/**
	 * where is the SQL that follows the SELECT columns and starts with WHERE, as in the callers
	 * below; params bind to its ? marks in order.
	 */
	public List<SportData> querySportData(String where, String... params) {
		return sportDataDao.queryRaw(where, params);
	}
	public void  AddOrUpdateUserSportInfo(UserSportInfo data){
		data.getMobileTelephone();
		data.getDeviceMacAddress();
		data.getSportDataId();
		String time=data.getModifyTime();
		String where;
		String[] params = new String[]{String.valueOf(time)};
		where = "WHERE Time = ?";
		sportDataDao.queryRaw(where,params );
	}
	public void AddOrUpdateSportData(SportData data) {
		
		String time=data.getTime();
		String where;
		// String.valueOf on a null time gives the text "null", and that text is bound as the
		// search value.
		String[] params = new String[]{String.valueOf(time)};
		where = "WHERE Time = ?";
		List<SportData> dataList = sportDataDao.queryRaw(where,params );
		// No row with this time means the entity is inserted as new. Exactly one match means its
		// id is reused so update overwrites that row; for example, a stored row with id 7 and the
		// same time gives data id 7. Two or more matches write nothing.
		if (dataList.size() == 0 ) {
			sportDataDao.insert(data);
		} else if (dataList.size() == 1) {
			SportData sport=dataList.get(0);
			data.setId(sport.getId());
			sportDataDao.update(data);
		}
	}

	public void UpdateSportData(SportData data) {
		String time=data.getTime();
		String where;
		String[] params = new String[]{String.valueOf(time)};
		where = "WHERE Time = ?";
		// Uses the same time lookup as AddOrUpdateSportData, but a single match is written through
		// the DAO's updateSportData, and the stored entity is then refreshed.
		List<SportData> dataList = sportDataDao.queryRaw(where,params );
		if (dataList.size() == 0) {
			sportDataDao.insert(data);
		} else if (dataList.size() == 1) {
			SportData sport=dataList.get(0);
			data.setId(sport.getId());
			sportDataDao.updateSportData(mDaoSession.getDatabase(),data);
			// refresh reloads sport's fields from its row, so that entity object shows the values
			// just written.
			sportDataDao.refresh(sport);
		}
	}
	public SportData getOneSportData(String time) {
		String where;
		String[] params = new String[]{String.valueOf(time)};
		where = "WHERE Time = ?";
		List<SportData> dataList = sportDataDao.queryRaw(where,params );
		// Returns null both when no row matches and when several rows share this time.
		if(dataList.size()==1){
			return dataList.get(0);
		}else{
			return null;
		}
	}
	
	public List<UserInfo> queryUserInfo(String where, String... params) {
		return userInfoDao.queryRaw(where, params);
	}

	public void AddOrUpdateUserInfo(UserInfo data) {
		
		String phone=data.getMobileTelephone();
		String where;
		String[] params = new String[]{String.valueOf(phone)};
		where = "WHERE MOBILE_TELEPHONE = ?";
		// Users are matched by phone number, with the same rules as sport data: insert on no
		// match, id reuse and update on one match, nothing written on several.
		List<UserInfo> dataList =queryUserInfo(where,params);
		if (dataList.size() == 0 ) {
			userInfoDao.insert(data);
		} else if (dataList.size() == 1) {
			UserInfo user=dataList.get(0);
			data.setId(user.getId());
			userInfoDao.update(data);
		}
	}

	public UserInfo getOneUserInfo(String phone) {
		String where;
		String[] params = new String[]{String.valueOf(phone)};
		where = "WHERE MOBILE_TELEPHONE = ?";
		List<UserInfo> dataList = userInfoDao.queryRaw(where,params );
		// Returns null for no match and also for duplicate phone numbers.
		if(dataList.size()==1){
			return dataList.get(0);
		}else{
			return null;
		}
	}
	public void deleteAllSportData() {
		sportDataDao.deleteAll();
	}

	public void deleteSportData(long id) {
		// Deleting an id that has no row does not fail, and the log line is written in either
		// case.
		sportDataDao.deleteByKey(id);
		Log.i(TAG, "delete");
	}

	public void deleteSportData(SportData SportData) {
		sportDataDao.delete(SportData);
	}
}
