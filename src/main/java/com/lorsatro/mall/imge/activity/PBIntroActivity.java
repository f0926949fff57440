/*
 * Shows a three-page swipeable DIY guide and, once the server answers, two price strings on each
 * page. onCreate builds the pager and indicator and sends a price request tagged with TAG. The
 * reply arrives in doStuffWithResult, which stores the prices and refreshes the adapter, whose
 * pages read price and origin_price when they are built. onStop cancels requests under the same
 * tag, so onRestart sends the request again unless priceLoaded is already set. Buttons on each
 * page open ModelList with a type extra and close this screen.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.phone.ModelList;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.diy.view.CirclePageIndicator;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.ImagePagerAdapter;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.PriceData;

public class PBIntroActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag shared by the price request and the cancel in onStop; both must use the same value for
	 * cancelAll to reach that request.
	 */
	private static final String TAG = "PBINTROACTIVITY";
	private CirclePageIndicator mIndicator;
	private ViewPager mViewPager;
	private IntroAdapter mAdapter;
	@SuppressWarnings("rawtypes")
	private Class toClass;

	private int[] imageIds;
	private View mLeftBtn;
	private TextView mTitle;

	private String price, origin_price;
	private int orderCount, picMin, picMax;
	private boolean isLoadFromGallery;
	/**
	 * Set only after a reply with non-null data; onRestart checks it to decide whether the
	 * request, possibly cancelled in onStop, must be sent again.
	 */
	private boolean priceLoaded;

	@Override
	@SuppressWarnings({ "unchecked" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pb_intro);
		Session.getmInstance().addActivity(this);
		mLeftBtn = findViewById(R.id.pb_intro_left);
		mViewPager = (ViewPager) findViewById(R.id.pb_intro_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.pb_intro_indicator);
		toClass = (Class) getIntent().getSerializableExtra("class");
		// Prices start as "0", so pages built before the reply show 0 rather than hiding the price
		// views.
		price = "0";
		origin_price = "0";
		picMin = getIntent().getIntExtra("pic_min", 1);
		picMax = getIntent().getIntExtra("pic_max", 1);
		isLoadFromGallery = getIntent().getBooleanExtra("load_from_gallery",
				false);
		imageIds = new int[] { R.drawable.diy_guide_1, R.drawable.diy_guide_2,
				R.drawable.diy_guide_3 };

		// Orientation comes from the caller and defaults to portrait; a landscape request also
		// hides the status bar through FLAG_FULLSCREEN.
		int orientation = getIntent().getIntExtra("orientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation);
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The base adapter takes strings, so each drawable id is passed as its decimal text, while
		// the pages themselves load their images from imageIds by position.
		String[] arr = new String[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			arr[i] = imageIds[i] + "";
		}

		mAdapter = new IntroAdapter(getApplicationContext(), arr);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);

		View root = findViewById(android.R.id.content);
		// The runnable returned by UIHelper.optimizeButton is posted to the root view, so it runs
		// later on the UI thread rather than inside onCreate.
		root.post(UIHelper.optimizeButton(mLeftBtn, 0));
		mLeftBtn.setOnClickListener(this);
		// The price reply is handled in doStuffWithResult; TAG lets onStop cancel it.
		UrlConnection.getInstance(this).PriceRequestcon(this, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pb_intro_left:
			Session.getInstance().finshActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// The cast assumes the reply belongs to the price request; a null reply or null data
		// leaves the old prices and priceLoaded unchanged.
		DataResponse<PriceData> mDataResponse = (DataResponse<PriceData>) result;
		if (mDataResponse != null) {
			if (mDataResponse.getData() != null) {
				// getPower fills the discounted price text and getPhoneshell the original price
				// text shown on each page.
				price = mDataResponse.getData().getPower();
				origin_price = mDataResponse.getData().getPhoneshell();
				priceLoaded = true;
				// Pages read the price fields when instantiated, so the adapter is refreshed and
				// the pager moved back to the first page after the values change.
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests still queued under TAG while the screen is stopped; onRestart resends
		// the price request if it had not completed.
		RequestManager.getRequestQueue().cancelAll(TAG);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!priceLoaded) {
			UrlConnection.getInstance(this).PriceRequestcon(this, TAG);
		}
	}

	@Override
	public void onBackPressed() {

		// When Session reports 1 from getLsActivity, DiyMainActivity is opened before this screen
		// closes; otherwise back only finishes.
		if (Session.getInstance().getLsActivity() == 1) {
			openActivity(DiyMainActivity.class);
		}
		finish();
	}

	/**
	 * Pager adapter that reuses page frames through mRecycleBin from ImagePagerAdapter and fills
	 * each frame according to its position.
	 */
	private class IntroAdapter extends ImagePagerAdapter {

		@SuppressWarnings("deprecation")
		public IntroAdapter(Context mContext, String[] array) {
			super(mContext, array);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			FrameLayout i = (FrameLayout) object;
			container.removeView(i);
			// Removed frames are kept so instantiateItem can reuse one instead of inflating a new
			// layout.
			mRecycleBin.push(i);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A frame is inflated only when the bin is empty: position 2 gets view_intro_2, the
			// others view_intro; a reused frame keeps the layout it was first inflated with.
			View v = mRecycleBin.poll();
			FrameLayout f;
			if (v == null) {
				if (position == 2) {
					f = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_intro_2,
							null);
				} else {
					f = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_intro,
							null);
				}
			} else {
				f = (FrameLayout) v;
			}
			final ImageView introImage = (ImageView) f
					.findViewById(R.id.view_intro_image);
			final View createBtn = f.findViewById(R.id.view_intro_start_create), crePowBtn = f
					.findViewById(R.id.view_intro_power_create);
			final TextView discountTxt = (TextView) f
					.findViewById(R.id.view_intro_power_price), originTxt = (TextView) f
					.findViewById(R.id.view_intro_phone_price);

			// Page 0 shows the top image with the diy_uv background and 14sp left-aligned text;
			// page 1 hides the image and centres 20sp text; page 2 leaves these views as they
			// already are in the frame.
			if (position == 0) {
				TextView top_descrip = (TextView) f
						.findViewById(R.id.top_descrip);
				ImageView img = (ImageView) f.findViewById(R.id.img_top);
				img.setVisibility(View.VISIBLE);
				top_descrip.setText(R.string.diy_guide_1_tx);
				img.setBackgroundResource(R.drawable.diy_uv);
				top_descrip.setTextSize(14);
				top_descrip.setGravity(Gravity.LEFT);
			} else if (position == 1) {
				TextView top_descrip = (TextView) f
						.findViewById(R.id.top_descrip);
				ImageView img = (ImageView) f.findViewById(R.id.img_top);
				img.setVisibility(View.GONE);
				top_descrip.setText(R.string.diy_guide_2_tx);
				top_descrip.setTextSize(20);
				top_descrip.setGravity(Gravity.CENTER);
			}
			// An empty or null price hides its text view; the initial "0" is not empty, so it is
			// shown until the reply replaces it.
			if (!TextUtils.isEmpty(price)) {
				discountTxt.setText(price);
				discountTxt.setVisibility(View.VISIBLE);
			} else discountTxt.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(origin_price)) {
				originTxt.setText(origin_price);
				originTxt.setVisibility(View.VISIBLE);
			} else originTxt.setVisibility(View.GONE);

			// The position indexes imageIds directly, so it must stay below that array's length of
			// three.
			introImage.setImageResource(imageIds[position]);
			// Both buttons open ModelList and finish this screen; the type extra is "2" here and
			// "3" for the power button below.
			createBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(PBIntroActivity.this,
							ModelList.class);
					i.putExtra("type", "2");
					startActivity(i);
					finish();
				}
			});
			crePowBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(PBIntroActivity.this,
							ModelList.class);
					i.putExtra("type", "3");
					startActivity(i);

					finish();
				}
			});
			// The frame is added to the container and also returned as the key that destroyItem
			// later casts back to FrameLayout.
			container.addView(f);
			return f;
		}

	}

}
