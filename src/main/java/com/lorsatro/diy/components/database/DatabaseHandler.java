/*
 * Keeps one DownloadInfo record in the shared wgc.db through a process-wide singleton. The
 * constructor gets the ORMLite helper from OpenHelperManager and caches the download DAO from it.
 * Save, get and remove each run one query on that DAO. Every database failure is logged and
 * swallowed, so callers see no exception, only null or no change.
 */
package com.lorsatro.diy.components.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.lorsatro.diy.model.DownloadInfo;
import com.lorsatro.mall.imge.WgcApp;

import java.util.List;

public class DatabaseHandler {
	private static final String TAG = DatabaseHandler.class.getSimpleName();
	private Context mContext;

	private DatabaseHelper mDatabaseHelper;
	private Dao<DownloadInfo, Integer> mDownloadDao;

	private static DatabaseHandler mInstance = null;

	private DatabaseHandler(Context context) {
		mContext = context;
		initDataHelper();
		mDownloadDao = mDatabaseHelper.getDownloadDao();
	}

	/**
	 * Synchronized, so threads racing on the first call still build a single instance, bound to
	 * the application context from WgcApp.
	 */
	public static synchronized DatabaseHandler getInstance() {
		if (null == mInstance) {
			mInstance = new DatabaseHandler(WgcApp.getInstance());
		}
		return mInstance;
	}

	private void initDataHelper() {
		if (null == mDatabaseHelper) {
			// Asks for StickerItemDatabaseHelper, which extends DatabaseHelper, so getDownloadDao
			// at construction is available on it.
			mDatabaseHelper = OpenHelperManager.getHelper(mContext,
					StickerItemDatabaseHelper.class);
		}
	}

	public void releaseDataHelper() {
		if (mDatabaseHelper != null) {
			// The null check and reset make this handler release at most once for each helper it
			// acquired.
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}

	/**
	 * Treats the table as one row by reusing the first row returned. If a row with id 5 exists,
	 * its fields are replaced and createOrUpdate updates row 5. If the table is empty, a new row
	 * is inserted.
	 */
	public void saveDownloadInfo(String downloadId, String downloadFile) {
		try {
			List<DownloadInfo> infos = mDownloadDao.queryForAll();

			DownloadInfo downloadInfo;
			if (null == infos || infos.isEmpty()) {
				downloadInfo = new DownloadInfo();
			} else {
				downloadInfo = infos.get(0);
			}

			downloadInfo.downloadId = downloadId;
			downloadInfo.downloadFile = downloadFile;

			mDownloadDao.createOrUpdate(downloadInfo);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * Returns the first row, or null when the table is empty or the query fails.
	 */
	public DownloadInfo getDownloadInfo() {
		DownloadInfo info = null;
		try {
			List<DownloadInfo> infos = mDownloadDao.queryForAll();
			if (null != infos && !infos.isEmpty()) {
				info = infos.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		return info;
	}

	public void removeDownloadInfo(String downloadId) {
		try {
			DeleteBuilder<DownloadInfo, Integer> db = mDownloadDao
					.deleteBuilder();
			// "download_id" is the column name in the table, not the Java field name.
			db.where().eq("download_id", downloadId);
			PreparedDelete<DownloadInfo> pd = db.prepare();
			mDownloadDao.delete(pd);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
}
