/*
 * Lets the signed-in user change their avatar and nickname, and shows profile fields read from
 * Session. Tapping the avatar row opens a photo dialog, and the camera or gallery result is passed
 * to the system crop screen. The cropped bitmap is shown at once and held in send. The title's
 * confirm button first uploads send on background threads; the upload posts its outcome to
 * mHandler, which on success reloads the avatar and then either finishes or sends the nickname
 * request. With no new picture, the nickname request is sent directly, and its callbacks toast,
 * store the nick and finish.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.HeadIconRequest;
import com.lorsatro.mall.imge.util.PictureActivityUtil;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.LoadingDialog;
import com.lorsatro.mall.imge.widget.PhotoDialog;
import com.lorsatro.mall.imge.widget.RoundImageView;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HeadIconActivity extends BaseActivity {

	/**
	 * Loading dialog for the avatar upload; showProgress replaces it each time and mHandler closes
	 * it.
	 */
	private LoadingDialog mProgress;
	private String[] items;
	private EditText etNick;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvSex;
	private TextView tvEmailV;
	private TextView tvPhoneV;
	private RelativeLayout layEmail;
	private RelativeLayout layPhone;
	private RelativeLayout layHeadIcon;
	private PhotoDialog photoDialog;
	/**
	 * Request codes that onActivityResult tells apart: gallery pick, camera capture, and the crop
	 * step that both of them lead to.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Cropped bitmap waiting to be uploaded; while it is null, the confirm button skips the upload
	 * and only checks the nickname.
	 */
	private Bitmap send = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private RoundImageView headIcon;
	public static final String TAG = "HeadIconActivity";
	/**
	 * Shared click handler for the head icon, sex, phone and email rows, registered in
	 * initListeners. The phone row opens verification only while getUserPhoneV() is 0.
	 */
	private View.OnClickListener lay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_head_icon:
				showDialog();
				break;
			case R.id.tv_edit_sex:
				openActivity(MySexActivity.class);
				break;
			case R.id.lay_phone:
				if (Session.getInstance().getUserPhoneV() == 0) {
					openActivity(VerifyPhoneActivity.class);
				}
				break;
			case R.id.lay_email:
				openActivity(VerifyEmailActivity.class);
				break;
			}

		}
	};
	/**
	 * Created on the thread that builds the activity, so messages from upload's worker thread are
	 * handled there. what is 1 on upload success and 2 when the server's msg is not "success". It
	 * stays 0 for a non-200 status, a save failure or an exception during the post. Every case
	 * closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgress();
			if (msg.what == 1) {
				initHeadIcon();
				// The nickname request is chained only after the avatar succeeds, so one confirm
				// tap saves both; an unchanged nick ends the screen here.
				if (Session.getInstance().getUserNick().equals(etNick.getText().toString())) {
					ToastMaster.showMiddleToast(HeadIconActivity.this, getString(R.string.setting_ok));
					finish();
				} else {
					setUserNick();
				}

			} else {
				// The failure toast shows only when no nickname change is pending; a what of 0
				// closes the dialog without any toast.
				if (msg.what == 2 && Session.getInstance().getUserNick().equals(etNick.getText().toString())) {
					ToastMaster.showMiddleToast(HeadIconActivity.this, getString(R.string.setting_false));
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data);
		initView();
		initHeadIcon();
		initTitle();
		initListeners();
	}

	/**
	 * Does nothing when the icon URL is empty, so the layout's default image stays.
	 */
	private void initHeadIcon() {
		if (!TextUtils.isEmpty(Session.getInstance().getUserIcon())) {
			imageLoader.displayImage(Session.getInstance().getUserIcon(), headIcon);
		}
	}

	private void initTitle() {
		navigationLeft(getString(R.string.setting));
		getNavigation().showRightIcon();
		((ImageView) getNavigation().findViewById(R.id.nav_right_imgbtn)).setImageResource(R.drawable.btn_set_ok);
		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Upload path: the progress dialog stays up until mHandler receives a message.
				if (send != null) {
					showProgress();
					new Thread(new Runnable() {

						@Override
						public void run() {
							uploadFile(send);
						}
					}).start();
				} else {
					if (Session.getInstance().getUserNick().equals(etNick.getText().toString())) {
						finish();
					} else {
						setUserNick();
					}
				}
			}
		});
	}

	/**
	 * Sends nothing when there is no access token or the nick is unchanged; the request is given
	 * TAG, which onPause uses to cancel it.
	 */
	private void setUserNick() {
		if (Session.getInstance().getAccesToken() != null
				&& !Session.getInstance().getUserNick().equals(etNick.getText().toString())) {
			UrlConnection.getInstance(this).userNickRequest(this, etNick.getText().toString(), TAG);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		ToastMaster.showMiddleToast(HeadIconActivity.this, getString(R.string.setting_ok));
		Session.getInstance().setUserNick(etNick.getText().toString());
		finish();
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		ToastMaster.showMiddleToast(HeadIconActivity.this, getString(R.string.setting_false));
	}

	private void initView() {
		headIcon = (RoundImageView) findViewById(R.id.iv_head);
		items = new String[] { getString(R.string.setting_icon_local), getString(R.string.setting_icon_photo) };
		layHeadIcon = (RelativeLayout) findViewById(R.id.lay_head_icon);
		layEmail = (RelativeLayout) findViewById(R.id.lay_email);
		layPhone = (RelativeLayout) findViewById(R.id.lay_phone);
		etNick = (EditText) findViewById(R.id.et_nick);
		tvPhone = (TextView) findViewById(R.id.tv_edit_phone);
		tvPhoneV = (TextView) findViewById(R.id.tv_phone_v);
		tvSex = (TextView) findViewById(R.id.tv_edit_sex);
		tvEmail = (TextView) findViewById(R.id.tv_edit_email);
		tvEmailV = (TextView) findViewById(R.id.tv_email_v);
		setEditText();
	}

	/**
	 * 
	 * 设置文本框内容
	 */
	private void setEditText() {
		// Any sex value other than "man", including null, is displayed as woman.
		if ("man".equals(Session.getInstance().getUserSex())) {
			tvSex.setText(getString(R.string.logon_open_man));
		} else {
			tvSex.setText(getString(R.string.logon_open_woman));
		}
		if (Utils.isValidEmail(Session.getInstance().getUserEmail())) {
			tvEmail.setText(Session.getInstance().getUserEmail());
		}
		if (!TextUtils.isEmpty(Session.getInstance().getUserPhone())) {
			tvPhone.setText(Session.getInstance().getUserPhone());
		}
		// A value of 1 means verified: the email badge is hidden and the phone label reads as
		// bound.
		if (Session.getInstance().getUserEmailV() == 1) {
			tvEmailV.setVisibility(View.GONE);
		}
		if (Session.getInstance().getUserPhoneV() == 1) {
			tvPhoneV.setText(R.string.setting_bind);
		}
	}

	private void initListeners() {
		layEmail.setOnClickListener(lay);
		layPhone.setOnClickListener(lay);
		tvSex.setOnClickListener(lay);
		layHeadIcon.setOnClickListener(lay);
		// Moves the cursor to the end of the prefilled nick so that typing appends to it.
		if (!TextUtils.isEmpty(Session.getInstance().getUserNick())) {
			etNick.setText(Session.getInstance().getUserNick());
			Editable etable = etNick.getText();
			Selection.setSelection(etable, etable.length());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops every queued request tagged TAG, so a nickname request still pending when the
		// screen is left gets no callback.
		RequestManager.getRequestQueue().cancelAll(TAG);
	}

	private void showDialog() {
		photoDialog = new PhotoDialog(this);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.show();
		photoDialog.setLeaveMeetingDialogListener(new PhotoDialog.LeaveMeetingDialogListener() {
			@Override
			public void onClick(View view) {
				// The dialog is cancelled before dispatching, so it is gone whether or not an
				// intent starts.
				photoDialog.cancel();
				switch (view.getId()) {
				case R.id.tv_take_photo:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without external storage the camera gets no output file, and the
					// CAMERA_REQUEST_CODE result then shows the no-sdcard toast instead of
					// cropping.
					if (Utils.hasSdcard()) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
					}
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				case R.id.tv_from_local:
					Intent intentFromGallery;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					} else {
						intentFromGallery = new Intent();
						intentFromGallery.setType("image/*");
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					}
					intentFromGallery.putExtra("name",
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancelled is handled, and each chosen image goes through
		// startPhotoZoom before it is stored.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {

			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Utils.hasSdcard()) {
					startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
				} else {
					ToastMaster.showMiddleToast(this, getString(R.string.setting_no_sdcard));
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop screen returns the bitmap itself in the "data" extra; it is both shown
				// and kept in send for the next confirm tap.
				if (data != null && data.getExtras() != null) {
					getImageToView(data);
					send = (Bitmap)data.getExtras().getParcelable("data");
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 result scaled to 160 by 160 pixels,
		// returned inline as a bitmap through return-data rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			headIcon.setImageDrawable(drawable);			
		}
	}

	/**
	 * Runs on the thread started by the confirm button. The bitmap is saved under the name
	 * faceImage.jpg, then read back from the app's files directory and posted on a second thread.
	 * If that file is absent, no post is made.
	 */
	private void uploadFile(Bitmap bitmap) {
		try {
			PictureActivityUtil.saveMyBitmap(this, bitmap, "faceImage.jpg");
			final File file = new File(this.getFilesDir() + "/", "faceImage.jpg");
			final HeadIconRequest iconRequest = new HeadIconRequest();
			iconRequest.setMethodName("m=user&a=user_avatar&source=wgc_android&");
			iconRequest.setAccess_token(Session.getInstance().getAccesToken());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (file.exists()) {
							upload(iconRequest.toUrl(), file);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (IOException e1) {
			e1.printStackTrace();
			// A save failure reports what 0, so the handler still closes the progress dialog.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Blocking multipart POST with the file name and the image under "avatar". The reply JSON must
	 * hold "msg" and "data"; on "success", data is stored as the user's icon URL, which
	 * initHeadIcon then loads. The message is sent in finally, so the handler is notified even of
	 * a thrown parse or network error, with what left at 0. Always returns null.
	 */
	private String upload(String actionUrl, File targetFile) throws Exception {
		Message message = new Message();
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(actionUrl);
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("name", new StringBody(targetFile.getName()));
			entity.addPart("avatar", new FileBody(targetFile));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONObject jsonobject = new JSONObject(json);
				String msg = jsonobject.getString("msg");
				String tempJSon = jsonobject.getString("data");
				if (msg.equals("success")) {
					message.what = 1;
					Session.getInstance().setUserIcon(tempJSon);
				} else {
					message.what = 2;
				}
			}
		} finally {
			mHandler.sendMessage(message);
			entity.consumeContent();
			// Shuts down the client built for this call; each upload creates its own.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the session fields each time the screen returns to the foreground, such as
		// after the sex or verify screens close.
		setEditText();
	}

	@Override
	public void showProgress() {
		// Any earlier dialog is closed first, so repeated calls do not stack dialogs.
		stopProgress();
		mProgress = null;
		mProgress = new LoadingDialog(this);
		mProgress.setText(R.string.loading_icon);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();
	}

	@Override
	public void stopProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.cancel();
		}
	}
}
