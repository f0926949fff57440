package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsatro.mall.imge.R;

/**
 * The first run goes splash, guide, home: the guide must end in DiyMainActivity, by the start
 * button or by swiping on past the last page, and must not leave before the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest {

	@Test
	public void startButtonOnTheLastPageOpensHome() {
		GuidePagerActivity activity = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
		View start = activity.findViewById(R.id.guide_start);
		assertFalse(start.isShown());

		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		assertTrue(start.isShown());
		start.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiyMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipingPastTheLastPageOpensHome() {
		GuidePagerActivity activity = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);

		swipeForward(pager);
		assertEquals(1, pager.getCurrentItem());
		assertNull("a page in the middle is not the end", shadowOf(activity).getNextStartedActivity());

		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		swipeForward(pager);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiyMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static void swipeForward(ViewPager pager) {
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			pager.fakeDragBy(-pager.getWidth() / 10f);
		}
		pager.endFakeDrag();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}
}
