/*
 * Application object that sets up process-wide services and holds state that screens share.
 * onCreate stores itself in a static field and installs a default uncaught-exception handler. It
 * then initialises the API client, the DIY modules, ShareSDK and the user session, starts push
 * unless the session disables it, and configures the shared image loader around a memory cache.
 * Static helpers such as getInstance and getPendingIntent read that static field, so they depend
 * on onCreate having run. It also keeps a verification countdown driven by a Handler, lazily built
 * DiyManager and ProductManager, and a debug switch that gates log output.
 */
package com.lorsatro.mall.imge;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.b;
import com.lorsatro.diy.components.exception.DefaultUncaughtExceptionHandler;
import com.lorsatro.diy.core.init.DiyInitializer;
import com.lorsatro.diy.image.ImageOptions;
import com.lorsatro.diy.manager.DiyManager;
import com.lorsatro.diy.product.ProductManager;
import com.lorsatro.diy.setup.DiySetup;
import com.lorsatro.mall.imge.activity.SplashActivity;
import com.lorsatro.mall.imge.api.ApiClient;
import com.lorsatro.mall.imge.util.DigestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform creates one instance per process before any activity starts, so its fields act as
 * state shared across screens.
 */
@SuppressWarnings("unused")
public class WgcApp extends Application
{
	/**
	 * App状态：是否已经准备好
	 */
	private boolean appReady = false;

	/**
	 * Assigned at the start of onCreate and null before it, so getInstance returns null and
	 * getPendingIntent cannot build its Intent if they are reached earlier.
	 */
	private static WgcApp instance = null;

	/**
	 * Gates log() and print(); onCreate turns it on only when checkSignature returns true,
	 * otherwise every log call does nothing.
	 */
	private boolean debugEnabled = false;
	
	/**
	 * Written only by updateExternalStorageState, which getExternalAvailable calls each time, so
	 * the flags are as fresh as the last call and not tracked between calls.
	 */
	private static boolean externalStorageReadable = false;
	private static boolean externalStorageWritable = false;

	private UserSession userSession;
	
	/**
	 * Seconds left in the verification countdown; 0 when none is running, set to 60 by
	 * setValidateTime and lowered one step per countdownHandler message.
	 */
	int countdown;

	/**
	 * Created in onCreate and handed to the image loader, so getMemCache returns the very cache
	 * the loader fills; null until onCreate runs.
	 */
	@SuppressWarnings("deprecation")
	private LRULimitedMemoryCache memoryCache;

	public static WgcApp getInstance()
	{
		return instance;
	}
	
	/**
	 * True only for a read-write mount; a read-only mount or any other state gives false because
	 * both flags must be set.
	 */
	public static boolean getExternalAvailable(){
		
		updateExternalStorageState();
		return externalStorageReadable && externalStorageWritable;
	}

