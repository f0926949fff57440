/*
 * Lets a signed-in user write a comment on the goods whose id comes in the "goodsId" extra and
 * posts it to the server. Without a user id in Session, the send button opens LogonActivity for a
 * result. A successful login comes back through onActivityResult, which retries the send with the
 * text already typed. A successful post shows a toast, returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CommentsRequest;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

public class CommentActivity extends BaseActivity {

	private static final String TAG = "CommentActivity";
	private String goodsId;
	private Button sendBtn;
	private EditText comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);		
		navigationLeft(getString(R.string.comment));
		// Null when the caller gave no "goodsId" extra; it is passed into the request unchanged.
		goodsId = this.getIntent().getStringExtra("goodsId");
		sendBtn = (Button) findViewById(R.id.btn_send);
		comment = (EditText) findViewById(R.id.et_comment);		
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A non-null user id in Session is the only sign-in test made here.
				if (Session.getmInstance().getUserId() != null ) {
					if(!TextUtils.isEmpty(comment.getText().toString())){
						sendComment();
					}else{
						ToastMaster.showMiddleToast(CommentActivity.this, R.string.content_null);
					}
				} else {
					Intent intent = new Intent(CommentActivity.this,LogonActivity.class);
					// Request code 0 is the value onActivityResult checks before retrying the
					// send.
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	public void sendComment(){
		CommentsRequest mCommentsRequest = new CommentsRequest();
		mCommentsRequest.setComment(comment.getText().toString());
		mCommentsRequest.setMethodName("m=goods&a=commentsubmit&");
		mCommentsRequest.setGoods_id(goodsId);
		// The access token comes from Session at send time, so a login just completed is picked
		// up.
		mCommentsRequest.setAccess_token(Session.getmInstance().getAccesToken());
		WgcApiManager.executeTaskPost(this,mCommentsRequest,this,true,TAG);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Only a CommentsRequest reply closes the screen; other requests fall through after the
		// base handling.
		if(request instanceof CommentsRequest){
			ToastMaster.showMiddleToast(this, R.string.myToastSendSuccess);
			
			Intent intent = new Intent();
			// RESULT_OK with an empty intent tells the caller the comment was sent.
			setResult(RESULT_OK,intent);
			finish();
		}
		
	}
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.hide(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The text is checked again because the user may have cleared it before going to the login
		// screen.
		if(resultCode==RESULT_OK && requestCode==0){
			if(!TextUtils.isEmpty(comment.getText().toString())){			
				sendComment();
			}else{
				ToastMaster.showMiddleToast(this, R.string.content_null);
			}
		}
	}
}
