/*
 * Runs an Android service that downloads an APK into the app's private files directory and then
 * opens the system package installer on it. Each start intent carries a "url" extra. A "filename"
 * extra with the literal checked in onStartCommand selects a second track, which has its own
 * Downloader, notification, handler and percent field. Otherwise the update track runs, either
 * with a progress notification or, when "isWifiLoad" is set, silently through a static downloader.
 * Download callbacks run off the main thread and post numbered messages (0 failure, 2 finished, 3
 * progress, 4 network lost) to a handler that redraws the notification, installs, and stops the
 * service, while a connectivity receiver pauses and resumes downloads.
 */
package com.lorsatro.mall.imge.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.db.DatabaseRecorder;
import com.lorsatro.mall.imge.download.DownloadJob;
import com.lorsatro.mall.imge.download.Downloader;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.Statistics;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.UpdateManager;

import java.io.File;

public class UpdateService extends Service {
	private MyHandler myHandler;
	private TbHandler tbHandler;
	/**
	 * Last whole percent shown for the update track; the handler's progress case reads this field,
	 * not the message payload, so it must be written before message 3 is sent.
	 */
	private int download_precent = 0;
	private int tb_download_precent = 0;
	private NotificationManager nm;
	private NotificationManager tb_nm;
	private Notification notification;
	private Notification tb_notification;
	private RemoteViews views;
	private RemoteViews tb_views;
	private int notificationId = 1234;
	/**
	 * Notification id of the second track, parsed from the same digit string that InstanllTb
	 * passes to Statistics.
	 */
	private int notificationtId = Integer.valueOf("80001");
	Downloader downloader = null;
	Downloader downloaderTb = null;
	/**
	 * Set on every update-track start; on reconnect it decides whether the update downloader
	 * restarts on any network or only on Wi-Fi.
	 */
	private boolean isWifiLoad = false;
	private boolean networkAvailable;
	/**
	 * Static so stopDownLoad can stop the silent download without holding a service instance.
	 */
	static Downloader wifiDownloader = null;

