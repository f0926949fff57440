/*
 * Runs an editor screen where the user designs a printed case from a template, their own photos,
 * text and stickers, then saves it as a draft or adds it to the cart. onCreate wires the views and
 * waits for the frame's first layout. preInit then restores the product held by ProductManager, or
 * reads Intent extras, sizes the mask and preview, and starts mInitTask. init reads styles and
 * templates on a background thread, and postInit applies them on the UI thread, restoring the
 * stored template, stickers and photos. Picker results return through onActivityResult into
 * mBitmapRenderer and mBitmapManager, and mLoadObserver redraws the preview once bitmaps load.
 */
package com.lorsatro.diy.phone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorsatro.diy.CartActivity;
import com.lorsatro.diy.StatisticsActivity;
import com.lorsatro.diy.api.JsonHandler;
import com.lorsatro.diy.controller.BitmapManager;
import com.lorsatro.diy.crop.CropActivity;
import com.lorsatro.diy.design.PhoneModel;
import com.lorsatro.diy.design.Style;
import com.lorsatro.diy.gallery.GalleryActivity;
import com.lorsatro.diy.in.utils.WgcUtils;
import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.product.ProductManager;
import com.lorsatro.diy.sticker.Sticker;
import com.lorsatro.diy.sticker.StickerList;
import com.lorsatro.diy.sticker.StickerView;
import com.lorsatro.diy.sticker.TextActivity;
import com.lorsatro.diy.sticker.VStickerPicker;
import com.lorsatro.diy.store.AddToCartTask;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.diy.ui.hlistview.AbsHListView;
import com.lorsatro.diy.ui.hlistview.AdapterView;
import com.lorsatro.diy.ui.hlistview.HListView;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MateriPriceData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.EixtEditDialog;
import com.lorsatro.mall.imge.widget.MateCustomDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomizedCase extends StatisticsActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, StickerView.OnEditListener ,
		WgcApiManager.TaskResultPicker{
	
	/**
	 * Intent extra keys read by preInit when ProductManager holds no stored product.
	 */
	public static final String PID = "pid", MID = "mid" ;
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String EFFECT_PATH = "effect_path";
	public static final String SERVER_NAME = "server_name";
	public static final String MODEL_ID = "model_id";
	public static final String MODEL_NAME = "model_name";
	public static final String Group_NAME = "group_name";
	public static final String OUTPUT_WIDTH = "output_width";
	public static final String OUTPUT_HEIGHT = "output_height";
	public static final String TYPE = "type";
	/**
	 * Size in dp; onCreate converts it to pixels and passes it to the BitmapManager constructor.
	 */
	static final int PRELOAD_SIZE = 200;

	/**
	 * Request codes that onActivityResult switches on; LOGON_REQUEST is started from addToCart's
	 * completion listener.
	 */
	private static final int IMPORT_REQUEST = 1;
	private static final int STYLE_REQUEST = 2;
	private static final int SELECT_REQUEST = 3;
	private static final int CROP_REQUEST = 4;
	/**
	 * Message codes for mHandler rather than activity requests; MASK_IMAGE carries the bitmap
	 * loaded in preInit.
	 */
	private static final int BG_IMAGE = 5;
	private static final int MASK_IMAGE = 6;
	private static final int TEXT_REQUEST = 7;
	private static final int TEXT_EDIT_REQUEST = 8;
	private static final int LOGON_REQUEST = 9;

	/**
	 * MASK_WIDTH and MASK_HEIGHT set the mask's aspect ratio. PREVIEW_HEIGHT uses the same units
	 * and is overwritten in preInit, either from the HEIGHT extra or from the stored product.
	 */
	private float MASK_WIDTH = 600f;
	private float MASK_HEIGHT = 600f;
	private float PREVIEW_HEIGHT = 714f;
	
	private ImageView mMaskView;
	private View mFrameView;
	private CasePreview mPreview;

	/**
	 * Output size comes from the extras or the stored product; preview size is derived from it in
	 * preInit.
	 */
	private int mOutputWidth, mOutputHeight;
	private int mPreviewWidth, mPreviewHeight;
	private AssetHolder mAssetHolder;
	private BitmapManager mBitmapManager;
	private PreviewRenderer mBitmapRenderer;
	/**
	 * Kept as a field so onDestroy can dismiss a dialog that is still showing.
	 */
	EixtEditDialog mEditDialog=null;

	/**
	 * Filled by doStuffWithResult; while it is empty, the material button sends the request again
	 * instead of opening the dialog.
	 */
	private List<MateriPriceData.Product> allItemList = new ArrayList<MateriPriceData.Product>();
	/**
	 * Replaced by the first material's pid when the list arrives and by the dialog choice;
	 * storeProduct copies it into mCustomCase.
	 */
	private String pid = "";

	private ImageView mStyleThumb, mMate;
	private TextView mStyleName, mMateName;

	private String mModelId;
    private String mModelName;
	private String mServerName , mGroupName;  	
	private String mMid;
	private String mMcId;

	private HListView mListView;
	private MyAdapter mAdapter = null;
	/**
	 * Written by init on the background thread and read by MyAdapter; postInit notifies the
	 * adapter after the task finishes.
	 */
	private List<TempItem> mList;
	private PhoneModel mPhoneModel;
	/**
	 * Starts at -1 so the first updateTemplate call always applies, even for index 0.
	 */
	private int mCurrentIndex = -1;
	private VStickerPicker mStickerPicker;
	private CustomCase mCustomCase;
	/**
	 * Photo URIs used to fill template blocks; null until initIfNeed or an IMPORT result sets it.
	 */
	private List<String> mUriSource;

	private AddToCartTask mAddToCartTask;
	/**
	 * Block index last tapped in the preview; SELECT_REQUEST and CROP_REQUEST results are applied
	 * to this block.
	 */
	private int mLastTouchIndex = -1;
	/**
	 * Compared against "2" to choose the phone-case path (material list, messages, detail URL)
	 * over the other product path.
	 */
	private String type;
	private String url;
	private String sr;
	private int guide_id1,guide_id2;
	private View mGuide_1,mGuide_2;
	private String mProductname;
	private String mateName;
	private float price;
	/**
	 * Set in postInit; until then onClick ignores every button.
	 */
	private boolean isInited = false;
	/**
	 * Index of the material preselected in the material dialog.
	 */
	private int mcheckId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case);
		// Registers the activity with the shared Session.
		Session.getInstance().addActivity(this); 
		// May be overwritten in preInit by the type stored in a restored product.
		type = getIntent().getStringExtra("type");
		initGuide();
		findViewById(R.id.case_back).setOnClickListener(this);
		findViewById(R.id.case_cart).setOnClickListener(this);
		findViewById(R.id.case_import).setOnClickListener(this);
		findViewById(R.id.case_shuffle).setOnClickListener(this);
		findViewById(R.id.case_sticker).setOnClickListener(this);
		findViewById(R.id.case_text).setOnClickListener(this);
		
		mListView = (HListView) findViewById(R.id.case_list);

		mPreview = (CasePreview) findViewById(R.id.case_preview);
		mMaskView = (ImageView) findViewById(R.id.case_mask);
		mStyleThumb = (ImageView) findViewById(R.id.case_thumb);
		mMate = (ImageView) findViewById(R.id.case_Mate_Selec);
		mMateName = (TextView) findViewById(R.id.case_Mate_Selec_name);

		mStyleThumb.setOnClickListener(this);
		mMate.setOnClickListener(this);
		mModelName = getIntent().getStringExtra(MODEL_NAME);
		mList = new ArrayList<TempItem>();
		mAdapter = new MyAdapter();

		mListView.setSelector(new ColorDrawable(0));
		mListView.setChoiceMode(AbsHListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mPreview.setOnRectClickListener(mOnRectClickListener);
		mAssetHolder = AssetHolder.newInstance(this);
		mBitmapManager = new BitmapManager(WgcUtils.dp2px(PRELOAD_SIZE));
		mBitmapRenderer = new PreviewRenderer();
		// The renderer builds the photo layer from bitmaps held by mBitmapManager.
		mBitmapRenderer.setBitmapSource(mBitmapManager);
		mFrameView = findViewById(R.id.case_frame);

		// Sizes depend on the frame height, so wait for the first layout
		ViewTreeObserver vto = mFrameView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener keeps preInit to a single run; later layout passes
					// would call mInitTask.execute() again, and an AsyncTask throws
					// IllegalStateException on a second execute.
					mFrameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					preInit();
				}
			});

		}
	}

	/**
	 * Chooses Chinese or alternate guide images. When the preference matches showGuideDIYImport,
	 * it stacks two full-screen overlays, with mGuide_2 on top because it is added last. Tapping
	 * an overlay removes only that one.
	 */
	private void initGuide() {
		if(Utils.isZh(this)){
			guide_id1 = R.drawable.diy_car_guide;
			guide_id2 = R.drawable.diy_daoru_guide;
		}else{
			guide_id1 = R.drawable.diy_car_guide_hk;
			guide_id2 = R.drawable.diy_daoru_guide_hk;
		}
		if (WgcPref.isFirstCustomizeCaseInt()== Constants.showGuideDIYImport) {
			mGuide_1 =  LayoutInflater.from(this).inflate(R.layout.single_guide, (ViewGroup) this.findViewById(android.R.id.content), false);
    		((ImageView)mGuide_1.findViewById(R.id.guide_iv)).setBackgroundResource(guide_id1);
			((ViewGroup) this.findViewById(android.R.id.content)).addView(mGuide_1);
			mGuide_1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					((ViewGroup) CustomizedCase.this.findViewById(android.R.id.content)).removeView(v);
					mGuide_1 = null;
				}
				
			});
			
			mGuide_2 =  LayoutInflater.from(this).inflate(R.layout.single_guide, (ViewGroup) this.findViewById(android.R.id.content), false);
    		((ImageView)mGuide_2.findViewById(R.id.guide_iv)).setBackgroundResource(guide_id2);
			((ViewGroup) this.findViewById(android.R.id.content)).addView(mGuide_2);
			mGuide_2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					((ViewGroup) CustomizedCase.this.findViewById(android.R.id.content)).removeView(v);
					mGuide_2 = null;
				}
				
			});
			
		}
		
	}

	/**
	 * Runs once, after the frame has a height. A product returned by peekProduct("PhoneShell")
	 * takes priority over the Intent extras, so a reopened draft keeps its model, material, type
	 * and sizes.
	 */
	private void preInit() {
		mCustomCase = (CustomCase) ProductManager.from(this).peekProduct("PhoneShell");
		if (mCustomCase == null) {
			mOutputWidth = getIntent().getIntExtra(OUTPUT_WIDTH, 0);
			mOutputHeight = getIntent().getIntExtra(OUTPUT_HEIGHT, 0);
			mCustomCase = new CustomCase(mOutputWidth, mOutputHeight);
            mModelId = getIntent().getStringExtra(MODEL_ID);
            mModelName = getIntent().getStringExtra(MODEL_NAME);
            mServerName = getIntent().getStringExtra(SERVER_NAME);

            mGroupName = getIntent().getStringExtra(Group_NAME);
            // getIntExtra defaults to 0, so without a HEIGHT extra the preview height computed
            // below is 0.
            PREVIEW_HEIGHT = getIntent().getIntExtra(HEIGHT, 0);
			pid = getIntent().getStringExtra(PID);
			mMid = getIntent().getStringExtra(MID);
			mCustomCase.setUrl(getIntent().getStringExtra(EFFECT_PATH));
			mCustomCase.setHeight(PREVIEW_HEIGHT);
		} else {
			mOutputWidth = mCustomCase.getOutputWidth();
			mOutputHeight = mCustomCase.getOutputHeight();
			mModelId = mCustomCase.getModelId();
			mModelName = mCustomCase.getDisplayName();
			mServerName = mCustomCase.getServerName();

			mGroupName = mCustomCase.getmGroupName();
			PREVIEW_HEIGHT = mCustomCase.getHeight();
			 mMid = mCustomCase.getmMid();
			 pid = mCustomCase.getPid();
			Log.d("CustomizedCase","mCustomCase.getPid()=="+mCustomCase.getPid());
			mateName = mCustomCase.getMateName();
			type = mCustomCase.getType();
		}
		// For type "2", material prices are requested and the answer arrives in doStuffWithResult;
		// other types hide the material controls.
		if(type.equals("2")){
			UrlConnection.getInstance(this).mMateSelectRequest(this, type, mMid, "CUSTOMIZEDCASE");
		}else{
			mMate.setVisibility(View.INVISIBLE);
			mMateName.setVisibility(View.INVISIBLE);
		}
		// Publishes the output width through a shared static field.
		Constants.OUTWIDTH = mOutputWidth;

		int height = mFrameView.getHeight();
		FrameLayout.LayoutParams mMaskParams = (FrameLayout.LayoutParams) mMaskView
				.getLayoutParams();
		// Mask keeps a 600:600 ratio at frame height, e.g. a height of 1200 px gives
		// round(600*1200/600) = 1200 px wide.
		mMaskParams.width = Math.round(MASK_WIDTH * height / MASK_HEIGHT);
		mMaskParams.height = height;
		mMaskView.setLayoutParams(mMaskParams);

		FrameLayout.LayoutParams mPreviewParams = (FrameLayout.LayoutParams) mPreview
				.getLayoutParams();
		// Preview height scales PREVIEW_HEIGHT by the same factor, e.g. a frame height of 1200 and
		// PREVIEW_HEIGHT 714 give round(1200*714/600) = 1428 px.
		mPreviewParams.height = mPreviewHeight = Math.round(height
				* PREVIEW_HEIGHT / MASK_HEIGHT);
		// Width keeps the output aspect ratio, e.g. a height of 1428 with 1000x2000 output gives
		// round(1428*1000/2000) = 714 px.
		mPreviewParams.width = mPreviewWidth = Math
				.round((float) mPreviewParams.height * mOutputWidth / mOutputHeight);
		mPreview.setLayoutParams(mPreviewParams);
		mBitmapRenderer.init(mPreviewWidth, mPreviewHeight);

		 // Mask image loads asynchronously; only success is handled, by forwarding the bitmap to
		 // mHandler, so on failure or cancel the mask stays empty.
		 ImageLoader.getInstance().loadImage(mCustomCase.getUrl(),new ImageLoadingListener() {
		
		 @Override
		 public void onLoadingStarted(String imageUri, View view) {
		 }
		
		 @Override
		 public void onLoadingFailed(String imageUri, View view, FailReason
		 failReason) {
		 }
		
		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap
		 loadedImage) {
		 Message msg = mHandler.obtainMessage(MASK_IMAGE);
		 msg.obj = loadedImage;
		 mHandler.sendMessage(msg);
		 }
		
		 @Override
		 public void onLoadingCancelled(String imageUri, View view) {
		 }
		 });
		// mInitTask is a single field instance, so it can run once per activity: init in the
		// background, then postInit.
		mInitTask.execute();
	}

	/**
	 * Runs on the background thread. It refreshes stickers, parses the model's style list into
	 * mPhoneModel, picks the default style, and builds one TempItem per template directory with
	 * block positions scaled to the preview size.
	 */
	private void init() {
		StickerList.get().refresh();
		String style_json = mAssetHolder.readStyle(mModelId);
		List<String> mStyleList = JsonHandler.parseStringList(
				JsonHandler.parse(style_json), "styles");
		mPhoneModel = new PhoneModel(mStyleList, this);
		if (mCustomCase.getStyleId() != null) {
			mPhoneModel.setDefaultStyle(mCustomCase.getStyleId());
		} else {
			// iPhone 5 gets a random default style
			try {
				if (mServerName.equals("Apple_iPhone5"))
				{
					Random rand = new Random(System.currentTimeMillis());
					// nextInt(5)+2 picks a style index from 2 to 6. A shorter list, or a null
					// server name, throws into the catch below, leaving whatever default
					// PhoneModel chose.
					mPhoneModel.setDefaultStyle(mStyleList.get(rand.nextInt(5) + 2));
				}
			} catch (Exception e) {

			}

		}
		String[] dirs = mAssetHolder.listTemplates();
		// A null listing leaves mList empty.
		if (dirs != null) {
			TempItem temp;
			for (String item : dirs) {
				temp = new TempItem(item);
				temp.updatePositions(mPreviewWidth, mPreviewHeight,
						mAssetHolder.readPreviewPositions(item, mModelId));
				mList.add(temp);
			}
		}
	}

	/**
	 * Runs on the UI thread after init. The adapter is notified before the item is checked, and
	 * the template is set before photos are restored, so the renderer has block positions when
	 * URIs arrive.
	 */
	private void postInit() {
		mListView.requestLayout();
		mAdapter.notifyDataSetChanged();
		int index = mCustomCase.getTempIndex();
		mListView.setItemChecked(index, true);
		updateTemplate(index);
		mPreview.invalidate();
		isInited = true;
		updateStyle(mPhoneModel.getCurrentStyle());
		if (mCustomCase.getStickerInfos() != null) {
			mPreview.load(mCustomCase.getStickerInfos(), this);
		}
		// Stored URIs go to the renderer first; mUriSource is then rebuilt with only those whose
		// files still exist.
		String[] uris = mCustomCase.getTempUris();
		if (uris != null) {
			mBitmapRenderer.restoreUris(uris);
			initIfNeed();
			mUriSource.clear();
			// Keep only the stored photos that still exist on disk
			for (String item : uris) {
				if (!TextUtils.isEmpty(item)) {
					Uri.parse(item);
					 File mFile = new File(item.replaceFirst("file://", ""));
							if(mFile!=null&&mFile.exists()){
						mUriSource.add(item);
					}
				}
			}
			// If no stored photo survives, a toast is shown and no bitmaps load.
			if(mUriSource.size()>0){
				loadBitmaps(mUriSource);
				// Reapplies each saved block's URI, crop rect, orientation and mirror flag by
				// block index.
				if (mCustomCase.getRenderItems() != null) {
					for (int i = 0; i < mCustomCase.getRenderItems().length; i++) {
							mBitmapRenderer.updateUri(i,mCustomCase.getRenderItems()[i].getmUri(),mCustomCase.getRenderItems()[i].getmRect(),mCustomCase.getRenderItems()[i].getmOrientation(),mCustomCase.getRenderItems()[i].mMirror);
							mBitmapManager.registerObserver(mLoadObserver);
					}
				}
			}else{
				ToastMaster.showMiddleToast(this, R.string.file_no);
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. initIfNeed runs first so the SELECT and CROP branches can add to
	 * mUriSource.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			String uri;
			initIfNeed();
			switch (requestCode) {
			case IMPORT_REQUEST:
				// An import replaces the whole URI list and fills blocks in order, dropping photos
				// picked one at a time earlier.
				mUriSource = result
						.getStringArrayListExtra("result_uris");
				mBitmapRenderer.normalFill(mUriSource);
				loadBitmaps(mUriSource);
				break;
			case STYLE_REQUEST:
				String case_style = result.getStringExtra("case_style");
			
					mPhoneModel.setDefaultStyle(case_style);
					updateStyle(mPhoneModel.getCurrentStyle());
				
				break;
			case SELECT_REQUEST:
				uri = result.getData().toString();
				// The contains check keeps mUriSource free of duplicates when the same photo is
				// picked for several blocks.
				if (!mUriSource.contains(uri)) {
					mUriSource.add(uri);
				}
				mBitmapRenderer.setUri(mLastTouchIndex, uri);
				// The observer must be registered before add so onInvalidate redraws the preview
				// once the new bitmap loads.
				mBitmapManager.registerObserver(mLoadObserver);
				mBitmapManager.add(uri);
				break;
			case CROP_REQUEST:
				uri = result.getStringExtra("image_uri");
				float[] rect = result.getFloatArrayExtra("crop_rect");
				int degree = result.getIntExtra("crop_degree", 0);
				boolean mirror = result.getBooleanExtra("crop_mirror", false);
				if (!mUriSource.contains(uri)) {
					mUriSource.add(uri);
				}
				mBitmapRenderer.updateUri(mLastTouchIndex, uri, rect, degree, mirror);
				mBitmapManager.registerObserver(mLoadObserver);
				mBitmapManager.add(uri);
				break;
			
			case TEXT_REQUEST:
				String str = result.getStringExtra("text");
				int text_size = result.getIntExtra("text_size", 0);
				int color = result.getIntExtra("color", 0);
				// TextActivity returns the size in sp, converted here to pixels for the sticker.
				Sticker sticker = new Sticker(str, FastMath.sp2px(text_size),
						color);
				mPreview.addView(sticker.getView(this, this));
				break;

			case TEXT_EDIT_REQUEST:
				// The tag was set to a timestamp in onEdit; if no view carries it, the result is
				// ignored.
				StickerView view = (StickerView) mPreview
						.findViewWithTag(result.getLongExtra("tag", -1));
				if (view != null) {
					view.setText(result.getStringExtra("text"));
					view.setTextSize(FastMath.sp2px(result.getIntExtra(
							"text_size", 0)));
					view.setColor(result.getIntExtra("color",
							Color.BLACK));
					view.renderTextBitmap();
					view.invalidate();
				}

				break;

			case LOGON_REQUEST:
				// Reached after LogonActivity returns from addToCart's flow, so a successful logon
				// opens the cart.
				startActivity(new Intent(this, CartActivity.class));
				finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes, in order: back-stack fragments, the top guide, then the lower guide. With
		// photos or stickers present it offers to save; otherwise it leaves.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if(mGuide_2 != null) {
			((ViewGroup) this.findViewById(android.R.id.content)).removeView(mGuide_2);
			mGuide_2=null;
		} else if(mGuide_1 != null) {
			((ViewGroup) this.findViewById(android.R.id.content)).removeView(mGuide_1);
			mGuide_1=null;
		} else if (mBitmapRenderer.canSaveDraft()|| mPreview.getChildCount() > 0) {
			mEditDialog=new EixtEditDialog(this);
			mEditDialog.show();
			mEditDialog.setCanceledOnTouchOutside(true);
			mEditDialog.setLeaveMeetingDialogListener(new EixtEditDialog.LeaveMeetingDialogListener(){
				@Override
				public void onClick(View v) {
					switch (v.getId()){
						case R.id.tx_save_quit:
							// storeProduct must run before the snapshot so the draft holds the
							// current state; the frame's drawing cache becomes the draft image.
							storeProduct();
							mFrameView.setDrawingCacheEnabled(true);
							Bitmap bitmapData = Bitmap.createBitmap(mFrameView.getDrawingCache());
							mCustomCase.setStickerInfos(mPreview.save());
							DraftHandler.saveDraft(mCustomCase,bitmapData);
							finish();
							break;
						case R.id.tx_no_save_quit:
							finish();
							break;
						case R.id.tx_canle:
							mEditDialog.dismiss();
							break;
					}
					
				}
			});
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		if (mEditDialog!=null) {
			mEditDialog.dismiss();
		}
		// The observer is removed before release so no callback redraws the preview of a destroyed
		// activity.
		mBitmapManager.unregisterObserver(mLoadObserver);
		mBitmapManager.release();
		super.onDestroy();
	}

	/**
	 * Only invalidates the preview; the style argument is not read here.
	 */
	private void updateStyle(Style style) {
		mPreview.invalidate();
	}

	/**
	 * Does nothing when the index is unchanged. Otherwise it loads the template's placeholder and
	 * preview outline for the current model and gives the same TempItem to both the preview and
	 * the renderer.
	 */
	private void updateTemplate(int index) {
		if (mCurrentIndex != index) {
			mCurrentIndex = index;
			TempItem temp = mList.get(mCurrentIndex);
			Bitmap placeholder = mAssetHolder.readPlaceHolder(temp.getTempId(),
					mModelId);
			mPreview.setTemplate(placeholder, temp);
			mBitmapRenderer.setOutline(mAssetHolder.readPreviewOutline(
					temp.getTempId(), mModelId));
			mBitmapRenderer.setTemplate(temp);
		}
	}

	/**
	 * The progress shown here is dismissed in mLoadObserver.onInvalidate once the manager has
	 * loaded the new list.
	 */
	private void loadBitmaps(List<String> list) {
		showProgress(getString(R.string.loading_photos));
		mBitmapManager.registerObserver(mLoadObserver);
		mBitmapManager.reset(list);
	}

	/**
	 * Copies the editor's state into mCustomCase; both the save-draft path and addToCart call it
	 * first.
	 */
	private void storeProduct() {
		mCustomCase.setModelId(mModelId, mModelName, mServerName);
		mCustomCase.setStyleId(mPhoneModel.getCurrentStyle().getId());
		mCustomCase.setTempIndex(mCurrentIndex);
		mCustomCase.setTempUris(mBitmapRenderer.getTempUris());
		mCustomCase.setPid(pid);
		mCustomCase.setmMid(mMid);
		 mCustomCase.setRenderItems(mBitmapRenderer.getRenderItems());
		 mCustomCase.setMateName(mateName);
		 mCustomCase.setType(type);


			 mCustomCase.setmGroupName(mGroupName);
			Log.d("CustomizedCase","DIY==="+mGroupName);

	}

	private void initIfNeed() {
		if (mUriSource == null) {
			mUriSource = new ArrayList<String>();
		}
	}

	/**
	 * Builds the cart item: a snapshot of the frame as the cover, the output outline, and block
	 * rects computed at output rather than preview resolution. An unfinished earlier task is
	 * cancelled so only one upload runs.
	 */
	private void addToCart() {
		storeProduct();
		String tempId = mList.get(mCurrentIndex).getTempId();
		mFrameView.setDrawingCacheEnabled(true);
		Bitmap cover = Bitmap.createBitmap(mFrameView.getDrawingCache());

		Bitmap outline = mAssetHolder.readOutputOutline(tempId, mModelId);
		mCustomCase.setBitmap(cover, outline);
		// A throwaway TempItem is used only to scale the template positions to mOutputWidth x
		// mOutputHeight.
		TempItem temp = new TempItem(null);
		temp.updatePositions(mOutputWidth, mOutputHeight,
				mAssetHolder.readOutputPositions(tempId, mModelId));
		 mCustomCase.setRenderItems(mBitmapRenderer.getRenderItems());
		mCustomCase.setRects(temp.getRects());
		mCustomCase.setTempId(tempId);
		mCustomCase.setStyleId(mPhoneModel.getCurrentStyle().getId());
		mCustomCase.setStickerInfos(mPreview.save());
		mCustomCase.setContent(getString(R.string.cart_custom_case));
		if (mAddToCartTask != null
				&& mAddToCartTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAddToCartTask.cancel(true);
		}
		mAddToCartTask = new AddToCartTask(this, mCustomCase,new AddToCartTask.AddToCartListener() {
			@Override
			public void onComplete(boolean succeed) {
				if (succeed) {
					// Logged-in users go to the cart, others log on first
					if(!TextUtils.isEmpty(Session.getInstance().getUserId())){
						startActivity(new Intent(CustomizedCase.this,CartActivity.class));
						finish();
					}
					 else{
					Intent mIntent = new Intent(CustomizedCase.this, LogonActivity.class);
					// The LOGON_REQUEST result opens the cart once logon succeeds.
					startActivityForResult(mIntent, LOGON_REQUEST);
					}

				} else {
					showToast(getString(R.string.cart_add_fail));
				}
			}
		});
		mAddToCartTask.execute();
	}

	/**
	 * An empty block opens the gallery for a single photo. A block whose file exists opens the
	 * crop screen with the block's ratio (passed in as radio). A block whose file is missing falls
	 * back to the gallery.
	 */
	private CasePreview.OnRectClickListener mOnRectClickListener = new CasePreview.OnRectClickListener() {
		@Override
		public void onRectClick(int index, float radio) {
			mLastTouchIndex = index;
			url = mBitmapRenderer.getUrlByPos(index);
			if (TextUtils.isEmpty(url)) {
				Intent intent = new Intent(CustomizedCase.this, GalleryActivity.class);
				intent.putExtra("screen_orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				intent.putExtra("choice_mode", AbsHListView.CHOICE_MODE_SINGLE);
				startActivityForResult(intent, SELECT_REQUEST);
			} else {
				 
				 File mFile = new File(url.replaceFirst("file://", ""));
				if(mFile!=null&&mFile.exists()){
					Intent intent = new Intent(CustomizedCase.this, CropActivity.class);
					intent.putExtra("image_uri", url);
					intent.putExtra("ratio", radio);
					startActivityForResult(intent, CROP_REQUEST);
				}else{
					// The photo is gone, pick a new one
					url=null;
					Intent intent = new Intent(CustomizedCase.this, GalleryActivity.class);
					intent.putExtra("screen_orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					intent.putExtra("choice_mode", AbsHListView.CHOICE_MODE_SINGLE);
					startActivityForResult(intent, SELECT_REQUEST);
					
				}
			}
		}
	};

	/**
	 * Switching templates refills every block from mUriSource in normal order and regenerates the
	 * composite photo.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		((TemplateThumbView) view).setChecked(true);
		updateTemplate(position);
		mBitmapRenderer.normalFill(mUriSource);
		mPreview.setPhoto(mBitmapRenderer.generateBitmap());
		mPreview.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Ignores every click until postInit has finished.
		if(isInited){
		switch (v.getId()) {
		case R.id.case_back:
			onBackPressed();
			break;
		case R.id.case_cart:
			// Adding is refused only when the renderer reports it cannot add and there are no
			// stickers or text; the message depends on type.
			if (!mBitmapRenderer.canAddToCart()&&mPreview.getChildCount()<=0) {
				if(type.equals("2")){
					showToast(R.string.phone_case_failed_add_to_cart);
				}else{
					showToast(R.string.power_case_failed_add_to_cart);
				}
				
			} else {
				addToCart();
			}
			break;
		case R.id.case_Mate_Selec:
			if(allItemList.size() <= 0){
				UrlConnection.getInstance(this).mMateSelectRequest(this, type, mMid, "CUSTOMIZEDCASE");
			}else{
				mateSelect();
			}
			break;
		case R.id.case_import:
			Intent intent = new Intent(CustomizedCase.this,
					GalleryActivity.class);
			intent.putExtra("screen_orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			intent.putExtra("choice_mode", AbsHListView.CHOICE_MODE_MULTIPLE);
			// Limits the gallery selection to the number of blocks in the current template.
			intent.putExtra("choice_max", mList.get(mCurrentIndex)
					.getBlockCount());
			intent.putExtra("right_navi_title", getString(R.string.done));
			startActivityForResult(intent, IMPORT_REQUEST);
			break;
		case R.id.case_text:
			Intent i = new Intent(this, TextActivity.class);
			startActivityForResult(i, TEXT_REQUEST);
			break;
		case R.id.case_sticker:
			// The picker is created once and reused, drawing stickers onto mPreview.
			if (mStickerPicker == null) {
				mStickerPicker = new VStickerPicker();
				mStickerPicker.setStickerLayout(mPreview);
			}
			mStickerPicker.show(getFragmentManager(), android.R.id.content,
					"picker");
			break;
		case R.id.case_shuffle:
			mBitmapRenderer.shuffleFill(mUriSource);
			mPreview.setPhoto(mBitmapRenderer.generateBitmap());
			mPreview.invalidate();
			break;
		case R.id.case_thumb:
			// Open the product detail page through the in-app H5 deep link
			if(type.equals("2")){
				// Both branches send mMid, as model_id for type "2" and as pid otherwise.
				sr = getString(R.string.api_host) + "m=diy&a=shellinfo&model_id=" + mMid;
			}else{
				sr = getString(R.string.api_host) + "m=diy&a=power&pid=" + mMid;
			}
			try {
				// The whole detail URL is encoded so it travels as a single h5url query value.
				sr = URLEncoder.encode(sr, "UTF-8");
				if(type.equals("2")){
					url = "wgc://h5?h5url="+sr+ "&title=" + getString(R.string.designer_case_info_title);
				}else{
					url = "wgc://h5?h5url="+sr+ "&title=" + getString(R.string.designer_power_info_title);
				}
				Uri uri = Uri.parse(url);
	        	Intent mIntent = new Intent();
	        	mIntent.setData(uri);
	        	 // If no activity handles the custom link, the click does nothing.
	        	 if (this.getPackageManager().resolveActivity(mIntent, 0) == null) {
	        		 break;
	        	 }
	        	 this.startActivity(mIntent);
				  
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;
		}
		}
	}

	/**
	 * Template thumbnails 60 dp wide; convertView is reused, and the item id is simply the
	 * position.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TemplateThumbView view = (TemplateThumbView) convertView;
			if (view == null) {
				view = new TemplateThumbView(CustomizedCase.this);
				AbsHListView.LayoutParams params = new AbsHListView.LayoutParams(
						WgcUtils.dp2px(60), AbsHListView.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(params);
			}
			view.bindView(mAssetHolder.readTemplateThumb(mList.get(position)
					.getTempId()));
			return view;
		}
	}

	/**
	 * Progress counts are ignored; only the full reload matters, which dismisses the progress and
	 * regenerates the preview photo.
	 */
	private BitmapManager.BitmapLoadObserver mLoadObserver = new BitmapManager.BitmapLoadObserver() {
		@Override
		public void onChanged(int totalCount, int loadedCount) {

		}

		@Override
		public void onInvalidate() {
			dismissProgress();
			mPreview.setPhoto(mBitmapRenderer.generateBitmap());
			mPreview.invalidate();
		}
	};


	/**
	 * Returning false lets Handler's own handleMessage also run after these cases.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case BG_IMAGE:
				mPreview.initModel(((Bitmap) msg.obj));
				break;
			case MASK_IMAGE:
				mMaskView.setImageBitmap((Bitmap) msg.obj);
				break;

			}
			return false;
		}
	});

	private AsyncTask<Void, Void, Void> mInitTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			init();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			postInit();
		}
	};

	/**
	 * Opens the material dialog with mcheckId preselected; a choice updates pid and mateName,
	 * which storeProduct later saves.
	 */
	private void mateSelect() {
		MateCustomDialog dialog = new MateCustomDialog(this, R.style.mystyle, R.layout.customdialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setSingleClickListener(allItemList, mcheckId, new MateCustomDialog.CustomDialogListener() {
			@Override
			public void getCheckId(MateCustomDialog dialog, int checkId, String name, String mPid) {
				mcheckId = checkId;
				mateName = name;
				mMateName.setText(mateName.trim());
				pid = mPid;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	

	/**
	 * The timestamp tag lets the TEXT_EDIT_REQUEST result find this view with findViewWithTag. The
	 * size goes out in sp and is converted back to pixels on return.
	 */
	@Override
	public void onEdit(StickerView view) {
		long tag = System.currentTimeMillis();
		view.setTag(tag);
		Intent i = new Intent(CustomizedCase.this, TextActivity.class);
		i.putExtra("text", view.getText());
		i.putExtra("text_size", FastMath.px2sp(view.getTextSize()));
		i.putExtra("color", view.getColor());
		i.putExtra("tag", tag);
		startActivityForResult(i, TEXT_EDIT_REQUEST);

	}

	/**
	 * The first product becomes the default material and pid, so a material restored from a draft
	 * is replaced once the response arrives.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		DataResponse<MateriPriceData> mDataResponse = (DataResponse<MateriPriceData>) result;

		if (mDataResponse != null && mDataResponse.getData() != null) {
			allItemList = mDataResponse.getData().getProduct();
			mateName = allItemList.get(0).getName();
			mMateName.setText(mateName.trim());
			pid = allItemList.get(0).getPid();
			Log.d("CustomizedCase","pid="+pid);
			Log.d("CustomizedCase","mateName="+mateName);
		}
	}

}
