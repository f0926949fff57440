package com.lorsatro.diy.ui.hlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The template strip of the case editor: items side by side, a tap checks the item (single choice)
 * and reaches the listener, and the check marks follow the items while the strip scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class HListViewTest {

    private static final int ITEM_WIDTH = 100;

    private Context mContext;
    private HListView mList;
    private List<Integer> mClicked = new ArrayList<Integer>();
    private List<View> mClickedViews = new ArrayList<View>();
    private long mTime;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mList = new HListView(mContext);
        mList.setChoiceMode(AbsHListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(new TenItems());
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClicked.add(position);
                mClickedViews.add(view);
            }
        });
        mList.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 300, 60);
        mTime = SystemClock.uptimeMillis();
    }

    @Test
    public void laysOutItemsLeftToRightAndReportsTapsAsSingleChoice() {
        assertEquals(3, mList.getChildCount());
        for (int i = 0; i < 3; i++) {
            View child = mList.getChildAt(i);
            assertEquals(i * ITEM_WIDTH, child.getLeft());
            assertEquals(ITEM_WIDTH, child.getWidth());
            assertEquals(60, child.getHeight());
            assertEquals("item " + i, ((CheckedTextView) child).getText());
        }

        // The editor checks the stored template before the user taps another one.
        mList.setItemChecked(1, true);
        assertTrue(checkedAt(1));

        touch(MotionEvent.ACTION_DOWN, 250);
        touch(MotionEvent.ACTION_UP, 250);
        assertEquals(1, mClicked.size());
        assertEquals(2, (int) mClicked.get(0));
        assertSame(mList.getChildAt(2), mClickedViews.get(0));
        assertEquals(2, mList.getCheckedItemPosition());
        assertTrue(checkedAt(2));
        assertTrue(!checkedAt(1));
    }

    @Test
    public void dragScrollsToTheEndAndRecycledItemsShowTheirOwnCheckState() {
        mList.setItemChecked(0, true);

        touch(MotionEvent.ACTION_DOWN, 280);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 20);
        // 180 px to the left: item 0 is gone, item 1 starts at -80.
        assertEquals(1, mList.getFirstVisiblePosition());
        assertEquals(-80, mList.getChildAt(0).getLeft());
        assertEquals("item 1", ((CheckedTextView) mList.getChildAt(0)).getText());

        endDrag();
        for (int i = 0; i < 5; i++) {
            touch(MotionEvent.ACTION_DOWN, 280);
            touch(MotionEvent.ACTION_MOVE, 200);
            touch(MotionEvent.ACTION_MOVE, 20);
            endDrag();
        }
        // Ten items of 100 px in 300 px: it stops with the last item at the right edge.
        assertEquals(9, mList.getLastVisiblePosition());
        assertEquals(300, mList.getChildAt(mList.getChildCount() - 1).getRight());
        assertTrue(mClicked.isEmpty());
        for (int i = 0; i < mList.getChildCount(); i++) {
            assertTrue(!((CheckedTextView) mList.getChildAt(i)).isChecked());
        }
    }

    private boolean checkedAt(int position) {
        return ((CheckedTextView) mList.getChildAt(position - mList.getFirstVisiblePosition())).isChecked();
    }

    /**
     * Lifts the finger much later, so the drag ends without a fling.
     */
    private void endDrag() {
        mTime += 10000;
        touch(MotionEvent.ACTION_UP, 20);
    }

    private void touch(int action, float x) {
        MotionEvent ev = MotionEvent.obtain(mTime, mTime, action, x, 30, 0);
        mList.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private class TenItems extends BaseAdapter {
        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) convertView;
            if (view == null) {
                view = new CheckedTextView(mContext);
                view.setLayoutParams(new AbsHListView.LayoutParams(ITEM_WIDTH,
                        AbsHListView.LayoutParams.MATCH_PARENT));
            }
            view.setText("item " + position);
            return view;
        }
    }
}
