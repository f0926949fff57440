/*
 * Registration screen that creates an account from a nickname, email and password, or signs in
 * through QQ Zone, Sina Weibo or WeChat via ShareSDK. A tap on register validates the fields and
 * sends registerRequest with this activity as the callback. A successful reply is stored in
 * Session and is followed at once by loginRequest, whose reply returns the nickname to the caller
 * with RESULT_OK. Third-party authorization completes in onComplete, which posts to handleMessage;
 * that saves the platform data and sends loginOpenRequest, and its reply is saved, may offer a
 * share, and ends the activity. The isClick flag is shared by all these flows: it is cleared when
 * a request starts and set again on any reply, error callback or onResume.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.LoginRequest;
import com.lorsatro.mall.imge.api.javabeans.RegisterData;
import com.lorsatro.mall.imge.api.javabeans.RegisterRequest;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.ShareTo;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.LogonLoadingDialog;

import java.util.HashMap;

/**
 *    注册：昵称，邮箱，密码；也可通过QQ、微博、微信第三方登录
 *    邮箱需有效，昵称不能为空，密码少于6位数报错
 */
public class RegisterActivity extends BaseActivity implements OnClickListener,PlatformActionListener,Handler.Callback{
    
    /**手机号错误提示*/
    private TextView tv_phone_error;
    /**昵称，邮箱，密码*/
    private EditText etNick,etEmail, etPassword;
    /**提交注册*/
    private Button btnRegister;
    private final  String TAG = "RegisterActivity";
    /**
     * Filled by register() so that doStuffWithResult can reuse the typed password for saveUserInfo
     * and for the follow-up login after the server replies.
     */
    private String userNick,userEmail,userPassword;
    /**隐藏显示密码*/
    private CheckBox cbPassword;
    /**输入框图标，以及邮箱和昵称的删除按钮*/
    private ImageView ivEmail,ivNick,ivPassword,ivEmailDelete,ivNickDelete;
    /**输入框下面的view高亮和正常灰*/
    private View viewEmail,viewNick,viewPassword;
    /**防止重复点击*/
    private boolean isClick = true;
    /**QQ注册*/
    private Button btnQQ;
    /**新浪微博注册*/
    private Button btnSinaWeibo;
    /**微信注册*/
    private Button btnWechat;
    /**等待第三方信息返回对话框*/
    private LogonLoadingDialog mProgress;
    /**
     * Message code that onComplete puts in what and handleMessage switches on; if the two differ,
     * handleMessage does nothing with the third-party result.
     */
    private static final int LOGIN_OPEN_COMPLETE = 1;
    /**
     * The calls must stay in this order: initView looks up every view that setListeners and
     * changeColor then use, and changeColor attaches the watchers before it fills fields from the
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        navigationLeft(getString(R.string.register));
        initView();
        setListeners();
        changeColor();
    }
    /**
     * Only looks up views; every field assigned here is used later without null checks, so each id
     * must exist in the register layout.
     */
    private void initView(){
       tv_phone_error = (TextView)findViewById(R.id.tv_phone_error);
       btnRegister = (Button)findViewById(R.id.btn_register);
       etEmail = (EditText)findViewById(R.id.et_email);
       etNick = (EditText)findViewById(R.id.et_nick);
       etPassword = (EditText)findViewById(R.id.et_password);
       cbPassword = (CheckBox)findViewById(R.id.cb_password_eye);
       ivEmail = (ImageView)findViewById(R.id.iv_email);
       ivEmailDelete = (ImageView)findViewById(R.id.iv_email_delete);
       ivNick = (ImageView)findViewById(R.id.iv_nick);
       ivNickDelete = (ImageView)findViewById(R.id.iv_nick_delete);
       ivPassword = (ImageView)findViewById(R.id.iv_password);
       viewEmail = findViewById(R.id.viewEmail);
       viewNick = findViewById(R.id.viewNick);
       viewPassword = findViewById(R.id.viewPassword);
       btnSinaWeibo = (Button)findViewById(R.id.btn_logon_weibo);
       btnQQ = (Button)findViewById(R.id.btn_logon_qq);
       btnWechat = (Button)findViewById(R.id.btn_logon_wechat);
    }
    
