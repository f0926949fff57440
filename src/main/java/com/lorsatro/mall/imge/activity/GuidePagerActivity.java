package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;

/**
 * First-run guide, opened by SplashActivity while the session's main-activity flag is 0. It pages
 * through the guide pictures; on the last page the start button, or one more swipe forward, opens
 * DiyMainActivity and closes the guide. The flag is left as it is: DiyMainActivity shows its own
 * overlay while it is 0 and clears it.
 */
public class GuidePagerActivity extends BaseActivity {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide_pager_1, R.drawable.guide_pager_2,
			R.drawable.guide_pager_3 };

	private ViewPager mPager;
	private Button mStartButton;
	private ImageView[] mDots;
	/**
	 * Whether the current drag went on to settle on another page. A drag on the last page that
	 * never settles is a swipe past the end.
	 */
	private boolean misScrolled;
	private boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pager);
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		mStartButton = (Button) findViewById(R.id.guide_start);
		initDots((LinearLayout) findViewById(R.id.guide_dots));
		mPager.setAdapter(new GuideAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					if (!misScrolled && mPager.getCurrentItem() == GUIDE_IMAGES.length - 1) {
						startMain();
					}
					misScrolled = true;
					break;
				}
			}
		});
		mStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMain();
			}
		});
		showPage(0);
	}

	private void initDots(LinearLayout group) {
		mDots = new ImageView[GUIDE_IMAGES.length];
		int size = Utils.convertDipOrPx(this, 8);
		int margin = Utils.convertDipOrPx(this, 5);
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(params);
			mDots[i] = dot;
			group.addView(dot);
		}
	}

	private void showPage(int position) {
		for (int i = 0; i < mDots.length; i++) {
			mDots[i].setBackgroundResource(i == position ? R.drawable.s_12x12_viewpage_selected
					: R.drawable.s_12x12_viewpage_none);
		}
		mStartButton.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Runs once, however the last page is left.
	 */
	private void startMain() {
		if (isStarted) {
			return;
		}
		isStarted = true;
		openActivity(DiyMainActivity.class);
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuidePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[position]);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
