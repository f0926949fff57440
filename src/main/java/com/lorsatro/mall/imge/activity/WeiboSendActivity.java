/*
 * Lets the user edit and send a post to one social platform, chosen by the intent extras that
 * onCreate reads. initView fills the editor with default text and prepares a preview picture, and
 * initTitle sets the screen title and wires the send and back buttons, so initView must run first.
 * Pressing send calls showShare, which fills a OnekeyShare with the title, text, link and an image
 * path or URL, then shows it with oksListener as its callback. The listener turns each outcome
 * into a Message on the activity's Handler, and handleMessage shows a toast and decides whether
 * the screen closes.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 微博分享到微博
 * 
 * @ClassName: WeiboSendActivity
 */
public class WeiboSendActivity extends BaseActivity implements Handler.Callback {

	/**
	 * 返回
	 */
	private ImageButton img_back;

	/**
	 * 分享按钮
	 */
	private TextView tv_share;

	/**
	 * Title bar text, set by initTitle from the platform name.
	 */
	private TextView tv_title;

	/**
	 * 分享标题
	 */
	private String shareTitle;

	/**
	 * 分享地址
	 */
	private String shareUrl;

	/**
	 * Read from the "share_platform" extra; when it equals "cart", showShare composes a framed
	 * local picture, and otherwise it passes a remote picture URL only.
	 */
	private String share_tips;
	
	/**
	 * Shows the editor's current character count, refreshed on every text change.
	 */
	private TextView tv_text_num;

	/**
	 * 分享图片地址
	 */
	private String sharePicUrl;

	/**
	 * The platform's NAME constant, from the "share_cart_platform" extra; initView and
	 * handleMessage call equals on it directly, so the intent has to carry it.
	 */
	private String platform;
	
	/**
	 * Created in initView with this activity as its callback, so messages sent by oksListener
	 * reach handleMessage.
	 */
	private Handler handler;
	
	/**
	 * 输入框
	 */
	private EditText et_send_weibo;
	
	/**
	 * The value "2" picks one set of background drawables and any other value picks the other;
	 * initView calls equals on it when composing a local picture, so it must be set in that case.
	 */
	private String type;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The composed share picture, built in initView for a local path or later in showShare; once
	 * set, showShare reuses it instead of composing again.
	 */
	private Bitmap bitmap = null;
	// A remote picture, downloaded off the UI thread before the share is built from it.
	private Bitmap remotePicture = null;
	
	private ImageView  iv_icon;
	/** 覆盖ok平台的回调接口 */
	private PlatformActionListener oksListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();

