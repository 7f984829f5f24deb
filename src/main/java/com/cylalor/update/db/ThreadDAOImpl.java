/*
 * Stores download progress in a private SQLite table, one row per URL and thread id, holding the
 * byte count already written. The constructor opens the database and creates the table, so every
 * other method relies on it. Callers insert a row, update its count as data arrives, read it back
 * to resume, and delete it when done.
 */
package com.cylalor.update.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cylalor.update.entities.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class ThreadDAOImpl implements ThreadDAO {
    private final SQLiteDatabase mDb;

    public ThreadDAOImpl(Context context) {
        // MODE_PRIVATE keeps download.db to this app, and the same file is reopened on later runs,
        // so saved progress survives restarts.
        mDb = context.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
        mDb.execSQL("create table if not exists thread_info(thread_id integer, url text, finished integer)");
    }

    @Override
    public void insertThread(ThreadInfo threadInfo) {
        mDb.execSQL("insert into thread_info values(?, ?, ?)", new Object[]{threadInfo.id, threadInfo.url, threadInfo.finished});
    }

    @Override
    public void deleteThread(String url, int thread_id) {
        mDb.execSQL("delete from thread_info where url = ? and thread_id = ?", new Object[]{url, thread_id});
    }

    @Override
    public void updateThread(String url, int thread_id, int finished) {
        mDb.execSQL("update thread_info set finished = ? where url = ? and thread_id = ?", new Object[]{finished, url, thread_id});
    }

    @Override
    public List<ThreadInfo> getThreads(String url) {
        List<ThreadInfo> threads = new ArrayList<>();
        // Columns come back in table order, so index 0 is thread_id and index 2 is finished; the
        // URL is reused from the argument.
        Cursor cursor = mDb.rawQuery("select * from thread_info where url = ?", new String[]{url});
        while (cursor.moveToNext()) {
            threads.add(new ThreadInfo(cursor.getInt(0), url, cursor.getInt(2)));
        }
        cursor.close();
        return threads;
    }

    @Override
    public boolean isExists(String url, int thread_id) {
        return DatabaseUtils.queryNumEntries(mDb, "thread_info", "url = ? and thread_id = ?", new String[]{url, "" + thread_id}) > 0;
    }
}