	/**
	 * Listens for connectivity changes; isStop and istbStop record that this receiver stopped a
	 * download, so a reconnect restarts only downloads it paused itself.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		boolean isStop = false;
		boolean istbStop = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化相关的广播
				networkAvailable = Helper.checkConnection(getBaseContext());// 网络是否联通？
				// On loss of network a running second-track download is stopped and message 4
				// cancels its notification; the service keeps running so a later reconnect can
				// resume it.
				if (!networkAvailable && downloaderTb != null) {
					if (downloaderTb.isStarted()) {
						downloaderTb.stop();
						istbStop = true;
						if (tbHandler != null) {
							Message msg = tbHandler.obtainMessage(
									4,
									getBaseContext().getString(
											R.string.connetionexception));
							tbHandler.sendMessage(msg);
						}
					}
				} else if (networkAvailable && istbStop) {// 网络恢复
					// The second track resumes only on Wi-Fi, on a new thread so onReceive returns
					// without waiting; a failure posts message 0, which ends the service.
					if (Helper.isWifi(context)) 
						new Thread() {
							public void run() {
								try {
									downloaderTb.start();
								} catch (Exception ex) {
									ex.printStackTrace();
									Message msg = tbHandler.obtainMessage(0,
											getBaseContext().getString(
													R.string.connetionexception));
									tbHandler.sendMessage(msg);
								}
							}
						}.start();
				}
				if (!networkAvailable && downloader != null) {
					if (downloader.isStarted()) {
						downloader.stop();
						isStop = true;
						if (myHandler != null) {
							Message msg = myHandler.obtainMessage(
									4,
									getBaseContext().getString(
											R.string.connetionexception));
							myHandler.sendMessage(msg);
						}
					}
				} else if (networkAvailable && isStop) {// 网络恢复
					// A notification-backed update resumes on any network, while a Wi-Fi load
					// resumes only on Wi-Fi and its failures are only printed.
					if(!isWifiLoad) 
						new Thread() {
							public void run() {
								try {
									downloader.start();
								} catch (Exception ex) {
									ex.printStackTrace();
									Message msg = myHandler.obtainMessage(0,
											getBaseContext().getString(
													R.string.connetionexception));
									myHandler.sendMessage(msg);
								}
							}
						}.start();
					else {
						if(Helper.isWifi(context)) {
							new Thread() {
								public void run() {
									try {
										downloader.start();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}.start();
						}
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}

	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents without a url, including the null intent a restarted sticky service receives,
		// fall through to the default result with no work done.
		if (intent == null || intent.getStringExtra("url") == null)
			return super.onStartCommand(intent, flags, startId);
		if (intent.getStringExtra("filename") != null
				&& intent.getStringExtra("filename").equals("taobao")) {
			taobaoDownLoad(intent);
		} else
			apkUpdate(intent);
			return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Builds the second track's notification before creating its handler, because message 3
	 * redraws tb_views and tb_notification and would fail if they were unset. When the url equals
	 * the fixed string in the condition below, only the 0% notification is shown: no receiver and
	 * no download.
	 */
	private void taobaoDownLoad(Intent intent) {
		isWifiLoad = false;
		tb_nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		tb_notification = new Notification();
		tb_notification.icon = android.R.drawable.stat_sys_download;
		tb_notification.tickerText = "正在下载";
		tb_notification.when = System.currentTimeMillis();
		tb_notification.defaults = Notification.DEFAULT_LIGHTS;
		tb_views = new RemoteViews(getPackageName(), R.layout.update);
		tb_notification.contentView = tb_views;
		tb_views.setTextViewText(R.id.appname, "手机淘宝");
		tb_views.setImageViewResource(R.id.ivLogo, R.drawable.tao_icon);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		tb_notification.setLatestEventInfo(this, "", "", contentIntent);
		tb_nm.notify(notificationtId, tb_notification);
		// onStartCommand runs on the main thread, so this handler processes all download messages
		// there, where RemoteViews and notifications are updated.
		tbHandler = new TbHandler(Looper.myLooper(), this);
		Message msg = tbHandler.obtainMessage(3, 0);
		tbHandler.sendMessage(msg);
		if (!intent.getStringExtra("url").equals("http://download.taobaocdn.com")) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mReceiver, filter);
			downFileTaobao(intent.getStringExtra("url"));
		}

	}

	/**
	 * Stops the silent Wi-Fi download if one is running; other downloads are unaffected.
	 */
	public static void stopDownLoad() {
		if (wifiDownloader != null && wifiDownloader.isStarted()) 
			wifiDownloader.stop();
	}

	/**
	 * Chooses the silent path or the notification path from the "isWifiLoad" extra; only the
	 * notification path registers the connectivity receiver.
	 */
	private void apkUpdate(Intent intent) {
		isWifiLoad = intent.getBooleanExtra("isWifiLoad", false);
		if (isWifiLoad) {
			downFileWifi(intent.getStringExtra("url"));
		} else {
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = getString(R.string.app_name) + "更新";
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			views = new RemoteViews(getPackageName(), R.layout.update);
			notification.contentView = views;
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(), 0);
			notification.setLatestEventInfo(this, "", "", contentIntent);
			nm.notify(notificationId, notification);
			myHandler = new MyHandler(Looper.myLooper(), this);
			Message msg = myHandler.obtainMessage(3, 0);
			myHandler.sendMessage(msg);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mReceiver, filter);
			downFile(intent.getStringExtra("url"));
		}
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws when the receiver is not registered, which happens after a
			// handler has already unregistered it or on paths that never registered it.
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	/**
	 * Does nothing while a second-track download is running, so repeated start intents don't spawn
	 * parallel downloads.
	 */
	private void downFileTaobao(final String url) {
		if (downloaderTb == null || !downloaderTb.isStarted()) {
			downloaderTb = new Downloader();
			tb_download_precent = 0;
			DatabaseRecorder recorder = new DatabaseRecorder(
					getBaseContext());
			downloaderTb.setDownloadInfoRecorder(recorder);
			downloaderTb.setThreadCount(1);
			// Any old file at the target path is deleted before the downloader is given that path
			// and the url.
			final File mFile = new File(getBaseContext().getFilesDir()
					+ File.separator + "wgc_tb.apk");
			if (mFile.exists()) {
				mFile.delete();
			}
			downloaderTb.detele(url);
			downloaderTb.setLocalPath(mFile.toString());
			downloaderTb.setUrl(url);
			downloaderTb.addDownloadListener(new Downloader.DownloadListener() {
				int precent = 0;

				public void downloadError(int errorCode, DownloadJob downloadJob) {
					Message msg = tbHandler.obtainMessage(
							0,
							getBaseContext()
									.getString(R.string.connetionexception));
					tbHandler.sendMessage(msg);
				}

				public void downloadFinish() {
					Message msg = tbHandler.obtainMessage(
							2, mFile);
					tbHandler.sendMessage(msg);
				}

				public void downloading(int total, int current) {
					// Widened to long so current * 100 can't overflow int above about 21 MB.
					// Example: current 512,345 of total 2,000,000 gives 51,234,500 / 2,000,000 =
					// 25. A total of 0 throws ArithmeticException.
					precent = (int) (((long) current * 100) / (total));
					// Throttles messages to whole-percent steps: after 25 is shown, another 25
					// posts nothing and 26 posts one update.
					if ((precent - tb_download_precent) >= 1) {
						tb_download_precent = precent;
						// 通知UIhandle更新界面
						Message msg = tbHandler.obtainMessage(
								3, 0);
						tbHandler.sendMessage(msg);
					}
				}

				public void downloadStarted() {
				}
			});

			// start() runs on a worker thread; an exception is reported as message 0, same as a
			// listener error.
			new Thread() {
				public void run() {
					try {
						downloaderTb.start();
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg = tbHandler
								.obtainMessage(0,
										getBaseContext().getString(
												R.string.connetionexception));
						tbHandler.sendMessage(msg);
					}
				}
			}.start();

		}
	}

	/**
	 * Starts only when neither update downloader is running. It has no listener, so no progress,
	 * notification or install comes from this path, and it writes the same wgc.apk path as
	 * downFile.
	 */
	private void downFileWifi(final String url) {
		if ((downloader == null || !downloader.isStarted())
				&& (wifiDownloader == null || !wifiDownloader.isStarted())) {
			wifiDownloader = new Downloader();
			DatabaseRecorder recorder = new DatabaseRecorder(
					getBaseContext());
			wifiDownloader.setDownloadInfoRecorder(recorder);
			wifiDownloader.setThreadCount(1);
			final File mFile = new File(getBaseContext().getFilesDir()
					+ File.separator + "wgc.apk");
			if (mFile.exists()) {
				mFile.delete();
			}
			wifiDownloader.detele(url);
			wifiDownloader.setLocalPath(mFile.toString());
			wifiDownloader.setUrl(url);
			new Thread() {
				public void run() {
					try {
						wifiDownloader.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Same flow as downFileTaobao but for the update track: reset percent, delete the old file,
	 * configure one thread, attach the listener, start on a worker thread.
	 */
	private void downFile(final String url) {
		if (downloader == null || !downloader.isStarted()) {
			downloader = new Downloader();
			download_precent = 0;
			DatabaseRecorder recorder = new DatabaseRecorder(
					getBaseContext());
			downloader.setDownloadInfoRecorder(recorder);
			downloader.setThreadCount(1);
			final File mFile = new File(getBaseContext().getFilesDir()
					+ File.separator + "wgc.apk");
			if (mFile.exists()) {
				mFile.delete();
			}
			downloader.detele(url);
			downloader.setLocalPath(mFile.toString());
			downloader.setUrl(url);
			downloader.addDownloadListener(new Downloader.DownloadListener() {
				int precent = 0;

				public void downloadError(int errorCode, DownloadJob downloadJob) {
					Message msg = myHandler.obtainMessage(
							0,
							getBaseContext()
									.getString(R.string.connetionexception));
					myHandler.sendMessage(msg);
				}

				public void downloadFinish() {
					Message msg = myHandler.obtainMessage(
							2, mFile);
					myHandler.sendMessage(msg);
				}

				public void downloading(int total, int current) {
					// Same percent arithmetic as the second track: 3,000,000 of 4,000,000 gives
					// 75.
					precent = (int) (((long) current * 100) / (total));
					if ((precent - download_precent) >= 1) {
						download_precent = precent;
						// 通知UIhandle更新界面
						Message msg = myHandler.obtainMessage(
								3, 0);
						myHandler.sendMessage(msg);
					}
				}

				public void downloadStarted() {
				}
			});

			new Thread() {
				public void run() {
					try {
						downloader.start();
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg = myHandler
								.obtainMessage(0,
										getBaseContext().getString(
												R.string.connetionexception));
						myHandler.sendMessage(msg);
					}
				}
			}.start();

		}
	}

	/**
	 * Calls UpdateManager.execMethod with the file path, then opens the installer with an
	 * ACTION_VIEW intent of APK MIME type; FLAG_ACTIVITY_NEW_TASK is required to start an activity
	 * from a service context.
	 */
	private void Instanll(File file, Context context) {
		UpdateManager.execMethod(context, file.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		// The same installer intent becomes the notification's tap action, and the bar is set to
		// full, so the user can reopen the installer from the notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		views.setTextViewText(R.id.tvProcess, context.getString(R.string.tuchInstall));
		views.setProgressBar(R.id.pbDownload, 100, 100, false);
		notification.icon = R.drawable.r_41x41_notice_update;
		notification.contentView = views;
		nm.notify(notificationId, notification);

	}

	/**
	 * Mirrors Instanll for the second track, switching to its own icon, then reports the install
	 * to Statistics.
	 */
	private void InstanllTb(File file, Context context) {
		UpdateManager.execMethod(context, file.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		tb_notification.setLatestEventInfo(this, "", "", contentIntent);
		tb_views.setTextViewText(R.id.tvProcess, context.getString(R.string.tuchInstall));
		tb_views.setProgressBar(R.id.pbDownload, 100, 100, false);
		tb_notification.icon = R.drawable.tao_icon;
		tb_notification.contentView = tb_views;
		tb_nm.notify(notificationtId, tb_notification);
		Statistics.softTjHandle(getBaseContext(), "80001", "2");
	}

	/**
	 * Runs on the looper passed in; message 0 must carry a String in obj and message 2 a File,
	 * since each case casts or converts obj.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 3:// 下载进度
					views.setTextViewText(R.id.tvProcess, download_precent
							+ new StringBuilder("%").toString());
					views.setProgressBar(R.id.pbDownload, 100, download_precent,
							false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 2:// 下载完成
					// After launching the installer the receiver is removed and the service stops,
					// so no further network changes restart this download.
					Instanll((File) msg.obj, context);
					try {
						unregisterReceiver(mReceiver);
					} catch (Exception ex) {

					}
					UpdateService.this.stopSelf();
					break;
				case 0:// 下载失败
					// The failure text from obj becomes the ticker, the notification is posted and
					// immediately cancelled, a toast repeats the text, and the service stops.
					notification.tickerText = msg.obj.toString();
					notification.when = System.currentTimeMillis();
					notification.defaults = Notification.DEFAULT_LIGHTS;
					views = new RemoteViews(getPackageName(), R.layout.update);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					nm.cancel(notificationId);
					ToastMaster.showMiddleToast(context, msg.obj.toString());
					try {
						unregisterReceiver(mReceiver);
					} catch (Exception ex) {

					}
					UpdateService.this.stopSelf();
					break;
				case 4:// 网络断开
					// Only the notification is removed; the downloader and receiver stay so a
					// reconnect can resume.
					nm.cancel(notificationId);
					break;
				}
			}
		}
	}

	/**
	 * Same message protocol as MyHandler, applied to the second track's notification fields.
	 */
	class TbHandler extends Handler {
		private Context context;

		public TbHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 3:// 下载进度
					tb_views.setTextViewText(R.id.tvProcess, tb_download_precent
							+ new StringBuilder("%").toString());
					tb_views.setProgressBar(R.id.pbDownload, 100, tb_download_precent,
							false);
					tb_notification.contentView = tb_views;
					tb_nm.notify(notificationtId, tb_notification);
					break;
				case 2:// 下载完成
					InstanllTb((File) msg.obj, context);
					try {
						unregisterReceiver(mReceiver);
					} catch (Exception ex) {

					}
					UpdateService.this.stopSelf();
					break;
				case 0:// 下载失败
					// Unlike the update track, a failure here shows no toast; the notification is
					// posted, cancelled, and the service stops.
					tb_notification.tickerText = msg.obj.toString();
					tb_notification.when = System.currentTimeMillis();
					tb_notification.defaults = Notification.DEFAULT_LIGHTS;
					tb_views = new RemoteViews(getPackageName(),
							R.layout.update);
					tb_notification.contentView = tb_views;
					tb_nm.notify(notificationtId, tb_notification);
					tb_nm.cancel(notificationtId);
					try {
						unregisterReceiver(mReceiver);
					} catch (Exception ex) {

					}
					UpdateService.this.stopSelf();
					break;
				case 4:// 网络断开
					// Cancels only the second track's notification; istbStop lets the receiver
					// restart the download on Wi-Fi.
					tb_nm.cancel(notificationtId);
					break;
				}
			}
		}
	}
}
