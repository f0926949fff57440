/*
 * Opens StickerInfoActivity directly with a title and an image URL on the stub server. It checks
 * the title text and that the button is hidden. It then waits until the thumbnail has loaded from
 * the server and checks that the back view finishes the activity.
 */
package com.lorsatro.diy.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** A sticker's page, which nothing starts: its title and its picture from the server. */
@RunWith(RobolectricTestRunner.class)
public class StickerInfoActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheStickersTitleAndPicture() throws Exception {
        // The image URL names a file that the stub server serves, so the thumbnail is fetched with
        // a real request.
        Intent start = new Intent().putExtra("title", "Shapes").putExtra("image_url", server.staticUrl("sticker_7_1.png"));
        StickerInfoActivity info = Robolectric.buildActivity(StickerInfoActivity.class, start).setup().get();
        assertEquals("Shapes", ((TextView) info.findViewById(R.id.activity_sticker_info_title)).getText().toString());
        // The title is set at once from the extra, but the picture needs the server, so the test
        // only waits after these checks.
        assertEquals(View.GONE, info.findViewById(R.id.activity_sticker_info_btn).getVisibility());
        final ImageView thumb = (ImageView) info.findViewById(R.id.activity_sticker_info_thumb);
        // The drawable is only set after the server's answer is handled, so the main looper is run
        // until it appears.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.getDrawable() != null;
            }
        });
        assertTrue(thumb.getDrawable() != null);
        // isFinishing is true straight after the click, so the looper does not have to run for the
        // back view to close the page.
        info.findViewById(R.id.activity_sticker_info_back).performClick();
        assertTrue(info.isFinishing());
    }
}
