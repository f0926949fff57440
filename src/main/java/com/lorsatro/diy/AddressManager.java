/*
 * Lists the user's saved addresses fetched from the server and lets the user pick, edit, add or
 * delete them. Every fetch result replaces the adapter's contents, and each row is an AddressView
 * bound with the current edit flag and select mode. Tapping a row returns it to the caller in
 * select mode, or else opens AddressEdit. The delete listener sends a delete request and then
 * fetches the list again. Each RESULT_OK from AddressEdit leaves edit mode and reloads. Rows are
 * filtered by locale: in a Chinese locale the state must not contain the address_hk string, and in
 * other locales it must.
 */
package com.lorsatro.diy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.diy.view.AddressView;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.AddressDeleteRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryData;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.LinkedList;

public class AddressManager extends com.lorsatro.mall.imge.BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Compared with the "select_mode" extra; the default 0 means management mode, in which tapping
	 * a row always opens the editor.
	 */
	public static final int REQUEST_SELECT = 2;
	
	private static final String TAG = "ADDRESS_MANAGER";
	private static final int LOGIN_ACTIVITY = 3;
	/**
	 * Request codes for startActivityForResult; onActivityResult checks only the result code, so
	 * both are handled alike.
	 */
	private final static int REQUEST_ADD = 0;
	private final static int REQUEST_EDIT = 1;
	private View mLeftBtn, mAddBtn;
	private TextView mRightBtn;
	private ListView mListView;
	private AddressAdapter mAdapter;
	private boolean isEditing;
	private int mSelectMode;

	private LinkedList<AddressQueryData> mAddressGetData;
	
	/**
	 * Shared by every AddressView the adapter creates and forwards the row's id to delete.
	 */
	private OnDeleteListener mListener = new OnDeleteListener() {
		

		@Override
		public void onDelete(int id) {
			delete(id);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);

		initView();
		mAddressGetData = new LinkedList<AddressQueryData>();
		mAdapter = new AddressAdapter(this);
		mListView.setAdapter(mAdapter);
		mSelectMode = getIntent().getIntExtra("select_mode", 0);

		mListView.setEmptyView(findViewById(android.R.id.empty));

		UrlConnection.getInstance(this).AddressGetRequest(this, TAG);
		
	}

	private void initView() {
		mLeftBtn = findViewById(R.id.address_left);
		mAddBtn = findViewById(R.id.address_add);
		mRightBtn = (TextView) findViewById(R.id.address_right);
		mListView = (ListView) findViewById(R.id.address_list);
		
		View view = findViewById(android.R.id.content);		
		view.post(UIHelper.optimizeButton(mLeftBtn, 0));

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful add or edit leaves edit mode, resets the button label and fetches the
		// list again.
		if(resultCode==RESULT_OK){
			isEditing = false;
			mRightBtn.setText(R.string.common_edit);
			UrlConnection.getInstance(this).AddressGetRequest(this, TAG);
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_left:
			// Return the last address if it matches the current region
			if(mAdapter.getCount()>0){
				if(Utils.isZh(this)){
					if(!(mAdapter.getItem(mAdapter.getCount()-1).getState().contains(getString(R.string.address_hk)))){
						Intent intent= new Intent();
						intent.putExtra("address", mAdapter.getItem((mAdapter.getCount()-1)));
						setResult(-1, intent);
					}
				}else{
					if(mAdapter.getItem(mAdapter.getCount()-1).getState().contains(getString(R.string.address_hk))){
						Intent intent= new Intent();
						intent.putExtra("address", mAdapter.getItem((mAdapter.getCount()-1)));
						setResult(-1, intent);
					}
				}
			}
			finish();
			break;
		case R.id.address_right:
			updateView(!isEditing);
			break;
		case R.id.address_add:
			Intent intent = new Intent(this, AddressEdit.class);
			intent.putExtra("request_type", AddressEdit.REQUEST_ADD);
			startActivityForResult(intent, REQUEST_ADD);

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		AddressQueryData addr = mAdapter.getItem(pos);
	
		// A row from the other region only shows a warning and is neither returned nor edited.
		if(Utils.isZh(this)){
			if(addr.getState().contains(getString(R.string.address_hk))){
				ToastMaster.showMiddleToast(this, R.string.address_hk_warnning);
				return;
			}
		}else{
			if(!(addr.getState().contains(getString(R.string.address_hk)))){
				ToastMaster.showMiddleToast(this, R.string.address_hk_warnning);
				return;
			}
		}
		
		if(mSelectMode==REQUEST_SELECT){
			if(isEditing){
				// The extra keys here match the ones AddressEdit.initRequestType reads.
				Intent intent = new Intent(this, AddressEdit.class);
				intent.putExtra("request_type", AddressEdit.REQUEST_EDIT);
				intent.putExtra("address_id", addr.getId());
				intent.putExtra("recipient", addr.getRecipient());
				intent.putExtra("tel", addr.getTelephone());
				intent.putExtra("province", addr.getState());
				intent.putExtra("city", addr.getCity());
				intent.putExtra("district", addr.getDistrict());
				intent.putExtra("address", addr.getDetail_address());
				startActivityForResult(intent, REQUEST_EDIT);
			}
			else{
				// Tapping outside edit mode in select mode hands the whole address object back and
				// closes.
				Intent intent= new Intent();
				intent.putExtra("address", addr);
				setResult(-1, intent);
				finish();
			}
		}
		else{
			Intent intent = new Intent(this, AddressEdit.class);
			intent.putExtra("request_type", AddressEdit.REQUEST_EDIT);
			intent.putExtra("address_id", addr.getId());
			intent.putExtra("recipient", addr.getRecipient());
			intent.putExtra("tel", addr.getTelephone());
			intent.putExtra("province", addr.getState());
			intent.putExtra("city", addr.getCity());
			intent.putExtra("district", addr.getDistrict());
			intent.putExtra("address", addr.getDetail_address());
			startActivityForResult(intent, REQUEST_EDIT);
		}
		
	}

	private void delete(int id){

		UrlConnection.getInstance(this).AddressDeleteRequest(id, this, TAG);
		
	}

	public interface OnDeleteListener {
		public void onDelete(int id);
	}

	/**
	 * Reuses recycled AddressView rows and attaches mListener only when a row is created. bindView
	 * runs on every call, so each row reflects the current isEditing.
	 */
	private class AddressAdapter extends AbsAdapter<AddressQueryData> {
		public AddressAdapter(Context context) {
			super(context);
		}
	
		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			AddressView view = (AddressView) convertView;
			if (view == null) {
				view = new AddressView(AddressManager.this);
				view.setListener(mListener);
			}
			AddressQueryData addr = mList.get(pos);
			view.bindView(addr, isEditing,mSelectMode);
			return view;
		}
	}

	private void updateView(boolean isEdit) {
		isEditing = isEdit;
		int titleRes = isEdit ? R.string.common_complete : R.string.common_edit;
		mRightBtn.setText(titleRes);
		// Rebinds the visible rows so they switch to the new edit state at once.
		mListView.invalidateViews();
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		
		
		// A query with data replaces the list. Null data clears any old rows and sets the empty
		// message. A successful delete triggers a new query instead of removing the row locally.
		if (request instanceof AddressQueryRequest) {
			DataArrayResponse<AddressQueryData> address = (DataArrayResponse<AddressQueryData>) result;
			
			if (address.getData()!=null) {
				mAdapter.clear();
				for(AddressQueryData get : address.getData()){
					mAdapter.add(get);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				if(!mAdapter.isEmpty()){
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
				setListEmpty();
			}
		} else if (request instanceof AddressDeleteRequest) {
			UrlConnection.getInstance(this).AddressGetRequest(this, TAG);
		}
		
	}

	/**
	 * Sets the text of the empty view registered in onCreate, which the list shows while the
	 * adapter has no rows.
	 */
	private void setListEmpty(){
		TextView viewById=(TextView) findViewById(android.R.id.empty);
		viewById.setText(R.string.empty_address);
	}
	
	/**
	 * On a network failure or an error response only the empty message is set; rows already loaded
	 * stay in the adapter.
	 */
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable throwable) {
		super.doStuffWithNoResult(request, throwable);
		setListEmpty();
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String ErrorInfo) {
		super.doStuffWithResponseError(request,ErrorInfo);
		setListEmpty();
	}
}
