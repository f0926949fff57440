/*
 * Lists the signed-in Tencent Weibo user's mutual friends, lets the user tick some of them, and
 * posts one silent share naming them together with the session invite text. The flow is the same
 * chain as the Sina screen: initView creates the handler before initWeiboList starts the ShareSDK
 * request. paListener stores the response in json and posts code 1, 2 or 3; oksListener posts code
 * 4 after a share. handleMessage parses the nested "data"/"info" response into rows, keeping both
 * the display nick and the account name for each friend.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.adapter.WeiboListAdapter;
import com.lorsatro.mall.imge.api.javabeans.WeiboListData;
import com.lorsatro.mall.imge.onekeyshare.OnekeyShare;
import com.lorsatro.mall.imge.util.JsonUtils;
import com.lorsatro.mall.imge.util.TextUtil;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TweiboListActivity extends BaseActivity implements Handler.Callback{

	private Handler handler;
	/**
	 * Action code passed with the custom mutual-list request.
	 */
	private static final short ACTION_TENCENTWEIBO = 2;
	private ListView listView;
	private ArrayList<WeiboListData> itemList;
	/**
	 * Account names ("name" field), not the displayed nicks, of the ticked rows. These names go
	 * into the share text.
	 */
	private ArrayList<String> selected;
	private WeiboListAdapter weiboListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list_view);
		initTitle();
		initView();
		initWeiboList();
		initListeners();
	}

	private void initView() {
		handler = new Handler(this);
		itemList = new ArrayList<WeiboListData>();
		selected = new ArrayList<String>();
		listView = (ListView) findViewById(R.id.weibo_list);
		weiboListAdapter = new WeiboListAdapter(this,itemList);
	}

	private void initTitle() {
		navigationLeft(getString(R.string.find_friends_from_tweibo));
		getNavigation().showRightIcon();

		((ImageView) getNavigation().findViewById(R.id.nav_right_imgbtn))
		.setImageResource(R.drawable.btn_set_ok);

		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(true, TencentWeibo.NAME);
			}
		});
	}


	/**
	 * Requests up to 30 friends starting at index 0 by GET. fopenid is the signed-in user's id
	 * read from the platform's stored data, so the platform must already hold a login.
	 */
	private void initWeiboList() {
		showProgress();
		Platform weibo = ShareSDK.getPlatform(TweiboListActivity.this, "TencentWeibo");
		weibo.setPlatformActionListener(paListener);

		String url = "https://open.t.qq.com/api/friends/mutual_list";
		String method = "GET";
		short customerAction = ACTION_TENCENTWEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("reqnum", 30);
		values.put("startindex", 0);
		values.put("fopenid", weibo.getDb().getUserId());

		weibo.customerProtocol(url, method, customerAction, values, null);
	}


	/**
	 * Builds a silent share on the given platform whose text is the joined ticked names plus the
	 * session invite text.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setText(TextUtil.onString(selected)+Session.getInstance().getInvite());
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(oksListener);
		oks.show(this);
	}

	/**
	 * Only a completed share posts code 4. Error and cancel leave the screen as it is.
	 */
	private PlatformActionListener oksListener = new PlatformActionListener() {

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 4;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}

		public void onError(Platform plat, int action, Throwable t) {
		}

		public void onCancel(Platform plat, int action) {
		}
	};

	private void initListeners() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the checkbox and updates the item's flag. The selected list adds or
				// removes getTweiboName, the account name, rather than the nick shown in the row.
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.weibo_check);
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
					itemList.get(position).setIsChecked(false);
					selected.remove(itemList.get(position).getTweiboName());
				}else{
					checkBox.setChecked(true);
					itemList.get(position).setIsChecked(true);
					selected.add(itemList.get(position).getTweiboName());
				}
			}
		});
	}

	/**
	 * JSON text of the response map. It is written before message 1 is sent, so handleMessage can
	 * parse it.
	 */
	private String json;

	private PlatformActionListener paListener = new PlatformActionListener() {

		// The callback only converts and posts. All parsing happens in handleMessage on the
		// handler's thread.
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {


			JsonUtils ju = new JsonUtils();
			json = ju.fromHashMap(res);

			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);

		}

		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();

			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}

		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
	};


	@Override
	public boolean handleMessage(Message msg) {
		// arg1 codes: 1 fetch done, 2 fetch error, 3 fetch cancelled, 4 share done.
		switch (msg.arg1) {

		case 1:
		{
			try {
				// "data" is read with getString, which returns the object's JSON text, and is
				// parsed again to reach the "info" array. A missing key or bad JSON ends in the
				// catch, which stops the progress and shows a toast.
				String info = new org.json.JSONObject(json).getString("data");
				org.json.JSONArray jsonarray = new org.json.JSONObject(info).getJSONArray("info");
				for(int i = 0; i < jsonarray.length(); i++){
					JSONObject tempJSon = (JSONObject) jsonarray.get(i);
					WeiboListData weiboListData = new WeiboListData();
					weiboListData.setWeiboName(tempJSon.getString("nick"));
					weiboListData.setTweiboName(tempJSon.getString("name"));
					weiboListData.setWeiboIcon(tempJSon.getString("headurl")+"/50");
					weiboListData.setIsChecked(false);
					itemList.add(weiboListData);
				}
				// The adapter is attached only after all entries are added.
				listView.setAdapter(weiboListAdapter);
				stopProgress();
			} catch (Exception e) {
				stopProgress();
				ToastMaster.showMiddleToast(TweiboListActivity.this, getString(R.string.more_wgc_weibo_error));
			}

		}
		break;
		case 2:
		{
			// A failed fetch shows the error toast and closes the screen.
			ToastMaster.showMiddleToast(TweiboListActivity.this, getString(R.string.more_wgc_weibo_error));
			finish();
		}
		case 3:
		{
			stopProgress();
			finish();
		}
		break;
		case 4:
		{
			ToastMaster.showMiddleToast(TweiboListActivity.this, getString(R.string.find_friends_ok));
			finish();
		}
		break;
		}
		// Returning false lets the plain Handler run its own handleMessage as well, which does
		// nothing.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
