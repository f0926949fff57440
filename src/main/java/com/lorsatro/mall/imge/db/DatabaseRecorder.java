/*
 * Persists per-thread download progress in the download_list table, with one row per URL and
 * thread id. save only buffers a job in memory. flush writes every buffered job with an
 * update-or-insert, either at once or on the given Handler's thread. query rebuilds DownloadJob
 * objects for a URL through DownloadJobBuilder, and delete drops all rows of a URL.
 */
package com.lorsatro.mall.imge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.download.DownloadInfoRecorder;
import com.lorsatro.mall.imge.download.DownloadJob;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseRecorder extends DBBase implements DownloadInfoRecorder {

    private static final String TABLE_NAME = "download_list";

    private Handler handler;
    /**
     * Buffered jobs are keyed as "url_threadId", so a later save for the same pair replaces the
     * earlier job. Nothing in this class removes entries, so each flush rewrites every job saved
     * so far.
     */
    private ConcurrentHashMap<String, DownloadJob> downloadJobs;

    public DatabaseRecorder(Context context) {
        this(context, null);
    }

    /**
     * With a null handler, flush writes synchronously on the calling thread.
     */
    public DatabaseRecorder(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        downloadJobs = new ConcurrentHashMap<String, DownloadJob>();
        SQLiteDatabase db = getDB();
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " (thread_id INTEGER, url VARCHAR, local_path VARCHAR, start_pos INTEGER,download_size INTEGER, downloaded INTEGER,  _id INTEGER PRIMARY KEY AUTOINCREMENT);");
        db.close();
    }

    /**
     * Rows come back ordered by thread_id. With no rows, moveToFirst leaves the cursor after the
     * last row and the returned list is empty.
     */
    @Override
    public synchronized List<DownloadJob> query(String url) {
        ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
        SQLiteDatabase db = getDB(true);
        String[] selectionArgs = { url };
        String[] column = { "thread_id", "url", "local_path", "start_pos", "download_size", "downloaded" };
        Cursor query = db.query(TABLE_NAME, column, "url=?", selectionArgs, null, null, "thread_id");
        if (null != query) {
            query.moveToFirst();
            while (query.isAfterLast() == false) {
                DownloadJob job = new DownloadJobBuilder().build(query);
                jobs.add(job);
                query.moveToNext();
            }
        }
        if (query != null) {
            query.close();
        }
        db.close();
        WgcApp.getInstance().print("jobs:len:"+jobs.size());
        return jobs;
    }

    /**
     * Removes every row for the URL and reports whether at least one existed. String.valueOf turns
     * a null url into the text "null".
     */
    @Override
    public boolean delete(String url) {
        SQLiteDatabase db = getDB();
        String[] whereArgs = { String.valueOf(url) };
        int count = db.delete(TABLE_NAME, "url = ?", whereArgs);
        db.close();
        return count > 0;
    }

    @Override
    public void save(DownloadJob job) {
        downloadJobs.put(job.getFileUrl() + "_" + job.getThreadId(), job);
    }

    /**
     * With a handler, the write is only queued, so flush returns before the rows reach the table.
     */
    @Override
    public void flush() {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    update();
                }
            });
        }else{
            update();
        }
    }

    /**
     * For each buffered job, a row matching thread_id and url is overwritten; if none matches, a
     * new row is added. An exception stops the loop, so jobs after the failing one are not written
     * on this pass.
     */
    void update() {
        WgcApp.getInstance().print("flush...");
        SQLiteDatabase db = null;
        try {
            db = getDB();
            for (DownloadJob job : downloadJobs.values()) {
                ContentValues values = new DownloadJobBuilder().deconstruct(job);
                String[] whereArgs = { String.valueOf(job.getThreadId()), job.getFileUrl() };
                int rowCount = db.update(TABLE_NAME, values, "thread_id=? and url=?", whereArgs);
                if (rowCount == 0) {
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * build reads the cursor's current row, and deconstruct fills the same six columns that build
     * reads.
     */
    public class DownloadJobBuilder extends DatabaseBuilder<DownloadJob> {

        @Override
        public DownloadJob build(Cursor c) {
            int threadId = c.getInt(c.getColumnIndex("thread_id"));
            String url = c.getString(c.getColumnIndex("url"));
            String filePath = c.getString(c.getColumnIndex("local_path"));
            int startPos = c.getInt(c.getColumnIndex("start_pos"));
            int downloadSize = c.getInt(c.getColumnIndex("download_size"));
            int downloaded = c.getInt(c.getColumnIndex("downloaded"));
            DownloadJob job = new DownloadJob(url, filePath, startPos, downloadSize);
            job.setThreadId(threadId);
            // The new job has no listener yet, so this setter's progress callback reaches no one.
            job.setCurrentDownloaded(downloaded);
            return job;
        }

        @Override
        public ContentValues deconstruct(DownloadJob job) {
            ContentValues values = new ContentValues();
            values.put("thread_id", job.getThreadId());
            values.put("url", job.getFileUrl());
            values.put("local_path", job.getFilePath());
            values.put("start_pos", job.getStartPosition());
            values.put("download_size", job.getDownloadSize());
            values.put("downloaded", job.getDownloaded());
            return values;
        }

    }
}
