/*
 * Shows the installed version name, asks the server for the latest client, and opens
 * BusinessActivity from a second row. Tapping the check row sends a LatestClientRequest carrying
 * the local version code through WgcApiManager, with this activity as the callback. The reply
 * arrives in doStuffWithResult, which stores the update info in Session, refreshes the "new" icon
 * from Session's flag and passes the returned data to UpdateManager's dialog.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.UpdateManager;

public class CheckNewActivity extends BaseActivity {
	private static final String TAG = "CHECKNEWACTIVITY";
	private RelativeLayout layNew;	
	private LinearLayout lay_business;		
	private TextView tv_head_text;
	private ImageView iv_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_new);
		tv_head_text=(TextView)findViewById(R.id.tv_head_text);
		navigationLeft(getString(R.string.check_new));
		layNew=(RelativeLayout)findViewById(R.id.lay_check_new);
		lay_business=(LinearLayout)findViewById(R.id.lay_business);
		iv_head=(ImageView)findViewById(R.id.iv_head);
		tv_head_text.setText(""+Session.getmInstance().getVersionName());
		layNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				checkNew();
			}
		});
		
		lay_business.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				Intent mIntent=new Intent(CheckNewActivity.this,BusinessActivity.class);
				startActivity(mIntent);
			}
		});
		
		// Sets the icon from the flag already stored in Session, before any check has run.
		updateNewIvState();
	}
	/**shi fou xian shi new tu biao**/

	public void updateNewIvState() {
		// GONE removes the icon from layout, not just from view.
		if(Session.getInstance().isNewVer()){
			iv_head.setVisibility(View.VISIBLE);
		}else{
			iv_head.setVisibility(View.GONE);
		}
	}
	
	private void checkNew(){
		LatestClientRequest mLatestClientRequest=new LatestClientRequest();
		mLatestClientRequest.setMethodName("m=phone&a=latestdiyclient&source=wgc_android&");
		// The numeric version code is sent as a string, built by concatenating it onto "".
		mLatestClientRequest.setVersion_code(""+Session.getmInstance().getvCode());
		// This activity is passed as the listener, so the outcome comes back through the doStuff
		// overrides below.
		WgcApiManager.executeTask(this, mLatestClientRequest,this, TAG);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Null data in the reply means the client is already the latest, so a toast is shown and
		// null is stored as the update info.
		if(result!=null && ((DataResponse)result).getData()==null){//zui xin ban ben
			ToastMaster.showMiddleToast(this, R.string.alreadyLastVer);			
			Session.getInstance().saveLastUpdateInfo(null, true);	
		}else{
			Session.getInstance().saveLastUpdateInfo((LatestClientData)((DataResponse)result).getData(), true);
		}
		// Runs after the save so the icon reflects the info just stored.
		updateNewIvState();
		// The dialog gets the same data that was stored, which is null in the already-latest case.
		new UpdateManager(this,this).dialogShow((LatestClientData)((DataResponse)result).getData());
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		
	}
}
