/*
 * Open helper for wgc.db that adds a StickerItem table next to the download table of its parent.
 * It extends the parent's create and close steps and caches its own DAO in the same lazy way. Its
 * upgrade step replaces only the sticker table.
 */
package com.lorsatro.diy.components.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorsatro.diy.model.StickerItem;

import java.sql.SQLException;

/**
 * Shares wgc.db with DatabaseHelper, whose download table it creates too: OpenHelperManager allows
 * one helper class per process, so the download and sticker users both ask for this one.
 */
public class StickerItemDatabaseHelper extends DatabaseHelper {
	private static final String TAG = StickerItemDatabaseHelper.class.getSimpleName();
	private static final String DB_NAME = "wgc.db";
	private static final int DB_VERSION = 1;

	private Dao<StickerItem, Integer> mStickerItemDao = null;

	public StickerItemDatabaseHelper(Context context) {
		// The database name and version passed to the platform come from DatabaseHelper's
		// constructor.
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// Running the parent first means a fresh database gets the download table, then the
		// sticker table.
		super.onCreate(database, connectionSource);
		try {
			TableUtils.createTable(connectionSource, StickerItem.class);
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Drops only the sticker table. The following onCreate also runs the parent's create
			// step, and any error the parent hits creating the download table is caught and logged
			// there, so the sticker table is still created.
			TableUtils.dropTable(connectionSource, StickerItem.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void close() {
		super.close();
		// super.close clears the download DAO, and this line clears the sticker DAO, so both are
		// fetched again after a reopen.
		mStickerItemDao = null;
	}

	/**
	 * Fetched once and cached. Returns null if ORMLite throws.
	 */
	public Dao<StickerItem, Integer> getStickerItemDao() {
		try {
			if (null == mStickerItemDao) {
				mStickerItemDao = getDao(StickerItem.class);
			}
			return mStickerItemDao;
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
		return null;
	}

}
