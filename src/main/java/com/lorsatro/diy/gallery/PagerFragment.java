/*
 * Shows the held media list from the shared MultiChoiceManager as a full-screen swipe pager,
 * starting at the held index. Swiping updates mCurrent, and update() then redraws the count text
 * and the select icon for that item. The select icon checks or unchecks the current item with the
 * manager in multi-choice mode; otherwise it passes the item's uri to the activity's signleFinish.
 * Page ImageViews removed by the pager go into a recycle bin and are reused for later pages.
 */
package com.lorsatro.diy.gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatro.diy.photoloader.PhotoLoader;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

import java.util.LinkedList;
import java.util.List;

public class PagerFragment extends Fragment {
	private ViewPager mViewPager;
	private TextView mCountView;
	private ImageView mSelectView;
	private GalleryActivity mContext;

	private LinkedList<View> mRecycleBin;
	private MyPagerAdapter mAdapter;
	private List<MediaItem> mList;
	private int mCurrent;
	private MultiChoiceManager mMultiChoiceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both casts need the hosting activity to be a GalleryActivity that also implements
		// MultiChoiceManager.Provider, or a ClassCastException is thrown here.
		mContext = (GalleryActivity) getActivity();

		// The adapter exists before any view, but getCount reads mList, which is only assigned in
		// onCreateView before setAdapter.
		mAdapter = new MyPagerAdapter();
		mRecycleBin = new LinkedList<View>();

		mMultiChoiceManager = ((MultiChoiceManager.Provider)mContext).getMultiChoiceManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_viewpager, null);

		mViewPager = (ViewPager) root.findViewById(R.id.frag_viewpager_list);
		mCountView = (TextView) root.findViewById(R.id.frag_viewpager_count);
		mSelectView = (ImageView) root.findViewById(R.id.frag_viewpager_select);

		root.findViewById(R.id.frag_viewpager_back).setOnClickListener(mClickListener);
		mSelectView.setOnClickListener(mClickListener);

		// The list and index must be read before setAdapter and update(), which both index mList;
		// update() throws on an empty list or an out-of-range held index.
		mList = mMultiChoiceManager.getHoldList();
		mCurrent = mMultiChoiceManager.getHoldIndex();
		mViewPager.setOnPageChangeListener(mListener);
		mViewPager.setAdapter(mAdapter);
		update();
		// Scroll to the held item after a short delay.
		final int id = mCurrent;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mViewPager.setCurrentItem(id, true);
			}
		}, 5);

		return root;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.frag_viewpager_back) {
				mContext.dismissPreview();
			} else if (mMultiChoiceManager.isMultiChoice()) {
				// The icon's selected state mirrors the manager's checked state for the current
				// item, and update() resyncs it on each page change.
				if (mSelectView.isSelected()) {
					mMultiChoiceManager.unCheckItem(mList.get(mCurrent));
					mSelectView.setSelected(false);
				} else {
					// When checkItem returns false the icon stays unselected and only the limit
					// toast is shown.
					if (mMultiChoiceManager.checkItem(mList.get(mCurrent))){
						mSelectView.setSelected(true);
					}else{
						Toast.makeText(mContext, getString(R.string.pb_choose_limit_exceed), Toast.LENGTH_SHORT).show();
					}
				}
				mCountView.setText(mMultiChoiceManager.getCurrentLimit());
			} else {
				mContext.signleFinish(mList.get(mCurrent).getUri());
			}
		}
	};

	private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Clicks act on mList.get(mCurrent), so this must follow the visible page.
			mCurrent = pos;
			update();
		}
	};

	private void update() {
		mCountView.setText(mMultiChoiceManager.getCurrentLimit());
		mSelectView.setSelected(mMultiChoiceManager.isItemChecked(mList.get(mCurrent)));
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// poll returns null when the bin is empty, and destroyItem pushes onto the head, so
			// the most recently released view is reused first.
			ImageView view = (ImageView) mRecycleBin.poll();
			if (view == null) {
				view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// The loader is asked for an image sized to half the display height.
			PhotoLoader.getIntance().bind(mList.get(pos).getUri(), view,
					FastMath.getDisplayHeight()/2);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object obj) {
			ImageView view = (ImageView) obj;
			// The bitmap is cleared before recycling so a pooled view holds nothing from its
			// previous page.
			view.setImageBitmap(null);
			container.removeView(view);
			mRecycleBin.push(view);
		}
	}
}
