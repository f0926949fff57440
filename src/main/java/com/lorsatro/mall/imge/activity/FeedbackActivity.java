/*
 * Sends user feedback. A contact and a message are read from two fields and checked in send, then
 * posted with the access token when one exists. A reply clears both fields, and pending requests
 * tagged TAG are cancelled when the screen pauses.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.FeedBackRequest;
import com.lorsatro.mall.imge.util.ToastMaster;

public class FeedbackActivity extends BaseActivity {
    public static final String TAG           = "FeedbackActivity";
    private EditText           etContact;
    private EditText           etFeedback;
    private Button             btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        navigationLeft(getString(R.string.feedback));
        etContact = (EditText) findViewById(R.id.et_contact);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Checks run in order, contact first and message second, and each failure shows its own toast
     * and sends nothing.
     */
    private void send() {
        String contact = etContact.getText().toString();
        String feedback = etFeedback.getText().toString();

        // The contact must be digits only. TextUtils.isDigitsOnly returns true for an empty
        // string, so a blank contact passes, while "a@b" is refused with myToastNoEmail.
        if (TextUtils.isDigitsOnly(contact)) {
            if (!TextUtils.isEmpty(feedback)) {
                FeedBackRequest mBackRequest = new FeedBackRequest();
                mBackRequest.setMethodName("m=feedback&a=add&source=wgc_android&");
                mBackRequest.setContact(contact);
                mBackRequest.setSuggest(feedback);
                // The token is attached only when present, so signed-out users can still send
                // feedback.
                if (Session.getInstance().getAccesToken() != null) {
                    mBackRequest.setAccess_token(Session.getInstance().getAccesToken());
                }
                // Posted with TAG so that cancelAll in onPause can find and drop it.
                WgcApiManager.executeTaskPost(this, mBackRequest, this, true, TAG);
            } else {
                ToastMaster.showMiddleToast(this, R.string.myToastError);
            }
        } else {
            ToastMaster.showMiddleToast(this, R.string.myToastNoEmail);
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // Any delivered reply counts as success here: the toast is shown and both fields are reset
        // so the same text is not sent twice.
        ToastMaster.showMiddleToast(this, R.string.myToastSendSuccess);
        etContact.setText(null);
        etFeedback.setText(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops queued or in-flight requests tagged TAG, so no reply reaches this screen after it
        // has paused.
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
    }
}
