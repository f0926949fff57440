/*
 * Hosts two tabs in a ViewPager, one for coupons (FragmentCoupons) and one for coupon codes
 * (FragmentCouponsCode), with a tab indicator and an underline indicator kept in step. The static
 * CUR_UI_POS picks the starting tab and is updated whenever the indicator reports a fragment
 * change. The navigation bar's right text acts as a commit button: it returns the current tab's
 * selection to the caller through setResult and finishes.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lance.tablinepagerindictor.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.fragment.FragmentCoupons;
import com.lorsatro.mall.imge.fragment.FragmentCouponsCode;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsOrCodeActivity extends BaseActivity {
	public static final String TAG = "MyCouponsActivity";
	/**
	 * Static, so the last selected tab outlives this activity instance and becomes the default tab
	 * the next time it opens.
	 */
	public static int CUR_UI_POS = 0;

	TabPageIndicator indicator;
	TabPageIndicatorAdapter mTabPageIndicatorAdapter;
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager mPager;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;
	public static String IN_TYPE = null;
	/**
	 * Fixed fragment instances: the adapter hands out these same objects, and passCoupons reads
	 * their myCouponsUsedData directly.
	 */
	FragmentCoupons fragmentCoupons = new FragmentCoupons();
	FragmentCouponsCode fragmentCouponsCode = new FragmentCouponsCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		initView();
		initFragment();

	}

	private void initView() {
		navigationLeft(getString(R.string.my_coupons_code));
		getNavigation().getRightText().setText(getString(R.string.commit));
		getNavigation().getRightText().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						passCoupons();
					}
				});
	}

	/** 返回优惠卷信息 */
	private void passCoupons() {
		Intent i = new Intent();
		// Only tabs 0 and 1 return data. Tab 0 clears getCoupons_code() and tab 1 clears
		// getCoupons_ticket() before the data is put under the key "my_coupons_userd", which the
		// receiver must read with the same spelling.
		switch (CUR_UI_POS) {
		case 0:// 代金券
			fragmentCoupons.myCouponsUsedData.getCoupons_code().clear();
			i.putExtra("my_coupons_userd", fragmentCoupons.myCouponsUsedData);
			setResult(RESULT_OK, i);
			finish();
			break;
		case 1:// 优惠码
			// If canReturn() is false, the activity stays open and isRightClick is set true on the
			// fragment; a successful return resets it to false.
			if (fragmentCouponsCode.canReturn()) {
				Log.d("dbg", "优惠码确定");
				fragmentCouponsCode.isRightClick = false;
				fragmentCouponsCode.myCouponsUsedData.getCoupons_ticket().clear();
				i.putExtra("my_coupons_userd",
						fragmentCouponsCode.myCouponsUsedData);
				setResult(RESULT_OK, i);
				finish();
			}else{
				fragmentCouponsCode.isRightClick = true;
			}
			break;
		default:
			break;
		}
	}

	private void initFragment() {
		// 准备要添加的Fragment集合
		fragmentList.add(fragmentCoupons);
		fragmentList.add(fragmentCouponsCode);
		mPager = (ViewPager) findViewById(R.id.pager_p_coupons);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator_p_coupons);
		indicator = (TabPageIndicator) findViewById(R.id.indicator_p_coupons);
		// 初始化適配器
		mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(mTabPageIndicatorAdapter);// 设置适配器
		// ViewPager raises limits below 1 to 1, so the neighbouring tab is still kept loaded.
		mPager.setOffscreenPageLimit(0);
		indicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		// 设置默认的界面
		indicator.setCurrentItem(CUR_UI_POS);
		mUnderlinePageIndicator.setmTabLayout(indicator.getmTabLayout());
		indicator.setmUnderlinePageIndicator(mUnderlinePageIndicator);
		indicator.setOnPageChangeListener(mUnderlinePageIndicator);
		indicator
				.setOnFragmentChangedListner(new TabPageIndicator.onFragmentChangedListner() {

					@Override
					public void onFragmentChanged(int position) {
						// Each tab reloads its data every time it becomes selected, and then the
						// new position is stored for passCoupons.
						if (position == 0) {
							((FragmentCoupons) fragmentList.get(0))
									.initLoadingData();
						} else if (position == 1) {
							((FragmentCouponsCode) fragmentList.get(1))
									.initLoadingData();
						}
						CUR_UI_POS = position;
					}
				});
	}

	/**
	 * Lets outside code force the coupon tab to reload.
	 */
	public void fleshCoupons() {
		((FragmentCoupons) fragmentList.get(0)).initLoadingData();
	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Never creates fragments; positions 0 and 1 map to the two instances added in
			// initFragment.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence test = null;
			// Positions other than 0 or 1 would get a null title, which cannot happen while
			// fragmentList holds its two entries.
			if (position == 0) {
				test = getString(R.string.my_coupons_text);
			} else if (position == 1) {
				test = getString(R.string.my_coupons_code_text);
			}
			return test;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are kept alive instead of being destroyed
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
