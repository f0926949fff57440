/*
 * A share bar that inflates a row of buttons and sends the current share content (title, link,
 * picture) to a social platform, to email, or to the system ACTION_SEND handler. Utils.isZh
 * decides which platform each of the five platform buttons targets, and both their labels and
 * their click handlers follow it. Callers set the content through transformDate; a title or link
 * that is still null is filled from Session's DIY share info at click time. A click goes to
 * sendToActivity, which opens WeiboSendActivity; to showShare, which drives OnekeyShare and may
 * first download and compose a picture; or to a plain ACTION_SEND intent.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.WeiboSendActivity;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.io.File;

public class ShareCartView extends LinearLayout {

	private String goodsId;
	/**
	 * The composed share picture: the source image drawn onto a background by
	 * Util.createShareOrderBitmap. It is cleared by transformDate and, for remote pictures, after
	 * each share.
	 */
	private Bitmap bitmap = null;
	// A remote picture, downloaded off the UI thread before the share is built from it.
	private Bitmap remotePicture = null;
	/**
	 * Passed on as the "selecttype" extra to WeiboSendActivity. This field and the three below are
	 * null until transformDate is called.
	 */
	private String type;
	private String shareUrl;
	private String sharePicUrl;
	private String shareTitle;

	private Resources res;
	private Drawable drawableSweibo;
	private Drawable drawableTweibo;
	private Drawable drawableFacebook;
	private Drawable drawableInstagram;
	private Drawable drawableQzone;
	private Drawable drawableWechat;
	private Drawable drawableWechatFriends;
	private PlatformActionListener onBackShareListener;

	private View view;
	private Button btnOne;
	private Button btnTwo;
	private Button btnThree;
	private Button btnFour;
	private Button btnFive;
	private Button btnEmail;
	private Button btnMore;

	public ShareCartView(Context context) {
		// Only the attribute constructor inflates and wires the buttons; this one adds no content
		// and leaves every button null.
		super(context);

	}

	public ShareCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without attaching, so the buttons are labelled and wired first and the row is
		// added as a single child afterwards.
		view = LayoutInflater.from(context).inflate(R.layout.share, this, false);
		btnOne = (Button) view.findViewById(R.id.btn_one);
		btnTwo = (Button) view.findViewById(R.id.btn_two);
		btnThree = (Button) view.findViewById(R.id.btn_three);
		btnFour = (Button) view.findViewById(R.id.btn_four);
		btnFive = (Button) view.findViewById(R.id.btn_five);
		btnEmail = (Button) view.findViewById(R.id.btn_share_email);
		btnMore = (Button) view.findViewById(R.id.btn_share_more);
		initShareView(context);
		addView(view);
	}

	/**
	 * 初始化分享图标
	 */
	@SuppressWarnings("deprecation")
	public void initShareView(Context context) {
		res = getContext().getResources();
		drawableSweibo = res.getDrawable(R.drawable.rd_share_sinaweibo);
		drawableTweibo = res.getDrawable(R.drawable.rd_share_tweibo);
		drawableFacebook = res.getDrawable(R.drawable.rd_share_facebook);
		drawableQzone = res.getDrawable(R.drawable.rd_share_qzone);
		drawableWechat = res.getDrawable(R.drawable.rd_share_wx);
		drawableWechatFriends = res.getDrawable(R.drawable.rd_share_wx_quan);
		drawableInstagram = res.getDrawable(R.drawable.rd_share_instagram);
		// The two branches put the platforms in different orders. The listeners below repeat the
		// same isZh split, so changing an order here requires the matching change in the handlers.
		if (Utils.isZh(getContext())) {
			btnOne.setText(context.getString(R.string.rd_share_wx_quan));
			setDrawableTop(drawableWechatFriends, btnOne);
			btnTwo.setText(context.getString(R.string.rd_share_wx));
			setDrawableTop(drawableWechat, btnTwo);
			btnThree.setText(context.getString(R.string.rd_share_qzone));
			setDrawableTop(drawableQzone, btnThree);
			btnFour.setText(context.getString(R.string.rd_share_sinaweibo));
			setDrawableTop(drawableSweibo, btnFour);
			btnFive.setText(context.getString(R.string.rd_share_tweibo));
			setDrawableTop(drawableTweibo, btnFive);
		} else {
			btnOne.setText(context.getString(R.string.rd_share_sinaweibo));
			setDrawableTop(drawableSweibo, btnOne);
			btnTwo.setText(context.getString(R.string.rd_share_facebook));
			setDrawableTop(drawableFacebook, btnTwo);
			btnThree.setText(context.getString(R.string.rd_share_instagram));
			setDrawableTop(drawableInstagram, btnThree);
			btnFour.setText(context.getString(R.string.rd_share_wx));
			setDrawableTop(drawableWechat, btnFour);
			btnFive.setText(context.getString(R.string.rd_share_wx_quan));
			setDrawableTop(drawableWechatFriends, btnFive);

		}

		btnOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In Chinese, button one is WeChat Moments shared non-silently; otherwise it is
				// Sina Weibo through WeiboSendActivity.
				if (Utils.isZh(getContext())) {
					// Each WeChat target checks that the client is installed and shows a toast
					// instead of sharing when it is not.
					if (Utils.isInstallWeixin(getContext())) {
						showShare(false, WechatMoments.NAME);
					} else {
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}
				} else {
					sendToActivity(SinaWeibo.NAME);
				}
			}
		});

		btnTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isZh(getContext())) {
					if (Utils.isInstallWeixin(getContext())) {
						showShare(true, Wechat.NAME);
					} else {
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}
				} else {
					sendToActivity(Facebook.NAME);

				}
			}
		});

		btnThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isZh(getContext())) {
					sendToActivity(QZone.NAME);
				} else {
					// Instagram likewise needs its client installed before the activity is opened.
					if (Utils.isInstallInstagram(getContext())) {
						sendToActivity(Instagram.NAME);
					} else {
						ToastMaster.showMiddleToast(getContext(), R.string.Instagram_client_inavailable);

					}
				}
			}
		});

		btnFour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isZh(getContext())) {
					sendToActivity(SinaWeibo.NAME);
				} else {
					if (Utils.isInstallWeixin(getContext())) {
						showShare(true, Wechat.NAME);
					} else {
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}

				}
			}
		});

		btnFive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isZh(getContext())) {
					sendToActivity(TencentWeibo.NAME);
				} else {
					if (Utils.isInstallWeixin(getContext())) {
						showShare(false, WechatMoments.NAME);
					} else {
						ToastMaster.showMiddleToast(getContext(), R.string.wechat_client_inavailable);
					}

				}
			}
		});

		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email is the only platform that skips the notification title in showShare.
				showShare(true, Email.NAME);
			}
		});

		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same fallback as in sendToActivity and showShare: only null values are
				// replaced, so an empty string is kept.
				if (shareTitle == null) {
					shareTitle = Session.getmInstance().getDiyShareInfo(getContext()).getShare();
				}
				if (shareUrl == null) {
					shareUrl = Session.getmInstance().getDiyShareInfo(getContext()).getShare_url();
				}
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// a local image file is shared as a stream, anything else as text
				if (sharePicUrl != null && !sharePicUrl.contains("http://") && !sharePicUrl.contains("https://")
						&& (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png"))) {
					i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(sharePicUrl));
					i.setType("image/png");
				} else {
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
					i.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
					i.setType("text/plain");

				}
				// Started directly, without a chooser.
				getContext().startActivity(i);
			}
		});

	}

	/**
	 * Fills any missing title or link from Session and forwards everything as extras; sharePicUrl
	 * may be null. The final cast requires the view's context to be an Activity.
	 */
	public void sendToActivity(String platform) {
		if (shareTitle == null) {
			shareTitle = Session.getmInstance().getDiyShareInfo(getContext()).getShare();
		}
		if (shareUrl == null) {
			shareUrl = Session.getmInstance().getDiyShareInfo(getContext()).getShare_url();
		}

		Intent mIntent = new Intent(getContext(), WeiboSendActivity.class);
		mIntent.putExtra("share_cart_title", shareTitle);
		mIntent.putExtra("share_cart_picurl", sharePicUrl);
		mIntent.putExtra("share_cart_shareurl", shareUrl);
		mIntent.putExtra("share_cart_platform", platform);
		mIntent.putExtra("share_platform", "cart");
		mIntent.putExtra("selecttype", type);
		getContext().startActivity(mIntent);
		((Activity) getContext()).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 设置分享图标
	 */
	private void setDrawableTop(Drawable drawable, Button button) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button.setCompoundDrawables(null, drawable, null, null);

	}

	/**
	 * Replaces all share content at once; pic may be a local path or a remote address. Any value
	 * left null here is filled from Session later.
	 */
	public void transformDate(String url, String title, String pic, String typ,
			PlatformActionListener onbackListener) {
		this.type = typ;
		this.shareUrl = url;
		this.shareTitle = title;
		this.sharePicUrl = pic;
		this.onBackShareListener = onbackListener;
		// A picture built for an earlier share is not this one's.
		this.bitmap = null;
	}

	/**
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            平台的名称
	 */
	private void showShare(final boolean silent, final String platform) {
		// Builds one OnekeyShare request per call. For a remote picture, the first call only
		// starts a download and the callback calls this method again to finish the share.
		final OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		if (!platform.equals(Email.NAME)) {
			oks.setNotification(R.drawable.l_logo_icon, getContext().getString(R.string.app_name));
		}
		// 标题的内容
		if (shareTitle == null) {
			shareTitle = Session.getmInstance().getDiyShareInfo(getContext()).getShare();
		}
		if (shareUrl == null) {
			shareUrl = Session.getmInstance().getDiyShareInfo(getContext()).getShare_url();
		}
		oks.setTitle(shareTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);

		oks.setText(shareTitle + "\n" + shareUrl.toString() + " ");

		// A picture is attached only when its name contains .jpg or .png; otherwise the share goes
		// out without an image path.
		if (sharePicUrl != null && !"".equals(sharePicUrl)) {
			if (sharePicUrl.contains(".jpg") || sharePicUrl.contains(".png")) {
				if (sharePicUrl.contains("http://") || sharePicUrl.contains("https://")) {
					// The first pass starts an asynchronous load and returns without sharing. The
					// callback stores the image and repeats the call with the same arguments; on
					// that second pass remotePicture is set, so the load is skipped. Only a
					// completed load resumes the share.
					if (bitmap == null && remotePicture == null) {
						// The share goes on once the picture is downloaded.
						ImageLoader.getInstance().loadImage(sharePicUrl, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								remotePicture = loadedImage;
								showShare(silent, platform);
							}
						});
						return;
					}
					if (bitmap == null) {
						// The background drawable depends on the language: share_bg for Chinese
						// and share_bg_hk otherwise.
						if (Utils.isZh(getContext())) {
							bitmap = Util.createShareOrderBitmap(
									remotePicture,
									getContext().getResources().getDrawable(R.drawable.share_bg),
									getContext().getResources().getColor(R.color.white));
						} else {
							bitmap = Util.createShareOrderBitmap(
									remotePicture,
									getContext().getResources().getDrawable(R.drawable.share_bg_hk),
									getContext().getResources().getColor(R.color.white));
						}
					}
					// Remote images are always written to the same share.jpg in the order
					// directory, and the old file is removed first. The bitmap and picture are
					// cleared afterwards, so the next share downloads and rebuilds them.
					File file = new File(OrderHandler.getRootDir("order") + "/share.jpg");
					if (file.exists()) {
						file.delete();
					}
					oks.setImagePath(
							ImageUtils.saveToLocal(OrderHandler.getRootDir("order") + "/share.jpg", bitmap));
					bitmap = null;
					remotePicture = null;
				} else {
					if (bitmap == null) {
						if (Utils.isZh(getContext())) {
							bitmap = Util.createShareOrderBitmap(
									ImageUtils.getResizedBitmap(sharePicUrl, 1080),
									getContext().getResources().getDrawable(R.drawable.share_bg),
									getContext().getResources().getColor(R.color.white));
						} else {
							bitmap = Util.createShareOrderBitmap(
									ImageUtils.getResizedBitmap(sharePicUrl, 1080),
									getContext().getResources().getDrawable(R.drawable.share_bg_hk),
									getContext().getResources().getColor(R.color.white));
						}
					}
					// A local image is resized to 1080 and saved back to its own path. The bitmap
					// is not cleared here, so later shares of the same picture reuse it.
					oks.setImagePath(ImageUtils.saveToLocal(sharePicUrl, bitmap));
				}

			}
		}

		// 微信（包括好友和朋友圈）以外的平台设置链接
		if (!Wechat.NAME.equals(platform) && !WechatMoments.NAME.equals(platform)) {
			oks.setUrl(shareUrl);
		}
		// comment是对这条分享的评论
		oks.setComment(getContext().getString(R.string.app_name));
		// site是分享此内容的网站名称
		oks.setSite(getContext().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		// 直接分享
		oks.setSilent(silent);
		// 分享回调
		oks.setCallback(onBackShareListener);
		// venueName是分享地方的名称
		oks.setVenueName(getContext().getString(R.string.app_name));
		// platform是指分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 启动分享GUI
		oks.show(getContext());
	}
}
