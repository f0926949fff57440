/*
 * Horizontal strip of image tabs, each mapped to a GalleryActivity.Tab. Tapping a different tab
 * unselects the current one and selects the tapped one, so a single view stays selected once one
 * has been added as selected.
 */
package com.lorsatro.diy.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsatro.diy.in.utils.WgcUtils;

import java.util.HashMap;
import java.util.Map;

public class GalleryTabBar extends LinearLayout {
    private Map<View, GalleryActivity.Tab> mTabs;
    private View mCurrentView;

    public GalleryTabBar(Context context) {
        this(context, null);
    }

    public GalleryTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
        mTabs = new HashMap<View, GalleryActivity.Tab>();
    }

    public void addTab(Drawable d, int background, GalleryActivity.Tab tab) {
        addTab(d, background, tab, false);
    }

    /**
     * Each tab is a 60 by 22 dp image view with the given background; passing selected as true
     * marks it current and shows its content at once.
     */
    public void addTab(Drawable d, int background, GalleryActivity.Tab tab, boolean selected) {
        View view = newTab(d);
        view.setBackgroundResource(background);
        view.setOnClickListener(mClickListener);
        addView(view, new LayoutParams(WgcUtils.dp2px(60), WgcUtils.dp2px(22)));
        mTabs.put(view, tab);
        if(selected) {
            view.setSelected(true);
            mCurrentView = view;
            tab.onTabSelected();
        }
    }

    private ImageView newTab(Drawable d) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(d);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on mCurrentView having been set by an addTab call with selected true; clicks
            // on the current tab are ignored.
            if(v != mCurrentView) {
                mTabs.get(mCurrentView).onTabUnSelected();
                mCurrentView.setSelected(false);
                mCurrentView = v;
                mCurrentView.setSelected(true);
                mTabs.get(mCurrentView).onTabSelected();
            }
        }
    };
}
