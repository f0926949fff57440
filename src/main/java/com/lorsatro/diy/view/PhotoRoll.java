/*
 * Builds a two-level photo picker: an album ListView and a photo GridView fill the same frame, and
 * only one is visible at a time. Tapping an album loads its photos into the grid, and
 * onBackPressed returns from the grid to the albums. A set of selected media ids is shared by the
 * grid click handler, which updates it and notifies OnPhotoSelectedListener, and by PhotoAdapter,
 * which draws each cell's check mark from it. Selection is single or multi choice, and multi
 * choice is capped by the max count.
 */
package com.lorsatro.diy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.diy.components.adapter.AlbumAdapter;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoRoll extends FrameLayout{

	private static final int STATUS_ALBUM = 0;
	private static final int STATUS_PHOTO = 1;
	
	public static final int SINGLE_CHOICE = 0;
	public static final int MULTI_CHOICE = 1;
	
	private ListView mAlbumList;
	private GridView mPhotoList;
	private AlbumAdapter mAlbumAdapter;
	private PhotoAdapter mPhotoAdapter;
	private int mChoiceMode = SINGLE_CHOICE;
	private int mLimitCount;
	private int mStatus = STATUS_ALBUM;
	private OnPhotoSelectedListener mListener;
	
    public PhotoRoll(Context context) {
        this(context, null);
    }

    public PhotoRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int columnCount = 0;
        // Attribute index 0 sets the grid's column count, default 5, and index 3 sets the
        // selection limit, default unlimited.
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.PhotoRoll);
        if (ar != null) {
        	columnCount = ar.getInt(0, 5);
        	mLimitCount = ar.getInt(3, Integer.MAX_VALUE);
        	ar.recycle();
        }
        
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAlbumList = new ListView(context);
        mAlbumList.setDivider(new ColorDrawable(0x00000000));
        mAlbumList.setDividerHeight(FastMath.dp2px(1));
        mAlbumList.setCacheColorHint(0x00000000);
        mAlbumList.setSelector(new ColorDrawable(0xFFFFFFFF));
        mAlbumList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // mAlbumListener, mPhotoListener and mSelected are field initializers, which run before
        // this constructor body, so they already exist here although they are declared further
        // down.
        mAlbumList.setOnItemClickListener(mAlbumListener);
        addView(mAlbumList, p);
        
        int pad = FastMath.dp2px(4);
        mPhotoList = new GridView(context);
        mPhotoList.setPadding(pad, 0, pad, 0);
        mPhotoList.setSelector(new ColorDrawable(0x00000000));
        mPhotoList.setNumColumns(columnCount);
        mPhotoList.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mPhotoList.setOnItemClickListener(mPhotoListener);
        // The grid starts hidden so the album list shows first.
        mPhotoList.setVisibility(View.INVISIBLE);
        addView(mPhotoList, p);
        
        mAlbumAdapter = new AlbumAdapter(context);
        mAlbumList.setAdapter(mAlbumAdapter);
        mPhotoAdapter = new PhotoAdapter(context);
        mPhotoList.setAdapter(mPhotoAdapter);
    }

    public void setOnSelectedListener(OnPhotoSelectedListener listener) {
    	mListener = listener;
    }
    
    public void setChoiceMode(int mode) {
    	mChoiceMode = mode;
    }
    
    public void setMaxCount(int count) {
    	mLimitCount = count;
    }
    
    public int getMaxCount() {
    	return mLimitCount;
    }
    
    /**
     * Changes the set only, without the limit check or a listener call; the grid is redrawn only
     * while it is showing.
     */
    public void setPhotoSelected(long mediaId) {
    	mSelected.add(mediaId);
    	if (mStatus == STATUS_PHOTO) {
    		mPhotoList.invalidateViews();
    	}
    }

    public void setPhotoUnSelected(long mediaId) {
    	mSelected.remove(mediaId);
    	if (mStatus == STATUS_PHOTO) {
    		mPhotoList.invalidateViews();
    	}
    }
    
    /**
     * Returns true when it handled back by going from the grid to the album list, and false at the
     * album level so the caller can handle it.
     */
    public boolean onBackPressed() {
    	if (mStatus == STATUS_PHOTO) {
			mStatus = STATUS_ALBUM;
			mPhotoList.setVisibility(INVISIBLE);
			mAlbumList.setVisibility(VISIBLE);
			return true;
		}
    	return false;
    }
    
    public void setList(List<Album> list) {
    	mAlbumAdapter.set(list);
    }
    
    public List<Album> getList() {
    	return mAlbumAdapter.get();
    }
    
    public static interface OnPhotoSelectedListener {
    	public void onPhotoSelected(Photo photo);
    	public void onPhotoUnSelected(Photo photo);
    }
    
    private AdapterView.OnItemClickListener mAlbumListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			mPhotoAdapter.set(mAlbumAdapter.getItem(pos).mList);
			mStatus = STATUS_PHOTO;
			mAlbumList.setVisibility(INVISIBLE);
			mPhotoList.setVisibility(VISIBLE);
		}
	};
    
	private HashSet<Long> mSelected = new HashSet<Long>();
	
	private AdapterView.OnItemClickListener mPhotoListener = new AdapterView.OnItemClickListener() {
			
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			
			// Single choice clears the set first, so at most one id remains: tapping an unchecked
			// cell selects only that photo, and tapping the checked one leaves nothing selected.
			// invalidateViews then redraws every cell from the set.
			if (mChoiceMode == SINGLE_CHOICE) {
				mSelected.clear();
				boolean isChecked = ((PhotoView) view).isChecked();
				if (!isChecked) {
					Photo photo = mPhotoAdapter.getItem(pos);
					mSelected.add(photo.mMediaId);
					mPhotoList.invalidateViews();
					if (mListener != null) {
						mListener.onPhotoSelected(photo);
					}
				} else {
					mPhotoList.invalidateViews();
					if (mListener != null) {
						mListener.onPhotoUnSelected(mPhotoAdapter.getItem(pos));
					}
				}
			} else {
				boolean isChecked = ((PhotoView) view).isChecked();
				if (isChecked) {
					((PhotoView) view).setChecked(false);
					Photo photo = mPhotoAdapter.getItem(pos);
					mSelected.remove(photo.mMediaId);
					if (mListener != null) {
						mListener.onPhotoUnSelected(photo);
					}
				} else {
					// In multi choice an unchecked cell is added only while fewer than the max
					// count are selected; with a limit of 3 and 3 chosen, a fourth tap does
					// nothing and no callback fires.
					if (mSelected.size() < mLimitCount) {
						((PhotoView) view).setChecked(true);
						Photo photo = mPhotoAdapter.getItem(pos);
						mSelected.add(photo.mMediaId);
						if (mListener != null) {
							mListener.onPhotoSelected(photo);
						}
					}
				}
			}
		}
	};
	
	private class PhotoAdapter extends AbsAdapter<Photo>{

		public PhotoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			if (row == null) {
				row = new PhotoView(mContext);
			}
			
			// Check state comes from the shared set rather than the recycled view, which may still
			// show another photo's state.
			Photo photo = mList.get(position);
			((PhotoView) row).bindView(photo, mSelected.contains(photo.mMediaId));
			
			return row;
		}
	}
	
	/**
	 * Plain data for one photo; mMediaId keys both the selection set and thumbnail loading.
	 */
	public static class Photo {
		public String mDirName;
		public String mFilePath;
		public int mOrientation;
		public long mMediaId;
	}
	
	public static class Album {
		public String mAlbumName;
		public List<Photo> mList;
		public Album(String albumName) {
			mAlbumName = albumName;
			mList = new ArrayList<Photo>();
		}
	}
}
