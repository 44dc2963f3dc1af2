/*
 * SQLite helper owning two tables: channel, which holds subscribed channels ordered by a sort
 * column, and search_history, used by ChannelCache. Reads map rows to ChannelItem in
 * CHANNEL_COLUMNS order. Writes either save a row at a given sort, used when storing a whole list
 * in order, or insert at a position and shift later rows. Titles serve as the channel key for
 * lookups, updates and deletes, but the schema does not make them unique, so each of these acts on
 * every row with that title.
 */
package cn.telvato.sknews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telvato.sknews.ui.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的频道（用户订阅的频道，按 sort 排列）和搜索历史（见 {@link ChannelCache}）。
 * 频道以标题区分；同一个操作在调用方有几种叫法，见各方法说明。
 */
public class ChannelDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "channel.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_CHANNEL = "channel";
    static final String TABLE_SEARCH_HISTORY = "search_history";

    /**
     * readChannel reads these columns by index 0 to 6, so any reordering here must be matched
     * there.
     */
    private static final String[] CHANNEL_COLUMNS = {"id", "title", "titlecolor", "isnew", "sort", "type", "url"};
    /**
     * _id breaks ties when two rows share a sort value, which keeps the order stable.
     */
    private static final String CHANNEL_ORDER = "sort ASC, _id ASC";

    private static ChannelDatabase instance;

    private final Context context;

    public static synchronized ChannelDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the instance lives for the whole process.
            instance = new ChannelDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ChannelDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sort has no uniqueness or range constraint; its order is kept only by the write methods
        // below.
        db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id TEXT, title TEXT, titlecolor TEXT, isnew INTEGER, sort INTEGER, type TEXT, url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT UNIQUE, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them, so saved channels and search
        // history are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);
        onCreate(db);
    }

    // ---------------- 读取 ----------------

    /**
     * 全部频道，按 sort 排列
     */
    public ArrayList<ChannelItem> getChannelList() {
        ArrayList<ChannelItem> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CHANNEL, CHANNEL_COLUMNS, null, null, null, null, CHANNEL_ORDER);
        try {
            while (cursor.moveToNext()) {
                list.add(readChannel(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 同 {@link #getChannelList()}
     */
    public List<ChannelItem> getChannels() {
        return getChannelList();
    }

    /**
     * 同 {@link #getChannelList()}：本机保存的就是用户的频道
     */
    public List<ChannelItem> getUserChannels() {
        return getChannelList();
    }

    /**
     * 标题为 title 的频道，没有时返回 null
     */
    public ChannelItem findChannel(String title) {
        Cursor cursor = getReadableDatabase().query(TABLE_CHANNEL, CHANNEL_COLUMNS, "title = ?",
                new String[]{title}, null, null, CHANNEL_ORDER, "1");
        try {
            return cursor.moveToFirst() ? readChannel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private ChannelItem readChannel(Cursor cursor) {
        return new ChannelItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getInt(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6));
    }

    // ---------------- 写入 ----------------

    /**
     * 按给定的 sort 保存一个频道，不移动其他频道（用于按顺序保存整个频道列表）
     */
    public void saveChannel(int id, String title, String titleColor, int isNew, int sort, String type, String url) {
        // Plain insert: existing rows keep their sort, so two rows can end up with the same sort
        // value if the caller reuses one.
        getWritableDatabase().insert(TABLE_CHANNEL, null, channelValues(id, title, titleColor, isNew, sort, type, url));
    }

    /**
     * 把频道插到第 sort 位，原来在这一位及以后的频道依次后移
     */
    public void insertChannel(int id, String title, String titleColor, int isNew, int sort, String type, String url) {
        SQLiteDatabase db = getWritableDatabase();
        // The shift and the insert run in one transaction, so rows are never left shifted without
        // the new row. Example: with rows at sort 0, 1 and 2 and sort 1 given, the old 1 and 2
        // become 2 and 3, and the new row takes 1.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + TABLE_CHANNEL + " SET sort = sort + 1 WHERE sort >= ?", new Object[]{sort});
            db.insert(TABLE_CHANNEL, null, channelValues(id, title, titleColor, isNew, sort, type, url));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 在末尾添加一个普通频道（type "1"，默认标题颜色）
     */
    public void insertChannel(int id, String title, int isNew) {
        // The position is the current row count. That is the end of the list as long as sort
        // values run 0 to n-1 without gaps; deletes do not renumber, so after a delete the count
        // can be lower than the largest sort. The row gets type "1" and an empty url.
        insertChannel(id, title, context.getString(R.string.channel_text_color), isNew, count(), "1", "");
    }

    /**
     * 订阅一个频道，同 {@link #insertChannel(int, String, String, int, int, String, String)}
     */
    public void addChannel(int id, String title, String titleColor, int isNew, int sort, String type, String url) {
        insertChannel(id, title, titleColor, isNew, sort, type, url);
    }

    /**
     * 去掉开始时按定位加上的城市频道（标题 title、类型 type，见 BaseAsyncTask 的重庆频道）；
     * 调用方按新选的城市决定是否把它重新插到本地频道前
     */
    public void renameInitialChannel(String title, String type) {
        deleteChannel(title, type);
    }

    /**
     * 改变标题为 title 的频道的 isnew 状态（1 为新频道）。后两个参数不参与更新。
     */
    public void updateChannelState(int isNew, String title, int unusedFirst, int unusedSecond) {
        ContentValues values = new ContentValues();
        values.put("isnew", isNew);
        // Only isnew is written, and every row with this title is updated.
        getWritableDatabase().update(TABLE_CHANNEL, values, "title = ?", new String[]{title});
    }

    // ---------------- 删除 ----------------

    /**
     * 取消订阅：删除标题和类型都相同的频道
     */
    public void deleteChannel(String title, String type) {
        // Both title and type must match, so a channel with the same title but another type is
        // kept.
        getWritableDatabase().delete(TABLE_CHANNEL, "title = ? AND type = ?", new String[]{title, type});
    }

    /**
     * 删除标题为 title 的频道
     */
    public void deleteChannel(String title) {
        // Removes every row with this title, whatever its type.
        getWritableDatabase().delete(TABLE_CHANNEL, "title = ?", new String[]{title});
    }

    /**
     * 同 {@link #deleteChannel(String, String)}
     */
    public void removeChannel(String title, String type) {
        deleteChannel(title, type);
    }

    /**
     * 删除全部频道
     */
    public void deleteAll() {
        getWritableDatabase().delete(TABLE_CHANNEL, null, null);
    }

    /**
     * 同 {@link #deleteAll()}
     */
    public void clearChannels() {
        deleteAll();
    }

    /**
     * 删除全部频道和搜索历史
     */
    public void clearAll() {
        deleteAll();
        // A second, separate delete; it does not share a transaction with the channel delete.
        getWritableDatabase().delete(TABLE_SEARCH_HISTORY, null, null);
    }

    private int count() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_CHANNEL, null);
        try {
            // COUNT(*) returns a single row; the 0 fallback covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues channelValues(int id, String title, String titleColor, int isNew, int sort, String type, String url) {
        ContentValues values = new ContentValues();
        // The int id is stored as text because the column is TEXT; readChannel reads it back with
        // getString.
        values.put("id", String.valueOf(id));
        values.put("title", title);
        values.put("titlecolor", titleColor);
        values.put("isnew", isNew);
        values.put("sort", sort);
        values.put("type", type);
        values.put("url", url);
        return values;
    }
}
