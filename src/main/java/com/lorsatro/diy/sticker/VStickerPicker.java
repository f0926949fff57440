/*
 * Lets the user pick a sticker from the groups in StickerList.groups and add it to a
 * StickerLayout. A ViewPager shows the selected group as pages of 2×5 icon grids, and a horizontal
 * list below shows one icon per group. Tapping a group in the list reloads the pager with that
 * group and returns the indicator to the first page. Tapping a sticker adds its view to the layout
 * given through setStickerLayout, then closes the picker. show puts the fragment on the back
 * stack, so dismiss closes it by sending a back press.
 */
package com.lorsatro.diy.sticker;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.diy.components.bitmap.BitmapUtil;
import com.lorsatro.diy.fragment.BaseFragment;
import com.lorsatro.diy.ui.hlistview.AbsHListView;
import com.lorsatro.diy.ui.hlistview.AdapterView;
import com.lorsatro.diy.ui.hlistview.HListView;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.IOHelper;
import com.lorsatro.diy.view.CirclePageIndicator;
import com.lorsatro.mall.imge.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VStickerPicker extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// ====================================================
	// Public methods
	// ====================================================
	public void show(FragmentManager manager, int container, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		show(ft, container, tag);
	}

	public void show(FragmentTransaction ft, int container, String tag) {
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out);
		// The back stack entry is what lets dismiss close the picker through onBackPressed.
		ft.add(container, this, tag);
		ft.addToBackStack(null);
		try {
			// Commits even after the activity's state is saved. Any exception is swallowed, so a
			// failed show does nothing and reports nothing.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		// Needs an attached activity, and relies on the back stack entry added in show.
		getActivity().onBackPressed();
	}

	public VStickerPicker setStickerLayout(StickerLayout layout) {
		mStickerLayout = layout;
		return this;
	}

	// ====================================================
	// Life cycle
	// ====================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView calls set on it before attaching it to the pager.
		mAdapter = new StickerPagerAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter = null;
	}

	// ====================================================
	// Life cycle
	// ====================================================

	private ViewPager mPager;
	private CirclePageIndicator mIndicater;
	private HListView mListView;
	private StickerPagerAdapter mAdapter;
	private ImageView mPlus;
	private StickerLayout mStickerLayout;
	private GroupAdapter mGroupAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_vsticker_picker, null);

		// A tap on the root view, outside the grids and the list, closes the picker.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mPager = (ViewPager) v.findViewById(R.id.fragment_vsticker_picker_pager);
		mIndicater = (CirclePageIndicator) v.findViewById(R.id.fragment_vsticker_picker_indicator);
		// Starts on the first group, so StickerList.groups must hold at least one group.
		mAdapter.set(StickerList.groups.valueAt(0));
		mPager.setAdapter(mAdapter);
		// Each of the 2 rows is one square cell of width/5. On a 1080 px display that gives 216 px
		// cells and a 432 px pager.
		mPager.getLayoutParams().height = FastMath.getDisplayWidth() * row / column;
		mIndicater.setViewPager(mPager);
		mListView = (HListView) v.findViewById(R.id.fragment_vsticker_picker_list);

		mPlus = new ImageView(getActivity());
		mPlus.setImageResource(R.drawable.plus);
		mPlus.setScaleType(ImageView.ScaleType.CENTER);
		mPlus.setLayoutParams(new AbsHListView.LayoutParams(FastMath.dp2px(44), FastMath.dp2px(44)));
		mPlus.setVisibility(View.GONE);
		mListView.addFooterView(mPlus);

		mGroupAdapter = new GroupAdapter(getActivity());
		// List entries follow the order of the groups, so list position i is groups.valueAt(i) in
		// onItemClick.
		for (int i = 0; i < StickerList.groups.size(); i++) {
			List<Sticker> list = StickerList.groups.valueAt(i);
			// An empty group still gets a placeholder entry, which keeps list positions aligned
			// with group indexes.
			if (list.size() == 0) {
				mGroupAdapter.add(new Sticker("", ""));
			} else {
				mGroupAdapter.add(list.get(0));
			}
		}

		mListView.setAdapter(mGroupAdapter);
		mListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The tag holding the Sticker is set in instantiateItem.
		Sticker sticker = (Sticker) v.getTag();
		// setStickerLayout must have been called before any sticker is tapped.
		mStickerLayout.addView(sticker.getView(getActivity()));
		dismiss();
	}

	@Override
	public String getFragmentName() {
		return "VStickerFragment";
	}

	private class GroupAdapter extends AbsAdapter<Sticker> {

		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ivIcon = null;
			// Reuses the recycled view when there is one, and creates a new ImageView otherwise.
			if (null == convertView) {
				ivIcon = new ImageView(getActivity());
			} else {
				ivIcon = (ImageView) convertView;
			}

			InputStream is = null;

			try {
				Sticker sticker = getItem(position);

				// A raw value starting with "/" is read as a file-system path; any other value is
				// opened as an asset. Both are decoded to 44 dp bounds.
				if (!sticker.getRaw().startsWith("/")) {
					is = getActivity().getResources().getAssets().open(sticker.getRaw());
					Bitmap b = BitmapUtil.decodeFromStream(is, FastMath.dp2px(44), FastMath.dp2px(44));
					ivIcon.setImageBitmap(b);
				} else {
					is = new FileInputStream(sticker.getRaw());
					ivIcon.setImageBitmap(BitmapUtil.decodeBitmapFromFile(new File(sticker.getRaw()), FastMath.dp2px(44), FastMath.dp2px(44)));
				}
			} catch (Exception e) {
				// A decode error is only logged, and the view is still returned.
				e.printStackTrace();
			} finally {
				IOHelper.closeQuietly(is);
			}

			return ivIcon;
		}
	}

	private static final int column = 5;
	private static final int row = 2;
	/**
	 * Equals row × column, so one page fills exactly one grid.
	 */
	private static final int page_sticker_n = 10;

	/**
	 * Pages the current group in slices of page_sticker_n, and caches each built GridLayout by
	 * position until set replaces the list.
	 */
	private class StickerPagerAdapter extends PagerAdapter {

		List<Sticker> stickers = new ArrayList<Sticker>();
		private int width = FastMath.getDisplayWidth() / column;
		private SparseArray<GridLayout> mList;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container but stays in mList, so scrolling back reuses it
			// without decoding again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridLayout v = mList.get(position);
			if (v == null) {
				v = new GridLayout(getActivity());
				v.setRowCount(row);
				v.setColumnCount(column);
				// Stops at the end of the list. With 23 stickers, page 2 builds only j = 0..2,
				// which are indexes 20 to 22.
				for (int j = 0; j < page_sticker_n && position * page_sticker_n + j < stickers.size(); j++) {
					ImageView icon = new ImageView(getActivity());
					InputStream is = null;
					try {
						Sticker sticker = stickers.get(position * page_sticker_n + j);
						if (!sticker.getRaw().startsWith("/")) {
							is = getActivity().getResources().getAssets()
									.open(sticker.getRaw());
							Bitmap b = BitmapUtil.decodeFromStream(is, FastMath.dp2px(44), FastMath.dp2px(44));
							icon.setImageBitmap(b);
						} else {
							is = new FileInputStream(sticker.getRaw());
							icon.setImageBitmap(BitmapUtil.decodeBitmapFromFile(new File(sticker.getRaw()), FastMath.dp2px(44), FastMath.dp2px(44)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						IOHelper.closeQuietly(is);
					}

					// Taps go to the fragment's onClick, which reads the tag set on the next line.
					icon.setOnClickListener(VStickerPicker.this);
					icon.setTag(stickers.get(position * page_sticker_n + j));
					v.addView(icon, width, width);
				}
				mList.put(position, v);
			}
			container.addView(v);
			// Returns the view itself as the page key, which is what the identity check in
			// isViewFromObject expects.
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			// 23 stickers give (23 + 9) / 10 = 3 pages.
			return (stickers.size() + page_sticker_n - 1) / page_sticker_n;
		}

		public void set(List<Sticker> list) {
			// Replacing the cache makes the pages of the new group rebuild. set must run before
			// getCount or instantiateItem, because mList is null until then.
			stickers = list;
			mList = new SparseArray<GridLayout>(stickers.size() % page_sticker_n
					+ 1);
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the pager to destroy and recreate every page on notifyDataSetChanged, so it
			// shows the newly set group.
			return POSITION_NONE;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position maps straight to the group index because of the order built in onCreateView.
		mAdapter.set(StickerList.groups.valueAt(position));
		mAdapter.notifyDataSetChanged();
		mIndicater.notifyDataSetChanged();
		mIndicater.setCurrentItem(0);
	}
}
