/*
 * Singleton wrapper around the search_history table of ChannelDatabase. It writes one row per
 * search word and reads the words back newest first. The title column is UNIQUE and inserts
 * replace on conflict, so searching a word again moves it to the top instead of adding a
 * duplicate. release drops only this wrapper; the shared ChannelDatabase instance is kept.
 */
package cn.telvato.sknews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telvato.sknews.ui.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的搜索历史（存在 {@link ChannelDatabase} 里），最近搜的在前，同一个词只留一条
 */
public class ChannelCache {

    private static ChannelCache instance;

    private final ChannelDatabase database;

    public static synchronized ChannelCache getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelCache(context);
        }
        return instance;
    }

    /**
     * 离开搜索页时释放
     */
    public static synchronized void release() {
        instance = null;
    }

    private ChannelCache(Context context) {
        this.database = ChannelDatabase.getInstance(context);
    }

    /**
     * 记下一次搜索；空白的词不记
     */
    public void addSearchHistory(String title) {
        // The blank check trims, but the original string is stored, so "news" and " news" are kept
        // as two rows.
        if (title == null || title.trim().length() == 0) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        // On a title conflict, the old row is deleted and a new one is inserted with a fresh _id
        // and the current time. That is what moves a repeated word to the front.
        db.insertWithOnConflict(ChannelDatabase.TABLE_SEARCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 同 {@link #addSearchHistory(String)}
     */
    public void add(String title) {
        addSearchHistory(title);
    }

    public List<SearchHistory> getSearchHistory() {
        List<SearchHistory> list = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(ChannelDatabase.TABLE_SEARCH_HISTORY,
                new String[]{"title"}, null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new SearchHistory(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void clearSearchHistory() {
        // Removes every history row; the channel table is untouched.
        database.getWritableDatabase().delete(ChannelDatabase.TABLE_SEARCH_HISTORY, null, null);
    }
}
