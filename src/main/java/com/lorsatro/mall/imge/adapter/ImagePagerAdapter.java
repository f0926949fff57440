/*
 * Pager adapter that shows one full-size ImageView per URL in mList and reuses the views it
 * removes. mUrls is a parallel list: for each position its entry is stored as the view's tag and
 * returned by getUrl, or "" when it has no entry. notifyDataSetChanged arms a countdown so that
 * the pager rebuilds its current pages.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

	protected List<String> mList;
	protected List<String> mUrls;
	protected Context mContext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected LinkedList<View> mRecycleBin;

	public ImagePagerAdapter(Context context, List<String> images) {
		mList = images;
		mContext = context;
		mRecycleBin = new LinkedList<View>();
	}

	public ImagePagerAdapter(Context context, String[] images) {
		mList = new ArrayList<String>();
		for (String url : images) {
			mList.add(url);
		}
		mContext = context;
		mRecycleBin = new LinkedList<View>();
	}

	/**
	 * Only swaps the lists; the pager picks them up after notifyDataSetChanged is called.
	 */
	public void set(List<String> lowUrls, List<String> highUrls) {
		mList = lowUrls;
		mUrls = highUrls;
	}

	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
		// With 3 pages the next 3 getItemPosition calls return POSITION_NONE, so the pager
		// destroys and recreates each page, and later calls use the default answer.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView iView = (ImageView) object;
		container.removeView(iView);
		// push adds at the head and poll in instantiateItem takes from the head, so the view
		// removed last is reused first.
		mRecycleBin.push(iView);
	}

	/**
	 * 可以继承定制
	 * 
	 * @param container
	 * @param position
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iView = null;
		View convertView = mRecycleBin.poll();
		if (convertView == null) {
			iView = new ImageView(mContext);
			iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else
			iView = (ImageView) convertView;

		// A position past the end of mUrls, or no mUrls at all, gets an empty tag.
		if (mUrls != null && mUrls.size() > position) {
			iView.setTag(mUrls.get(position));
		} else {
			iView.setTag("");
		}
		// An empty entry starts no load, so a reused view is cleared of its previous image.
		if (!TextUtils.isEmpty(mList.get(position)))
			imageLoader.displayImage(mList.get(position), iView);
		else {
			imageLoader.cancelDisplayTask(iView);
			iView.setImageDrawable(null);
		}

		container.addView(iView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iView;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public String getUrl(int pos) {
		return (mUrls != null && mUrls.size() > pos) ? mUrls.get(pos) : "";
	}

	@Override
	public void onClick(View v) {
	}

}
