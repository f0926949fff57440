/*
 * Asks the server for the latest client build, shows an upgrade dialog, and then either installs a
 * local APK or starts a background download. checkUpdate starts a new thread; isLastVersion blocks
 * there on a Volley RequestFuture and posts the result back through a Handler made with the
 * manager, so dialog and Session updates run on that handler's thread. isVisible decides whether
 * progress, toasts and the dialog appear, so one path serves both manual and silent checks.
 * dialogShow stores the download url that update later passes to UpdateService.
 */
package com.lorsatro.mall.imge.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.ResponseTypeProvider;
import com.lorsatro.mall.imge.api.SerializerUtils;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.service.UpdateService;
import com.lorsatro.mall.imge.widget.LoadingDialog;
import com.lorsatro.mall.imge.widget.UpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class UpdateManager {

	/**
	 * Parsed server reply, written on the worker thread and read inside the posted Runnable.
	 */
	DataResponse<LatestClientData> mResponse;

	LatestClientData mLatestClientData;
	private Context context;
	private Activity mActivity;
	private String url="";
	private boolean isVisible = false;
	private LoadingDialog progressDialog = null;
	/**
	 * new Handler() binds to the constructing thread's Looper and throws if it has none, so build
	 * the manager on a looper thread, normally the UI thread.
	 */
	private Handler handler = new Handler();


	public UpdateManager(Context context,Activity mActivity) {
		this.context = context;
		this.mActivity=mActivity;
	}

	// 检查更新方法，如果isv为false就不提示（用于自动更新）
	public void checkUpdate(boolean isv) {
		isVisible = isv;
	
        // 有网才去检查
		if ( Helper.checkConnection(context)) {
			if (isVisible) {
				progressDialog = new LoadingDialog(context);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
			// 这里来检测版本是否需要更新
			new Thread(new Runnable() {
				@Override
				public void run() {
					isLastVersion();

				}

			}).start();
		}else if (isVisible) {
			ToastMaster.showMiddleToast(context,context.getString(R.string.connetionexception));
		}
	}

	protected void isLastVersion() {
		try {
			String versionCode  = Session.getmInstance().getvCode();
			LatestClientRequest request = new LatestClientRequest();
			request.setMethodName("m=phone&a=latestdiyclient&source=wgc_android&");
			request.setVersion_code(versionCode);
			// Sent from this background thread, which waits for the answer.
			RequestFuture<String> future = RequestFuture.newFuture();
			RequestManager.getRequestQueue().add(new StringRequest(Request.Method.GET, request.toUrl(), future, future));
			// get() waits with no timeout for the body; a request error arrives as an exception
			// caught below, which skips the post, so failure brings no toast and no Session
			// change.
			mResponse = SerializerUtils.fromJson(future.get(), ResponseTypeProvider.getApiResponseType(LatestClientRequest.class));
			// 判断「最新版本升级」请求是否正常回应
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// A null reply or null data means "already latest": Session is cleared and the
					// method returns before any dialog.
					if (mResponse != null&&mResponse.getData()!=null) {
						mLatestClientData = mResponse.getData();
					} else {
						if (isVisible) {
							ToastMaster.showMiddleToast(context,R.string.alreadyLastVer);
						}
						Session.getmInstance().saveLastUpdateInfo(null,false);
						return;
					}
					// The dialog needs a visible check, but the info is saved either way, so
					// silent checks still record it.
					if (isVisible) {
						dialogShow(mLatestClientData);
					}
					Session.getmInstance().saveUpdateInfo(mLatestClientData);
					Session.getInstance().saveLastUpdateInfo(
							mLatestClientData,
							true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	

	

	// 这个方法用于启动升级dialog
	public void dialogShow(final LatestClientData mLatestClientData) {
		if (mLatestClientData !=null) {
			url = mLatestClientData.getDownload_url();
			final UpdateDialog mUpdateDialog = new UpdateDialog(context);
			// If the installed version code equals the server's, the right button gets a different
			// label and, when clicked, installs the APK in the files directory instead of
			// downloading.
			if(Utils.getApkVerCode(context)==mLatestClientData.getVersion_code()){
				mUpdateDialog.initCommon(mLatestClientData, context.getString(R.string.later), context.getString(R.string.zerouni),
						0);
			}else{
				mUpdateDialog.initCommon(mLatestClientData, context.getString(R.string.later), context.getString(R.string.update_now),
						0);
			}

			Window dialogWindow = mUpdateDialog.getWindow();
		    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		    // WRAP_CONTENT on both axes sizes the window to the layout instead of the theme's
		    // default width.
		    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		    dialogWindow.setAttributes(lp);
		    mUpdateDialog.setCanceledOnTouchOutside(true);
			mUpdateDialog.show();
			mUpdateDialog.setLeaveMeetingDialogListener(new UpdateDialog.LeaveMeetingDialogListener() {

				@Override
				public void onClick(View v) {
					mUpdateDialog.dismiss();
					// Every click dismisses first; only right_btn acts, so any other button just
					// closes the dialog.
					switch (v.getId()) {
					case R.id.right_btn:
						try {
							if(Utils.getApkVerCode(context)==mLatestClientData.getVersion_code()){
								// Expects the APK to be saved as wgc.apk in the app's files
								// directory.
								Instanll(new File(context.getFilesDir()+"/wgc.apk"), context);
							}else{
								if (url != null) {
									update();
								}else{
									ToastMaster.showMiddleToast(context,context.getString(R.string.connetionexception));
								}
								} 
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			});
			
			mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					
				}
			});
		}

	}
	private  void Instanll(File f, final Context context) {
		// chmod runs first so the package installer, which runs outside this app, can read the
		// file and its app-owned folders.
		execMethod(context, f.toString());

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	  * 执行具体的命令 
	  */
	 public static void execMethod(Context ctx, String path) {
	    // 子进程执行命令chmod 755 xxx
	    if (path.startsWith("/data/data/")) {
	      String packName = ctx.getPackageName();
	      String[] args = { "chmod", "755", path};
	      try {
      	 Runtime.getRuntime().exec(args);
	        File parent = new File(path);
	        // Walks upward while the path still contains the package name: the file, then files,
	        // then the package folder; /data/data ends the loop. exec results are not awaited.
	        while (parent != null && parent.getPath().contains(packName)) {
	          args[2] = parent.getPath();
	          Runtime.getRuntime().exec(args);
	          parent = parent.getParentFile();
	        }
	      } catch (Throwable t) {
	        // Any Throwable, including a failed exec, is only logged.
	        t.printStackTrace();
	      }
	    }
	  }
	public void update() throws UnsupportedEncodingException {
		if(url==null){
			ToastMaster.showMiddleToast(context,context.getString(R.string.urlnull));
		}else{
			// The service gets the URL with isWifiLoad false and handles the download from there.
			Intent updateIntent = new Intent(context, UpdateService.class);
			updateIntent.putExtra("url", url);
			updateIntent.putExtra("isWifiLoad", false);
			context.startService(updateIntent);
		}
		
	}
}
