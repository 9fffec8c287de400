/*
 * A greenDAO session that owns one DAO each for SportData, UserInfo and UserSportInfo. The
 * constructor clones each DaoConfig taken from the shared map and then gives that clone its own
 * identity scope, so cached entities belong to this session. It builds the three DAOs on those
 * clones and registers each one under its entity class. clear() empties all three identity scopes
 * and leaves the database untouched.
 */
package talent.common.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig sportDataDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userSportInfoDaoConfig;

    private final SportDataDao sportDataDao;
    private final UserInfoDao userInfoDao;
    private final UserSportInfoDao userSportInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Map.get returns null for a missing class, so this line throws if the map lacks
        // SportDataDao. The clone keeps the scope set on the next line out of the shared config.
        sportDataDaoConfig = daoConfigMap.get(SportDataDao.class).clone();
        sportDataDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userSportInfoDaoConfig = daoConfigMap.get(UserSportInfoDao.class).clone();
        userSportInfoDaoConfig.initIdentityScope(type);

        sportDataDao = new SportDataDao(sportDataDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userSportInfoDao = new UserSportInfoDao(userSportInfoDaoConfig, this);

        // Registration lets the session's generic entity methods find the right DAO by class.
        registerDao(SportData.class, sportDataDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserSportInfo.class, userSportInfoDao);
    }
    
    public void clear() {
        sportDataDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        userSportInfoDaoConfig.getIdentityScope().clear();
    }

    public SportDataDao getSportDataDao() {
        return sportDataDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserSportInfoDao getUserSportInfoDao() {
        return userSportInfoDao;
    }

}
