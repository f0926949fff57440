/*
 * Last step of password recovery. It reads the phone number and verification code from the
 * launching Intent, takes a new password, and sends all three through RequestManager.resetPassword
 * under this screen's tag. A success reply opens a countdown dialog whose action cancels requests
 * with that tag; a failure shows the server's message. readIntentExtras runs in onCreate before
 * the submit button is usable, because resetPassword reads the two fields it fills.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.IntentKeys;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.RequestManager;
import com.lorsatro.mall.imge.api.ApiClient;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.util.ToastUtil;
import com.lorsatro.mall.imge.widget.CountdownDialog;
import com.lorsatro.mall.imge.widget.OnActionListener;

/**
 * 找回密码用于设置新的密码
 */
public class SettingPasswordActivity extends BaseActivity {

    /**
     * Used both to send the reset request and to cancel it from the dialog, so the two must stay
     * the same string.
     */
    private final String tag = "ForgetPasswordActivity2";
    /**
     * Both values come from the Intent extras and are passed on unchanged with the new password.
     */
    private String phoneNumber;
    private String verifyCode;
    CountdownDialog loadingDialog;
    EditText passwordInput;
    CheckBox showPasswordCheck;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setttingfindpassword);
        setTitleText(getString(R.string.key_login_reset_password));
        bindViews();
        readIntentExtras();
        bindListeners();
    }

    private void readIntentExtras() {
        Bundle b = this.getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, which makes this throw, so the
        // launching screen has to supply both keys.
        phoneNumber = b.getString(IntentKeys.PHONE_NUMBER);
        verifyCode = b.getString(IntentKeys.VERIFY_CODE);
        // Logs only that the values arrived, not the values themselves.
        Log.d("dbg", "phone number and verification code received");
    }

    private void resetPassword(String newPassword) {
        RequestManager.getInstance(this).resetPassword(phoneNumber, verifyCode,
                newPassword, SettingPasswordActivity.this, tag);

    }

    /**
     * 找视图，按btn
     */
    private void bindViews() {
        submitButton = (Button) findViewById(R.id.finish);
        showPasswordCheck = (CheckBox) findViewById(R.id.show_password);
        passwordInput = (EditText) findViewById(R.id.startpsw);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String password = passwordInput.getText().toString();
                // An empty field only takes focus and sends nothing; there is no other length or
                // content check before the request.
                if (TextUtils.isEmpty(password)) {
                    passwordInput.requestFocus();
                    return;
                }
                resetPassword(password);
            }
        });

        showPasswordCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked shows the password as plain text; unchecked masks it again.
                        if (isChecked) {
                            passwordInput
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordInput
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

    }

    /**
     * 显示提交取消后倒计时
     */
    private void showLoadingDialog() {
        // A new dialog on each success. Its action cancels requests with this screen's tag and
        // drops the reference.
        loadingDialog = new CountdownDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setOnActionListener(new OnActionListener() {

            @Override
            public void onAction() {
                ApiClient.getInstance().cancelAll(tag);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(ApiRequest request,
                                 ApiResponse response) {
        super.onRequestSuccess(request, response);

        DataResponse dataResponse = (DataResponse) response;
        // Any success reply opens the countdown dialog; the screen stays open and the reply body
        // is not read.
        showLoadingDialog();

    }

    @Override
    public void onRequestFailed(ApiRequest request, String errorMessage) {
        super.onRequestFailed(request, errorMessage);
        // Shows the server's error text as it came, unlike the fixed message used on the profile
        // screen.
        ToastUtil.show(this, errorMessage);
    }

    @Override
    public void onRequestError(ApiRequest request, Throwable error) {
        super.onRequestError(request, error);
    }
}
