/*
 * DaoSession holds the DAO for one session. It takes a copy of the master's config for
 * OutCirclePacketBeanDao, sets up that copy's identity scope with the requested type, and
 * registers the DAO against the entity class so generic session calls can find it.
 */
package com.ralvebex.tech.dao;

import com.ralvebex.tech.beans.OutCirclePacketBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig outCirclePacketBeanDaoConfig;

    private final OutCirclePacketBeanDao outCirclePacketBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so each session gets its own identity scope. Without the clone, all
        // sessions would share one entity cache.
        outCirclePacketBeanDaoConfig = daoConfigMap.get(OutCirclePacketBeanDao.class).clone();
        outCirclePacketBeanDaoConfig.initIdentityScope(type);

        outCirclePacketBeanDao = new OutCirclePacketBeanDao(outCirclePacketBeanDaoConfig, this);

        registerDao(OutCirclePacketBean.class, outCirclePacketBeanDao);
    }
    
    public void clear() {
        // Emptying the cache makes later loads in this session read fresh rows from the database.
        outCirclePacketBeanDaoConfig.clearIdentityScope();
    }

    public OutCirclePacketBeanDao getOutCirclePacketBeanDao() {
        return outCirclePacketBeanDao;
    }

}