    private void setListeners(){
        btnSinaWeibo.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        ivEmailDelete.setOnClickListener(this);
        ivNickDelete.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // The eye checkbox switches the password field between visible-password and
        // masked-password input types; both branches keep TYPE_CLASS_TEXT.
        cbPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cbPassword.isChecked()){
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //把焦点放在最后一位
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }else{
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //把焦点放在最后一位
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }
    /**获取焦点背景变色*/
    private void changeColor(){
        // One shared listener serves all three fields and tells them apart by view id.
        etEmail.setOnFocusChangeListener(changeColor);
        etNick.setOnFocusChangeListener(changeColor);
        etPassword.setOnFocusChangeListener(changeColor);
        
        // The watchers are attached before the intent prefill below, so the setText calls there
        // already fire them and show the delete icons.
        etEmail.addTextChangedListener(emailWatcher);
        etNick.addTextChangedListener(nickWatcher);
        // Optional extras let a caller prefill the form; a missing or empty extra leaves the field
        // untouched.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("password_new"))){
            etPassword.setText(getIntent().getStringExtra("password_new"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("user_name"))){
                if (Utils.isValidEmail(getIntent().getStringExtra("user_name"))) {
                    etEmail.setText(getIntent().getStringExtra("user_name"));
                    etNick.setFocusable(true);
                    etNick.setFocusableInTouchMode(true);
                    etNick.requestFocus();
                    // Hidden after setText because the watcher has just made the icon visible;
                    // hiding it before setText would be undone.
                    ivEmailDelete.setVisibility(View.GONE);
                } else {
                    etNick.setText(getIntent().getStringExtra("user_name"));
                    etEmail.setFocusable(true);
                    etEmail.setFocusableInTouchMode(true);
                    etEmail.requestFocus();
                    ivNickDelete.setVisibility(View.GONE);
                }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Delete icons clear their own field. The three third-party buttons share one pattern:
        // with no network a toast is shown, otherwise the flow starts only while isClick is true
        // and then clears it, so a second tap before any reply is ignored.
        switch (v.getId()) {
        case R.id.iv_email_delete:
            //清空输入的邮箱
            ivEmailDelete.setVisibility(View.GONE);
            etEmail.setText("");
            break;
        case R.id.btn_register:
            //点击注册
            register();
            break;
        case R.id.btn_logon_wechat:
            if (Helper.checkConnection(this)){
                if (isClick){
                    logonWechat();
                    isClick=false;
                }
            }else{
                ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
            }
            break;
        case R.id.btn_logon_weibo:
            if (Helper.checkConnection(this)){
                if (isClick){
                    logonWeibo();
                    isClick=false;
                }
            }else{
                ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
            }
            break;
        case R.id.btn_logon_qq:
            if (Helper.checkConnection(this)){
                if (isClick){
                    logonQQ();
                    isClick = false;
                }
            }else{
                ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
            }
            break;
        case R.id.iv_nick_delete:
            //清空输入的昵称
            ivNickDelete.setVisibility(View.GONE);
            etNick.setText("");
            break;
        default:
            break;
        }
    }
    
    /**QQ注册*/
    private void logonQQ(){
        // authorize starts the platform's sign-in; the outcome arrives in onComplete, onError or
        // onCancel because this activity is registered as the listener first.
        Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
        qq.setPlatformActionListener(this);
        qq.authorize();
    }
    
    /**微博注册*/
    private void logonWeibo(){
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.authorize();
    }
    
    /**微信注册*/
    private void logonWechat(){
        // WeChat sign-in is attempted only when the client is installed; otherwise only a toast is
        // shown.
        if (Utils.isInstallWeixin(this)){
            Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
            wechat.setPlatformActionListener(this);
            wechat.authorize();
        }else{
            ToastMaster.showMiddleToast(this, R.string.wechat_client_inavailable);
        }
    }
    
    /**提交注册请求*/
    private void register(){
        userNick = etNick.getText().toString();
        userEmail = etEmail.getText().toString();
        userPassword = etPassword.getText().toString();
        // Checks run in the order email, nickname, password, and only the first failure is shown.
        // With a valid email and nickname, the password "abc12" (5 characters) gets the too-short
        // toast, while "abc123" passes.
        if(Utils.isValidEmail(userEmail)){
            if (TextUtils.isEmpty(userNick)){
                ToastMaster.showMiddleToast(this, getString(R.string.logon_nick_none));
            }else if (userPassword.length() < 6) {
                ToastMaster.showMiddleToast(this, getString(R.string.logon_password_less));
            }
            else{
                // isClick blocks a second submit until a reply or error callback, or onResume,
                // sets it back.
                if (isClick) {
                    // The reply comes back through doStuffWithResult with a RegisterRequest, since
                    // this activity is passed as the callback.
                    UrlConnection.getInstance(this).registerRequest(userNick, userPassword, userEmail, "RegisterActivity", this);
                    isClick = false;
                } 
            }
        }else{
            ToastMaster.showMiddleToast(this,getString(R.string.logon_forget_passworde_email_error));
        }
    }
    
    /**
     * Sends a password login for the given name; after registration it is called with the nickname
     * the server returned.
     */
    public void login(String usename,String userPassword){
        UrlConnection.getInstance(this).loginRequest(usename, userPassword,"RegisterActivity",this);
    }
    
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // Dispatch by request type: register replies chain into login, login replies finish with
        // the nickname, and any other request is handled as a third-party login reply.
        if(request instanceof RegisterRequest){
            DataResponse<RegisterData> nDataResponse = (DataResponse<RegisterData>) result;
            try {
                if (nDataResponse.getData() != null && nDataResponse != null) {
                    // The account is saved with the password typed here, then logged in with the
                    // nickname from the server's data rather than the text in etNick.
                    Session.getInstance().saveUserInfo(nDataResponse.getData(),userPassword);
                    login(nDataResponse.getData().getUser_nick(),userPassword);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(request instanceof LoginRequest){
            DataResponse<LoginData> nLoginData = (DataResponse<LoginData>) result;
            if (nLoginData != null && nLoginData.getData() != null){
                Session.getInstance().saveUserInfo(nLoginData.getData(), userPassword);
                Intent intent = new Intent();
                intent.putExtra("userNick", nLoginData.getData().getUser_nick());
                // The caller receives the nickname under "userNick" together with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        }else{
            // The other request this activity sends is loginOpenRequest from handleMessage; its
            // result is saved with a null password because the account comes from a third-party
            // platform.
            DataResponse<LoginData> openData = (DataResponse<LoginData>) result;
            if (openData.getData() != null){
                Session.getInstance().saveUserInfo(openData.getData(), null);
                Intent intent = new Intent();
                intent.putExtra("userNick", openData.getData().getUser_nick());
                setResult(RESULT_OK, intent);
                // Closes the waiting dialog opened in handleMessage before offering a share and
                // finishing.
                stopProgress();
                sendWeibo();
                finish();
            }
        }
        // Reached after every branch, including replies with no data, so the buttons work again.
        isClick=true;
    }
    
    /**
     * Picks the share target from the platform type saved in Session: a Weibo login shares to
     * Weibo, a WeChat login shares to WeChat Moments only when the client is installed, and a QQ
     * login shares nothing. Nothing is shared when Session holds no share content.
     */
    private void sendWeibo(){
        if (SinaWeibo.NAME.equals(Session.getInstance().getOpenType())){
            if (Session.getInstance().getUserShareContent() != null){
                ShareTo.showShare(SinaWeibo.NAME, this, null, Session.getInstance().getUserShareContent(), null);
            }
        }else if (QZone.NAME.equals(Session.getInstance().getOpenType())){
            // QQ登录不分享
        }else if (Wechat.NAME.equals(Session.getInstance().getOpenType())){
            if (Session.getInstance().getUserShareContent() != null && Utils.isInstallWeixin(this)){
                ShareTo.showShare(WechatMoments.NAME, this, null, Session.getInstance().getUserShareContent(), null);
            }
        }
    }
    
    /**网络请求错误*/
    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        // Together with doStuffWithResponseError below, this sets isClick back after a failed
        // request so the user can try again.
        super.doStuffWithNoResult(request, e);
        isClick=true;
    }
    
    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        isClick=true;
    }
    
    /** 第三方登录回调 */
    @Override
    public void onCancel(Platform plat, int action) {

    }

    @Override
    public void onComplete(Platform plat, int action,HashMap<String, Object> result) {
        // The result map is not used; only the Platform goes on, and handleMessage reads the user
        // data from it through Session.saveOpenData. UIHandler delivers the message to
        // handleMessage because this activity is passed as the callback.
        Message message = new Message();
        message.what = LOGIN_OPEN_COMPLETE;
        message.obj = plat;
        UIHandler.sendMessage(message, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Drops the platform's saved account before showing the error toast.
        plat.removeAccount();
        ToastMaster.showMiddleToast(this, R.string.logon_error);
    }
    
    private TextWatcher emailWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon shows while the field has text and disappears once it is empty,
            // including after the icon itself clears the field.
            if (s.length() > 0) {
                ivEmailDelete.setVisibility(View.VISIBLE);
            }
            else{
                ivEmailDelete.setVisibility(View.GONE);
            }
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    private TextWatcher nickWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the email watcher, applied to the nickname field and its delete icon.
            if (s.length() > 0){
                ivNickDelete.setVisibility(View.VISIBLE);
            }else{
                ivNickDelete.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    private OnFocusChangeListener changeColor = new OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            
            // A focused field gets the selected icon and the highlight color on its underline
            // view; leaving a field restores the gray line and hides its delete icon. On focus the
            // delete icon shows only if the field already holds text.
            switch (v.getId()) {
            case R.id.et_nick:
                if(etNick.hasFocus()){
                    ivNick.setBackgroundResource(R.drawable.z_nick_32x32_selected);
                    viewNick.setBackgroundResource(R.color.color_text_selected);
                    if (!TextUtils.isEmpty(etNick.getText().toString())){
                        ivNickDelete.setVisibility(View.VISIBLE);
                    }else{
                        ivNickDelete.setVisibility(View.GONE);
                    }
                }else{
                    ivNick.setBackgroundResource(R.drawable.z_nick_32x32_none);
                    viewNick.setBackgroundResource(R.color.all_line);
                    ivNickDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.et_email:
                if(etEmail.hasFocus()){
                    ivEmail.setBackgroundResource(R.drawable.d_32x32_email_selected);
                    viewEmail.setBackgroundResource(R.color.color_text_selected);
                    if (!TextUtils.isEmpty(etEmail.getText().toString())){
                        ivEmailDelete.setVisibility(View.VISIBLE);
                    }else{
                        ivEmailDelete.setVisibility(View.GONE);
                    }
                }else{
                    ivEmail.setBackgroundResource(R.drawable.d_32x32_email_none);
                    viewEmail.setBackgroundResource(R.color.all_line);
                    ivEmailDelete.setVisibility(View.GONE);
                }
                break;
            // The password field has no delete icon, so only its icon and underline change.
            case R.id.et_password:
                if(etPassword.hasFocus()){
                    ivPassword.setBackgroundResource(R.drawable.d_32x32_password_selected);
                    viewPassword.setBackgroundResource(R.color.color_text_selected);
                }else{
                    ivPassword.setBackgroundResource(R.drawable.d_32x32_password_none);
                    viewPassword.setBackgroundResource(R.color.all_line);
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onBackPressed() {
        // When Session reports 1 for getLsActivity, DiyMainActivity is opened before this screen
        // closes; any other value just closes it.
        if (Session.getInstance().getLsActivity() == 1){
            openActivity(DiyMainActivity.class);
        }
        finish();
    }
    
    /**显示对话框*/
    @Override
    public void showProgress() {
        // Any dialog still showing is cancelled first so repeated calls do not stack two dialogs;
        // mProgress then holds the new one.
        stopProgress();
        mProgress = new LogonLoadingDialog(this);
        mProgress.setText(R.string.logon_fast_loading);
        // Touches outside cannot dismiss it, so it stays until stopProgress is called.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }
    
    /**隐藏对话框*/
    @Override
    public void stopProgress() {
        if (mProgress != null && mProgress.isShowing()){
            mProgress.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        // Runs after a successful third-party authorization: shows the waiting dialog, stores the
        // platform data in Session, then maps the stored gender "m" to the man string and "f" to
        // the woman string. Any other or missing value sends null as the gender.
        case LOGIN_OPEN_COMPLETE: {
            showProgress();
            Platform plat = (Platform) msg.obj;
            Session.getInstance().saveOpenData(plat);
            String gender = null;
            if (Session.getInstance().getOpenGender() != null){
                if (Session.getInstance().getOpenGender().equals("m")){
                    gender = getString(R.string.logon_open_man);
                }else if (Session.getInstance().getOpenGender().equals("f")){
                    gender = getString(R.string.logon_open_woman);
                }
            }
            UrlConnection.getInstance(this).loginOpenRequest(this,gender);
            
            
        } break;
    }
    // Returns false for every message, including the one handled above.
    return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the guard whenever the screen comes back to the front, so a flow abandoned while
        // the screen was hidden does not leave the buttons blocked.
        isClick = true;
    }
    
}
