/*
 * Shows one special-topic page: a header image, an optional lead paragraph, a share view and a
 * list of items, loaded by an id taken from a URI "id" parameter or a specialId extra. Requests go
 * through UrlConnection tagged with TAG. Their outcomes come back through doStuffWithResult and
 * the two error callbacks, which also close the progress indicator. Each successful response
 * replaces the list contents and records the previous and next ids, which the left and right
 * buttons then load by assigning special_id and requesting again.
 */
package com.lorsatro.mall.imge.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.SpecialContentAdapter;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.SpecialDetailData;
import com.lorsatro.mall.imge.api.javabeans.SpecialInfoList;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScrollListView;
import com.lorsatro.mall.imge.widget.ShareSpecialView;

import java.io.File;
import java.util.LinkedList;

public class SpecialContentActivity extends BaseActivity {

	public static final String TAG = "SpecialContentActivity";
	private String nextId;
	private String forwardId;
	private String data;
	private ScrollListView lvSpecialContent;
	private ImageView ivSpecialContent;
	private TextView tv_lead;
	private RelativeLayout lay_lead;
	private String special_id;
	private Button btnLeft, btnRight, btnRefresh;

	private ScrollView lvScrollView;
	
	private ShareSpecialView shareSpecialView;
	private String share_url;
	LinkedList<SpecialInfoList> specialInfoLists = new LinkedList<SpecialInfoList>();

