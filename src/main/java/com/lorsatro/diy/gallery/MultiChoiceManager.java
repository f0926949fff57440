/*
 * Shared selection state for the picker: the mode, the limits, the chosen items in pick order, and
 * a hold list with an index for the full-screen preview. checkItem and unCheckItem change the
 * selection and tell the observer, which GalleryActivity uses to update its strip.
 */
package com.lorsatro.diy.gallery;

import android.app.Activity;
import android.content.Context;

import com.lorsatro.diy.utils.FileUtil;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceManager {
    //just select one photo
    public static final int SINGLE_CHOICE = 1;
    //can select many photo.
    public static final int MULTI_CHOICE = 2;

    //selected photo list
    private List<MediaItem> mList;
    //single choice mode or multi choice mode
    private int mChoiceMode;
    //can choice max
    private int mChoiceMax;
    /**
     * Minimum number of picks before the result can be returned; GalleryActivity reads it, and
     * this class does not enforce it.
     */
    private int mChoiceMin;

    private ChoiceObserver mObserver;

    private Context mContext;

    private int mHoldIndex;
    private List<MediaItem> mHoldList;

    public MultiChoiceManager(Activity activity) {
        mContext = activity;
        mList = new ArrayList<MediaItem>();
    }

    public void setHoldList(List<MediaItem> list ,int index) {
        mHoldList = list;
        mHoldIndex = index;
    }
    /**
     * Counter text such as 3/9 for three picks out of nine; empty when there is no maximum.
     */
    public String getCurrentLimit() {
        return mChoiceMax == Integer.MAX_VALUE?
                "" : new StringBuilder("").append(mList.size()).append("/").append(mChoiceMax).toString();
    }

    public List<MediaItem> getHoldList() {
        return mHoldList;
    }

    public int getHoldIndex() {
        return mHoldIndex;
    }

    public void setChoiceMode(int mode) {
        mChoiceMode = mode;
    }
    public void setChoiceLimit(int max, int min) {
        mChoiceMax = max;
        mChoiceMin = min;
    }
    public void setChoiceObserver(ChoiceObserver observer) {
        mObserver = observer;
    }
    public boolean isMultiChoice() {
        return mChoiceMode == MultiChoiceManager.MULTI_CHOICE;
    }
    public int getCount() {
        return mList.size();
    }
    /**
     * URIs in pick order, or null rather than an empty list when nothing is chosen.
     */
    public ArrayList<String> getResultList() {
        if(!mList.isEmpty()) {
            ArrayList<String> rets = new ArrayList<String>();
            for(MediaItem item : mList) {
                rets.add(item.getUri());
            }
            return rets;
        }
        return null;
    }
    public int getChoiceMax() {
        return mChoiceMax;
    }
    public int getChoiceMin() {
        return mChoiceMin;
    }
    /**
     * A non-image is refused with a toast. In multi mode an item is added only while below the
     * maximum, so max 9 refuses the tenth; single mode returns true without storing anything.
     */
    public boolean checkItem(MediaItem item) {
        if(item != null ) {
            if(!FileUtil.isImage(item.getUri())){
                ToastMaster.showMiddleToast(mContext, R.string.pic_file_advise);
                return false;
            }
            if(mChoiceMode == MULTI_CHOICE) {
                if(mList.size() < mChoiceMax) {
                    mList.add(item);
                    if(mObserver != null) {
                        mObserver.onItemAdd(item);
                    }
                    return true;
                }
            }else {
                return true;
            }
        }
        return false;
    }

    public void unCheckItem(MediaItem item) {
        int pos = indexOfItem(item);
        if(pos >= 0) {
            mList.remove(pos);
            if(mObserver != null) {
                mObserver.onItemRemove(item);
            }
        }
    }
    public boolean isItemChecked(MediaItem item) {
        return indexOfItem(item) >= 0;
    }
    /**
     * Items match by URI, not by identity, so a new MediaItem for the same file finds the stored
     * one; -1 means the item is not chosen.
     */
    private int indexOfItem(MediaItem item) {
        String uri = item.getUri();
        for(int i=0;i<mList.size();i++) {
            if(mList.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public interface Provider {
        MultiChoiceManager getMultiChoiceManager();
    }

    public interface ChoiceObserver {
        void onItemRemove(MediaItem item);
        void onItemAdd(MediaItem item);
    }
}
