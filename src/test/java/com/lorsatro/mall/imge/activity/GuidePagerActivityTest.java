/*
 * Checks with Robolectric that the guide pager keeps its start button hidden until the last page,
 * and that pressing the button starts DiyMainActivity and finishes the guide.
 */
package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsatro.mall.imge.R;

/**
 * The first run goes splash, guide, home: the guide's start button shows on the last page and
 * opens DiyMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest {

	@Test
	public void startButtonOnTheLastPageOpensHome() {
		GuidePagerActivity activity = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
		View start = activity.findViewById(R.id.guide_start);
		// setup() takes the activity through create, start and resume, so the layout is attached
		// and isShown reflects real visibility; on the first page the button must not show.
		assertFalse(start.isShown());

		// Jumps straight to index getCount() - 1 without smooth scrolling, so the page change
		// applies before the next assert; with five pages this is index 4.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		assertTrue(start.isShown());
		start.performClick();

		// getNextStartedActivity returns the intent the click passed to startActivity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiyMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
