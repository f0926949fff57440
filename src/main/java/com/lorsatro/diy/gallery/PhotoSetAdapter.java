/*
 * Backs a thumbnail grid with the current MediaSet's items and binds each one into a
 * PhotoThumbView. Checked marks are read from the shared MultiChoiceManager on every bind.
 */
package com.lorsatro.diy.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoSetAdapter extends BaseAdapter {

	private List<MediaItem> mList = new ArrayList<MediaItem>();
	private Context mContext;
	private View.OnClickListener mListener;

	private MultiChoiceManager mMultiChoiceManager;

	public PhotoSetAdapter(Context context) {
		mContext = context;
		mMultiChoiceManager = ((MultiChoiceManager.Provider)mContext).getMultiChoiceManager();
	}

	public void setOnPreviewLisetener(View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * The list from set.getSet() becomes the backing list, so later add() calls append to that
	 * same list.
	 */
	public void set(MediaSet set) {
		mList = set.getSet();
		notifyDataSetChanged();
	}

	public List<MediaItem> getSet() {
		return mList;
	}

	public MediaItem getMediaItem(int pos) {
		return mList.get(pos);
	}

	/**
	 * Unlike set(), this does not call notifyDataSetChanged, so the grid shows the new item only
	 * after the caller notifies.
	 */
	public void add(MediaItem item) {
		mList.add(item);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoThumbView root = (PhotoThumbView) convertView;

		// The preview listener is attached only when a cell is created, so it must be set before
		// the first getView to reach every cell.
		if (root == null) {
			root = new PhotoThumbView(mContext);
			root.setOnPreviewListener(mListener);
		}
		MediaItem item = mList.get(position);
		root.bindView(item);
		// Checked state is re-read on every bind, so a recycled cell never keeps the previous
		// item's mark.
		root.setChecked(mMultiChoiceManager.isItemChecked(item));
		return root;
	}
}
