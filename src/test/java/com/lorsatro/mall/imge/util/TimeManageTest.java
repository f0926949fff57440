package com.lorsatro.mall.imge.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intervals after which the app asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeManageTest {

	@Test
	public void checksAreDueWhenNeverDoneOrTheIntervalHasPassed() {
		long now = System.currentTimeMillis();
		// 0 is what Session reads before the first check.
		assertTrue(TimeManage.isCheckUpdate(0));
		assertTrue(TimeManage.isCheckAccessToken(0));
		assertTrue(TimeManage.isCheckShareCartUpdate(0));
		// Session's stored default for the share texts.
		assertTrue(TimeManage.isUpdateDefaltes(1386834610000L));

		assertFalse(TimeManage.isCheckUpdate(now));
		assertFalse(TimeManage.isCheckAccessToken(now));
		assertFalse(TimeManage.isCheckShareCartUpdate(now));
		assertFalse(TimeManage.isUpdateDefaltes(now));

		assertTrue(TimeManage.isCheckUpdate(now - TimeManage.CHECK_UPDATE_INTERVAL - 1));
		assertTrue(TimeManage.isCheckAccessToken(now - TimeManage.ACCESS_TOKEN_INTERVAL - 1));
		assertFalse(TimeManage.isCheckAccessToken(now - TimeManage.ACCESS_TOKEN_INTERVAL + 60000));
	}

	@Test
	public void aFollowClickIsLetThroughOnlyOncePerInterval() {
		long now = System.currentTimeMillis();
		assertTrue(TimeManage.isWeibo(0));
		assertFalse(TimeManage.isWeibo(now));
		assertFalse(TimeManage.isWeibo(now - TimeManage.WEIBO_INTERVAL + 5000));
		assertTrue(TimeManage.isWeibo(now - TimeManage.WEIBO_INTERVAL - 1));
	}
}
