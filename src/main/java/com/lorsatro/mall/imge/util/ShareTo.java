/*
 * Builds a OnekeyShare request with a URL, title, optional image and the app name, then shows it.
 * When the URL or title is null or empty, app string resources are used instead. The first
 * showShare lets the caller choose silent mode and appends the URL to the text; the second always
 * sets silent and uses the title alone as text. Both pass share_error, share_completed or
 * share_canceled to ToastMaster.showMiddleToast from the callback. isValids removes the stored
 * account of each ShareSDK platform that reports isValid.
 */
package com.lorsatro.mall.imge.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareTo {

	/**
	 * 分享功能
	 * 
	 * @param context
	 *            上下文环境
	 */
	// 平台名称 如SinaWeibo.NAME 新浪微博
	public static void showShare(boolean silent, final String platform,
			final Context context,String shareUrl,String shareTitle,String sharePicUrl) {
		final OnekeyShare oks = new OnekeyShare();

		/**
		 * 在微信中链接分享的Url
		 */
		if(shareUrl == null || "".equals(shareUrl)){
			shareUrl = context.getString(R.string.wanggouchao_url);
		}
		oks.setTitleUrl(shareUrl);

		/**
		 * 在微信中链接分享的内容
		 */
		if(shareTitle == null || "".equals(shareTitle)){
			shareTitle = context.getString(R.string.logon_open_send_weibo_title);
		}
		// A title T and URL U give the text "T\nU " with a trailing space.
		oks.setText(shareTitle + "\n" + shareUrl.toString() + " ");
		
		/**
		 * 在微信中链接分享的图片
		 */
		if (sharePicUrl != null && !"".equals(sharePicUrl) && 
				(sharePicUrl.contains(".png") || sharePicUrl.contains(".jpg")) &&
				(sharePicUrl.contains("http://") || sharePicUrl.contains("https://"))) {
			oks.setImageUrl(sharePicUrl);
		}

		oks.setTitle(shareTitle);

		/**
		 * 在Twitter的内容中分享的超链接
		 */
		oks.setUrl(shareUrl);

		/**
		 * 在email类的内容中分享的超链接
		 */
		oks.setSiteUrl(shareUrl);

		/**
		 * 在人人网的内容中分享的超链接
		 */
		oks.setComment(context.getString(R.string.app_name));

		/**
		 * 在人人网的内容中分享-来源
		 */
		oks.setSite(context.getString(R.string.app_name));

		// The caller's flag is passed through here; the other overload always uses true.
		oks.setSilent(silent);

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// 分享失败的消息
				ToastMaster.showMiddleToast(context, R.string.share_error);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// 分享成功的消息
				ToastMaster.showMiddleToast(context, R.string.share_completed);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				// 分享取消的消息
				ToastMaster.showMiddleToast(context, R.string.share_canceled);
			}
		});
		
		oks.setVenueName(context.getString(R.string.app_name));// 在内容中请求的地点。
		
		// Only a non-null platform name is passed on; null leaves OnekeyShare's platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 启动分享编辑界面
		oks.show(context);
	}
	
	
	public static void showShare(final String platform,
			final Context context,String shareUrl,String shareTitle,String sharePicUrl) {
		final OnekeyShare oks = new OnekeyShare();

		/**
		 * 在微信中链接分享的Url
		 */
		if(shareUrl == null || "".equals(shareUrl)){
			shareUrl = context.getString(R.string.wanggouchao_url);
		}
		oks.setTitleUrl(shareUrl);

		/**
		 * 在微信中链接分享的内容
		 */
		if(shareTitle == null || "".equals(shareTitle)){
			shareTitle = context.getString(R.string.logon_open_send_weibo_title);
		}
		// Unlike the other overload, the text is the title alone, with no URL appended.
		oks.setText(shareTitle);
		
		if (sharePicUrl != null && !"".equals(sharePicUrl) && 
				(sharePicUrl.contains(".png") || sharePicUrl.contains(".jpg")) &&
				(sharePicUrl.contains("http://") || sharePicUrl.contains("https://"))) {
			oks.setImageUrl(sharePicUrl);
		}
		
		oks.setTitle(shareTitle);

		/**
		 * 在Twitter的内容中分享的超链接
		 */
		oks.setUrl(shareUrl);

		/**
		 * 在email类的内容中分享的超链接
		 */
		oks.setSiteUrl(shareUrl);

		/**
		 * 在人人网的内容中分享的超链接
		 */
		oks.setComment(context.getString(R.string.app_name));

		/**
		 * 在人人网的内容中分享-来源
		 */
		oks.setSite(context.getString(R.string.app_name));

		// Always silent, whatever the caller wants.
		oks.setSilent(true);

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// 分享失败的消息
				ToastMaster.showMiddleToast(context, R.string.share_error);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// 分享成功的消息
				ToastMaster.showMiddleToast(context, R.string.share_completed);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				// 分享取消的消息
				ToastMaster.showMiddleToast(context, R.string.share_canceled);
			}
		});
		
		oks.setVenueName(context.getString(R.string.app_name));// 在内容中请求的地点。
		
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 启动分享编辑界面
		oks.show(context);
	}
	
	/**
	 * 取消所有授权
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void isValids(Context context) {
		// An exception stops the loop, so platforms after the failing one keep their accounts; the
		// error is only logged.
		try {
			Platform[] platforms = ShareSDK.getPlatformList(context);

			for (Platform plat : platforms) {
				boolean isValid = plat.isValid();
				// Only platforms reporting isValid have their account removed.
				if (isValid) {
					plat.removeAccount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