	private SpecialContentAdapter specialContentAdapter;
	/**
	 * Page size sent with every detail request; offset is the start position and only ever holds 0
	 * or this value.
	 */
	private final int limit = 10;
	private int offset = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions.Builder builder;
	DisplayImageOptions options;
	private String pic_url;
	{
		preProcessor = new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				// If the bitmap handed in has been recycled, the processor falls back first to the
				// memory-cached copy for pic_url and then to decoding the disk-cached file.
				// Whatever results is scaled to the screen width by ImageUtils.zoomBitmap.
				if(bitmap.isRecycled()){
					Bitmap tempBitmap = imageLoader.getMemoryCache().get(""+pic_url);
					if(tempBitmap!=null && !tempBitmap.isRecycled()){
						bitmap = tempBitmap;
					}
				}
				if(bitmap.isRecycled()){
					File f = imageLoader.getDiscCache().get(""+ pic_url);
					if(f != null && f.exists()){
						bitmap = ImageUtils.decodeFile(f.toString());
					}
				}

				return ImageUtils.zoomBitmap(bitmap, Session.getmInstance()
						.GetDm().widthPixels, 0, special_id);
			}
		};
	}

	private BitmapProcessor preProcessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_content);
		getNavigation().showLeftIcon();
		mNavigation.findViewById(R.id.nav_left_imgbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});

		initView();
		initLoadingData();
		initListeners();
	}

	private void initView() {
		lvScrollView = (ScrollView) findViewById(R.id.sv_list);
		lvScrollView.smoothScrollTo(0, 0);
		data = getIntent().getDataString();
		// A URI launch carries the id as its "id" query parameter; otherwise the caller passes it
		// as the specialId extra.
		if (data != null) {
			HttpRequestParser mHttpRequestParser = HttpRequestParser.parse(
					data, "utf-8");
			special_id = mHttpRequestParser.getParameter("id");
		} else {
			special_id = getIntent().getStringExtra("specialId");
		}

		lvSpecialContent = (ScrollListView) findViewById(R.id.special_list);
		ivSpecialContent = (ImageView) findViewById(R.id.iv_special_content);
		lay_lead = (RelativeLayout) findViewById(R.id.lay_lead);
		tv_lead = (TextView) findViewById(R.id.tv_lead);
		shareSpecialView = (ShareSpecialView) findViewById(R.id.share_view);
		btnLeft = (Button) findViewById(R.id.btn_special_left);
		btnRight = (Button) findViewById(R.id.btn_special_right);
		btnRefresh = (Button) findViewById(R.id.btn_special_refresh);

		specialContentAdapter = new SpecialContentAdapter(this,
				specialInfoLists);
		setListViewHeightBasedOnChildren(lvSpecialContent);
		lvSpecialContent.setAdapter(specialContentAdapter);

		ivSpecialContent.setFocusable(true);
		ivSpecialContent.setFocusableInTouchMode(true);
		ivSpecialContent.requestFocus();

		builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.x_lading_pic_top)
				.showImageForEmptyUri(R.drawable.x_lading_pic_top)
				.showImageOnFail(R.drawable.x_lading_pic_top)
				.cacheInMemory(true)
				.cacheOnDisc(true);
		// Installed as the post-processor, it is applied to the bitmap about to be shown rather
		// than to the one stored in the caches.
		if (preProcessor != null) {
			builder.preProcessor(null);
			builder.postProcessor(preProcessor);
		}
		options = builder.build();

	}

	private void initListeners() {
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reloads the current special from offset 0 and does nothing until an id
				// is known.
				if (special_id != null) {
					AddItemToContainer(special_id);
				}
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// forwardId and nextId come from the last response. Moving left shows the right
				// button again; with no forwardId the left button hides itself after a toast, and
				// the right button mirrors this with nextId.
				if (forwardId != null) {
					btnRight.setVisibility(View.VISIBLE);
					special_id = forwardId;
					AddItemToContainer(forwardId);
				} else {
					ToastMaster.showMiddleToast(SpecialContentActivity.this,
							getString(R.string.special_last_one));
					btnLeft.setVisibility(View.INVISIBLE);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextId != null) {
					btnLeft.setVisibility(View.VISIBLE);
					special_id = nextId;
					AddItemToContainer(nextId);
				} else {
					ToastMaster.showMiddleToast(SpecialContentActivity.this,
							getString(R.string.special_first_one));
					btnRight.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	private void initLoadingData() {
		// The progress shown here is closed one second after any result, or at once by either
		// error callback.
		if (offset == 0) {
			showProgress();
			AddItemToContainer();
		}
	}

	/**
	 * Loading by id resets offset to 0 and passes true as the second argument, while the
	 * no-argument form reuses the current special_id and offset and passes false.
	 */
	private void AddItemToContainer(String id) {
		offset = 0;
		UrlConnection.getInstance(this).speicalDetailRequest(this, true, id,
				offset, limit, TAG);
	}

	private void AddItemToContainer() {
		UrlConnection.getInstance(this).speicalDetailRequest(this, false,
				special_id, offset, limit, TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests are tagged with TAG, so this drops pending detail responses once the screen is
		// destroyed.
		RequestManager.getRequestQueue().cancelAll(TAG);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		DataResponse<SpecialDetailData> specialGet = (DataResponse<SpecialDetailData>) result;
		try {
			// A successful response replaces, not appends to, the item list and refreshes the
			// title, share view, neighbour buttons, header image and lead.
			if (specialGet.getData() != null && specialGet != null) {

				specialInfoLists.clear();
				pic_url = specialGet.getData().getDefault_pic();
				share_url = specialGet.getData().getShare_url();
				shareSpecialView.setVisibility(View.VISIBLE);
				shareSpecialView.transformDate(share_url,  specialGet.getData().getTop_title(),  pic_url );
				// The title falls back to the caller's title extra when the response has no top
				// title.
				if (specialGet.getData().getTop_title() != null) {
					this.navigationLeft(specialGet.getData().getTop_title());
				} else {
					this.navigationLeft(getIntent().getStringExtra(
							"title"));
				}

				forwardId = specialGet.getData().getForwardId();
				nextId = specialGet.getData().getNextId();

				// A missing neighbour id hides its button, and a present one shows it again after
				// an earlier hide.
				if (forwardId == null) {
					btnLeft.setVisibility(View.INVISIBLE);
				} else {
					btnLeft.setVisibility(View.VISIBLE);
				}
				if (nextId == null) {
					btnRight.setVisibility(View.INVISIBLE);
				} else {
					btnRight.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(specialGet.getData().getDefault_pic())) {
					imageLoader.displayImage(""
							+ specialGet.getData().getDefault_pic(),
							ivSpecialContent, options);
				}

				specialInfoLists.addAll(specialGet.getData()
						.getSpecialInfoList());
				specialContentAdapter.notifyDataSetChanged();
				lvSpecialContent.setAdapter(specialContentAdapter);

				// offset moves from 0 to limit after a response; loading an item by id resets it to 0.
				// initLoadingData only fires while offset is still 0.
				if (offset == 0) {
					offset += limit;
				}

				if (specialGet.getData().getLead() != null
						&& !"".equals(specialGet.getData().getLead())) {
					lay_lead.setVisibility(View.VISIBLE);
					// Two U+3000 ideographic spaces indent the first line of the lead in the style
					// of Chinese paragraphs.
					tv_lead.setText("\u3000\u3000" + specialGet.getData().getLead());
				} else {
					lay_lead.setVisibility(View.GONE);
				}
			} else {
				// Without data, the response message is shown as a toast and the current content
				// stays as it was.
				ToastMaster.showMiddleToast(this, specialGet.getMsg());
			}

		} catch (Exception e) {
			// Any exception thrown while applying the response is printed and swallowed, so the
			// delayed progress close below still runs.
			e.printStackTrace();
		}
		// Progress closes one second after any result, whether or not the data was usable.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopProgress();

			}
		}, 1000);
	}

	/**
	 * Sizes a list so every row shows at once: each row view is built from the adapter and
	 * measured with unspecified specs, the heights are summed, and one divider is added between
	 * each pair of rows. Example: three 100px rows with a 2px divider give 300 + 2 * 2 = 304px.
	 * With no adapter, nothing changes.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		stopProgress();
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		stopProgress();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Constants.isSearchHome is a global flag; while it is set, returning to this screen
		// closes it.
		if(Constants.isSearchHome){
			finish();
		}
	}
	public void onBackPressed() {
		// When Session reports 1 from getLsActivity, DiyMainActivity is opened before this screen
		// finishes.
		if (Session.getInstance().getLsActivity() == 1) {
			openActivity(DiyMainActivity.class);
		}
		finish();
	};
}
