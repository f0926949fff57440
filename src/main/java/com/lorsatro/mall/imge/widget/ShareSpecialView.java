/*
 * Offers a radio group of share targets and one share button that sends the current link, title
 * and picture to the checked target. transformDate stores the data, and the two-argument
 * constructor inflates and attaches the layout before wiring the button in initShareView. On a
 * tap, the checked radio id picks the route. The two WeChat ids go through showShare with
 * OnekeyShare after a client check via Utils. The QZone and both Weibo ids start WeiboSendActivity
 * with the data in intent extras. Both routes fall back to the wanggouchao_url string when no link
 * is set, and they write that fallback back into shareUrl.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.WeiboSendActivity;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;

public class ShareSpecialView extends LinearLayout {
	private View view;
	private RadioButton rbtnSweibo;
	private RadioButton rbtnTweibo;
	private RadioButton rbtnQzone;
	private RadioButton rbtnWeixin;
	private RadioButton rbtnWeixinFriend;

	private Button btnShare;
	private String shareTitle;
	private String shareUrl;
	private String sharePicUrl;
	private Context context;
	private Activity activity;
	private RadioGroup rgShareGroup;
	
	/**
	 * Does not inflate the layout, so btnShare, rgShareGroup and the radio fields stay null with
	 * this constructor.
	 */
	public ShareSpecialView(Context context) {
		super(context);
	}
	
	/**
	 * The values are only stored here. Both showShare and sendToActivity read them when the button
	 * is tapped.
	 */
	public void transformDate(String url, String title, String pic) {
		this.shareTitle = title;
		this.shareUrl = url;
		this.sharePicUrl = pic;
	}
	
	public ShareSpecialView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.special_share, this, false);
		
		rbtnSweibo = (RadioButton)view.findViewById(R.id.rd_sweibo);
		rbtnTweibo = (RadioButton)view.findViewById(R.id.rd_tweibo);
		rbtnQzone = (RadioButton)view.findViewById(R.id.rd_qzone);
		rbtnWeixin = (RadioButton)view.findViewById(R.id.rd_wx);
		rbtnWeixinFriend = (RadioButton)view.findViewById(R.id.rd_wx_friend);
		btnShare = (Button)view.findViewById(R.id.btn_share);
		rgShareGroup = (RadioGroup) view.findViewById(R.id.rg_up);
		addView(view);
		
		// initShareView has to run after the lookups above, because it registers the listener on
		// btnShare and reads rgShareGroup on each tap.
		initShareView();
	}
	public void initShareView() {
		btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When no radio button is checked, getCheckedRadioButtonId returns -1, which falls
				// to the default case, so the tap does nothing.
				switch (rgShareGroup.getCheckedRadioButtonId()) {
				case R.id.rd_wx:
					if(Utils.isInstallWeixin(getContext())){
						showShare(true, Wechat.NAME);
					}else{
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}
					break;
				case R.id.rd_wx_friend:
					if(Utils.isInstallWeixin(getContext())){
						showShare(true, WechatMoments.NAME);
					}else{
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}
					break;
				case R.id.rd_qzone:
					
					sendToActivity(QZone.NAME);
					break;
				case R.id.rd_sweibo:
					sendToActivity(SinaWeibo.NAME);
					break;
					
				case R.id.rd_tweibo: 
					sendToActivity(TencentWeibo.NAME);
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Requires the view's context to be an Activity, because the transition call below casts it.
	 * The four share_cart_* extras carry the title, picture, link and platform name, and
	 * share_platform is always set to goods.
	 */
	public void sendToActivity(String platform) {
		if(shareUrl == null || "".equals(shareUrl)){
			shareUrl = getContext().getString(R.string.wanggouchao_url);
		}
		Intent mIntent = new Intent(getContext(), WeiboSendActivity.class);
		mIntent.putExtra("share_cart_title", shareTitle);
		mIntent.putExtra("share_cart_picurl", sharePicUrl);
		mIntent.putExtra("share_cart_shareurl", shareUrl);
		mIntent.putExtra("share_cart_platform", platform);
		mIntent.putExtra("share_platform", "goods");
		getContext().startActivity(mIntent);
		((Activity)getContext()).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		
		//分享标题
		if(Session.getInstance().getShare() != null){
			oks.setTitle(Session.getInstance().getShare());
		}else{
			oks.setTitle(getContext().getString(R.string.share_default_goods_title));
		}
		//分享网址
		
		
		if(shareUrl == null || "".equals(shareUrl)){
			shareUrl = getContext().getString(R.string.wanggouchao_url);
		}
		oks.setTitleUrl(shareUrl);
		//分享文本
		oks.setText((shareTitle == null ? "" : shareTitle) + "\n" + shareUrl.toString() + " ");
		
		if(sharePicUrl != null && !"".equals(sharePicUrl) && (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png"))){
			if(sharePicUrl.contains("http://") || sharePicUrl.contains("https://")){
				oks.setImageUrl(sharePicUrl);
			}else{
				oks.setImagePath(sharePicUrl);
			}
		}
		
		oks.setUrl(shareUrl);
		oks.setComment(getContext().getString(R.string.app_name));
		oks.setSite(getContext().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		// Both WeChat routes from the button pass true here.
		oks.setSilent(silent);
		
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastMaster.showMiddleToast(getContext(), R.string.share_error);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				ToastMaster.showMiddleToast(getContext(), R.string.share_completed);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastMaster.showMiddleToast(getContext(), R.string.share_canceled);
			}
		});
		
		oks.setVenueName(getContext().getString(R.string.app_name));
		// The platform is set last and only when given. With null, no platform is set on the
		// helper.
		if(platform != null){
			oks.setPlatform(platform);
		}

		oks.show(getContext());
	}
}
