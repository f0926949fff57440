/*
 * Shows the user's messages in a pull-to-refresh list, twenty per page. Tapping a message opens a
 * detail screen; in edit mode the user can instead select messages and delete them on the server.
 * Requests go out through UrlConnection with this activity as the callback. doStuffWithResult
 * appends each returned page to both the adapter and messageResponses and moves offset forward.
 * messageResponses is the activity's own copy of the loaded items, and select-all, delete and the
 * handler callback all work on it. isLoadMore keeps one page request outstanding at a time:
 * refresh and load-more clear it when they send, and every result or error path sets it again.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.MyMessageAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.UserMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.UserMessageResponse;
import com.lorsatro.mall.imge.widget.CommonDialog;
import com.lorsatro.mall.imge.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * True while edit mode is on. LocalCallback reads it to decide whether a tapped item is opened
	 * or only has its selection recorded.
	 */
	public boolean isRemove = false;
	
	private XListView mListView;
	private MyMessageAdapter messageAdapter;
	private Handler mHandler;
	/**
	 * The only message code LocalCallback acts on; messages with other codes are ignored.
	 */
	public static final int MESSAGE_CODE_REMOVE = 0x64;
	/**
	 * Page size sent with each request. A page of exactly this many items is taken to mean more
	 * may follow.
	 */
	private int limit = 20; 
	/**
	 * Index of the next item to request. It grows by limit after each full page, goes back to 0 on
	 * refresh, and shrinks when items are deleted locally.
	 */
	private int offset = 0;
	/**
	 * Gate for page requests: false while a request is outstanding, set back to true once its
	 * result or error arrives.
	 */
	private boolean isLoadMore = true;
	private boolean isRefresh = false;
	private List<UserMessageResponse> messageResponses = new ArrayList<UserMessageResponse>();
	private CheckBox mCheckBox;
	private Button del_btn;
	private RelativeLayout bottom_layout;
	
	private CommonDialog mCommonDialog;

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_message);
		navigationLeft(getResources().getString(R.string.my_message));
		bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);
		mListView = (XListView) findViewById(R.id.message_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The handler is built before the adapter so the adapter can be given it.
		mHandler = new Handler(new LocalCallback());
		mCheckBox = (CheckBox) findViewById(R.id.all_choose);
		del_btn = (Button) findViewById(R.id.btn_del);
		initloadingData();
		messageAdapter = new MyMessageAdapter(this,mHandler);
		messageAdapter.setShowRemove(isRemove);
		mListView.setAdapter(messageAdapter);
		mNavigation.setRightText(getResources().getString(R.string.common_edit));
		mNavigation.findViewById(R.id.nav_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRemove){
					mNavigation.setRightText(getResources().getString(R.string.common_cancel));
					// The delete bar is shown only when there is at least one message to act on.
					if(messageAdapter.getCount() > 0){
						bottom_layout.setVisibility(View.VISIBLE);
					}
				}else{
					mNavigation.setRightText(getResources().getString(R.string.common_edit));
					bottom_layout.setVisibility(View.GONE);
				}
				// The flag flips only after the title and bar are updated, so the branches above
				// read the previous mode.
				isRemove = isRemove ? false : true ;
				// With an empty list the adapter keeps its previous remove flag.
				if(messageAdapter.getCount() > 0){
					messageAdapter.setShowRemove(isRemove);
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
		// Select-all marks every loaded item in messageResponses, then hands the whole list back
		// to the adapter.
		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					for (UserMessageResponse messageResponse : messageResponses) {
						messageResponse.setSlected(true);
					}
				}
				else{
					for (UserMessageResponse messageResponse : messageResponses){
						messageResponse.setSlected(false);
					}
				}
				messageAdapter.set(messageResponses);
				messageAdapter.notifyDataSetChanged();
			}
		};
		mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
		
		del_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
	}
	/**
	 * Collects the selected items and joins their ids with '|'. For example, ids 5 and 9 give
	 * "5|9". The items are removed locally before the server call, and offset drops by the number
	 * removed: offset 40 with 3 deleted becomes 37, so the next page does not skip items. Nothing
	 * is sent when nothing is selected.
	 */
	private void delMessage(){
		StringBuilder del_sb = new StringBuilder();
		List<UserMessageResponse> mList = new ArrayList<UserMessageResponse>();
		for (UserMessageResponse messageResponse : messageResponses) {
			if(messageResponse.isSlected()){
				del_sb.append(messageResponse.getId()).append('|');
				mList.add(messageResponse);
			}
		}
		if(mList.size() > 0){
			messageResponses.removeAll(mList);
			offset = Math.max(0, offset - mList.size());
			messageAdapter.set(messageResponses);
			messageAdapter.notifyDataSetChanged();
			// mList is non-empty here, so at least one trailing '|' exists to drop.
			del_sb.deleteCharAt(del_sb.length()-1);
			del(del_sb.toString());
		}
	}
	
	
	/**
	 * 提示删除
	 */
	private void showDialog(){
		// A new dialog is built on every call.
		mCommonDialog = new CommonDialog(this);
		mCommonDialog.initCommon(getString(R.string.isdel),getString(R.string.canle), getString(R.string.commit),0);
		mCommonDialog.setCanceledOnTouchOutside(true);
		mCommonDialog.show();
		mCommonDialog.setLeaveMeetingDialogListener(new CommonDialog.LeaveMeetingDialogListener() {
			
			@Override
			public void onClick(View v) {
				mCommonDialog.dismiss();
				// Only the right button deletes; any other button just closes the dialog.
				switch (v.getId()) {
				case R.id.right_btn:
					delMessage();
					break;
				default:
					break;
				}
			}
		});
	}

	private void del(String ids){
		UrlConnection.getInstance(this).EditeRequest(ids,"del",this,MESSAGE_ACTIVITY);
	}
	
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Only message-page results are handled here; other request types get only the base
		// handling.
		if(request instanceof UserMessageRequest){
			DataArrayResponse<UserMessageResponse> mResponse = (DataArrayResponse<UserMessageResponse>) result;
			if(null != mResponse && null != mResponse.getData() && mResponse.getData().size() > 0){
				mListView.setPullLoadEnable(true);
				// Offset 0 means a first load or a refresh, so the old items are replaced instead
				// of appended to.
				if(offset == 0){
					messageAdapter.clear();
					messageResponses.clear();
				}
				messageAdapter.add(mResponse.getData());
				messageAdapter.notifyDataSetChanged();
				messageResponses.addAll(mResponse.getData());
				// For example, 20 items returned moves offset from 0 to 20 and keeps load-more on.
				// 7 items leaves offset unchanged and turns load-more off.
				if(mResponse.getData().size() == limit){
					offset += limit;
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
			}
			else{
				// A null or empty page turns off further loading.
				mListView.setPullLoadEnable(false);
			}
			stopLoad();
			isLoadMore = true;
		}
	}
	
	private void stopLoad(){
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		stopLoad();
		isLoadMore = true;
		// After a failure load-more stays off until a later non-empty page turns it back on.
		mListView.setPullLoadEnable(false);
	}
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		stopLoad();
		isLoadMore = true;
		mListView.setPullLoadEnable(false);
	}
	
	private void initloadingData(){
		UrlConnection.getInstance(this).UserMesRequest("","get",limit+"",offset,this,	MESSAGE_ACTIVITY);
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(isLoadMore){
			offset = 0;
			initloadingData();
			isLoadMore = false;
		}
	}
	
	
	@Override
	public void onLoadMore() {
		isRefresh = true;
		mListView.stopRefresh();
		if(isLoadMore){
			initloadingData();
			isLoadMore = false;
		}
	}
	
	
	private class LocalCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CODE_REMOVE:
				if(!isRemove){
					openMessageInfo((UserMessageResponse)msg.obj);
				}else{
					removeCart((UserMessageResponse)msg.obj);
				}
				break;
			}
			return false;
		}
	}
	/**
	 * Types 0 to 3 each open a different screen; type 3 passes the id under "order_no". Any other
	 * type opens nothing. Every loaded item with the same id is still given state 1.
	 */
	private void openMessageInfo(UserMessageResponse mResponse){
		if(mResponse.getType() == 0){
			Intent mIntent = new Intent(this,ImageTextActivity.class);
			mIntent.putExtra("id", mResponse.getId());
			startActivity(mIntent);
		}else if(mResponse.getType() == 1){
			Intent mIntent = new Intent(this,MessageInfoActivity.class);
			mIntent.putExtra("title", mResponse.getTitle());
			mIntent.putExtra("id", mResponse.getId());
			startActivity(mIntent);
		}else if(mResponse.getType() == 2){
			Intent mIntent = new Intent(this,FeedBackMessageActivity.class);
			mIntent.putExtra("id", mResponse.getId());
			startActivity(mIntent);
		}else if(mResponse.getType() == 3){
			Intent mIntent = new Intent(this,PrizeInfoActivity.class);
			mIntent.putExtra("order_no", mResponse.getId());
			startActivity(mIntent);
		}
		for (UserMessageResponse messageResponse : messageResponses) {
			if(messageResponse.getId().equals(mResponse.getId())){
				messageResponse.setState(1);
			}
		}
	}
	/**
	 * Copies the selection flag onto the first loaded item with the same id, then stops looking.
	 */
	private void removeCart(UserMessageResponse mResponse){
		int Rsize = messageResponses.size();
		for(int i = 0 ; i < Rsize ; i++){
			if(messageResponses.get(i).getId().equals(mResponse.getId())){
				messageResponses.get(i).setSlected(mResponse.isSlected());
				return;
			}
		}
	}
	public static final String MESSAGE_ACTIVITY = "message_activity";
}
