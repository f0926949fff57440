/*
 * Shows one product's details. onCreate takes the goods id from a deep-link URL's "id" parameter
 * or from the "goods_id" extra, wires the views and sends two requests: one for the product info
 * and one for buyer comments. Both answers return through doStuffWithResult, which tells them
 * apart by request type. The info answer fills mInfoData, the price block, the like state, the
 * share fields and the HTML description shown in a WebView. The comments answer fills a list whose
 * footer changes how many comments the adapter shows. The like, share and shop actions read
 * mInfoData and do nothing until it has loaded.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.adapter.CommentAdapter;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CommentsListData;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.FavorityEditRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsInfoData;
import com.lorsatro.mall.imge.api.javabeans.GoodsInfoRequest;
import com.lorsatro.mall.imge.api.javabeans.TaobaoCommentsRequest;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.util.MyAnimations;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScrollListView;

import java.io.File;
import java.text.DecimalFormat;

//商品详情
public class ProductDetailsActivity extends BaseActivity {

	public static final String TAG = "ProductDetailsActivity";

	private WebView mWebView;

	/**
	 * Default picture URL of the loaded product; the bitmap processor uses it as the cache key
	 * when the bitmap it receives has been recycled.
	 */
	private String pic_url;
	private ImageView goods_pic;
	private TextView goods_title;
	private TextView goods_price;
	
	private String goodsId = "";
	private RelativeLayout edit_btn;
	private ScrollListView comment_lv;
	private Button btnExit;
	private String shareUrl;
	private String shareGoodsTitle;
	private String shareGoodsContent;
	private String sharePicUrl;
	private RelativeLayout layShareTo;
	private View shareView;
	private LinearLayout comment_layout;
	private RelativeLayout btn_goshopping;
	private CommentAdapter mCommentAdapter;
	private TextView comment_total, like_tx,tx_like;
	private TextView cost_price,discount,sales_num;
	/**
	 * Footer of the comment list; it is added only when the total comment count is above 3.
	 */
	View footerView;
	/**
	 * 数据
	 */
	private String data;
	/**
	 * Null until the product-info answer arrives; each click path that reads it checks for null
	 * first, and editLike changes its favourite fields in place.
	 */
	GoodsInfoData mInfoData = null;
	
	protected ImageLoader imageLoader;
	/**
	 * Keeps at most one decimal, so a discount of 8.0 prints as "8" and 7.46 prints as "7.5".
	 */
	DecimalFormat formater = new DecimalFormat("#0.#");

	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atvitiy_goods_detail);
		WgcApp.getInstance();
		imageLoader = ImageLoader.getInstance();

		goods_pic = (ImageView) findViewById(R.id.goods_pic);
		goods_title = (TextView) findViewById(R.id.goods_title);
		goods_price = (TextView) findViewById(R.id.goods_price);
		like_tx = (TextView) findViewById(R.id.like_tx);
		tx_like = (TextView) findViewById(R.id.tx_like_state);
		comment_total = (TextView) findViewById(R.id.comment_total);
		cost_price = (TextView) findViewById(R.id.cost_price);
		discount = (TextView) findViewById(R.id.discount);
		sales_num = (TextView) findViewById(R.id.sales_num);
		shareView = findViewById(R.id.shareView);
		comment_lv = (ScrollListView) findViewById(R.id.comment_lv);
		comment_lv.setDividerHeight(0);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		edit_btn =  (RelativeLayout) findViewById(R.id.edit_btn);
		layShareTo = (RelativeLayout) findViewById(R.id.layShareTo);
		btn_goshopping = (RelativeLayout) findViewById(R.id.btn_goshoping);
		
		edit_btn.setOnClickListener(clickListener);
		btn_goshopping.setOnClickListener(clickListener);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		footerView = mInflater.inflate(R.layout.comment_list_footer, null);
		// With no data URI the id comes from the goods_id extra instead; whichever value is read,
		// possibly null, is used for both requests below.
		String data = getIntent().getDataString();
		if (data != null) {
			HttpRequestParser.Request request = HttpRequestParser.parse(data, "utf-8");
			goodsId = request.getParameter("id");
		} else {
			goodsId = getIntent().getStringExtra("goods_id");
		}
		// The same placeholder covers loading, an empty URI and failure; memory and disc caching
		// are on, so the processor below can fall back to either cache.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageOnLoading(R.drawable.x_lading_pic_top)
		.showImageForEmptyUri(R.drawable.x_lading_pic_top)
		.showImageOnFail(R.drawable.x_lading_pic_top).cacheInMemory(true)
		.cacheOnDisc(true);

		// preProcessor is set by a field initializer, which runs before onCreate, so this branch
		// installs it as the post-processor applied before display and clears pre-processing.
		if (preProcessor != null) {
			b.preProcessor(null);
			b.postProcessor(preProcessor);
		}

		options = b.build();
		// An empty URI makes the loader show the placeholder until the real picture URL arrives in
		// doStuffWithResult.
		imageLoader.displayImage("", goods_pic, options);
		btnExit = (Button) findViewById(R.id.btn_exit);
		navigationLeft(getString(R.string.goods_info));
		getNavigation().showRightIcon();
		ImageView ivShareImg = (ImageView) getNavigation().findViewById(R.id.nav_right_imgbtn);
		ivShareImg.setImageResource(R.drawable.btn_share);
		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//分享功能
						if(mInfoData != null && mInfoData.getDefault_pic_url() != null) {
							if (layShareTo.getVisibility() == View.GONE) {
								MyAnimations.startAnimationsIn(layShareTo, 300);
							} else {
		            			MyAnimations.startAnimationsOut(layShareTo, 300);
		            		}
						}
					}
				});
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
			}
		});
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After setNum, a count above 3 switches the footer to the gone_more_details text
				// with the x_comment_up icon, and any other count gives check_more_details with
				// x_comment_down. mCommentAdapter is set here because the footer is only added in
				// the branch that creates the adapter.
				mCommentAdapter.setNum();
				mCommentAdapter.notifyDataSetChanged();
				if(mCommentAdapter.getNum()>3) {
					setDrawableTop((TextView) footerView.findViewById(R.id.btn_check_more), R.drawable.x_comment_up);
					((TextView) footerView.findViewById(R.id.btn_check_more)).setText(R.string.gone_more_details);
				}
				else {
					setDrawableTop((TextView) footerView.findViewById(R.id.btn_check_more), R.drawable.x_comment_down);
					((TextView) footerView.findViewById(R.id.btn_check_more)).setText(R.string.check_more_details);
				}
			}
		});
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
			}
		});
		// Both requests go out together and may answer in either order; the comments branch does
		// not read mInfoData.
		UrlConnection.getInstance(this).LoadingProductDetails(goodsId, this, TAG);//商品详情请求
		UrlConnection.getInstance(this).loadingTaoBaoComments(goodsId, this); //加载淘宝评论
		// Reports a Baidu statistics event with the goods id as label and a count of 1.
		StatService.onEvent(getApplicationContext(), "802", goodsId, 1);
	}


	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		if (request instanceof GoodsInfoRequest) {
			DataResponse<GoodsInfoData> mGoodsInfoData = (DataResponse<GoodsInfoData>) result;
			mInfoData = mGoodsInfoData.getData();
			// A response without data shows the server message and closes the screen, so nothing
			// after this point sees a null mInfoData from this path.
			if (mInfoData == null) {
				ToastMaster.showMiddleToast(ProductDetailsActivity.this,
						result.getMsg());
				finish();
				return;
			}
			pic_url = mInfoData.getDefault_pic_url();

			like_tx.setText("" + mInfoData.getFavorited_num());
			if(!TextUtils.isEmpty(mInfoData.getDefault_pic_url())){
				imageLoader.displayImage("" + mInfoData.getDefault_pic_url(), goods_pic,
						options);
			}
			goods_title.setText("" + mInfoData.getTitle());
			goods_price.setText(getString(R.string.goods_price) + mInfoData.getPrice());
			sales_num.setText("月销 "+ mInfoData.getM_sales() + "笔");
			// Prices are compared as strings, so "80" and "80.0" count as different. The
			// struck-through original price and the discount are shown only when the texts differ.
			if(!mInfoData.getPrice().equals(mInfoData.getOriginal_price())) {
				discount.setText(discount(mInfoData.getPrice(), mInfoData.getOriginal_price()));
				cost_price.setText(getString(R.string.cost_price) + mInfoData.getOriginal_price());
				cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				discount.setVisibility(View.VISIBLE);
				cost_price.setVisibility(View.VISIBLE);
			}
			shareUrl = mInfoData.getShare_url();
			sharePicUrl = mInfoData.getDefault_pic_url();
			shareGoodsContent = mInfoData.getDescribe();
			shareGoodsTitle = mInfoData.getTitle();

			// Favority 0 shows the like label, and any other value shows liked; editLike flips
			// between 0 and 1.
			if (mInfoData.getFavority() == 0) {

				tx_like.setText(getString(R.string.like));
			} else {
				tx_like.setText(getString(R.string.liked));
			}
			initData(mInfoData.getImage_text());
		} else if(request instanceof TaobaoCommentsRequest) {
			
			DataResponse<CommentsListData> mResponse = (DataResponse<CommentsListData>) result;
			// Comments appear only for a non-empty list. The header shows getCount, so a count of
			// 12 gives 买家评论(12), and the footer is added only when that count is above 3.
			if(mResponse.getData() != null && mResponse.getData().getUserCommentList().size() >0){
				if(mResponse.getData().getCount() > 3)
				{
					comment_lv.addFooterView(footerView);
				}
				mCommentAdapter = new CommentAdapter(this, mResponse.getData().getUserCommentList());
				comment_layout.setVisibility(View.VISIBLE);
				comment_lv.setAdapter(mCommentAdapter);
				comment_total.setText("买家评论"+"("+mResponse.getData().getCount() +")");
			}
			
		}
	}

	// 打折开销计算
	private String discount(String price, String OriginalP)
	{
		// Current price over original price, in tenths: "80" over "100" gives 0.8, times 10 gives
		// 8, which is formatted as "8" followed by the discount suffix. A non-numeric string makes
		// Double.valueOf throw NumberFormatException.
		double original = Double.valueOf(price) / Double.valueOf(OriginalP);
		original = original * 10;
		return formater.format(original) + getString(R.string.discount);
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);

	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}

	/**
	 * 初始化webview显示商品详情
	 * 
	 * @param webInfo
	 */
	public void initData(String webInfo) {
		// The WebView is looked up on the first call and reused after that.
		if (mWebView == null) {
			mWebView = (WebView) findViewById(R.id.detail_webview);
		}
		// 设置填充内容
		mWebView.loadDataWithBaseURL(null,
				"<head><meta name=\"viewport\" "
						+ "content=\"width=device-width, initial-scale=1.0, "
						+ "user-scalable=no, minimum-scale=1.0, maximum-scale=1.0\"></head>"
						+ "<body text=\"#4c4c4c\"" + "leftmargin=\"0px\""
						+ "rightmargin=\"0px\">" + webInfo + "</body>",
				"text/html", "utf-8", null);

		mWebView.setScrollContainer(false);
		mWebView.setScrollbarFadingEnabled(false);

		WebSettings setting = mWebView.getSettings();
		// Single-column layout makes wide content fit the screen width.
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 不显示放大缩小 controler
		setting.setBuiltInZoomControls(false);
		// 不可以缩放
		setting.setSupportZoom(false);

	}

	/**
	 * 处理喜欢该商品
	 */
	public void editLike() {
		// The local flag and count change before the request is sent and do not wait for its
		// answer. For example, not liked with 5 likes becomes liked with 6 and type "add", and a
		// second tap goes back to 5 with type "removed". The caller checks first that mInfoData is
		// not null.
		FavorityEditRequest mEditRequest = new FavorityEditRequest();
		mEditRequest.setMethodName("m=myfavority&a=edit&");
		mEditRequest.setObject("1");
		if (mInfoData.getFavority() == 0) {
			mInfoData.setFavority(1);
			mEditRequest.setType("add");
			mInfoData.setFavorited_num(mInfoData.getFavorited_num() + 1);
			like_tx.setText("" + mInfoData.getFavorited_num());
		} else {
			mInfoData.setFavority(0);
			mEditRequest.setType("removed");
			mInfoData.setFavorited_num(mInfoData.getFavorited_num() - 1);
			like_tx.setText("" + mInfoData.getFavorited_num());
		}

		mEditRequest.setAccess_token(Session.getmInstance().getAccesToken());
		mEditRequest.setId(goodsId);
		// The task is tagged "editlike"; if its answer reaches doStuffWithResult, neither branch
		// there matches a FavorityEditRequest.
		WgcApiManager.executeTask(this, mEditRequest, this, false, "editlike");
		// The new state is also written to the static Constants.isPlusToHome flag.
		if (mInfoData.getFavority() == 0) {
			tx_like.setText(getString(R.string.like));
			Constants.isPlusToHome = false;
		} else {
			tx_like.setText(getString(R.string.liked));
			Constants.isPlusToHome = true;
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_btn:
				// Taps before product info loads are ignored; with no user id in the session,
				// LogonActivity opens with request code 0 instead.
				if (mInfoData != null)
				{
				if(Session.getmInstance().getUserId() != null) {
					editLike();
				}
				else {
					Intent intent = new Intent(ProductDetailsActivity.this, LogonActivity.class);
					startActivityForResult(intent, 0);
				}}
				break;
			case R.id.btn_goshoping:
				if (mInfoData != null && mInfoData.getWgcurl() != null) {
					Uri uri = Uri.parse(mInfoData.getWgcurl());
					Intent mIntent = new Intent();
					mIntent.setData(uri);
					// The intent carries only the URI; resolveActivity checks that an installed
					// activity can handle it, so when none can, startActivity is skipped instead
					// of throwing ActivityNotFoundException.
					if (getPackageManager().resolveActivity(mIntent, 0) != null)
						startActivity(mIntent);
				}

				break;
			default:
				break;
			}
		}
	};

	private BitmapProcessor preProcessor = new BitmapProcessor() {

		@Override
		public Bitmap process(Bitmap bm) {
			// A recycled bitmap cannot be drawn, so it is swapped for the memory-cache copy under
			// pic_url, then for a fresh decode of the disc-cache file. If both fail, the recycled
			// bitmap still goes to zoomBitmap.
			if (bm.isRecycled()) {
				Bitmap cacheBitmap = ProductDetailsActivity.this.imageLoader.getMemoryCache().get(""+ pic_url);
				if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
					bm = cacheBitmap;
				}
			}
			if (bm.isRecycled()) {
				File cacheFile = ProductDetailsActivity.this.imageLoader.getDiscCache().get(""+ pic_url);
				if (cacheFile != null && cacheFile.exists()) {
					bm = ImageUtils.decodeFile(cacheFile.toString());
				}
			}

			// Passes the screen width in pixels from the session's display metrics, 0 and goodsId
			// to ImageUtils.zoomBitmap, and its result is what gets displayed.
			return 	ImageUtils.zoomBitmap(bm, Session.getmInstance().GetDm().widthPixels, 0, goodsId);
		}
	};
	
	/**
	 * Places the drawable in the right-hand slot; setCompoundDrawables needs the bounds to be set
	 * beforehand, so they are set to the drawable's minimum size.
	 */
	private void setDrawableTop(TextView mButton, int r_drawable) {
		Drawable drawable = getResources().getDrawable(r_drawable);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
        mButton.setCompoundDrawables(null, null, drawable,
	null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the share panel each time the screen returns to the foreground, including the
		// first start.
		MyAnimations.startAnimationsOut(layShareTo, 300);
	}
	@Override
    public void onBackPressed() {
        //logic when user press back button
		if(Session.getInstance().getLsActivity() == 1) {
			openActivity(DiyMainActivity.class);
		}
		finish();
    }
}
