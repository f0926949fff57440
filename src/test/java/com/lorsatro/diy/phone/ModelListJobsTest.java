/*
 * Drives ModelList against the stub server in two steps. It first loads the type "3" list, then
 * the type "2" list, and checks what each puts into the Session singleton. Next it taps a model
 * and reads the CustomizedCase intent that the tap starts. Last it opens the type "2" list again
 * with the same intent and checks that the cached groups are still shown. Each test gets a cleared
 * Session and a new server in setUp, and the server is stopped in tearDown.
 */
package com.lorsatro.diy.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** Choosing a brand and model from the server's catalogue, which Session keeps. */
@RunWith(RobolectricTestRunner.class)
public class ModelListJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Session is process-wide, so its cached lists and stamp are cleared first; the counts
        // asserted below then come only from this test's requests.
        TestServer.freshSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aModelOfTheCatalogueOpensTheEditorWithItsSizesAndMask() throws Exception {
        // The power list first: its stamp, which Session keeps for both lists, is not the phone list's.
        final ModelList powers = Robolectric.buildActivity(ModelList.class, new Intent().putExtra(ModelList.TYPE, "3")).setup().get();
        // settleUntil runs the main looper until the condition holds; the adapter is only set once
        // the server's answer has been handled.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ExpandableListView) powers.findViewById(R.id.expandablelist)).getExpandableListAdapter() != null;
            }
        });
        assertEquals(1, Session.getInstance().getAnswerPowerCount().size());

        Intent start = new Intent().putExtra(ModelList.TYPE, "2");
        ModelList list = Robolectric.buildActivity(ModelList.class, start).setup().get();
        final ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expandablelist);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getExpandableListAdapter() != null;
            }
        });
        // Two brands are cached, and group 1 is the one expanded below; the stamp asserted next is
        // the phone list's own value, so the power list's stamp did not stay.
        assertEquals(2, Session.getInstance().getAnswerCount().size());
        assertEquals("Apple", Session.getInstance().getAnswerCount().get(1).getName());
        assertEquals("1765900800", Session.getInstance().getPcaseLastTime());

        // Group 0 stays collapsed at flat position 0 and group 1 sits at 1, so flat position 2 is
        // group 1's first model; measure and layout are needed for getChildAt to return real row
        // views.
        view.expandGroup(1);
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        view.performItemClick(view.getChildAt(2), 2, 0);
        // The tap starts CustomizedCase with the chosen model's ids, sizes and mask URL taken from
        // the catalogue answer.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomizedCase.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra(CustomizedCase.MID));
        assertEquals("2201", next.getStringExtra(CustomizedCase.PID));
        assertEquals(540, next.getIntExtra(CustomizedCase.HEIGHT, 0));
        assertEquals(1300, next.getIntExtra(CustomizedCase.OUTPUT_HEIGHT, 0));
        assertEquals(server.staticUrl("mask_iphone5.png"), next.getStringExtra(CustomizedCase.EFFECT_PATH));

        // Again with the stamp as last_update: no data comes, and the cached list stays.
        ModelList again = Robolectric.buildActivity(ModelList.class, start).setup().get();
        // The adapter does not change here, so the wait ends on the first log entry under tag
        // "czh"; exactly one such entry plus two groups shows the repeat request was handled
        // without replacing the list.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("czh").isEmpty();
            }
        });
        assertEquals(1, ShadowLog.getLogsForTag("czh").size());
        assertEquals(2, ((ExpandableListView) again.findViewById(R.id.expandablelist)).getExpandableListAdapter().getGroupCount());
    }
}
