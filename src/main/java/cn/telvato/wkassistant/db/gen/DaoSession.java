/*
 * Holds one ChatInfoDao per session, built from a private copy of the shared config so that its
 * identity scope belongs to this session alone.
 */
package cn.telvato.wkassistant.db.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatInfoDaoConfig;

    private final ChatInfoDao chatInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the cache out of the shared config map. The map
        // must hold an entry for ChatInfoDao, or get returns null and clone throws.
        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);

        registerDao(ChatInfo.class, chatInfoDao);
    }

    public void clear() {
        chatInfoDaoConfig.clearIdentityScope();
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }
}
