/*
 * Runs the login screen. A password login checks both fields and sends a request through
 * UrlConnection. A third-party login authorizes through ShareSDK, and the authorized Platform
 * comes back through UIHandler to handleMessage, which sends an open-login request. Both kinds of
 * result arrive in doStuffWithResult, which saves the login through Session, may send a sex
 * update, returns RESULT_OK with the user nick and finishes. The isClick flag is shared by
 * onClick, the request callbacks and onResume: it blocks repeated third-party taps until one of
 * those clears it.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.LoginOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginRequest;
import com.lorsatro.mall.imge.api.javabeans.SexRequest;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.ShareTo;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LogonActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    /**
     * Used as the tag on every request this screen sends, so that onPause can cancel all of them
     * with one call.
     */
    public static final String TAG = "LogonActivity";

    private Button btnRegister, btnLogon;

    private ImageView ivEmailDelete;

    private EditText etNameOrEmail, etPassword;

    private CheckBox cbPassword;

    private ImageView ivEmail, ivPassword;

    private View viewEmail, viewPassword;

    /**
     * userPassword is captured in logon() so that the password-login result can store it.
     * userNickSecond holds the nick that Session already has saved.
     */
    private String userNameOrEmail, userPassword, userNick, userNickSecond;

    private TextView tv_forget_password;

    // 3方登录的分享
    private Button btnSinaWeibo, btnQQ, btnWechat;
    /**
     * Set to false once a third-party authorization starts. Only a request callback or onResume
     * sets it back to true.
     */
    private boolean isClick = true;

    /**
     * Request code for RegisterActivity, checked again in onActivityResult. The three LOGIN_OPEN
     * values below are Message.what codes that handleMessage switches on.
     */
    private final static int LOGIN_REGISTER = 0x01; // 注册界面注册成功登陆
    private final static int LOGIN_OPEN_CANCLE = 0x02; // 三方登陆取消授权
    private final static int LOGIN_OPEN_COMPLETE = 0x03; // 三方登陆授权成功
    private final static int LOGIN_OPEN_ERROR = 0x04; // 三方登陆授权出错

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logon);
        Session.getInstance().addActivity(this);
        getNavigation().setMiddleText(getString(R.string.logon));
        getNavigation().showLeftIcon();
        getNavigation().findViewById(R.id.nav_left_imgbtn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onBackPressed();
                    }
                });
        // Order matters: initView fills every view field that setListeners and setChangeColor then
        // use.
        initView();
        setListeners();
        setChangeColor();
    }

    /**
     * 初始化一些控件
     */
    private void initView() {
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnLogon = (Button) findViewById(R.id.btn_logon);
        ivEmailDelete = (ImageView) findViewById(R.id.iv_email_delete);
        etNameOrEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        cbPassword = (CheckBox) findViewById(R.id.cb_password_eye);
        userNickSecond = Session.getInstance().getUserNick();
        ivEmail = (ImageView) findViewById(R.id.iv_email);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        viewEmail = findViewById(R.id.viewEmail);
        viewPassword = findViewById(R.id.viewPassword);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        // With a saved nick, the account field is prefilled and the password field is highlighted
        // by hand so the user can type the password straight away.
        if (userNickSecond != null) { // 已有保存的用户名时直接聚焦密码框
            etNameOrEmail.setText(userNickSecond);
            etNameOrEmail.clearFocus();
            etPassword.requestFocus();
            ivPassword.setBackgroundResource(R.drawable.d_32x32_password_selected);
            viewPassword.setBackgroundResource(R.color.color_text_selected);
        }
        // SHARE_SDK
        btnSinaWeibo = (Button) findViewById(R.id.btn_logon_weibo);
        btnQQ = (Button) findViewById(R.id.btn_logon_qq);
        btnWechat = (Button) findViewById(R.id.btn_logon_wechat);
    }
    

    /**
     * 添加监听处理事件
     */
    private void setListeners() {
        btnSinaWeibo.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);

        ivEmailDelete.setOnClickListener(this);
        btnLogon.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        // Enter pressed on the password field hides the keyboard and then runs the same logon() as
        // the button. Returning false lets the key event carry on to its default handling.
        etPassword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 隐藏软键盘
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only asks to hide the keyboard when the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    logon();
                }
                return false;
            }
        });

        // 设置checkBox切换密码明文显示
        cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbPassword.isChecked()) {
                    // Switches between visible and masked password input. Changing the input type
                    // can move the cursor, so both branches put the selection back at the end of
                    // the text.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }

            }
        });
    }

    /**
     * 设置一些编辑框文本改变的时候变色
     */
    private void setChangeColor() {
        //等输入框失去焦点的时候画线变色和显示删除按钮消失掉
        etNameOrEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads the field's own focus state rather than the hasFocus parameter; the two
                // agree inside this callback.
                if (!etNameOrEmail.hasFocus()) {
                    ivEmail.setBackgroundResource(R.drawable.d_32x32_email_none);
                    viewEmail.setBackgroundResource(R.color.all_line);
                    ivEmailDelete.setVisibility(View.GONE);
                } else {
                    ivEmail.setBackgroundResource(R.drawable.d_32x32_email_selected);
                    viewEmail.setBackgroundResource(R.color.color_text_selected);
                    // On gaining focus, the clear button appears only if the field already holds
                    // text. Losing focus always hides it.
                    if (!TextUtils.isEmpty(etNameOrEmail.getText().toString()))
                        ivEmailDelete.setVisibility(View.VISIBLE);
                    else
                        ivEmailDelete.setVisibility(View.GONE);
                }
            }
        });
        etNameOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button whenever the account text is non-empty. An empty string,
                // for example after the clear button is tapped, hides it.
                if (s.length() > 0) {
                    ivEmailDelete.setVisibility(View.VISIBLE);
                } else {
                    ivEmailDelete.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etPassword.hasFocus()) {
                    ivPassword.setBackgroundResource(R.drawable.d_32x32_password_selected);
                    viewPassword.setBackgroundResource(R.color.color_text_selected);
                } else {
                    ivPassword.setBackgroundResource(R.drawable.d_32x32_password_none);
                    viewPassword.setBackgroundResource(R.color.all_line);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_email_delete: // 快速删除Email
                ivEmailDelete.setVisibility(View.GONE);
                // Clearing the text also fires onTextChanged with an empty sequence, which hides
                // the button a second time.
                etNameOrEmail.setText("");
                break;
            case R.id.btn_register: // 注册
                // Whatever has been typed is passed to RegisterActivity as extras, and empty
                // fields are left out. The screen is started for a result so that a successful
                // registration can close this one.
                Intent i = new Intent(LogonActivity.this, RegisterActivity.class);
                if (!TextUtils.isEmpty(etNameOrEmail.getText().toString()))
                    i.putExtra("user_name", etNameOrEmail.getText().toString());
                if (!TextUtils.isEmpty(etPassword.getText().toString()))
                    i.putExtra("password_new", etPassword.getText().toString());
                startActivityForResult(i, LOGIN_REGISTER);
                break;
            case R.id.btn_logon: // 登录
                logon();
                break;
            case R.id.tv_forget_password: // 忘记密码
                openActivity(ForgetPasswordActivity.class);
                break;
            // Each third-party button follows the same order: check the connection, check isClick,
            // start the authorization, then clear isClick. Without a connection it only shows a
            // toast and leaves isClick unchanged.
            case R.id.btn_logon_wechat:
                if (Helper.checkConnection(this)) {
                    if (isClick) {
                        logonWechat();
                        isClick = false;
                    }
                } else {
                    ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
                }
                break;
            case R.id.btn_logon_weibo:
                if (Helper.checkConnection(this)) {
                    if (isClick) {
                        logonWeibo();
                        isClick = false;
                    }
                } else {
                    ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
                }
                break;
            case R.id.btn_logon_qq:
                if (Helper.checkConnection(this)) {
                    if (isClick) {
                        logonQQ();
                        isClick = false;
                    }
                } else {
                    ToastMaster.showMiddleToast(this, getString(R.string.connetion_none));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration sends RESULT_OK on to this screen's caller and closes the
        // login screen too.
        if (resultCode == RESULT_OK && requestCode == LOGIN_REGISTER) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // 启动QQ登录服务端.
    private void logonQQ() {
        // Authorization results for the QZone platform come back to this activity's onComplete and
        // onError.
        Platform tencentWeibo = ShareSDK.getPlatform(this, QZone.NAME);
        tencentWeibo.setPlatformActionListener(this);
        tencentWeibo.SSOSetting(true);
        tencentWeibo.authorize();
    }

    // 启动微博登录服务端
    private void logonWeibo() {
        Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(this);
        sinaWeibo.authorize();
    }

    // 启动微信登录服务端
    private void logonWechat() {
        // Wechat authorization runs only when the client is installed. Otherwise the user sees a
        // toast and no authorization starts.
        if (Utils.isInstallWeixin(this)) {
            Platform wechatFriend = ShareSDK.getPlatform(this, Wechat.NAME);
            wechatFriend.setPlatformActionListener(this);
            wechatFriend.authorize();
        } else {
            ToastMaster.showMiddleToast(this, R.string.wechat_client_inavailable);
        }

    }

    private void logon() {
        // 判断输入框中有没有内容
        userNameOrEmail = etNameOrEmail.getText().toString();
        userPassword = etPassword.getText().toString();
        // The account is checked before the password, so at most one toast appears. For example,
        // an empty account with any password shows only the isEmailEmpty message.
        if (TextUtils.isEmpty(userNameOrEmail)) {
            ToastMaster.showMiddleToast(this, R.string.isEmailEmpty);
        } else if (TextUtils.isEmpty(userPassword)) {
            ToastMaster.showMiddleToast(this, R.string.isPasswordEmpty);
        } else {
            // The request is tagged with TAG and uses this activity as its callback, so its result
            // arrives in doStuffWithResult.
            UrlConnection.getInstance(this).loginRequestForLogin(userNameOrEmail, userPassword,
                    TAG, this);
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // The response is cast by the type of request that produced it. If the data is null,
        // neither login branch does anything, and the screen stays open with isClick cleared.
        if (request instanceof LoginRequest) {
            DataResponse<LoginData> nLoginData = (DataResponse<LoginData>) result;
            if (nLoginData.getData() != null) {
            	// A password login stores the typed password. The open-login branch below passes
            	// null instead.
            	saveUserInfo(nLoginData.getData(),userPassword);
                Intent intent = new Intent();
                // The caller receives the logged-in nick as the "userNick" extra.
                intent.putExtra("userNick", nLoginData.getData().getUser_nick());
                setResult(RESULT_OK, intent);
                ToastMaster.showMiddleToast(LogonActivity.this, R.string.logon_ok);
                Log.d("czh", "登录成功1");
                finish();
            }
        } else if (request instanceof LoginOpenRequest) {
        	// 三方登录成功后的回调
            DataResponse<LoginData> nLoginData = (DataResponse<LoginData>) result;
            if (nLoginData.getData() != null) {
            	saveUserInfo(nLoginData.getData(),null);
                Intent intent = new Intent();
                intent.putExtra("userNick", nLoginData.getData().getUser_nick());
                setResult(RESULT_OK, intent);
                // The share step runs before finish(). stopTextProgress closes the progress dialog
                // that handleMessage opened when authorization completed.
                sendWeibo();
                stopTextProgress();
                ToastMaster.showMiddleToast(this, R.string.logon_ok);
                finish();
            }
        } else if (request instanceof SexRequest) {

        }
        // Runs for every request type, re-enabling the third-party buttons once any response has
        // been handled.
        isClick = true;
    }
    /**
     * 保存用户信息
     * @param loginData
     * @param password
     */
    private void saveUserInfo(LoginData loginData,String password){
    	//本地保存一些必要的东西
        Session.getInstance().saveUserInfo(loginData,password);
        if (!TextUtils.isEmpty(loginData.getSex())){
        	//判断本地性别与服务器是否一致
        	 if (!Session.getInstance().getUserSex().equals(loginData.getSex())) {
    		 //发送请求修改性别
    		 UrlConnection.getInstance(this).SexRequest(Session.getInstance().getUserSex(),
    				 this, TAG);
        	 }
        }else{
        	// 登陆成功后修改性别
       	 UrlConnection.getInstance(this).SexRequest(
       			 Session.getInstance().getUserSex(), this, TAG);
        }
       	// The score-refresh flag is set after every saved login, whether or not a sex request was
       	// sent.
       	Constants.isRefreshScoreMake = true;
    }
    

    /**
     * 第三方登录成功后分享内容
     */
    private void sendWeibo() {
        // The share target depends on the open type that Session recorded. Weibo shares to
        // SinaWeibo, Wechat shares to WechatMoments only if content exists and the client is
        // installed, and QZone shares nothing.
        if (SinaWeibo.NAME.equals(Session.getInstance().getOpenType())) {
            if (Session.getInstance().getUserShareContent() != null)
                ShareTo.showShare(SinaWeibo.NAME, this, null, Session.getInstance()
                        .getUserShareContent(), null);
        } else if (QZone.NAME.equals(Session.getInstance().getOpenType())) {
            // QQ登录不分享
        } else if (Wechat.NAME.equals(Session.getInstance().getOpenType())) {
            if (Session.getInstance().getUserShareContent() != null)
            	if (Utils.isInstallWeixin(LogonActivity.this))
            		ShareTo.showShare(WechatMoments.NAME, this, null, Session.getInstance()
            				.getUserShareContent(), null);
        }
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
        // A failed request also re-enables the third-party buttons.
        isClick = true;
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        isClick = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every queued request tagged TAG as soon as the screen pauses.
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

    // SHARE_SDK

    @Override
    public void onCancel(Platform plat, int action) {

    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
        // The authorized Platform is wrapped in a Message and routed through UIHandler, so the
        // Session save and the open-login request run inside handleMessage rather than in this
        // callback.
        Message message = new Message();
        message.what = LOGIN_OPEN_COMPLETE;
        message.obj = plat;
        UIHandler.sendMessage(message, LogonActivity.this);

    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
    	// The failed authorization's account is removed before the error toast is shown.
    	plat.removeAccount();
        ToastMaster.showMiddleToast(LogonActivity.this, R.string.logon_error);
    }

    @Override
    public void onBackPressed() {
        // When getLsActivity() equals 1, DiyMainActivity is opened before Session's finshActivity
        // is called.
        if (Session.getInstance().getLsActivity() == 1) {
            openActivity(DiyMainActivity.class);
        }
        Session.getInstance().finshActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LOGIN_OPEN_COMPLETE:// 三方授权成功
                // This progress dialog stays up until the open-login result branch calls
                // stopTextProgress.
                showTextProgress(getString(R.string.logon_fast_loading));
                Platform plat = (Platform) msg.obj;
                // 保存三方的信息openId等到sharedpreference
                Session.getInstance().saveOpenData(plat);
                // 在三方登陆的时候设置性别
                String gender = null;
                // Maps the open gender "m" to logon_open_man and "f" to logon_open_woman. Any
                // other value, or none at all, sends a null gender.
                if (Session.getInstance().getOpenGender() != null) {
                    if (Session.getInstance().getOpenGender().equals("m")) {
                        gender = getString(R.string.logon_open_man);
                    } else if (Session.getInstance().getOpenGender().equals("f")) {
                        gender = getString(R.string.logon_open_woman);
                    }
                }
                UrlConnection.getInstance(this).loginOpenRequest(this, gender);
                break;
            case LOGIN_OPEN_CANCLE:// 三方授权取消
                break;
            case LOGIN_OPEN_ERROR:// 三方授权返回错误
                break;
        }
        // Returns false after every message.
        return false;
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Re-enables the third-party buttons every time the screen resumes, for example when
        // returning from an authorization screen.
        isClick = true;
	}
}
