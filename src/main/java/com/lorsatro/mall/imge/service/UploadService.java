/*
 * Uploads the images of an order to a server in the background and broadcasts its progress. A
 * permission-guarded broadcast carries an order id, a list of image records and an access token.
 * Its handler runs on a single-thread executor, stores a status entry for the order and walks the
 * list, posting each thumbnail and print file as one multipart request. Each image is counted as
 * done, retried, or ends the order with a FAILED broadcast. The current order's data lives in
 * fields shared by all these steps, and bound clients can ask whether an order has a status entry.
 */
package com.lorsatro.mall.imge.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.MD5FileUtil;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.OrderProductUpload;
import com.lorsatro.mall.imge.api.javabeans.UploadImageRequest;
import com.lorsatro.mall.imge.util.CustomMultiPartEntity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传服务
 */
public class UploadService extends Service {
	private static final String TAG = UploadService.class.getSimpleName();
	/**
	 * Passed as the broadcastPermission argument of both registerReceiver calls in onCreate.
	 */
	private static final String UPLOAD_PERMISSION = "com.lorsatro.mall.imge.permission.UPLOAD_ORDER";
	// 存储的订单队列
	private Queue<Order> mOrderQueue;
	// 存储的订单图片队列
	private Queue<OrderProductUpload> mAbsUploadDatasQueue;
	/**
	 * Keeps startUpload from starting a second pass; set there and cleared when the image queue
	 * runs out, after a final failure, or when a new order arrives.
	 */
	private boolean mIsUploading;
	/**
	 * Id of the order being uploaded; status lookups and broadcasts in upLoadImage key on this
	 * field rather than on a parameter.
	 */
	private int orderId = 0;

	private NotificationManager mNotificationManager;

	/**
	 * Failed attempts for the current image: 0 or 1 allows a retry, 2 ends the order.
	 */
	private int failureCount = 0;

	/**
	 * Image records of the current order, taken from the upload_data extra and copied into
	 * mAbsUploadDatasQueue by doUpload.
	 */
	private ArrayList<OrderProductUpload> mList;
	private String token;

	/**
	 * Status per order id; entries are added for each incoming or queued order, and nothing here
	 * removes them.
	 */
	private HashMap<Integer, UploadStatus> mUploadStatus;

	/**
	 * One worker thread, so order broadcasts are handled one after another and never overlap on
	 * the shared fields.
	 */
	private final ExecutorService mUploadExecutor = Executors.newSingleThreadExecutor();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("sonzer", TAG + "->onCreate()");
		mOrderQueue = new LinkedList<Order>();
		mAbsUploadDatasQueue = new LinkedList<OrderProductUpload>();
		mUploadStatus = new HashMap<Integer, UploadService.UploadStatus>();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Only senders holding the app's signature permission reach the upload receivers.
		registerReceiver(mAddOrderToQueueReceiver, new IntentFilter(
				"com.lorsatro.diy.international.intent.upload_order"), UPLOAD_PERMISSION, null);
		registerReceiver(mStartUploadOrderReceiver, new IntentFilter(
				"com.lorsatro.diy.international.intent.start_upload_order"), UPLOAD_PERMISSION, null);
		mIsUploading = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsUploading = false;
		Log.i("sonzer", TAG + "->onDestroy()");
		unregisterReceiver(mAddOrderToQueueReceiver);
		unregisterReceiver(mStartUploadOrderReceiver);
		// Lets an upload task that was already submitted finish, but rejects new ones.
		mUploadExecutor.shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("sonzer", TAG + "->onStartCommand(),startId:" + startId);

		// Asks the system to recreate the service after it is killed; the intent is not read, so a
		// null intent on restart does not matter.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("sonzer", TAG + "->onBind()");

