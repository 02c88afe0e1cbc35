/*
 * Opens one greenDAO session over a database and builds twelve entity DAOs for it, from bikes to
 * recharges. The constructor gives each DAO its own copy of the shared configuration, with an
 * identity scope of the requested type. It then registers each DAO under its entity class so the
 * session's generic methods can find it. After construction the DAOs are fixed, and the getters
 * only hand them out.
 */
package com.velviria.motor.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * All twelve DAO fields are final and assigned once in the constructor, so no getter returns
     * null once construction succeeds.
     */
    private final BikeDao bikeDao;
    private final PointDao pointDao;
    private final RechargeAmountDao rechargeAmountDao;
    private final RideDao rideDao;
    private final UserDao userDao;
    private final AccountDao accountDao;
    private final CouponDao couponDao;
    private final StationDao stationDao;
    private final SearchDao searchDao;
    private final LevelDao levelDao;
    private final TransactionDao transactionDao;
    private final RechargeDao rechargeDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing one makes get
     * return null and the clone that follows throw NullPointerException, aborting the session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope initialised next belongs to this session only, leaving
        // the config in the map untouched for other sessions.
        DaoConfig bikeDaoConfig = daoConfigMap.get(BikeDao.class).clone();
        // The type decides how entities are cached by key within this session; the same type is
        // applied to all twelve DAOs.
        bikeDaoConfig.initIdentityScope(type);
        bikeDao = new BikeDao(bikeDaoConfig, this);
        // Registration ties the entity class to its DAO, which AbstractDaoSession uses to route
        // calls that take an entity or a class.
        registerDao(Bike.class, bikeDao);

        DaoConfig pointDaoConfig = daoConfigMap.get(PointDao.class).clone();
        pointDaoConfig.initIdentityScope(type);
        pointDao = new PointDao(pointDaoConfig, this);
        registerDao(Point.class, pointDao);

        DaoConfig rechargeAmountDaoConfig = daoConfigMap.get(RechargeAmountDao.class).clone();
        rechargeAmountDaoConfig.initIdentityScope(type);
        rechargeAmountDao = new RechargeAmountDao(rechargeAmountDaoConfig, this);
        registerDao(RechargeAmount.class, rechargeAmountDao);

        DaoConfig rideDaoConfig = daoConfigMap.get(RideDao.class).clone();
        rideDaoConfig.initIdentityScope(type);
        rideDao = new RideDao(rideDaoConfig, this);
        registerDao(Ride.class, rideDao);

        DaoConfig userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);
        userDao = new UserDao(userDaoConfig, this);
        registerDao(User.class, userDao);

        DaoConfig accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);
        accountDao = new AccountDao(accountDaoConfig, this);
        registerDao(Account.class, accountDao);

        DaoConfig couponDaoConfig = daoConfigMap.get(CouponDao.class).clone();
        couponDaoConfig.initIdentityScope(type);
        couponDao = new CouponDao(couponDaoConfig, this);
        registerDao(Coupon.class, couponDao);

        DaoConfig stationDaoConfig = daoConfigMap.get(StationDao.class).clone();
        stationDaoConfig.initIdentityScope(type);
        stationDao = new StationDao(stationDaoConfig, this);
        registerDao(Station.class, stationDao);

        DaoConfig searchDaoConfig = daoConfigMap.get(SearchDao.class).clone();
        searchDaoConfig.initIdentityScope(type);
        searchDao = new SearchDao(searchDaoConfig, this);
        registerDao(Search.class, searchDao);

        DaoConfig levelDaoConfig = daoConfigMap.get(LevelDao.class).clone();
        levelDaoConfig.initIdentityScope(type);
        levelDao = new LevelDao(levelDaoConfig, this);
        registerDao(Level.class, levelDao);

        DaoConfig transactionDaoConfig = daoConfigMap.get(TransactionDao.class).clone();
        transactionDaoConfig.initIdentityScope(type);
        transactionDao = new TransactionDao(transactionDaoConfig, this);
        registerDao(Transaction.class, transactionDao);

        // Same clone, scope, construct and register steps as above; adding an entity means
        // repeating all four, plus a final field and a getter.
        DaoConfig rechargeDaoConfig = daoConfigMap.get(RechargeDao.class).clone();
        rechargeDaoConfig.initIdentityScope(type);
        rechargeDao = new RechargeDao(rechargeDaoConfig, this);
        registerDao(Recharge.class, rechargeDao);
    }

    /**
     * Returns the DAO built in the constructor; no new instance per call.
     */
    public BikeDao getBikeDao() {
        return bikeDao;
    }

    public PointDao getPointDao() {
        return pointDao;
    }

    public RechargeAmountDao getRechargeAmountDao() {
        return rechargeAmountDao;
    }

    public RideDao getRideDao() {
        return rideDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public CouponDao getCouponDao() {
        return couponDao;
    }

    public StationDao getStationDao() {
        return stationDao;
    }

    public SearchDao getSearchDao() {
        return searchDao;
    }

    public LevelDao getLevelDao() {
        return levelDao;
    }

    public TransactionDao getTransactionDao() {
        return transactionDao;
    }

    public RechargeDao getRechargeDao() {
        return rechargeDao;
    }
}
