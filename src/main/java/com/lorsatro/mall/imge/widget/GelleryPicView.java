/*
 * A banner carousel. setFocusPic copies the picture list, and initViewPager then builds up to five
 * indicator dots and a looping GuidePageAdapter, or a one-page GuidePageSingleAdapter when the
 * list holds one picture, before auto-scroll restarts. Pages map onto pictures by position modulo
 * the dot count. When the pager reaches the position just past the last shown picture, the page
 * listener rebuilds everything from the saved copy mList. Each picture loads from its http or
 * https address and, on click, opens its link if some activity can handle it, and failed requests
 * reset the list to a placeholder entry.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.FocusPic;
import com.lorsatro.mall.imge.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GelleryPicView extends RelativeLayout implements WgcApiManager.TaskResultPicker {
    public AutoScrollViewPager viewPager;//左右滑动广告控件
    private ViewGroup group;//指示点容器
    private ImageView imageView;//imageview 实例对象
    private View view;//引入的view
    private Context context;//上下文
    private ImageView[] imageViews;//imageviews集合
    List<FocusPic> mnGalleryPics = new ArrayList<FocusPic>();//GalleryPics对象的集合
    /**
     * Copy of the last list given to setFocusPic, which onPageSelected reuses to rebuild the
     * pager.
     */
    List<FocusPic> mList = new ArrayList<FocusPic>();//临时对象集合
    /**
     * Number of dots and of pages in one cycle, equal to the picture count capped at 5 and set by
     * initViewPager.
     */
    int num = 1;
    private GuidePageAdapter mPageAdapter = null;//适配器

    /**
     * Only calls super, so the inner layout, pager, dot group and context stay unset. The
     * attribute constructor is the one that builds the view.
     */
    public GelleryPicView(Context context) {
        super(context);
    }

    public GelleryPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The root is inflated against this view's layout params without being attached, then
        // added explicitly on the next lines.
        view = LayoutInflater.from(context).inflate(R.layout.gellery_layout, this, false);
        this.viewPager = (AutoScrollViewPager) view.findViewById(R.id.guidePages);
        this.group = (ViewGroup) view.findViewById(R.id.viewGroup);
        addView(view);
        // Seeds one placeholder entry so the list is not empty before any data arrives.
        initListData();
    }

    /**
     * Relies on mPageAdapter, which only the multi-page branch of initViewPager assigns. Until
     * then it is null.
     */
    public void notifyView() {
        mPageAdapter.notifyDataSetChanged();
    }

    private void initViewPager() {
        // With 8 pictures num becomes 5, and with 3 it stays 3. The dot array is still sized to
        // the full list, so only its first num slots get filled.
        if (mnGalleryPics.size() > 5) {
            num = 5;
        } else
            num = mnGalleryPics.size();
        imageViews = new ImageView[mnGalleryPics.size()];
        // num is 1 only for a one-picture list. An empty list gives num 0 and still takes this
        // branch, with no dots and an adapter that reports one blank page.
        if (num != 1) {
            mPageAdapter = null;
            mPageAdapter = new GuidePageAdapter(context);
            viewPager.setAdapter(mPageAdapter);
            group.removeAllViewsInLayout();
            for (int i = 0; i < num; i++) {
                imageView = new ImageView(context);
                // Each dot is 8 dp square with 5 dp side margins, converted to pixels for the
                // current screen density.
                LinearLayout.LayoutParams mLinearLayout = new LinearLayout.LayoutParams(Utils.convertDipOrPx(getContext(),8), Utils.convertDipOrPx(getContext(),8));
                mLinearLayout.setMargins(Utils.convertDipOrPx(getContext(),5),0,Utils.convertDipOrPx(getContext(),5),0);
                imageView.setLayoutParams(mLinearLayout);
                imageViews[i] = imageView;
                // The first dot starts selected to match the pager's first page.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.s_12x12_viewpage_selected);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.s_12x12_viewpage_none);
                }
                group.addView(imageViews[i]);
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Positions grow past num because the adapter reports a huge count. With num
                    // 3, position 4 wraps to 1 and lights the second dot.
                    int p = position;
                    for (int i = 0; i < num; i++) {
                        imageViews[i].setBackgroundResource(R.drawable.s_12x12_viewpage_none);
                    }
                    if (position >= num) {
                        p = position % num;
                    }
                    imageViews[p].setBackgroundResource(R.drawable.s_12x12_viewpage_selected);
                    // The listener gets the raw pager position, not the wrapped index.
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageClick(position);
                    }
                    // page equals num. With 3 pictures, reaching position 3, the first repeat of
                    // picture 0, stops scrolling and rebuilds the pager, so the cycle restarts on
                    // a fresh adapter.
                    int page = mnGalleryPics.size() <= 5 ? mnGalleryPics.size() : 5;
                    if (position == page) {
                        stopAutoScroll();
                        // Passing mList works because setFocusPic refills mnGalleryPics from it
                        // before clearing mList, then copies mnGalleryPics back.
                        setFocusPic(mList);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } else {
            // A single picture gets a fixed one-page adapter, with no dots and no page listener.
            viewPager.setAdapter(new GuidePageSingleAdapter(context));
        }
    }

    /**
     * The placeholder is marked by the default picture address "1", which GuidePageAdapter checks
     * so it can skip binding. This only resets the list and does not rebuild the pager.
     */
    public void initListData() {
        mnGalleryPics.clear();
        FocusPic mGalleryPic = new FocusPic();
        mGalleryPic.setDefault_pic_url("1");
        mnGalleryPics.add(mGalleryPic);
    }

    private PageChangeListerner onPageChangeListener;

    /**
     * Scrolling is stopped while the old count still applies. The list is then replaced and the
     * pager rebuilt. The caller's list is copied, so later changes to it have no effect here.
     */
    public void setFocusPic(List<FocusPic> focusPics) {
        stopAutoScroll();
        mnGalleryPics.clear();
        mnGalleryPics.addAll(focusPics);
        mList.clear();
        mList.addAll(mnGalleryPics);
        initViewPager();
        // 4800 is handed to the pager as its auto-scroll interval before scrolling restarts.
        viewPager.setInterval(4800);
        startAutoScroll();
    }

    class GuidePageAdapter extends PagerAdapter {
        /**
         * Page views are stored under the wrapped picture index p, so one view serves every
         * position that maps to the same picture.
         */
        private Map<Integer, View> mCurrentViews = new HashMap<Integer, View>();
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        LayoutInflater inflater;
        DisplayImageOptions options;

        public GuidePageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mCurrentViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A list of more than one picture reports Integer.MAX_VALUE pages so swiping can keep
            // going forward. Otherwise the adapter reports one page.
            return mnGalleryPics.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            int p = position;
            // The num > 0 check keeps the modulo from dividing by zero when the list is empty.
            if (num > 0 && position >= num) {
                p = position % num;
            }
            View mView = inflater.inflate(R.layout.gellery_item, null);
            if (mCurrentViews.get(position) == null) {
                // Binding is skipped for an empty list and for the lone placeholder, which leaves
                // a blank page.
                if (!mnGalleryPics.isEmpty() && !(mnGalleryPics.size() == 1 && mnGalleryPics.get(0).getDefault_pic_url().equals("1"))) {
                    final FocusPic mPicData = mnGalleryPics.get(p);
                    ImageView mImageView = (ImageView) mView.findViewById(R.id.image);
                    mImageView.setTag("" + mnGalleryPics.get(p).getDefault_pic_url());
                    mImageView.setImageDrawable(null);
                    if (!TextUtils.isEmpty(mnGalleryPics.get(p).getDefault_pic_url())
                            && (mnGalleryPics.get(p).getDefault_pic_url().contains("http://")
                            || mnGalleryPics.get(p).getDefault_pic_url().contains("https://"))) {
                        imageLoader.displayImage("" + mnGalleryPics.get(p).getDefault_pic_url(),
                                mImageView, options);
                    }
                    mImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Uri uri = Uri.parse(mPicData.getUrl());
                            Intent mIntent = new Intent();
                            mIntent.setData(uri);
                            // resolveActivity confirms some activity can open the link before
                            // startActivity is called, so an unmatched link is ignored.
                            if (context.getPackageManager().resolveActivity(mIntent,
                                    0) != null) {
                                context.startActivity(mIntent);
                            }
                        }
                    });
                }
                mCurrentViews.put(p, mView);
            }
            ((ViewPager) container).removeView(mCurrentViews.get(p));
            ((ViewPager) container).addView(mCurrentViews.get(p));
            return mCurrentViews.get(p);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so restoreState has nothing to restore.
            return null;
        }
    }

    class GuidePageSingleAdapter extends PagerAdapter {
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        LayoutInflater inflater;
        DisplayImageOptions options;

        public GuidePageSingleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * The count is 1, so position is always 0, and the list holds exactly one entry, as
         * initViewPager ensures before choosing this adapter.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View mView = inflater.inflate(R.layout.gellery_item, null);
            final FocusPic mPicData = mnGalleryPics.get(position);
            ImageView mImageView = (ImageView) mView.findViewById(R.id.image);
            mImageView.setTag("" + mnGalleryPics.get(position).getDefault_pic_url());
            mImageView.setImageDrawable(null);
            // The placeholder address "1" contains no http prefix, so a placeholder shown here
            // loads no image.
            if (!TextUtils.isEmpty(mnGalleryPics.get(position).getDefault_pic_url())
                    && (mnGalleryPics.get(position).getDefault_pic_url().contains("http://")
                    || mnGalleryPics.get(position).getDefault_pic_url().contains("https://"))) {
                imageLoader.displayImage("" + mnGalleryPics.get(position).getDefault_pic_url(),
                        mImageView, options);
            }
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Uri uri = Uri.parse(mPicData.getUrl());
                    Intent mIntent = new Intent();
                    mIntent.setData(uri);
                    if (context.getPackageManager().resolveActivity(mIntent, 0) != null) {
                        context.startActivity(mIntent);
                    }
                }
            });
            ((ViewPager) container).addView(mView);
            return mView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void startAutoScroll() {
        // Only lists with more than one picture scroll, judged by the list size at the time of the
        // call.
        if (mnGalleryPics.size() > 1)
            viewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        if (mnGalleryPics.size() > 1)
            viewPager.stopAutoScroll();
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {

    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        // A failed request resets the list to the placeholder. The pager keeps its current adapter
        // until setFocusPic runs again.
        initListData();
    }


    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        initListData();
    }

    @Override
    public void onPrepareExecute(ApiRequest request) {

    }



    public void setOnPageChangeClickListerner(PageChangeListerner onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public interface PageChangeListerner {
        /**
         * Called on each page selection with the raw pager position.
         */
        public void onPageClick(int position);
    }
}
