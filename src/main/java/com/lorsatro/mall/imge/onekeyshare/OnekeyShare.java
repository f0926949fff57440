package com.lorsatro.mall.imge.onekeyshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.mall.imge.R;

import java.util.HashMap;

/**
 * The app's share panel. The setters collect one share's content; show() then hands it to the
 * chosen ShareSDK platform and reports the outcome to the callback set with setCallback.
 * <p>
 * With a platform set and silent on, show() shares at once. With silent off, an edit page opens
 * first so the text can be changed (cancelling it reports onCancel). Without a platform, a list of
 * the platforms opens first. A notification set with setNotification stays in the status bar while
 * the share runs.
 */
public class OnekeyShare {

	/** Action code of a share, as platforms report it to the callback. */
	private static final int ACTION_SHARE = 9;
	private static final int NOTIFICATION_ID = 0x5348;
	private static final String NOTIFICATION_CHANNEL = "share";

	private HashMap<String, Object> shareParamsMap;
	private int notifyIcon;
	private String notifyTitle;
	private boolean silent;
	private String platform;
	private PlatformActionListener callback;

	public OnekeyShare() {
		shareParamsMap = new HashMap<String, Object>();
	}

	/** Icon and title of the status-bar notification shown while a share runs. */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	/** The share's title. */
	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	/** The link behind the title. */
	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	/** The text shared; the edit page starts with it. */
	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	/** A picture on this device to share. */
	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	/** A picture on the web to share. */
	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	/** The link shared with the text. */
	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	/** The sharer's own comment. */
	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	/** The name of the site the content comes from. */
	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	/** The address of that site. */
	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	/** The name of a place shared with the content. */
	public void setVenueName(String venueName) {
		shareParamsMap.put("venueName", venueName);
	}

	/** True shares at once, without the edit page. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** The platform to share to, by its NAME; none opens a list of them. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Where the share's outcome is reported. */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		if (platform == null) {
			showPlatformList(context);
		} else if (silent) {
			share(context, platform);
		} else {
			showEditPage(context, platform);
		}
	}

	/**
	 * Every platform ShareSDK knows, under its display name. Picking one shares or opens the edit
	 * page, as for a preset platform.
	 */
	private void showPlatformList(final Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList(context);
		String[] labels = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			labels[i] = getPlatformLabel(context, platforms[i].getName());
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.share)
				.setItems(labels, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String name = platforms[which].getName();
						if (silent) {
							share(context, name);
						} else {
							showEditPage(context, name);
						}
					}
				}).show();
	}

	/**
	 * The text field starts with setText's text; what is in it when "send" is pressed is shared.
	 */
	private void showEditPage(final Context context, final String name) {
		final Dialog dialog = new Dialog(context, R.style.dialogstyle);
		View view = LayoutInflater.from(context).inflate(R.layout.share_edit, null);
		((TextView) view.findViewById(R.id.share_edit_title)).setText(getPlatformLabel(context, name));
		final EditText editText = (EditText) view.findViewById(R.id.share_edit_text);
		Object text = shareParamsMap.get("text");
		editText.setText(text == null ? "" : text.toString());
		((Button) view.findViewById(R.id.share_edit_send)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareParamsMap.put("text", editText.getText().toString());
				dialog.dismiss();
				share(context, name);
			}
		});
		((Button) view.findViewById(R.id.share_edit_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				if (callback != null) {
					callback.onCancel(ShareSDK.getPlatform(context, name), ACTION_SHARE);
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * An unknown platform name reports onError at once.
	 */
	private void share(final Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		if (plat == null) {
			if (callback != null) {
				callback.onError(null, ACTION_SHARE, new IllegalArgumentException("unknown platform " + name));
			}
			return;
		}
		showNotification(context);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				cancelNotification(context);
				if (callback != null) {
					callback.onComplete(p, action, res);
				}
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				cancelNotification(context);
				if (callback != null) {
					callback.onError(p, action, t);
				}
			}

			@Override
			public void onCancel(Platform p, int action) {
				cancelNotification(context);
				if (callback != null) {
					callback.onCancel(p, action);
				}
			}
		});
		plat.share(new Platform.ShareParams(shareParamsMap));
	}

	private static String getPlatformLabel(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return context.getString(R.string.rd_share_sinaweibo);
		} else if (TencentWeibo.NAME.equals(name)) {
			return context.getString(R.string.rd_share_tweibo);
		} else if (QZone.NAME.equals(name)) {
			return context.getString(R.string.rd_share_qzone);
		} else if (Wechat.NAME.equals(name)) {
			return context.getString(R.string.rd_share_wx);
		} else if (WechatMoments.NAME.equals(name)) {
			return context.getString(R.string.rd_share_wx_quan);
		} else if (Facebook.NAME.equals(name)) {
			return context.getString(R.string.rd_share_facebook);
		} else if (Instagram.NAME.equals(name)) {
			return context.getString(R.string.rd_share_instagram);
		}
		return name;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context) {
		if (notifyIcon <= 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					context.getString(R.string.share), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(notifyIcon)
				.setTicker(context.getString(R.string.share_loading))
				.setContentTitle(notifyTitle)
				.setContentText(context.getString(R.string.share_loading))
				.setOngoing(true);
		nm.notify(NOTIFICATION_ID, builder.getNotification());
	}

	private void cancelNotification(Context context) {
		if (notifyIcon <= 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}
}