			// Each callback puts the outcome in arg1 (1 complete, 2 error, 3 cancel), the action
			// in arg2 and the platform in obj, and posts it so handleMessage does the toast and
			// finish work on the handler's thread.
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			
			handler.sendMessage(msg);
			
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			
			handler.sendMessage(msg);
			
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			
			handler.sendMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);

		Intent mIntent = getIntent();
		shareTitle = mIntent.getStringExtra("share_cart_title");
		shareUrl = mIntent.getStringExtra("share_cart_shareurl");
		sharePicUrl = mIntent.getStringExtra("share_cart_picurl");
		platform = mIntent.getStringExtra("share_cart_platform");
		share_tips = mIntent.getStringExtra("share_platform");
		type = mIntent.getStringExtra("selecttype");
		
		Log.d("czh", "type分享=="+type);
		
		initView();
		initTitle();
	};

	private void initView() {
		handler=new Handler(this);
		tv_text_num=(TextView) findViewById(R.id.tv_text_num);
		et_send_weibo = (EditText) findViewById(R.id.et_send_weibo);
		img_back = (ImageButton) findViewById(R.id.img_send_left);
		tv_share = (TextView) findViewById(R.id.tv_send_right);
		tv_title = (TextView) findViewById(R.id.tv_send_title);
		iv_icon=(ImageView) findViewById(R.id.iv_image_thumbnail);
		// QZone and Instagram start with the title plus the link, other platforms except Facebook
		// also get "@" and the app name, and Facebook starts empty; a null title with link "u"
		// gives " u " for QZone.
		if(platform.equals(QZone.NAME) || platform.equals(Instagram.NAME)) {
			et_send_weibo.setText((shareTitle == null ? "" : shareTitle)+" "+shareUrl+" ");
		}else if(!platform.equals(Facebook.NAME)) {
			et_send_weibo.setText((shareTitle == null ? "" : shareTitle)+" "+shareUrl+" @"+getString(R.string.app_name)+" ");
		}
		// A picture is used only for a non-empty path containing ".jpg" or ".png"; remote URLs are
		// only displayed here, while local paths are resized (640 for Instagram, 480 otherwise)
		// and drawn onto a background with white.
		if (sharePicUrl != null && !"".equals(sharePicUrl) && (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png"))) {
			if (sharePicUrl.contains("http://") || sharePicUrl.contains("https://")) {
				imageLoader.displayImage(sharePicUrl, iv_icon);
			}else {
				if (platform.equals(Instagram.NAME)) {
					if (type.equals("2")) {
						bitmap  = Util.createShareOrderBitmapInstagram(ImageUtils.getResizedBitmap(sharePicUrl, 640),getResources().getDrawable(R.drawable.share_instagram_bg),getResources().getColor(R.color.white));	
					}else {
						bitmap  = Util.createShareOrderBitmapInstagram(ImageUtils.getResizedBitmap(sharePicUrl, 640),getResources().getDrawable(R.drawable.share_instagram2_bg),getResources().getColor(R.color.white));	
					}
					
				}else {
					// In a Chinese locale, type "2" uses share_bg; in any other locale, type "2"
					// uses share2_bg_hk and other types use share_bg_hk.
					if (Utils.isZh(this)) {
						if (type.equals("2")) {
							bitmap  = Util.createShareOrderBitmap(ImageUtils.getResizedBitmap(sharePicUrl, 480),getResources().getDrawable(R.drawable.share_bg),getResources().getColor(R.color.white));	
						}else {
							bitmap  = Util.createShareOrderBitmap(ImageUtils.getResizedBitmap(sharePicUrl, 480),getResources().getDrawable(R.drawable.share2_bg),getResources().getColor(R.color.white));	
						}
					}else {
						if (type.equals("2")) {
							bitmap  = Util.createShareOrderBitmap(ImageUtils.getResizedBitmap(sharePicUrl, 480),getResources().getDrawable(R.drawable.share2_bg_hk),getResources().getColor(R.color.white));	
						}else {
							bitmap  = Util.createShareOrderBitmap(ImageUtils.getResizedBitmap(sharePicUrl, 480),getResources().getDrawable(R.drawable.share_bg_hk),getResources().getColor(R.color.white));	
						}
					}
					
				}
				iv_icon.setImageBitmap(bitmap);
			}
			
		}
		// Sets the count for the prefilled text, because the watcher below only fires on later
		// changes.
		tv_text_num.setText(String.valueOf(et_send_weibo.length()));
		Editable etable = et_send_weibo.getText();
        // Puts the cursor after the prefilled text so typing appends to it.
        Selection.setSelection(etable, etable.length());
		et_send_weibo.addTextChangedListener(new TextWatcher() {
			
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before, int count) {  
		          // The counter shows the full text length, not a remaining allowance.
		          int remain =  et_send_weibo.length();
		          tv_text_num.setText(String.valueOf(remain));
		    }  
		   
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		           
		    }  
		   
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    
		    }  
		});
		et_send_weibo.clearFocus();
	}

	/** 显示分享 */
	private void showShare(final String platform) {
		// A fresh OnekeyShare is built on each call; the remote-picture path can return early and
		// call this method again from the image loader with the same platform.
		final OnekeyShare oks = new OnekeyShare();
		if ("cart".equals(share_tips)) {
			if (QZone.NAME.equals(platform)) {
				oks.setTitle(getString(R.string.rd_share_default_wgc_qzone));
			} else {
				oks.setTitle(shareTitle);
			}
			if (sharePicUrl != null && !"".equals(sharePicUrl) && 
					(sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png")) ) {
				// For a remote picture, bitmap is still null here because initView only displayed
				// it. It is downloaded off the UI thread and composed then, and written to share.jpg
				// in the order directory after any old copy is deleted.
				if (sharePicUrl.indexOf("http://") != -1 || sharePicUrl.indexOf("https://") != -1) {
					// The first call starts the download and returns; the call made from
					// onLoadingComplete finds remotePicture set and carries on below.
					if (bitmap == null && remotePicture == null) {
						// The share goes on once the picture is downloaded.
						ImageLoader.getInstance().loadImage(sharePicUrl, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								remotePicture = loadedImage;
								showShare(platform);
							}
						});
						return;
					}
					// Remote pictures use share_bg_hk for non-Instagram platforms, whatever the
					// locale or type.
					if (bitmap == null) {
						if (platform.equals(Instagram.NAME)) {
							bitmap  = Util.createShareOrderBitmapInstagram(remotePicture,getResources().getDrawable(R.drawable.share_instagram_bg),getResources().getColor(R.color.white));
						}else {
							bitmap  = Util.createShareOrderBitmap(remotePicture,getResources().getDrawable(R.drawable.share_bg_hk),getResources().getColor(R.color.white));
						}
					}
					File file = new File(OrderHandler.getRootDir("order") + "/share.jpg");
                	if (file.exists()) {
                		file.delete();
                	}
					// The path returned by saveToLocal is the one handed to the share.
					String saveToLocal = ImageUtils.saveToLocal(OrderHandler.getRootDir("order") + "/share.jpg" , bitmap);
					oks.setImagePath(saveToLocal);
				} else {
					// Normally bitmap is already set by initView for a local path, so this only
					// composes it if it is still missing.
					if (bitmap == null) {
						if (platform.equals(Instagram.NAME)) {
							bitmap  = Util.createShareOrderBitmapInstagram(ImageUtils.getResizedBitmap(sharePicUrl, 640),getResources().getDrawable(R.drawable.share_instagram_bg),getResources().getColor(R.color.white));
						}else {
							bitmap  = Util.createShareOrderBitmap(ImageUtils.getResizedBitmap(sharePicUrl, 480),getResources().getDrawable(R.drawable.share_bg_hk),getResources().getColor(R.color.white));
						}
					}
					// The source path itself is passed as the target, and the returned path is
					// what gets shared.
					String saveToLocal = ImageUtils.saveToLocal(sharePicUrl , bitmap);
					oks.setImagePath(saveToLocal);
				}
			}
		} else {
			// Outside the cart flow, QZone's title comes from the session's stored share text, or
			// a default string when that is null.
			if (QZone.NAME.equals(platform)) {
				if (Session.getInstance().getShare() != null) {
					oks.setTitle(Session.getInstance().getShare());
				} else {
					oks.setTitle(getString(R.string.share_default_goods_title));
				}
			} else {
				oks.setTitle(shareTitle);
			}
			// Only a remote picture is attached here, by URL; a local path in this branch leads to
			// no image.
			if (sharePicUrl != null && !"".equals(sharePicUrl) && (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png")) ) {
				if (sharePicUrl.indexOf("http://") != -1 || sharePicUrl.indexOf("https://") != -1) {
					oks.setImageUrl(sharePicUrl);
				}
			}
		}

		// One link serves as the title link, the post URL and, below, the site URL.
		oks.setTitleUrl(shareUrl);
		oks.setUrl(shareUrl);
		// The post text is whatever the editor holds at the moment send is pressed, including user
		// edits.
		oks.setText(et_send_weibo.getText().toString());

		oks.setSilent(true);
		oks.setComment(getString(R.string.app_name));
		oks.setSite(getString(R.string.app_name));
		oks.setVenueName(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);

		// Only Facebook shows a progress indicator, and handleMessage stops it when any outcome
		// arrives.
		if (platform != null) {
			oks.setPlatform(platform);
			if (platform.equals(Facebook.NAME)) {
				showTextProgress(getString(R.string.share_loading));
			}
		}
		// 执行图文分享
		oks.setCallback(oksListener);
		oks.show(this);
	}

	/**
	 * A platform matching none of these names keeps the layout's default title, and its send
	 * button then does nothing.
	 */
	private void initTitle() {
		if (SinaWeibo.NAME.equals(platform)) {
			tv_title.setText(getString(R.string.rd_share_send_sweibo));
		} else if (TencentWeibo.NAME.equals(platform)) {
			tv_title.setText(getString(R.string.rd_share_send_tweibo));
		} else if (QZone.NAME.equals(platform)) {
			tv_title.setText(getString(R.string.rd_share_send_qzone));
		} else if (Facebook.NAME.equals(platform)) {
			tv_title.setText(getString(R.string.rd_share_send_facebook));
		} else if (Instagram.NAME.equals(platform)) {
			tv_title.setText(getString(R.string.rd_share_send_instagram));
		}
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SinaWeibo.NAME.equals(platform)) {
					showShare(SinaWeibo.NAME);
				} else if (TencentWeibo.NAME.equals(platform)) {
					showShare(TencentWeibo.NAME);
				} else if (QZone.NAME.equals(platform)) {
					showShare(QZone.NAME);
				} else if (Facebook.NAME.equals(platform)) {
					showShare(Facebook.NAME);
				}else if (Instagram.NAME.equals(platform)) {
					showShare(Instagram.NAME);
				}
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every outcome, so the progress started for Facebook is dismissed whether the
		// share succeeds, fails or is cancelled.
		stopTextProgress();
		switch (msg.arg1) {
		// On success Instagram gets no toast, but every platform closes the screen.
		case 1: {
			// 成功
			if(!platform.equals(Instagram.NAME))
				ToastMaster.showMiddleToastLong(this, R.string.share_completed);
			finish();
		}
			break;
		case 2: {
			// 失败
			ToastMaster.showMiddleToastLong(this, R.string.share_error);
			finish();
		}
			break;
		// A cancel shows a toast but leaves the screen open, so the user can edit the text and
		// send again.
		case 3: {
			// 取消
			ToastMaster.showMiddleToastLong(this, R.string.share_exit);
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler built this way.
		return false;
	}
	
}
