/*
 * Shows goods for a category as tabbed FragmentScates pages in a ViewPager. onCreate seeds one
 * fragment and one CatesData from the intent's cid, sku and cname, then requests level-3
 * subcategories under the tag "GOODS_TG". fragmentList and mCatesDatas are matched by index, and
 * the adapter, indicator and tab-change listener all read them. On a non-empty result the
 * subcategories replace the seed data, fragments are appended, the tab strip is linked and shown,
 * and the first page loads. An empty result, a failure or a server error instead loads the seed
 * category into fragment 0. onStop cancels pending requests with that tag.
 */
package com.lorsatro.mall.imge.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lance.tablinepagerindictor.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CatesData;
import com.lorsatro.mall.imge.api.javabeans.CatesRequest;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.fragment.FragmentScates;
import com.lorsatro.mall.imge.widget.TopNavigation;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity {
	private String cid , sku ;
	TabPageIndicator indicator;
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	List<CatesData> mCatesDatas =new ArrayList<CatesData>() ;
	private ViewPager mPager;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;
	private ActionBar mActionBar;
	public TopNavigation mNavigation;
	/**
	 * Stays empty unless both the shell-choice flag and the session's automatic setting are on.
	 */
	private  String modelid = "";
	TabPageIndicatorAdapter mTabPageIndicatorAdapter ;
	private static final String[] TITLE = new String[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list_layout);
		cid = getIntent().getStringExtra("cid");
		sku = getIntent().getStringExtra("sku");
		this.navigationLeft(getIntent().getStringExtra("cname")) ;
		this.getNavigation().showRightIcon();
		this.getNavigation().getRightIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared Constants flag before finishing.
				Constants.isDisplayHome=true ;
				finish() ;
			}
		});
		mPager = (ViewPager) findViewById(R.id.pager);
		if (Constants.isChooseShell) {
			if (Session.getmInstance().getAutoMatic()) {
				modelid = Session.getmInstance().getModelId();
			}
		}
		// The seed entries give the pager one page and give every response path an index 0 to
		// load.
		FragmentScates fragment = new FragmentScates() ;
		fragmentList.add(fragment); 
		CatesData mCatesData = new CatesData() ;
		mCatesData.setCname(getIntent().getStringExtra("cname"));
		mCatesData.setCid(cid);
		mCatesData.setSku(sku);
		mCatesDatas.add(mCatesData);
		CatesRequest mRequest = new CatesRequest() ;
		mRequest.setMethodName("m=newapi&a=getcates&source=wgc_android&");
		mRequest.setCid(cid);
		mRequest.setLevel("3");
		mRequest.setSku(sku);
		mRequest.setModelId(modelid);
		// The tag matches the cancelAll in onStop; the outcome arrives through the doStuffWith*
		// overrides below.
		WgcApiManager.executeTask(this, mRequest, this,true, "GOODS_TG") ;
		mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		mPager.setAdapter(mTabPageIndicatorAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		// The selected index looks up both lists, so they must stay matched by position.
		indicator.setOnFragmentChangedListner(new TabPageIndicator.onFragmentChangedListner() {
			
			@Override
			public void onFragmentChanged(int arg0) {
				((FragmentScates)fragmentList.get(arg0)).initLoadingData(modelid, mCatesDatas.get(arg0).getCid(), mCatesDatas.get(arg0).getSku());
				
			}
		}) ;
		// The tab strip stays hidden until subcategories arrive, leaving only the seed page.
		indicator.setVisibility(View.GONE) ;
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request,ApiResponse result) {
		super.doStuffWithResult(request, result);
		DataArrayResponse<CatesData> mResponse = (DataArrayResponse<CatesData>) result ;
		// An empty list is handled the same as missing data.
		if(mResponse!=null&&mResponse.getData()!=null&&mResponse.getData().size()>0){
			// The seed CatesData is dropped, but the seed fragment stays at index 0 and now shows
			// subcategory 0.
			mCatesDatas.clear();
			mCatesDatas.addAll(mResponse.getData());
			
			// Example: 3 subcategories give fragmentList 4 entries and mCatesDatas 3. The adapter
			// counts mCatesDatas, so pages 0 to 2 use fragments 0 to 2.
			for (int i = 0; i < mResponse.getData().size(); i++) {
				FragmentScates fragment = new FragmentScates() ;
				fragmentList.add(fragment);
			}
			mTabPageIndicatorAdapter.notifyDataSetChanged();
			
			indicator.notifyDataSetChanged();
			((FragmentScates)fragmentList.get(0)).initLoadingData(modelid, mCatesDatas.get(0).getCid(), mCatesDatas.get(0).getSku());
			// The underline and the tab strip are linked both ways, and page changes are then
			// routed to the underline.
			mUnderlinePageIndicator.setmTabLayout(indicator.getmTabLayout());
			indicator.setmUnderlinePageIndicator(mUnderlinePageIndicator);
			indicator.setOnPageChangeListener(mUnderlinePageIndicator);
			indicator.setVisibility(View.VISIBLE) ;
		}else{
			((FragmentScates)fragmentList.get(0)).initLoadingData(modelid, mCatesDatas.get(0).getCid(), mCatesDatas.get(0).getSku());
		}
		
		
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request,Throwable e) {
		// A network failure falls back to the seed category from the intent.
		super.doStuffWithNoResult(request,e);
		((FragmentScates)fragmentList.get(0)).initLoadingData(modelid, mCatesDatas.get(0).getCid(), mCatesDatas.get(0).getSku());
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request,String resultDesc) {
		// A server error falls back the same way as a network failure.
		super.doStuffWithResponseError(request,resultDesc);
		((FragmentScates)fragmentList.get(0)).initLoadingData(modelid, mCatesDatas.get(0).getCid(), mCatesDatas.get(0).getSku());
	}
	/**
	 * Returns null and a count of 0 when its list is null or empty.
	 */
	class TypeAdapter1 extends FragmentStatePagerAdapter {

		private List<Fragment> fragmentList;

		public TypeAdapter1(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
	@Override
    protected void onStop() {
    	super.onStop();
    	// Cancels any still-pending request with the tag used in onCreate.
    	RequestManager.getRequestQueue().cancelAll("GOODS_TG");     
    }
	class TabPageIndicatorAdapter extends
	FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			
			return fragmentList.get(arg0) ;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// With zero or one fragment, the tab is labelled "全部". After a successful load there
			// are at least two, so each tab takes its subcategory name by position.
			return fragmentList != null&&fragmentList.size()!=1&&fragmentList.size()!=0 ?mCatesDatas.get(position).getCname() : "全部" ;
		}
		
		@Override
		public int getCount() {
			// The page count follows mCatesDatas, so any extra fragment in fragmentList is never
			// shown.
			return mCatesDatas.size() ;
		    }
		@Override
         public void destroyItem(View container, int position,
				Object object) {
		}
		
		}


	
}
