package com.lorsatro.diy.components.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorsatro.diy.model.StickerItem;
import com.lorsatro.diy.sticker.StickerList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * wgc.db holds the download table (DatabaseHandler) and the sticker table (StickerList), and
 * OpenHelperManager allows one helper class per process: both users must work side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class WgcDatabaseTest {

    @Test
    public void downloadAndStickerTablesAreBothUsableInOneProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        DatabaseHandler handler = DatabaseHandler.getInstance();
        handler.saveDownloadInfo("42", "/files/wgc.apk");

        // A finished sticker download, as StickerList's download handler stores it.
        StickerItem item = new StickerItem("http://stickers/", new JSONObject(
                "{\"id\":5,\"group_id\":9,\"image_md5\":\"m\",\"image_url\":\"5.png\"}"));
        item.setStatus(2);
        item.setRaw("/files/sticker/9_5");
        OpenHelperManager.getHelper(context, StickerItemDatabaseHelper.class).getStickerItemDao().createOrUpdate(item);
        OpenHelperManager.releaseHelper();

        StickerList.get().refresh();
        assertEquals("9_5", StickerList.groups.get(9).get(0).getTitle());

        assertEquals("/files/wgc.apk", handler.getDownloadInfo().downloadFile);
        handler.removeDownloadInfo("42");
        assertEquals(null, handler.getDownloadInfo());
        handler.releaseDataHelper();
    }
}