	private static void updateExternalStorageState() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        externalStorageReadable = externalStorageWritable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        externalStorageReadable = true;
	        externalStorageWritable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        externalStorageReadable = externalStorageWritable = false;
	    }
	}
	/**
	 * Created when the app object is built, so its messages run on that thread. Each message
	 * lowers countdown by one and posts the next one a second later while more remains. Starting
	 * from 60 it takes 60 ticks to reach 0.
	 */
	Handler countdownHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Zero or below means no countdown is active: handle nothing and post no next message,
			// which ends the chain.
			if (countdown <= 0)
			{
				return;
			}
			else if (countdown <= 1)
			{
				countdown--;
				return;
			}
			else
			{
				countdown--;
				countdownHandler.sendEmptyMessageDelayed(1, TimeConstants.ONE_SECOND);
			}
			
		}
		
	};

	private List<Activity> activities = new ArrayList<Activity>();

	public int getValidateTime()
	{
		return countdown;
	}

	public void addActivity(Activity activity)
	{
		activities.add(activity);
	}

	/**
	 * Uses the default tag "AppLog" through log(), so it prints only when debugEnabled is set.
	 */
	public void print(String message)
	{
		log(null, message, null);
	}

	/**
	 * Silent unless debugEnabled; a null tag falls back to "AppLog", and a non-null throwable has
	 * its stack trace printed after the message.
	 */
	public void log(String tag, String message, Throwable throwable)
	{

		if (debugEnabled)
		{
			Log.d(tag == null ? "AppLog" : tag, message);
			if (throwable != null)
			{
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Starts the countdown at 60; getValidateTime then reads one less each second down to 0.
	 */
	public void setValidateTime(){
		countdown = 60;
		countdownHandler.sendEmptyMessageDelayed(1, TimeConstants.ONE_SECOND);
	}
	public UserSession getUserSession()
	{
		return userSession;
	}

	/**
	 * Calls Session.get each time instead of keeping a field; onCreate has already made that call
	 * once with this application.
	 */
	public Session getSession()
	{
		return Session.get(this);
	}

	/**
	 * Opens the splash screen in a new task; the crash handler sets it on an alarm to restart the
	 * app after the process has gone.
	 */
	public static PendingIntent getPendingIntent()
	{
		Intent intent = new Intent(instance, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(instance, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Takes the MD5 hex digest of the first signing certificate and compares it with a fixed
	 * digest. The break after the first entry means any later certificates are never examined. Any
	 * exception, such as a missing package entry, is printed and the result stays false.
	 */
	protected boolean checkSignature()
	{
		boolean isValid = false;
		try
		{
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures)
			{
				byte[] signatureBytes = signature.toByteArray();
				String sign = DigestUtil.md5Hex(signatureBytes);
				if ("74879d9bdc8963b0a77f5de66cb2b99b".equals(sign))
				{
					isValid = true;
				}
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isValid;
	}

	@SuppressWarnings("deprecation")
	public LRULimitedMemoryCache getMemCache()
	{
		return memoryCache;
	}

	private DiyManager diyManager;
	/**
	 * Lazy and synchronized, so callers on any thread share one DiyManager built on the
	 * application context.
	 */
	public synchronized DiyManager getDiyManager(){
		if(diyManager == null){
			diyManager = new DiyManager(this);
		}
		return diyManager;
	}

	private ProductManager productManager;
	/**
	 * Synchronized like getDiyManager, so the screens share one ProductManager.
	 */
	public synchronized ProductManager getProductManager(){
		if(productManager == null){
			productManager = new ProductManager(this);
		}
		return productManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored before anything else so the static helpers work for everything initialised below
		// and for the crash handler installed next.
		instance = this;
		// After a crash the app restarts at the splash (see DefaultUncaughtExceptionHandler).
		Thread.setDefaultUncaughtExceptionHandler(new DefaultUncaughtExceptionHandler());
		// Session before anything else: the first activity reads it through getmInstance().
		Session.get(this);

		ApiClient.init(this);
		DiyInitializer.init(this);
		DiySetup.init(this);
		ShareSDK.initSDK(this);

		// A matching signature digest is the only way debugEnabled becomes true, so log output
		// appears only in builds signed with that certificate.
		if (checkSignature())
		{
			debugEnabled = true;
		}

		// Must come before the push check, which reads the session through
		// UserSession.getInstance().
		userSession = UserSession.init(this);

		b.a(false);
		// 初始化个推服务
		if(!UserSession.getInstance().isPushDisabled()){
			PushManager.getInstance().initialize(this.getApplicationContext());
		}

		// maxMemory is the heap limit in bytes. For example, a 256 MiB limit gives 0.2 × 268435456
		// = 53687091 bytes for the image memory cache.
		long memClass = Runtime.getRuntime().maxMemory();
		memoryCache = new LRULimitedMemoryCache((int) (0.2 * memClass));

		// Three loader threads run below normal priority and take the newest queued task first
		// (LIFO). The disk cache holds at most 100 MiB (104857600 bytes) and 200 files, named by
		// hash. By default views are cleared before loading, images are cached in memory and on
		// disk, and they decode as ARGB_4444 at two bytes per pixel. Loader debug logs are
		// switched on regardless of debugEnabled.
		ImageLoaderConfiguration configration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(ImageOptions.getMaxWidth(), ImageOptions.getMaxHeight())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(memoryCache)
				.memoryCacheSizePercentage(20)
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileCount(200)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.writeDebugLogs()
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.resetViewBeforeLoading(true)
								.delayBeforeLoading(0)
								.cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.ARGB_4444).
                                        cacheOnDisk(true)
								.build()).build();
		// ImageLoader is a process-wide singleton; screens that call ImageLoader.getInstance()
		// later get this configuration.
		ImageLoader.getInstance().init(configration);

	}

	/**
	 * Stops ShareSDK. The platform does not call onTerminate on production devices, only in
	 * emulated processes.
	 */
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		ShareSDK.stopSDK(this);
	}

}
