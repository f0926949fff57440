/*
 * Contract for an indicator bound to a ViewPager: it receives page changes, accepts a further page
 * change listener and can be refreshed.
 */
package com.lorsatro.diy.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();

}
