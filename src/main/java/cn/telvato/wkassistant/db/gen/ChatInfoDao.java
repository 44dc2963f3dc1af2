package cn.telvato.wkassistant.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ChatInfoDao extends AbstractDao<Object, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of the chat entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property FriendName = new Property(3, String.class, "friendName", false, "FRIEND_NAME");
        public final static Property FriendId = new Property(4, String.class, "friendId", false, "FRIEND_ID");
        public final static Property IsSend = new Property(5, String.class, "isSend", false, "IS_SEND");
        public final static Property IsShowtime = new Property(6, boolean.class, "isShowtime", false, "IS_SHOWTIME");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Img = new Property(9, String.class, "img", false, "IMG");
        public final static Property Video = new Property(10, String.class, "video", false, "VIDEO");
        public final static Property Audio = new Property(11, String.class, "audio", false, "AUDIO");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property SendStatus = new Property(13, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property AvatarUrl = new Property(14, String.class, "avatarUrl", false, "AVATAR_URL");
    }

    protected ChatInfoDao() {
        super(null);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {

    }

    @Override
    protected Object readEntity(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {

    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected Long updateKeyAfterInsert(Object entity, long rowId) {
        return null;
    }

    @Override
    protected Long getKey(Object entity) {
        return null;
    }

    @Override
    protected boolean hasKey(Object entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}
