/*
 * ORMLite open helper for wgc.db that owns the DownloadInfo table. It creates the table on first
 * open and rebuilds it on any version change. It also lazily caches the table's DAO until close.
 */
package com.lorsatro.diy.components.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorsatro.diy.model.DownloadInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DB_NAME = "wgc.db";
	/**
	 * Opening a database written at an older version makes SQLite call onUpgrade.
	 */
	private static final int DB_VERSION = 2;

	private Dao<DownloadInfo, Integer> mDownloadDao = null;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DownloadInfo.class);
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// ignoreErrors true lets the drop go ahead even when the table is missing. Recreating
			// it afterwards loses every stored download row.
			TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void close() {
		super.close();
		// Drops the cached DAO, so after a reopen getDownloadDao fetches a fresh one.
		mDownloadDao = null;
	}

	/**
	 * Returns null, not an exception, when ORMLite can't build the DAO.
	 */
	public Dao<DownloadInfo, Integer> getDownloadDao() {
		try {
			if (null == mDownloadDao) {
				mDownloadDao = getDao(DownloadInfo.class);
			}
			return mDownloadDao;
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
		return null;
	}

}
