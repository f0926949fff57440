package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;

/**
 * First-run guide, opened by SplashActivity while the session's main-activity flag is 0. It pages
 * through the guide pictures; on the last page the start button opens DiyMainActivity and closes
 * the guide. The flag is left as it is: DiyMainActivity shows its own overlay while it is 0 and
 * clears it.
 */
public class GuidePagerActivity extends BaseActivity {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide_pager_1, R.drawable.guide_pager_2,
			R.drawable.guide_pager_3 };

	private Button mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		mStartButton = (Button) findViewById(R.id.guide_start);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mStartButton.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		mStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(DiyMainActivity.class);
				finish();
			}
		});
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
