/*
 * Opens the customer-service screen and checks that each of its two chat buttons answers with its
 * own "app unavailable" toast, and that the home button finishes the activity; a fresh test server
 * runs around the test as in the other screen tests.
 */
package com.lorsatro.diy;


import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Customer service: WeChat and QQ chats, whose stand-ins behave as if neither app is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Runs even if the test fails, so no server stays up.
        server.stop();
    }

    @Test
    public void contactingServiceByWechatOrQqSaysTheAppIsMissingAndHomeLeaves() throws Exception {
        ClientServiceActivity screen = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
        screen.findViewById(R.id.frag_client_service_weichat).performClick();
        // toast() reads the latest toast, so each button's message is checked right after its own
        // tap.
        assertEquals(screen.getString(R.string.wechat_client_inavailable), toast());
        screen.findViewById(R.id.frag_client_service_qq).performClick();
        assertEquals(screen.getString(R.string.qq_client_inavailable), toast());
        screen.findViewById(R.id.fragment_client_service_home).performClick();
        // Home finishes the activity instead of starting another one.
        assertTrue(screen.isFinishing());
    }
}
