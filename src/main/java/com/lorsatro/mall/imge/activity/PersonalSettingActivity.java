/*
 * Profile screen for the signed-in user, drawn from the values cached in UserSession. onCreate
 * asks RequestManager for fresh personal data and binds the views. The reply arrives in
 * onRequestSuccess, which stores it in the session and redraws. Changing the avatar goes through
 * onActivityResult: an image URI or a file in external storage is sent to the system crop action,
 * and the 160×160 result is saved and posted as multipart on worker threads. uploadHandler brings
 * each outcome back to the main thread. Requests carry the tag "PersonalSettingActivity", so
 * onPause and the loading dialog can cancel them together.
 */
package com.lorsatro.mall.imge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.RequestManager;
import com.lorsatro.mall.imge.UserSession;
import com.lorsatro.mall.imge.api.ApiClient;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.AreaRequest;
import com.lorsatro.mall.imge.api.javabeans.AreaResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.HeadIconRequest;
import com.lorsatro.mall.imge.api.javabeans.PersonalDataRequest;
import com.lorsatro.mall.imge.api.javabeans.PersonalDataResponse;
import com.lorsatro.mall.imge.util.DigestUtil;
import com.lorsatro.mall.imge.util.ImageFileUtil;
import com.lorsatro.mall.imge.util.ToastUtil;
import com.lorsatro.mall.imge.widget.ActionSheetBuilder;
import com.lorsatro.mall.imge.widget.LoadingDialog;
import com.lorsatro.mall.imge.widget.MessageDialogBuilder;
import com.lorsatro.mall.imge.widget.OnActionListener;
import com.lorsatro.mall.imge.widget.OnActionSheetSelected;
import com.lorsatro.mall.imge.widget.RoundImageView;
import com.lorsatro.mall.imge.widget.SheetColor;
import com.lorsatro.mall.imge.widget.WaitingDialog;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/个人资料
 *
 */
