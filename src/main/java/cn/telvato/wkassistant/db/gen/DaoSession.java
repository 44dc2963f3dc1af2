package cn.telvato.wkassistant.db.gen;

import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    private ChatInfoDao chatInfoDao;

    protected DaoSession() {
        super(null);
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }
}
