/*
 * Shows search results in three swipeable tabs, each backed by its own fragment, for a keyword
 * that arrives either as a URI query parameter or as an intent extra. initView works out the
 * keyword, type and title before initListeners builds the tabs. The listeners then pass keyWord
 * and type to a fragment whenever its page is selected. The price tab also receives the shared
 * order field, which a click on the tab title toggles between two sort codes before reloading that
 * fragment.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.adapter.SomeAdapter;
import com.lorsatro.mall.imge.fragment.FragmentSearchFashion;
import com.lorsatro.mall.imge.fragment.FragmentSearchPopular;
import com.lorsatro.mall.imge.fragment.FragmentSearchPrice;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.widget.SlidePricePageLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
	private int isFrist = 0;
	/**
	 * Price sort code passed to the price fragment; it starts at "4" and the page-click handler
	 * flips it between "4" and "3".
	 */
	private String order = "4";
	public int type;
	public String keyWord;
	private String titleString;

	public SlidePricePageLayout mSlidableLayout;
	List<Fragment> mFragments = new ArrayList<Fragment>();
	/* 保存Fragment页面的列表 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		initView();
		initListeners();
	}

	private void initView() {
		type = getIntent().getIntExtra("special_type", 0);
		titleString = getIntent().getStringExtra("special_more");
		// When the activity is opened from a URI, the keyword comes from its "keyword" query
		// parameter and type is forced to 1, overriding any special_type extra.
		String data = getIntent().getDataString();
		if (data != null) {
			HttpRequestParser mHttpRequestParser = HttpRequestParser.parse(
					data, "utf-8");
			keyWord = mHttpRequestParser.getParameter("keyword");
			type = 1;
		} else {
			keyWord = getIntent().getStringExtra("keyword");
		}
		// Type 1 means a keyword search, so the keyword becomes the title; any other type shows
		// the special_more extra instead.
		if (type == 1) {
			navigationLeft(keyWord);
		} else {
			navigationLeft(titleString);
		}
		getNavigation().showRightIcon();
		getNavigation().findViewById(R.id.nav_right_imgbtn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(SearchResultActivity.this,
								DiyMainActivity.class);
						// SINGLE_TOP together with CLEAR_TOP returns to an existing
						// DiyMainActivity in the task and closes the activities above it, rather
						// than stacking a new one.
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
	}

	private void initListeners() {
		mSlidableLayout = (SlidePricePageLayout) findViewById(R.id.sliding_page_layout);
		// Titles and fragments are added in the same order, so tab indexes 0, 1 and 2 map to
		// mFragments.get(0), get(1) and get(2); the casts in the listeners below depend on that
		// order.
		mSlidableLayout.addTitle(this.getString(R.string.search_result_news));
		mSlidableLayout
				.addTitle(this.getString(R.string.search_result_popular));
		mSlidableLayout.addTitle(this.getString(R.string.search_result_price));
		mFragments.add(new FragmentSearchFashion());
		mFragments.add(new FragmentSearchPopular());
		mFragments.add(new FragmentSearchPrice());
		mSlidableLayout.getViewPager().setAdapter(
				new SomeAdapter(getSupportFragmentManager(), mFragments));
		setFragment();
		mSlidableLayout.setTitleColor(0);
		mSlidableLayout.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						mSlidableLayout.setTitleColor(arg0);
						// Each selection reloads the chosen fragment with the current keyword and
						// type; only the price tab also takes the sort order.
						if (arg0 == 0) {
							((FragmentSearchFashion) mFragments.get(0))
									.initLoadingData(keyWord,type);
						} else if (arg0 == 1) {
							((FragmentSearchPopular) mFragments.get(1))
									.initLoadingData(keyWord,type);
						} else if (arg0 == 2) {
							((FragmentSearchPrice) mFragments.get(2))
									.initLoadingData(keyWord,order , type);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		mSlidableLayout
				.setOnPageChangeClickListerner(new SlidePricePageLayout.PageChangeListerner() {
					@Override
					public void onPageClick() {
						// Clicks act only on the price tab (index 2). Example: with order "4", a
						// click sets "3" and the high-price background; a second click restores
						// "4" and the low-price background; each click reloads the price fragment.
						if ((mSlidableLayout.getItem() == 2)) {
							if (order.equals("4")) {
								order = "3";
								mSlidableLayout
										.setPriceBackground(R.drawable.s_price_high);
							} else {
								order = "4";
								mSlidableLayout
										.setPriceBackground(R.drawable.s_price_low);
							}
							((FragmentSearchPrice) mFragments.get(2))
									.initLoadingData(keyWord, order , type);
						}
					}
				});
	}

	private void changePrice() {
		if (mSlidableLayout.findPriceView().getBackground()
				.equals(R.drawable.s_price_low)) {
			((FragmentSearchPrice) mFragments.get(2)).initLoadingData(keyWord,
					"3", type);
		} else {
			((FragmentSearchPrice) mFragments.get(2)).initLoadingData(keyWord,
					"4", type);
		}
	}

	/** 切换颜色 */
	public void setFragment() {
		ViewPager pager = mSlidableLayout.getViewPager();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				mSlidableLayout.setTitleColor(arg0);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
