/*
 * Reacts to connectivity changes and to two app-defined state actions, triggering update downloads
 * and uploading a statistics file. Two cases compare Utils.vercode with the number from the latest
 * client data: a connectivity change over Wi-Fi while the app is not in front, and the state.out
 * action over Wi-Fi. When the values differ, it starts UpdateService with the download URL and
 * isWifiLoad set. The state.in action calls UpdateService.stopDownLoad. state.out also cancels the
 * shared countdown and posts tj.data on a worker thread, deleting the file only after the server
 * confirms. onReceive catches and prints every exception.
 */
package com.lorsatro.mall.imge.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.SptjRequest;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.Utils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				// An update is checked here only for a background app on Wi-Fi. On mobile data, or
				// while the app is in front, nothing happens.
				if (Helper.isWifi(context) && !isRunningForeground(context)) {
					if (Session.getInstance().getLatestClientData() == null) {
						return;
					}
					if (Session.getInstance().getLatestClientData() != null) {
						String apk_sizeString = Session.getInstance().getLatestClientData()
								.getApk_size_long();
						// A null or empty value skips the check. A non-numeric value makes
						// Long.valueOf throw; the outer catch absorbs it, so no download starts.
						if (apk_sizeString != null && !"".equals(apk_sizeString)) {
							// Any difference, higher or lower, starts the download. Equal values
							// mean there is nothing to do.
							if (Utils.vercode(context) != Long.valueOf(apk_sizeString)) {
								Intent mIntent = new Intent(context,
										UpdateService.class);
								mIntent.putExtra(
										"url",
										Session.getInstance()
												.getLatestClientData()
												.getDownload_url());
								mIntent.putExtra("isWifiLoad", true);
								context.startService(mIntent);
							}
						}
					}
				}
			} else if (action.equals("com.lorsatro.mall.imge.state.in")) {
				UpdateService.stopDownLoad();
			} else if (action.equals("com.lorsatro.mall.imge.state.out")) {
				// Unlike the connectivity branch, this path checks neither the foreground state
				// nor an empty value. If Long.valueOf throws here, control jumps to the outer
				// catch, and the upload thread below is never started for this broadcast.
				if (!Helper.isWifi(context)) {
					// 非WiFi时不下载
				} else {
					// WiFi下检查更新
					if (null != Session.getInstance().getLatestClientData()
							&& Utils.vercode(context) != Long.valueOf(Session
							.getInstance().getLatestClientData()
							.getApk_size_long())) {
						Intent mIntent = new Intent(context,
								UpdateService.class);
						mIntent.putExtra(
								"url",
								Session.getInstance()
										.getLatestClientData()
										.getDownload_url());
						mIntent.putExtra("isWifiLoad", true);
						context.startService(mIntent);
					}
				}
			}

			// Kept outside the if/else chain so that state.out both checks for an update and
			// uploads statistics.
			if (action.equals("com.lorsatro.mall.imge.state.out")) {

				// Network I/O has to leave the main thread that runs onReceive. The countdown is
				// cancelled before the upload begins.
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (Constants.countDownProvider != null) {
							Constants.countDownProvider.cancel();
						}
						 uploadTjData(context);
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Posts tj.data as the multipart part named files, with device and session values as headers.
	 * If the file does not exist, it does nothing.
	 */
	private void uploadTjData(Context context) {
		File fileTj = new File(context.getApplicationContext().getFilesDir(),
				"tj.data");
		if (fileTj.exists()) {

			SptjRequest mSptjRequest = new SptjRequest();
			mSptjRequest
					.setMethodName("m=index&a=tjdata&source=wgc_android&");

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(mSptjRequest.toUrl());
			System.out.println("rul="+ mSptjRequest.toUrl());
			MultipartEntity entity = new MultipartEntity();

			try {
				// 根据文件的绝对路径拼接一个组成一个文件体对象

				FileBody sptjFile = new FileBody(fileTj);

				entity.addPart("files", sptjFile);

				post.setEntity(entity);
				post.addHeader("imei", Session.getmInstance().getImei());
				post.addHeader("vercode", Session.getmInstance().getvCode());

				try {
					// URL-encoded in UTF-8 so that spaces or non-ASCII characters in the model
					// name stay valid in a header. An encoding error only drops this header.
					post.addHeader("model",
							URLEncoder.encode(""
									+ Build.MODEL, "UTF-8"));

				} catch (Exception e) {

					e.printStackTrace();
				}
				post.addHeader("resolution",
						Session.getmInstance().getResolution());
				post.addHeader("release",  Session.getmInstance().getRelease());
				post.addHeader("networktype", Session.getmInstance()
						.getNetworkType());
				post.addHeader("operatorname", Session.getmInstance().getOperatorName());
				post.addHeader("time", Session.getmInstance().getRunAppTime() + "");
				post.addHeader("sex", Session.getmInstance().getUserSex() + "");
				try {
					post.addHeader(
							"brand",
							URLEncoder.encode(
									"" + Build.BRAND,
									"UTF-8"));

				} catch (Exception e) {

					e.printStackTrace();
				}

				post.addHeader("channel", Session.getmInstance().getChannel());
				// userid is sent only when it is known; every other header is always added.
				if (Session.getmInstance().getUserId() != null) {
					post.addHeader("userid", Session.getmInstance().getUserId());

				}
				post.addHeader("source", "wgc_android");

				HttpResponse response = client.execute(post);

				String json = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				System.out.println("json="+json);
				// The file is deleted only on HTTP 200 with msg equal to success. Any other
				// status, a missing msg or bad JSON keeps the file for the next state.out upload.
				if (response.getStatusLine()
						.getStatusCode() == HttpStatus.SC_OK) {
					JSONObject object = new JSONObject(json);
					String isSuccess = object.getString("msg");
					if ("success".equals(isSuccess)) {
						fileTj.delete();
					}

				} 
			} catch (Exception e) {

			} finally {
				// Runs on every outcome, so the client's connections are released.
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 当前程序是否运行在前台
	 * 
	 * @param context
	 *            上下文信息
	 * @return true:运行在前台 false:不在前台
	 */
	public boolean isRunningForeground(Context context) {
		 // True only when the top activity's class name starts with this package name. For
		 // example, package com.x with top activity com.x.ui.Main gives true. A null from either
		 // helper gives false.
		 String currentPackageName = this.getPackageName(context);
		 String topActivityName = this.getTopActivityName(context);
		 return !(currentPackageName == null || topActivityName == null) &&
		 topActivityName.startsWith(currentPackageName);
	}

	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Asks for at most one task, the top one, whose topActivity supplies the class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	public String getPackageName(Context context) {
		String packageName = null;

		packageName = context.getPackageName();

		return packageName;
	}
}