		return mBinder;
	}

	/**
	 * Receivers are registered in onCreate, so the service must be started before upload
	 * broadcasts are sent or they go unheard.
	 */
	public static void actionStart(Context ctx) {
		Log.i("sonzer", TAG + "->actionStart()");
		Intent i = new Intent(ctx, UploadService.class);
		ctx.startService(i);
	}

	private BroadcastReceiver mAddOrderToQueueReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sonzer", TAG + "->mAddOrderToQueueReceiver,onReceive");
			if (intent != null) {
				final Intent orderIntent = intent;
				// The upload makes blocking network calls, so it runs on the executor thread
				// instead of the receiver's main thread.
				mUploadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						failureCount = 0;
						// Clearing the flag lets startUpload begin this order even if an earlier
						// pass left it set.
						mIsUploading = false;
						// A missing orderId gives 0, which still gets a status entry.
						orderId = orderIntent.getIntExtra("orderId", 0);
						mList = (ArrayList<OrderProductUpload>) orderIntent
								.getSerializableExtra("upload_data");
						token = orderIntent.getStringExtra("accesToken");

						UploadStatus status = new UploadStatus();
						status.mOrderId = orderId;
						mUploadStatus.put(status.mOrderId, status);
						startUpload();
					}
				});
			}

		}
	};
	
	private BroadcastReceiver mStartUploadOrderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sonzer", TAG + "->mStartUploadOrderReceiver,onReceive");
			
			// Only when no pass is active are pending orders from OrderHandler queued with READY
			// entries; this receiver does not call startUpload itself.
			if (!mIsUploading) {
				start(OrderHandler.getUnloadOrder());
			}
		}
	};
	
	private IUploadService.Stub mBinder = new IUploadService.Stub() {

		@Override
		public boolean orderWaitUpload(int orderId) throws RemoteException {
			// True once an order has a status entry, whatever its state, finished or failed
			// included.
			return mUploadStatus.containsKey(orderId);
		}
	};

	/**
	 * An empty list adds nothing; a repeated order id replaces its status with a fresh READY one.
	 */
	private void start(ArrayList<Order> list) {
		Log.i("sonzer", TAG + "->start()");
		if (!list.isEmpty()) {
			for (Order order : list) {
				Log.i("sonzer", TAG + "->order:" + order.toString());
				mOrderQueue.offer(order);
				UploadStatus status = new UploadStatus();
				status.mOrderId = order.mOrderId;
				mUploadStatus.put(status.mOrderId, status);
			}
		}
	}

	private void startUpload() {
		Log.i("sonzer", TAG + "->startUpload()");
		if (!mIsUploading) {
			mIsUploading = true;
			mAbsUploadDatasQueue.clear();
			// run() is called directly, so doUpload executes on the current thread; any exception
			// it throws is printed and dropped.
			new Runnable() {

				@Override
				public void run() {
					try {
						doUpload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.run();

		}
	}

	private void doUpload() {

		Log.i("sonzer", TAG + "->doUpload()");
		// The entry is already in the map, because the receiver puts it there before calling
		// startUpload.
		UploadStatus status = mUploadStatus.get(orderId);
		mAbsUploadDatasQueue.clear();
		for (int i = 0; i < mList.size(); i++) {
			mAbsUploadDatasQueue.offer(mList.get(i));
		}
		// Only the first image is started here; upLoadImage polls the rest itself. An empty list
		// polls null, which just clears mIsUploading.
		upLoadImage(mAbsUploadDatasQueue.poll(), status);
	}

	/**
	 * READY is the initial state, UPLOADING is set while a file is sent, and FAILED is set after a
	 * failed attempt.
	 */
	public static enum Status {
		READY, UPLOADING, FAILED
	}

	private File thumbnailImg;

	private File printlImg;

	/**
	 * Byte length of the current multipart body, which the progress listener divides by.
	 */
	long totalSize;

	/**
	 * 上传图片，完成后继续上传队列中的下一张
	 */
	private void upLoadImage(final OrderProductUpload mUploadData,
			final UploadStatus status) {

		Log.i("sonzer", TAG + "->upLoadImage(),status:" + status.mStatus);

		if (mUploadData != null) {
			Log.i("sonzer", TAG + "->mUploadData.isUpload():"
					+ mUploadData.isUpload());
			// An image already marked uploaded counts as a success without a request; the next
			// image is started before this success is broadcast, so later images report first.
			if (mUploadData.isUpload()) {
				// 如果检查发现之前已经上传过
				mUploadStatus.get(orderId).mSuccessCount++;
				upLoadImage(mAbsUploadDatasQueue.poll(), status);
				sendUploadStatus(orderId, true, mUploadStatus.get(orderId));

			} else {
				boolean ERR = false;

				// A FAILED status here means this call is a retry, so failureCount keeps its
				// value; a new image starts with a count of zero.
				if (status.mStatus != Status.FAILED) {
					failureCount = 0;
				}
				status.mProgress = 0;
				status.mStatus = Status.UPLOADING;
				sendUploadStatus(orderId, false, status);

				thumbnailImg = null;
				printlImg = null;

				UploadImageRequest mImageRequest = new UploadImageRequest();
				mImageRequest.setMethodName("m=diy&a=upload_image2&source=wgc_android&");
				mImageRequest.setItem_id(mUploadData.getItem_id());
				mImageRequest.setAccess_token(token);

				try {
					// The MD5 hashes of both files go into the URL built by toUrl; an IOException
					// only leaves them unset, and the upload still goes ahead.
					thumbnailImg = new File(mUploadData.getThumbnail());
					printlImg = new File(mUploadData.getImgUrl());
					mImageRequest.setThumbnail_md5(MD5FileUtil
							.getFileMD5String(thumbnailImg));
					mImageRequest.setPrint_md5(MD5FileUtil
							.getFileMD5String(printlImg));
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(mImageRequest.toUrl());

				// 设置httpclient请求响应时间为10秒
				httpClient.getParams()
						.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

				CustomMultiPartEntity entity = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Example: 512 of 2048 bytes sent gives 512 / 2048.0 * 100 = 25
								// percent.
								status.mProgress = (int) ((num / (float) totalSize) * 100);
								status.mStatus = Status.UPLOADING;
								Log.d("sonzer", TAG + "->下载大小：" + num
										+ ",百比比：" + status.mProgress);
								sendUploadStatus(orderId, false, status);
							}
						});
				try {
					entity.addPart("thumbnail", new FileBody(thumbnailImg));
					entity.addPart("print", new FileBody(printlImg));
					
					httpPost.addHeader("imei",Session.getmInstance().getImei());
					httpPost.addHeader("vercode",Session.getmInstance().getvCode());
					try {
						httpPost.addHeader("model",URLEncoder.encode(""+Build.MODEL, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Read after both parts are added, so it covers the full body.
					totalSize = entity.getContentLength();
					httpPost.addHeader("resolution", Session.getmInstance().getResolution());
					httpPost.addHeader("release", Session.getmInstance().getRelease());
					httpPost.addHeader("networktype", Session.getmInstance().getNetworkType());
					httpPost.addHeader("operatorname", Session.getmInstance().getOperatorName());
					
					httpPost.addHeader("time", ""+Session.getmInstance().getRunAppTime());
					httpPost.addHeader("sex", ""+Session.getmInstance().getUserSex());
					try {
						httpPost.addHeader("brand", URLEncoder.encode(""+Build.BRAND, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					httpPost.addHeader("channel", Session.getmInstance().getChannel());
					// The userid header is sent only when the session has a user id.
					if(Session.getmInstance().getUserId()!=null)
						httpPost.addHeader("userid",Session.getmInstance().getUserId());
					
					httpPost.addHeader("source", "wgc_android");
					httpPost.setEntity(entity);
					Log.i("sonzer", TAG + "->====开始上传======");
					Log.i("sonzer", TAG + "->"
							+ thumbnailImg.getAbsolutePath());
					Log.i("sonzer", TAG + "->"
							+ printlImg.getAbsolutePath());

					// 请求，并返回response
					HttpResponse response = httpClient.execute(httpPost);

					String json = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.i("sonzer", TAG + "->" + "得到json：" + json);
					JSONObject jsonObj = new JSONObject(json);					
					String msg = jsonObj.getString("msg");
					// Any msg other than success counts as a failed attempt, as does a missing
					// msg, whose JSONException is caught below.
					if (!"success".equals(msg)) {
						ERR = true;
					} else {
						mUploadStatus.get(orderId).mSuccessCount++;
						sendUploadStatus(orderId, true, mUploadStatus.get(orderId));
						CartHandler.saveUpLoadImageInfo(mUploadData.getFileUrl(), json);
						// The next image is uploaded inside this call, so the stack grows by one
						// call for each image.
						upLoadImage(mAbsUploadDatasQueue.poll(), mUploadStatus.get(orderId));
					}
				} catch (Exception ex) {
					Log.w("sonzer", TAG + "->" + "有异常1:" + ex.toString());
					ERR = true;
				} finally {
					Log.i("sonzer", TAG + "->" + "upLoadImage　finally");
					try {
						// Runs on success too, but only after the nested uploads of later images
						// have returned.
						entity.consumeContent();
					} catch (UnsupportedOperationException e) {
						Log.w("sonzer", TAG + "->" + "有异常2:" + e.toString());
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						Log.w("sonzer", TAG + "->" + "有异常3:" + e.toString());
					}
					// 关闭连接,释放资源
					httpClient.getConnectionManager().shutdown();
				}
				if (ERR) {
					mIsUploading = false;

					// 失败后最多重试两次，再失败则通知上传失败
					switch (failureCount) {
					// With failureCount 0 or 1 the same image is tried again with status FAILED,
					// giving at most three attempts. At 2 the order stops here, and images left in
					// the queue are not tried.
					case 0:
					case 1:
						Log.i("sonzer", TAG + "-->" + "重试上传");
						failureCount++;
						status.mStatus = Status.FAILED;
						upLoadImage(mUploadData, status);
						break;

					default:
						Log.i("sonzer", TAG + "-->" + "告知上传失败");
						mUploadStatus.get(orderId).mStatus = Status.FAILED;
						sendUploadStatus(orderId, false, mUploadStatus.get(orderId));
						break;
					}

				}
			}
		} else {
			// The queue is exhausted, so this order's pass is over.
			mIsUploading = false;
			Log.i("sonzer", TAG + "->" + "mIsUploading=false");
		}

	}

	
	/**
	 * The status object travels as a serialized extra; success is true only when the call reports
	 * a finished image.
	 */
	private void sendUploadStatus(int orderId, boolean success,
			UploadStatus uploadStatus) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.lorsatro.diy.international.wgc.upload_status");
		mIntent.putExtra("orderId", orderId);
		mIntent.putExtra("success", success);
		mIntent.putExtra("status", uploadStatus);
		sendBroadcast(mIntent);
	}
	
	public static class UploadPic {
		public String mPath;
		public String mPhotoName;
		public int mProductId;
	}

	/**
	 * Serializable so it can be sent as an intent extra; mSuccessCount grows with each finished
	 * image, and mProgress holds the percent sent of the current one.
	 */
	public static class UploadStatus implements Serializable{
		
		private static final long serialVersionUID = -7848052325791230924L;
		
		public int mOrderId;
		public int mTotalCount = 1;
		public int mSuccessCount = 0;
		
		public int mProgress = 0;
		public Status mStatus = Status.READY;
		
		public HashMap<Integer, UploadStatusDetail> mDetail = new HashMap<Integer, UploadService.UploadStatusDetail>();

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("UploadStatus [mOrderId=");
			builder.append(mOrderId);
			builder.append(", mTotalCount=");
			builder.append(mTotalCount);
			builder.append(", mSuccessCount=");
			builder.append(mSuccessCount);
			builder.append(", mProgress=");
			builder.append(mProgress);
			builder.append(", mStatus=");
			builder.append(mStatus);
			builder.append(", mDetail=");
			builder.append(mDetail);
			builder.append("]");
			return builder.toString();
		}
		
		
	}
	
	/**
	 * Per-product counters, serializable so they can sit inside UploadStatus.mDetail.
	 */
	public static class UploadStatusDetail implements Serializable {

		private static final long serialVersionUID = 7114829928948363221L;
		public int mProductId;
		public int mTotalCount = 0;
		public int mSuccessCount = 0;
	}
}
