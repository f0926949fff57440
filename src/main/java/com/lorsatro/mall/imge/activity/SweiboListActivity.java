/*
 * Lists the signed-in Sina Weibo user's mutual follows, lets the user tick some of them, and posts
 * one silent share naming them together with the session's invite text. onCreate builds the title
 * bar, creates the handler and lists, starts the friends request through ShareSDK, and then wires
 * row clicks. initView must run before initWeiboList because the SDK callbacks post to the
 * handler. paListener and oksListener turn SDK results into Messages with arg1 codes 1 to 4, which
 * handleMessage acts on. The raw response reaches handleMessage through the json field, which
 * onComplete writes before sending its message.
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
import cn.sharesdk.sina.weibo.SinaWeibo;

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

public class SweiboListActivity extends BaseActivity implements Handler.Callback{

	/**
	 * Action code passed with the custom friends request in initWeiboList.
	 */
	private static final short ACTION_SINAWEIBO = 1;

	private Handler handler;
	/**
	 * Rows backing the list. The adapter is built on this same instance, so entries added in
	 * handleMessage show once setAdapter runs.
	 */
	private ArrayList<WeiboListData> itemList;

	private WeiboListAdapter weiboListAdapter;
	private ListView listView;
	/**
	 * Screen names of the ticked rows, in tick order. showShare joins them into the share text.
	 */
	private ArrayList<String> selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list_view);
		initTitle();
		initView();
		initWeiboList();
		initListeners();
	}

	/**
	 * Requests the first page of up to 20 mutual follows (count 20, page 1) by GET. The result
	 * goes to paListener, and handleMessage clears the progress shown here.
	 */
	private void initWeiboList() {
		showProgress();
		Platform weibo = ShareSDK.getPlatform(SweiboListActivity.this, "SinaWeibo");
		weibo.setPlatformActionListener(paListener);

		String url = "https://api.weibo.com/2/friendships/friends/bilateral.json";
		String method = "GET";
		short customerAction = ACTION_SINAWEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("count", 20);
		values.put("page", 1);

		weibo.customerProtocol(url, method, customerAction, values, null);
	}

	/**
	 * Response map converted to JSON text by JsonUtils. It is set in onComplete before message 1
	 * is sent, so handleMessage case 1 can parse it.
	 */
	private String json;

	private PlatformActionListener paListener = new PlatformActionListener() {

		// Each callback only records data and sends a Message, so views and lists are touched only
		// in handleMessage, on the thread that created handler.
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {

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

	private void initListeners() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the row's checkbox and keeps the item's flag and the selected list in step
				// with it. remove(Object) drops only the first matching name.
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.weibo_check);
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
					itemList.get(position).setIsChecked(false);
					selected.remove(itemList.get(position).getWeiboName());
				}else{
					checkBox.setChecked(true);
					itemList.get(position).setIsChecked(true);
					selected.add(itemList.get(position).getWeiboName());
				}
			}
		});
	}

	private void initView() {
		handler = new Handler(this);
		itemList = new ArrayList<WeiboListData>();
		selected = new ArrayList<String>();
		listView = (ListView) findViewById(R.id.weibo_list);
		weiboListAdapter = new WeiboListAdapter(this,itemList);
	}

	private void initTitle() {
		navigationLeft(getString(R.string.find_friends_from_sweibo));
		getNavigation().showRightIcon();

		((ImageView) getNavigation().findViewById(R.id.nav_right_imgbtn))
		.setImageResource(R.drawable.btn_set_ok);

		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes silent=true and fixes the platform to Sina Weibo.
				showShare(true, SinaWeibo.NAME);
			}
		});
	}

	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// The share text is the ticked names as joined by TextUtil.onString, followed by the
		// session invite text.
		oks.setText(TextUtil.onString(selected)+Session.getInstance().getInvite());
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(oksListener);
		oks.show(this);
	}

	/**
	 * Only a completed share reports back, with code 4. Errors and cancels are ignored, so the
	 * screen stays open.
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


	@Override
	public boolean handleMessage(Message msg) {
		// arg1 codes: 1 fetch done, 2 fetch error, 3 fetch cancelled, 4 share done. arg2 and obj
		// are not used.
		switch (msg.arg1) {

		case 1:
		{
			@SuppressWarnings("unused")
			Platform obj = (Platform) msg.obj;

			try {
				// Expects a top-level "users" array whose entries carry screen_name and
				// profile_image_url. Bad JSON or a missing key goes to the catch, which clears the
				// progress and shows an error toast but keeps the activity open.
				org.json.JSONArray jsonarray = new org.json.JSONObject(json).getJSONArray("users");
				for(int i = 0; i < jsonarray.length(); i++){
					JSONObject tempJSon = (JSONObject) jsonarray.get(i);
					WeiboListData weiboListData = new WeiboListData();
					weiboListData.setWeiboName(tempJSon.getString("screen_name"));
					weiboListData.setWeiboIcon(tempJSon.getString("profile_image_url"));
					weiboListData.setIsChecked(false);
					itemList.add(weiboListData);
				}
				// The adapter is attached only after every entry is parsed. An empty "users" array
				// gives an empty list.
				listView.setAdapter(weiboListAdapter);
				stopProgress();
			} catch (Exception e) {
				stopProgress();
				ToastMaster.showMiddleToast(SweiboListActivity.this, getString(R.string.more_wgc_weibo_error));
			}

		}
		break;
		case 2:
		{
			// A failed fetch shows the error toast and closes the screen.
			ToastMaster.showMiddleToast(SweiboListActivity.this, getString(R.string.more_wgc_weibo_error));
			finish();
		}
		break;
		case 3:
		{
			stopProgress();
			finish();
		}
		break;
		case 4:
		{
			ToastMaster.showMiddleToast(SweiboListActivity.this, getString(R.string.find_friends_ok));
			finish();
		}
		break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
