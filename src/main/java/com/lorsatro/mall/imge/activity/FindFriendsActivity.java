/*
 * Menu with three routes for finding friends, each opening its own list screen. While setting up
 * the clicks, it also fetches the default invite and share texts when either one is empty in
 * Session, and stores the reply through saveDefaltes.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;

public class FindFriendsActivity extends BaseActivity {
    public static final String TAG = "FindFriendsActivity";
    /**
     * The three tiles, assigned in initView, which must run before initListeners attaches the
     * clicks.
     */
    private RelativeLayout layFindSweibo, layFindTweibo,
                                layFindContacts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friends);
        navigationLeft(getString(R.string.find_friends));
        initView();
        initListeners();
    }

    private void initView() {
        layFindSweibo = (RelativeLayout) findViewById(R.id.lay_find_sweibo);
        layFindTweibo = (RelativeLayout) findViewById(R.id.lay_find_tweibo);
        layFindContacts = (RelativeLayout) findViewById(R.id.lay_find_contacts);
    }

    private void initListeners() {
        // The request is sent only when either value equals ""; since "".equals(null) is false, a
        // null invite or share does not trigger it.
        if ("".equals(Session.getInstance().getInvite())
        		|| "".equals(Session.getInstance().getShare())) {
			UrlConnection.getInstance(this).defaultdesRequest(this, TAG);
		}
        layFindContacts.setOnClickListener(onClickListener);
        layFindSweibo.setOnClickListener(onClickListener);
        layFindTweibo.setOnClickListener(onClickListener);
    }
    /**
     * Dispatches on view id to the Sina, Tencent or contacts list screen; any other id does
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.lay_find_sweibo:
                openActivity(SweiboListActivity.class);
                break;
            case R.id.lay_find_tweibo:
                openActivity(TweiboListActivity.class);
                break;
            case R.id.lay_find_contacts:
                openActivity(ContactsListActivity.class);
                break;
            default:
                break;
            }
        }
    };

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// The reply is saved only when it and its data are non-null; otherwise Session keeps its
		// current invite and share values.
		DataResponse<DefaultdesData> mResponse = (DataResponse<DefaultdesData>) result;
		if(mResponse!=null&&mResponse.getData()!=null){
			Session.getmInstance().saveDefaltes(mResponse.getData());

		}
	}
}
