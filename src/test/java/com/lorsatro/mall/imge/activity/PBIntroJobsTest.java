/*
 * Drives the DIY intro screen under Robolectric against a stub server that each test starts fresh
 * and stops afterwards. The test waits until the pager's first page shows the power bank price the
 * server sent, then checks both prices. It then clicks each create button and reads the TYPE extra
 * of the ModelList intent that the screen starts.
 */
package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.diy.phone.ModelList;
import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** The DIY intro: the server's prices on its pages, and the choice of a case or a power bank. */
@RunWith(RobolectricTestRunner.class)
public class PBIntroJobsTest {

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
	public void introShowsTheServerPricesAndOpensTheModelListOfTheChosenProduct() throws Exception {
		final PBIntroActivity intro = Robolectric.buildActivity(PBIntroActivity.class).setup().get();
		final ViewPager pager = (ViewPager) intro.findViewById(R.id.pb_intro_pager);
		// The prices arrive asynchronously, so queued work is settled until the power price text
		// appears, and both prices are read only after that.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "¥99".equals(price(pager, R.id.view_intro_power_price));
			}
		});
		assertEquals("¥99", price(pager, R.id.view_intro_power_price));
		assertEquals("¥39", price(pager, R.id.view_intro_phone_price));

		pager.getChildAt(0).findViewById(R.id.view_intro_power_create).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(ModelList.class.getName(), next.getComponent().getClassName());
		// The power bank create button passes type "3"; the case create button clicked below
		// passes "2".
		assertEquals("3", next.getStringExtra(ModelList.TYPE));
		pager.getChildAt(0).findViewById(R.id.view_intro_start_create).performClick();
		assertEquals("2", shadowOf(intro).getNextStartedActivity().getStringExtra(ModelList.TYPE));
	}

	/**
	 * Reads a price view from the pager's first child, and returns null while the pager has no
	 * page yet, so the wait condition can poll before the pages exist.
	 */
	private static String price(ViewPager pager, int id) {
		View page = pager.getChildAt(0);
		return page == null ? null : ((TextView) page.findViewById(id)).getText().toString();
	}
}
