/*
 * Maps ChatInfo objects to rows of the CHAT_INFO SQLite table through greenDAO. Each column has
 * one fixed position, given by its Property ordinal, and createTable, both bindValues overloads
 * and both readEntity methods must follow that same order: the statement bind index is the ordinal
 * plus one, and the cursor column is the offset plus the ordinal. The Long key lives in the _id
 * column. A row inserted without a key gets one from SQLite, which updateKeyAfterInsert copies
 * back into the entity. Nullable wrapper and String fields become NULL columns, while isShowtime,
 * type and sendStatus are primitives stored in NOT NULL columns.
 */
package cn.telvato.wkassistant.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of the chat entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 give each column's position. Id is the only property flagged as primary
         * key, and it maps to the column named _id rather than ID. Changing an ordinal means
         * changing the matching bind index and cursor offset below as well.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property FriendName = new Property(3, String.class, "friendName", false, "FRIEND_NAME");
        public final static Property FriendId = new Property(4, String.class, "friendId", false, "FRIEND_ID");
        public final static Property IsSend = new Property(5, String.class, "isSend", false, "IS_SEND");
        /**
         * A primitive boolean, so it can never be null; it is stored as an INTEGER 1 or 0.
         */
        public final static Property IsShowtime = new Property(6, boolean.class, "isShowtime", false, "IS_SHOWTIME");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Img = new Property(9, String.class, "img", false, "IMG");
        public final static Property Video = new Property(10, String.class, "video", false, "VIDEO");
        public final static Property Audio = new Property(11, String.class, "audio", false, "AUDIO");
        /**
         * Type and SendStatus are primitive ints, so their columns are NOT NULL and both are bound
         * on every write.
         */
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property SendStatus = new Property(13, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property AvatarUrl = new Property(14, String.class, "avatarUrl", false, "AVATAR_URL");
    }

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the session-aware constructor; DaoSession uses it, passing its own cloned config.
     */
    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "CHAT_INFO" (...).
        // Calling it on a database that already has the table then does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserting a
        // NULL id makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"USER_ID\" TEXT," + // 2: userId
                "\"FRIEND_NAME\" TEXT," + // 3: friendName
                "\"FRIEND_ID\" TEXT," + // 4: friendId
                "\"IS_SEND\" TEXT," + // 5: isSend
                "\"IS_SHOWTIME\" INTEGER NOT NULL ," + // 6: isShowtime
                "\"CONTENT\" TEXT," + // 7: content
                "\"URL\" TEXT," + // 8: url
                "\"IMG\" TEXT," + // 9: img
                "\"VIDEO\" TEXT," + // 10: video
                "\"AUDIO\" TEXT," + // 11: audio
                "\"TYPE\" INTEGER NOT NULL ," + // 12: type
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 13: sendStatus
                "\"AVATAR_URL\" TEXT);"); // 14: avatarUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound.
        // Without clearing, a null field would keep the previous entity's value; cleared slots are
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal 0 goes to index 1 and avatarUrl (ordinal 14)
            // goes to index 15.
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String friendName = entity.getFriendName();
        if (friendName != null) {
            stmt.bindString(4, friendName);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(5, friendId);
        }

        String isSend = entity.getIsSend();
        if (isSend != null) {
            stmt.bindString(6, isSend);
        }
        // A true flag is stored as 1 and false as 0; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(7, entity.getIsShowtime() ? 1L: 0L);

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(10, img);
        }

        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(11, video);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(12, audio);
        }
        // Primitive ints have no null case, so they are bound unconditionally.
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getSendStatus());

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(15, avatarUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String friendName = entity.getFriendName();
        if (friendName != null) {
            stmt.bindString(4, friendName);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(5, friendId);
        }

        String isSend = entity.getIsSend();
        if (isSend != null) {
            stmt.bindString(6, isSend);
        }
        stmt.bindLong(7, entity.getIsShowtime() ? 1L: 0L);

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(10, img);
        }

        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(11, video);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(12, audio);
        }
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getSendStatus());

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(15, avatarUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range and reads as null when the column is
        // SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 3 the id
        // is read from column 3 and avatarUrl from column 17. Nullable fields check isNull first
        // so that SQL NULL becomes a Java null instead of whatever the typed getter returns.
        // isShowtime, type and sendStatus come from NOT NULL columns and are read directly.
        ChatInfo entity = new ChatInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id,
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time,
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId,
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friendName,
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // friendId,
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isSend,
            cursor.getShort(offset + 6) != 0, // isShowtime,
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content,
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url,
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // img,
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // video,
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // audio,
            cursor.getInt(offset + 12), // type,
            cursor.getInt(offset + 13), // sendStatus,
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // avatarUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Fills an existing entity in place using the same column offsets. Every field is
        // overwritten, so a NULL column clears the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriendName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriendId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSend(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsShowtime(cursor.getShort(offset + 6) != 0);
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAudio(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setSendStatus(cursor.getInt(offset + 13));
        entity.setAvatarUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id aliases the rowid, it is
        // also the primary key, so it is written into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatInfo entity) {
        // Returns null both for a null entity and for an entity that has not yet been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatInfo entity) {
        // Unlike getKey, this needs a non-null entity; a null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls to rewrite existing rows.
        return true;
    }
}
