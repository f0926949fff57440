/*
 * Keeps a process-wide table of sticker groups keyed by group id and downloads shop stickers into
 * it. Two built-in asset groups sit under ids -2 and -1. refresh rebuilds the table from those
 * plus every database row whose status is 2, and addStickerGroup replaces one group from the
 * database. A download saves the row, fetches the image to external storage asynchronously, and
 * DownloadHandler checks the MD5, sets the status and stores the row again. Status 1 marks a
 * running download, 2 a verified one, and 3 to 5 count failed attempts, with retries stopping at
 * 6.
 */
package com.lorsatro.diy.sticker;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.lorsatro.diy.components.database.StickerItemDatabaseHelper;
import com.lorsatro.diy.model.StickerItem;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StickerList {
    /**
     * Static, so every user sees the same map; refresh clears and refills it, and addStickerGroup
     * replaces a single entry.
     */
    public static SparseArray<List<Sticker>> groups =
            new SparseArray<List<Sticker>>();

    private static StickerList instance;

    /**
     * Creates the instance lazily on first call. The constructor does not fill the map, so groups
     * stays empty until refresh or addStickerGroup runs.
     */
    public static StickerList get() {
        if (instance == null) {
            instance = new StickerList();
        }
        return instance;
    }

    /**
     * Shared by every download started through this instance, including the retries
     * DownloadHandler issues.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Puts the two built-in groups of 15 bundled asset paths each, series 1 under -2 and series 2
     * under -1. It only puts entries and never removes any, so refresh clears the map before
     * calling it.
     */
    private void init() {

        List<Sticker> drawable = new ArrayList<Sticker>();
        drawable.add(new Sticker("sticker/sticker_1_1.png", "1_1"));
        drawable.add(new Sticker("sticker/sticker_1_2.png", "1_2"));
        drawable.add(new Sticker("sticker/sticker_1_3.png", "1_3"));
        drawable.add(new Sticker("sticker/sticker_1_4.png", "1_4"));
        drawable.add(new Sticker("sticker/sticker_1_5.png", "1_5"));
        drawable.add(new Sticker("sticker/sticker_1_6.png", "1_6"));
        drawable.add(new Sticker("sticker/sticker_1_7.png", "1_7"));
        drawable.add(new Sticker("sticker/sticker_1_8.png", "1_8"));
        drawable.add(new Sticker("sticker/sticker_1_9.png", "1_9"));
        drawable.add(new Sticker("sticker/sticker_1_10.png", "1_10"));
        drawable.add(new Sticker("sticker/sticker_1_11.png", "1_11"));
        drawable.add(new Sticker("sticker/sticker_1_12.png", "1_12"));
        drawable.add(new Sticker("sticker/sticker_1_13.png", "1_13"));
        drawable.add(new Sticker("sticker/sticker_1_14.png", "1_14"));
        drawable.add(new Sticker("sticker/sticker_1_15.png", "1_15"));
        groups.put(-2, drawable);

        drawable = new ArrayList<Sticker>();
        drawable.add(new Sticker("sticker/sticker_2_1.png", "1_1"));
        drawable.add(new Sticker("sticker/sticker_2_2.png", "1_2"));
        drawable.add(new Sticker("sticker/sticker_2_3.png", "1_3"));
        drawable.add(new Sticker("sticker/sticker_2_4.png", "1_4"));
        drawable.add(new Sticker("sticker/sticker_2_5.png", "1_5"));
        drawable.add(new Sticker("sticker/sticker_2_6.png", "1_6"));
        drawable.add(new Sticker("sticker/sticker_2_7.png", "1_7"));
        drawable.add(new Sticker("sticker/sticker_2_8.png", "1_8"));
        drawable.add(new Sticker("sticker/sticker_2_9.png", "1_9"));
        drawable.add(new Sticker("sticker/sticker_2_10.png", "1_10"));
        drawable.add(new Sticker("sticker/sticker_2_11.png", "1_11"));
        drawable.add(new Sticker("sticker/sticker_2_12.png", "1_12"));
        drawable.add(new Sticker("sticker/sticker_2_13.png", "1_13"));
        drawable.add(new Sticker("sticker/sticker_2_14.png", "1_14"));
        drawable.add(new Sticker("sticker/sticker_2_15.png", "1_15"));
        groups.put(-1, drawable);

    }

    /**
     * Clears the map, re-adds the built-in groups, then appends each stored item with status 2 to
     * the list for its group id, creating that list on the group's first such item. Items in other
     * states are left out, so a group with unfinished downloads shows only its finished stickers.
     * On a SQLException the built-ins and any items added before the failure remain, and the
     * helper is still released.
     */
    public void refresh() {

        Dao<StickerItem, Integer> dao = OpenHelperManager.getHelper(WgcApp.getInstance(),
                StickerItemDatabaseHelper.class).getStickerItemDao();
        groups.clear();
        init();
        try {
            List<StickerItem> list = dao.queryForAll();
            for (StickerItem i : list) {
                if (i.getStatus() == 2) {
                    List<Sticker> drawables = groups.get(i.getGroupId());
                    if (drawables == null) {
                        drawables = new ArrayList<Sticker>();
                        groups.put(i.getGroupId(), drawables);
                    }
                    drawables.add(new Sticker(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Loads every row of the group whatever its status, so unfinished items are included, unlike
     * in refresh.
     */
    public void addStickerGroup(int groupid) {
        Dao<StickerItem, Integer> dao = OpenHelperManager.getHelper(WgcApp.getInstance(),
                StickerItemDatabaseHelper.class).getStickerItemDao();
        try {
            List<StickerItem> list = dao.queryBuilder().where().eq("group_id", groupid).query();
            List<Sticker> drawables = new ArrayList<Sticker>();
            for (StickerItem i : list) {
                drawables.add(new Sticker(i));
            }
            // Replaces any existing list for the id, including one built by refresh.
            groups.put(groupid, drawables);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
    }


    /**
     * Starts one download per item; each runs asynchronously, so completions need not follow list
     * order.
     */
    public void download(List<StickerItem> mList) {
        for (StickerItem i : mList) {
            download(i);
        }
    }

    void download(StickerItem i) {

        Dao<StickerItem, Integer> dao = OpenHelperManager.getHelper(WgcApp.getInstance(),
                StickerItemDatabaseHelper.class).getStickerItemDao();
        try {
            StickerItem stickerItem = dao.queryForId(i.getId());
            // An item already recorded as downloaded is skipped. The helper is released here
            // because the release at the end of the method is not reached.
            if (stickerItem != null && stickerItem.getStatus() == 2) {
                OpenHelperManager.releaseHelper();
                return;
            }
            // Saves the passed item as is, so a retry stores its failure count and the row exists
            // for the count queries in onSuccess and the write in onFinish.
            dao.createOrUpdate(i);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The file is named groupId_id, e.g. group 7 and id 42 give 7_42, in the app's external
        // sticker directory.
        File f = new File(WgcApp.getInstance().getExternalFilesDir("sticker"), i.getGroupId() + "_" + i.getId());
        // The handler takes its own helper reference in onStart and releases it in onFinish, apart
        // from the one released below.
        client.get(i.getImageUrl(), new DownloadHandler(f, i));
        OpenHelperManager.releaseHelper();
    }

    /**
     * Callback for one request; it holds the item and carries its status across attempts.
     */
    class DownloadHandler extends FileAsyncHttpResponseHandler {

        private StickerItem item;
        Dao<StickerItem, Integer> dao;

        public DownloadHandler(File file, StickerItem i) {
            super(file);
            this.item = i;
        }

        @Override
        public void onStart() {
            super.onStart();
            // This helper reference is held until onFinish releases it.
            dao = OpenHelperManager.getHelper(WgcApp.getInstance(),
                    StickerItemDatabaseHelper.class).getStickerItemDao();
            // A retry keeps its count (3 and up), or a file that never matches loops forever.
            if (item.status < 3) {
                item.status = 1;
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                // Persists whatever status and raw path the success or failure callback left on
                // the item.
                dao.createOrUpdate(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            OpenHelperManager.releaseHelper();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            // The first failure moves status from 1 to 3 and later ones add 1. Retries run below
            // 6, so 3, 4 and 5 retry and the fourth failure, reaching 6, stops.
            if (item.status < 3) {
                item.status = 3;
            } else {
                item.status++;
            }
            if (item.status < 6) {
                // Re-enters download, which saves the new count and sends a fresh request with a
                // new handler.
                download(item);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {

            String md5 = getFileMD5(file);
            // The stored MD5 is matched with contains, so the computed hex only has to appear
            // somewhere in it.
            if (md5 != null && item.getImageMd5().contains(md5)) {
                item.setStatus(2);
                item.setRaw(file.getAbsolutePath());
                // The broadcast carries only the group and sticker ids as extras.
                Intent intent = new Intent();
                intent.putExtra("group_id", item.getGroupId());
                intent.putExtra("sticker_id", item.getId());
                WgcApp.getInstance().sendBroadcast(intent);
                try {
                    // Status 2 is only set in memory here and is saved later in onFinish, so count
                    // does not include this item. count + 1 == total therefore marks the group's
                    // last missing sticker, e.g. 10 rows with 9 done gives 9 + 1 == 10.
                    long count = dao.queryBuilder().where().eq("status", 2).and().eq("group_id", item.getGroupId()).countOf();
                    long total = dao.queryBuilder().where().eq("group_id", item.getGroupId()).countOf();

                    if (count + 1 == total) {
                        Toast.makeText(WgcApp.getInstance(), R.string.sticker_shop_download_success, Toast.LENGTH_SHORT).show();
                        // Reloads the whole group from the database into the map.
                        addStickerGroup(item.getGroupId());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                // A hash mismatch or unreadable file counts as a failed attempt, with the same
                // counting and retry limit as onFailure.
                if (item.status < 3) {
                    item.status = 3;
                } else {
                    item.status++;
                }
                if (item.status < 6) {
                    download(item);
                }
            }
        }
    }

    /**
     * Hashes the file in 1024-byte chunks and returns the MD5 as lowercase hex. It returns null if
     * the path is not a regular file or if reading fails.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        // Signum 1 keeps the number non-negative. toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives 31 characters instead of 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
}
