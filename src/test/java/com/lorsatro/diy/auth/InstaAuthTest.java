/*
 * Starts the sign-in activity, checks the authorise URL its WebView loads, and then feeds it an
 * error redirect to see the refusal handled.
 */
package com.lorsatro.diy.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.webkit.WebView;

import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.TestServer;

/** Instagram sign-in, which nothing starts: the authorise page, then the service's refusal. */
@RunWith(RobolectricTestRunner.class)
public class InstaAuthTest {

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
    }

    @Test
    public void aRefusedSignInTellsTheUserAndStoresNoToken() {
        InstaAuth auth = Robolectric.buildActivity(InstaAuth.class).setup().get();
        WebView web = (WebView) auth.findViewById(R.id.auth_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://instagram.com/oauth/authorize/?"));
        // The redirect URI appears URL-encoded in the query.
        assertTrue(page, page.contains("redirect_uri=wgc%3A%2F%2Fproxima"));
        // Calling the client's override with an error redirect stands in for the service's answer.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wgc://proxima?error=access_denied");
        assertEquals(auth.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
        // After the refusal, no auth token is stored.
        assertEquals(null, WgcPref.getInstaAuth());
    }
}
