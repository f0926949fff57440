/*
 * Shows a row of share buttons that send a coupon code to one chosen platform through the
 * OnekeyShare helper. The two-argument constructor inflates the layout, wires each button in
 * initShareView, and then attaches the inflated view. Callers pass the link, code and picture
 * through transformDate before a tap, because showShare reads those fields when it builds the
 * share. Each button calls showShare with its platform name. The WeChat and WhatsApp buttons first
 * check through Utils that the client is present and show a toast if it is not. The share result
 * comes back as a toast from the callback set in showShare.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.line.Line;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;

public class ShareCouponCodeView extends LinearLayout{
	private View view; 
	private Button btn_wx;
	private Button btn_wx_quan;
	private Button btn_qq;
	private Button btn_facebook;
	private Button btn_line;
	private Button btn_whatsapp;

	private String shareUrl;
	private String shareCode;
	private String sharePicUrl;
	
	private Context context;
	
	/**
	 * Only stores the context. It does not inflate the layout or find the buttons, so every button
	 * field stays null with this constructor.
	 */
	public ShareCouponCodeView(Context context){
		super(context);
		this.context = context;
	}
	
	public ShareCouponCodeView(Context context, AttributeSet attrs) {  
		super(context, attrs);
		this.context = context;
		// Inflating with attachToRoot false returns the layout root itself, so the findViewById
		// calls below search that root before addView attaches it at the end of the constructor.
		view = LayoutInflater.from(context).inflate(R.layout.share_coupon_code, this, false);
		btn_wx = (Button) view.findViewById(R.id.btn_wx);
		btn_wx_quan = (Button) view.findViewById(R.id.btn_wx_quan);
		btn_qq = (Button) view.findViewById(R.id.btn_qq);
		btn_facebook = (Button) view.findViewById(R.id.btn_facebook);
		btn_line = (Button) view.findViewById(R.id.btn_line);
		btn_whatsapp = (Button) view.findViewById(R.id.btn_whatsapp);
		initShareView();
		addView(view);
	}
	
	private void initShareView() {
		btn_wx.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Utils.isInstallWeixin(getContext())){
					showShare(Wechat.NAME);
				}else{
					ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
				}
			}
		});
		btn_wx_quan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(Utils.isInstallWeixin(getContext())){
					showShare(WechatMoments.NAME);
				}else{
					ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
				}
			}});
		btn_qq.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare(QQ.NAME);
			}
		});
		btn_facebook.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare(Facebook.NAME);
			}
		});
		btn_line.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showShare(Line.NAME);
			}
			
		});
		btn_whatsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isInstallWhatsApp(getContext())){
					showShare(WhatsApp.NAME);
				}else{
					ToastMaster.showMiddleToast(getContext(), R.string.whatswpp_client_inavailable);
				}
			}
		});
	}
	
	/**
	 * 传入分享图片地址 和 分享链接
	 * @param url
	 * @param pic
	 */
	public void transformDate(String url, String code, String pic){
		// Only stores the values. Nothing is sent until a button tap reaches showShare, which
		// reads these fields at that moment.
		shareUrl = url;
		shareCode = code;
		sharePicUrl = pic;
	}
	
	protected void showShare(String platform) { 
		OnekeyShare oks = new OnekeyShare();
		
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// A null or empty link is replaced by the wanggouchao_url string and written back to the
		// field, so later shares from this view keep the fallback too.
		if(shareUrl == null || "".equals(shareUrl)){
			shareUrl = getContext().getString(R.string.wanggouchao_url);
		}
		if(sharePicUrl != null && !"".equals(sharePicUrl) && (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png"))){
			if(sharePicUrl.contains("http://") || sharePicUrl.contains("https://")){
				oks.setImageUrl(sharePicUrl);
			}else{
				oks.setImagePath(sharePicUrl);
				Log.d("dev", "使用本地图片");
			}
		}
		// The title text is chosen by what Utils.isZh returns for the current context.
		if(Utils.isZh(getContext())){
			oks.setTitle("印记");
		}else{
			oks.setTitle("印記");
		}
		oks.setUrl(shareUrl);
		oks.setSite(getContext().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		// shareCode is filled into the share_content format string. For QQ, this text is replaced
		// just below by share_content2 with the same code, along with a fixed title link.
		oks.setText(getContext().getString(R.string.share_content, shareCode));
		if(platform.equals(QQ.NAME)){
			oks.setTitleUrl("http://www.mall.example/diy-detail-id-1.html");
			oks.setText(getContext().getString(R.string.share_content2, shareCode));
		}
		// Silent mode is set to true whichever platform was chosen.
		oks.setSilent(true);
		oks.setVenueName(getContext().getString(R.string.app_name));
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
		oks.show(getContext());
	}
}