public class PersonalSettingActivity extends BaseActivity {
    /**
     * The process-wide loader configured in the application's onCreate; showAvatar displays
     * through its caches.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private RoundImageView avatarView;
    private RelativeLayout nicknameRow;//姓名
    private RelativeLayout birthdayRow;//生日
    private RelativeLayout genderRow;//性别
    private RelativeLayout regionRow;//地区
    /**
     * Package-private editable nickname; saving happens only when its text differs from the
     * nickname in UserSession.
     */
    EditText nicknameInput;//姓名内容
    private TextView genderText;//性别
    private TextView birthdayText;//生日
    private TextView signatureText;
    private TextView idVerifiedText;
    private TextView phoneBoundText;
    private TextView regionText;
    /**
     * Shown while an avatar is saved and uploaded; showWaitingDialog replaces it each time and
     * uploadHandler closes it on messages 1 and 2.
     */
    private WaitingDialog waitingDialog;
    /**
     * Set by showProgressDialog and nulled when the user triggers its action.
     */
    LoadingDialog loadingDialog;
    /**
     * Two labels built from string resources in bindViews, which runs after setContentView, when
     * getString is usable.
     */
    private String[] dialogItems;
    /**
     * Set on the upload worker thread when an avatar upload starts, cleared on the main thread by
     * uploadHandler.
     */
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);

        // Keeps the keyboard closed on entry even though the nickname field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Starts the profile request first; its reply is applied in onRequestSuccess, which writes
        // into the views bound next.
        loadPersonalData();
        // bindViews ends with refreshViews, so cached session values show before the server reply
        // comes in.
        bindViews();
        initTitleBar();
        bindClicks();

    }

    @Override
    protected void onResume() {
        // Redraws from UserSession each time the screen comes back, picking up session changes
        // made while it was paused.
        super.onResume();
        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the requests sent with this screen's tag when it leaves the foreground,
        // including a nickname save still in flight.
        ApiClient.getInstance().cancelAll("PersonalSettingActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 实例化界面元素
     */
    private void bindViews() {
        avatarView = (RoundImageView) findViewById(R.id.personal_setting_head);
        dialogItems = new String[]{getString(R.string.take_something), getString(R.string.album)};
        nicknameRow = (RelativeLayout) findViewById(R.id.personal_setting_nickname_row);
        birthdayRow = (RelativeLayout) findViewById(R.id.personal_setting_birthday_row);
        genderRow = (RelativeLayout) findViewById(R.id.personal_setting_gender_row);
        regionRow = (RelativeLayout) findViewById(R.id.personal_setting_region_row);
        nicknameInput = (EditText) findViewById(R.id.personal_setting_nickname);
        birthdayText = (TextView) findViewById(R.id.personal_setting_birthday);
        idVerifiedText = (TextView) findViewById(R.id.personal_setting_id_verified);
        genderText = (TextView) findViewById(R.id.personal_setting_gender);
        signatureText = (TextView) findViewById(R.id.personal_setting_bio);
        phoneBoundText = (TextView) findViewById(R.id.personal_setting_phone_bound);
        regionText = (TextView) findViewById(R.id.personal_setting_region);
        // Runs right after the lookups because refreshViews writes into these views.
        refreshViews();
    }

    private void showAvatar() {
        // With no avatar URL the view keeps its layout image. Otherwise the shared loader fetches
        // it and clears the view first, as configured in the application.
        if (!TextUtils.isEmpty(UserSession.getInstance().getAvatarUrl())) {
            imageLoader.displayImage(UserSession.getInstance().getAvatarUrl(), avatarView);
        }
    }

    /**
     * 刷新视图
     */
    private void refreshViews() {
        // Any sex value other than "man", including null or empty, shows the female label.
        if ("man".equals(UserSession.getInstance().getSex())) {//性别
            genderText.setText(getString(R.string.male));
        } else {
            genderText.setText(getString(R.string.female));
        }
        // Signature, birthday and the two flags below overwrite the layout text only when set, so
        // an unset value keeps what the layout or an earlier refresh showed.
        if (DigestUtil.hasText(UserSession.getInstance().getSignature())) {
            signatureText.setText(UserSession.getInstance().getSignature());
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getBirthday())) {
            birthdayText.setText(UserSession.getInstance().getBirthday());
        }
        // A flag of exactly 1 switches the label to the change text. Any other value leaves the
        // text untouched, so it is never switched back within this screen.
        if (UserSession.getInstance().getPhoneBound() == 1) {
            phoneBoundText.setText(R.string.change);
        }
        if (UserSession.getInstance().getIdVerified() == 1) {
            idVerifiedText.setText(R.string.change);
        }
        refreshRegion();
    }

    /**
     * 刷新区域入口路径提示
     */
    final void refreshRegion() {
        // Only "HK" and "CN" have labels. Any other non-empty zone keeps the previous text, and a
        // null or empty zone shows the not-set label.
        if (!TextUtils.isEmpty(UserSession.getInstance().getZone())) {
            if (UserSession.getInstance().getZone().equals("HK")) {
                regionText.setText(getString(R.string.region_hk));
            } else if (UserSession.getInstance().getZone().equals("CN")) {
                regionText.setText(getString(R.string.region_cn));
            }
        } else {
            regionText.setText(getString(R.string.not_set));
        }
    }

    private void bindClicks() {
        birthdayRow.setOnClickListener(clickListener);
        genderRow.setOnClickListener(clickListener);
        genderText.setOnClickListener(clickListener);
        regionRow.setOnClickListener(clickListener);
        nicknameRow.setOnClickListener(clickListener);
        // Moves the cursor to the end of the loaded nickname so typing appends rather than
        // inserting at the start.
        if (!TextUtils.isEmpty(UserSession.getInstance().getNickname())) {
            nicknameInput.setText(UserSession.getInstance().getNickname());
            Editable mEditable = nicknameInput.getText(); //获取EditText的文字
            Selection.setSelection(mEditable, mEditable.length());
        }
    }

    final void showRegionDialog() {
        // Each choice writes the zone into UserSession and relabels at once; nothing is sent to
        // the server from this dialog.
        new ActionSheetBuilder(this)
                .builder()
                .setTitle(getString(R.string.choose_country))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.region_cn), SheetColor.Black,
                        new OnActionSheetSelected() {

                            @Override
                            public void onSelected(int index) {
                                UserSession.getInstance().setZone("CN");
                                refreshRegion();
                            }
                        })//大陆
                .addSheetItem(getString(R.string.region_hk), SheetColor.Black,
                        new OnActionSheetSelected() {

                            @Override
                            public void onSelected(int index) {
                                UserSession.getInstance().setZone("HK");
                                refreshRegion();

                            }
                        }).show();
    }//香港

    final void showProgressDialog() {
        // A new dialog on each call. Its action cancels this screen's tagged requests and drops
        // the reference, so the next call builds a fresh one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setOnActionListener(new OnActionListener() {

            @Override
            public void onAction() {
                ApiClient.getInstance().cancelAll("PersonalSettingActivity");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
            }
        });
    }

    final void showConfirmDialog() {

        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setTitle(R.string.reg_success_title);
        builder.setMessage(R.string.information_data_changeed);
        // OK posts message 3, which uploadHandler handles by redrawing the region label only.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(
                    DialogInterface dialog, int which) {
                Message msg = new Message();
                msg.what = 3;
                uploadHandler.sendMessage(msg);
            }
        });
        builder.create().show();

    }


    final void saveNickname() {

        // Sends only when logged in and the typed nickname differs. The reply is handled by the
        // last branch of onRequestSuccess, which stores the new nickname and closes the screen.
        if (UserSession.getInstance().getAccessToken() != null
                && !UserSession.getInstance().getNickname().equals(nicknameInput.getText().toString())) {
            RequestManager.getInstance(this).saveNickname(this, nicknameInput.getText().toString(), "PersonalSettingActivity");
        }
    }

    /**
     * 事物监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The nickname row moves focus into its text field; the region row opens the zone
            // picker; other views fall through.
            switch (v.getId()) {
                case R.id.personal_setting_nickname_row:
                    nicknameInput.requestFocus();
                    break;
                case R.id.personal_setting_region_row:
                    showRegionDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private void requestPersonalData() {
        RequestManager.getInstance(this).requestPersonalData(this, "PersonalSettingActivity", true);
    }

    /**
     * Also called for request code 3 in onActivityResult, to reload the profile after returning
     * from that screen.
     */
    private void loadPersonalData() {
        requestPersonalData();
    }

    private void requestWithType(int requestType) {

        RequestManager.getInstance(PersonalSettingActivity.this).requestWithType(this, "PersonalSettingActivity",
                requestType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is RESULT_CANCELED, so a cancelled pick, capture or crop is ignored. Codes
        // 0 and 1 feed cropImage, whose result comes back here as code 2.
        if (resultCode != 0) {
            switch (requestCode) {
                case 0:
                    // Code 0 crops the URI carried in the result; data must be non-null for this
                    // code.
                    cropImage(data.getData());
                    break;
                case 1:
                    // Code 1 ignores data and reads faceImage.jpg from the external storage root,
                    // so it needs that storage to be available.
                    if (DigestUtil.isSdCardAvailable()) {
                        cropImage(Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "faceImage.jpg")));
                    } else {
                        ToastUtil.show(PersonalSettingActivity.this,
                                getString(R.string.error_store_access));
                    }
                    break;
                case 2:// 裁切图片
                    if (data != null) {
                        Bundle b = data.getExtras();

                        if (b != null) {
                            // The cropped bitmap comes back inline under "data" because cropImage
                            // set return-data; it is kept in a field so the worker thread below
                            // can read it.
                            pickedBitmap = (Bitmap) b.getParcelable("data");
                            if (pickedBitmap != null) {
                                showWaitingDialog();
                                // Saving and uploading leave the main thread here;
                                // saveAndUploadAvatar starts a second thread for the network part,
                                // and results come back through uploadHandler.
                                new Thread(new Runnable(){
                                    @Override
                                    public void run() {
                                        uploading = true;
                                        saveAndUploadAvatar(pickedBitmap);
                                    }
                                }).start();
                            }
                        }
                    }
                    break;
                case 3:
                    // Code 3 reloads the profile from the server; the reply redraws the screen
                    // through onRequestSuccess.
                    loadPersonalData();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存裁剪后的头像并在后台上传
     */
    private void saveAndUploadAvatar(Bitmap bitmap) {
        // Runs on a worker thread. The next line rebuilds the path as getFilesDir()/faceImage.jpg,
        // which has to match where saveBitmap writes, or the upload reads a different file. If the
        // save throws, message 2 is posted so the waiting dialog closes with a failure toast.
        try {
            ImageFileUtil.saveBitmap(this, bitmap, "faceImage.jpg");
            final File imgFile = new File(getFilesDir() + "/", "faceImage.jpg");
            final HeadIconRequest headIconRequest = new HeadIconRequest();
            headIconRequest.setMethodName("m=user&a=user_avatar&source=wgc_android&");
            // The access token read at this moment travels with the request; a logged-out session
            // passes null.
            headIconRequest.setAccess_token(UserSession.getInstance().getAccessToken());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadAvatar(headIconRequest.getUrl(), imgFile);
                    } catch (Exception e) {
                        // Only printed here: uploadAvatar's finally has already posted a result
                        // message, 2 unless the reply reported success.
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            uploadHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Replaced on each crop result and read by the upload thread started in onActivityResult.
     */
    private Bitmap pickedBitmap = null;

    @Override
    public void onRequestSuccess(ApiRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Three kinds of reply share this callback: personal data, area, and anything else, which
        // is taken as the nickname save.
        if (request instanceof PersonalDataRequest) {
            // A null reply or null data is ignored, leaving the cached values on screen.
            if (response == null || ((DataResponse) response).getData() == null)
                return;
            PersonalDataResponse person = (PersonalDataResponse) ((DataResponse) response).getData();
            // Stored in the session first, because showAvatar and refreshViews read only from
            // UserSession.
            UserSession.getInstance().setPersonalData(person);
            // Replaces whatever was typed in the field with the server nickname and puts the
            // cursor at the end.
            nicknameInput.setText(UserSession.getInstance().getNickname());
            Selection.setSelection(nicknameInput.getText(), nicknameInput.length());
            showAvatar();
            refreshViews();
        } else if (request instanceof AreaRequest) {
            if (request == null || ((DataResponse) response).getData() == null)
                return;
            AreaResponse area = (AreaResponse) ((DataResponse) response).getData();
            // Stores the zone, then posts message 3 so the region label is redrawn through
            // uploadHandler.
            UserSession.getInstance().setZone(area.getZone());
            Message msg = new Message();
            msg.what = 3;
            uploadHandler.sendMessage(msg);

        } else {
            // 保存昵称
            ToastUtil.show(this, getString(R.string.information_data_changeed));
            // The session takes the typed text only after the server accepted it; finish then
            // closes the screen as the title-bar button promises.
            UserSession.getInstance().setNickname(nicknameInput.getText().toString());
            finish();
        }

    }

    @Override
    public void onRequestFailed(ApiRequest request, String errorMessage) {

        super.onRequestFailed(request, errorMessage);
        // Every failed request, including the profile load, shows the same save-failed toast.
        ToastUtil.show(this, getString(R.string.save_failed));
    }

    @Override
    public void onRequestError(ApiRequest request, Throwable error) {
        super.onRequestError(request, error);
    }

    /**
     * 显示等待对话框
     */
    @Override
    public void showWaitingDialog() {
        // Closes a dialog still showing. Clearing the field right after makes the null check pass
        // every time, so a new dialog is built on each call.
        dismissWaitingDialog();
        waitingDialog = null;
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.setMessage(R.string.waiting_please);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.show();
        }
    }

    /**
     * 消除等待对话框
     */
    @Override
    public void dismissWaitingDialog() {
        // Does nothing when no dialog exists or it is already hidden; the reference is kept either
        // way.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.cancel();
        }
    }

    /**
     * 剪切图片
     */
    public void cropImage(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses the camera crop action, which is not part of the public SDK, so whether any app
        // handles it depends on the device.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        // A 1:1 frame, and with the 160×160 output below, a square avatar.
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);

        // Asks the cropper to return the bitmap inline in the result extras, read under "data" by
        // case 2; the small output keeps that bitmap light.
        intent.putExtra("return-data", true);
        // Request code 2 sends the result to the crop case of onActivityResult.
        startActivityForResult(intent, 2);
    }
    /**
     * Created on the main thread, so worker threads post here to touch the UI. Messages 1 and 2
     * toast success or failure, clear uploading and close the waiting dialog; message 3 redraws
     * the region label.
     */
    Handler uploadHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    ToastUtil.show(PersonalSettingActivity.this, getString(R.string.information_data_changeed));
                    uploading = false;
                    dismissWaitingDialog();
                    break;
                case 2:
                    ToastUtil.show(PersonalSettingActivity.this, getString(R.string.save_failed));
                    uploading = false;
                    dismissWaitingDialog();
                    break;
                case 3:
                    refreshRegion();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Blocking multipart POST with a fresh HttpClient per call, so it has to run off the main
     * thread. The part "name" carries the file name and "avatar" the file contents. A 200 reply is
     * parsed as JSON; a missing "msg" or "data" key throws JSONException, and the finally block
     * still posts message 2. Returns null on every path.
     */
    private String uploadAvatar(String actionUrl,File imgFile) throws IOException, JSONException {
        // Posted in finally, so a message goes out even when the request throws. Its what stays 2
        // unless a 200 reply was parsed.
        Message samllMsg = new Message();
        samllMsg.what = 2;
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(actionUrl);
        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody name = new StringBody(imgFile.getName());
            FileBody avatar_file = new FileBody(imgFile);

            entity.addPart("name",name);
            entity.addPart("avatar",avatar_file);

            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);

            // The body is read before the status is checked, so non-200 replies are consumed too
            // and then count as failure.
            String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            if (response.getStatusLine().getStatusCode() == 200) {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");
                // The value is not used, but the lookup makes a reply without "data" throw and so
                // count as failure.
                jsonObject.getString("data");
                Log.d("dbg", "PersonalSettingActivity495_msg==" + msg);
                if(msg.equals("success")){
                    samllMsg.what = 1;
                }else{
                    samllMsg.what = 2;
                }
            }
        }
        finally{
            uploadHandler.sendMessage(samllMsg);
            entity.consumeContent();//实体内容消耗掉
            // Each call builds its own client, so shutting its connection manager down here
            // releases the connections it opened.
            client.getConnectionManager().shutdown();//关闭连接管理器
        }
        return null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        setTitleText(getString(R.string.key_messagelist_persion_settings));// 个人资料
        // The right title icon saves a changed nickname, and the answer closes the screen. Logged
        // out or with the nickname unchanged, it closes the screen at once.
        this.getTopNavigation().showRightButton();
        ((ImageView)this.getTopNavigation().findViewById(R.id.title_bar_right_icon)).setImageResource(R.drawable.ic_shop_commet);
        this.getTopNavigation().findViewById(R.id.title_bar_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().getAccessToken() == null
                        || UserSession.getInstance().getNickname().equals(nicknameInput.getText().toString())) {
                    finish();
                } else {
                    saveNickname();
                }
            }
        });
    }

}
