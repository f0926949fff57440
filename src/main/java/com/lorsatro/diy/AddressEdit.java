/*
 * Shows a form for adding a new delivery address or editing an existing one, chosen by the
 * "request_type" intent extra. In edit mode the intent extras fill the fields, and the original
 * values are kept so that saving can detect changes. The city row opens an AddressPickerFragment
 * whose callback sets the province, city and district names. Saving validates the input, converts
 * each name to a code through the bundled "address" SQLite database, and sends an add or modify
 * request through UrlConnection. The reply arrives in doStuffWithResult, which sets RESULT_OK and
 * closes the screen.
 */
package com.lorsatro.diy;

import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.lorsatro.diy.fragment.AddressPickerFragment;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.AddressAddRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

public class AddressEdit extends com.lorsatro.mall.imge.BaseActivity implements View.OnClickListener{
	
	public static final String TAG = "ADDRESS_EDIT";

	/**
	 * Values of the "request_type" extra; onCreate falls back to REQUEST_ADD when the extra is
	 * absent.
	 */
	public static final int REQUEST_ADD = 1;
	public static final int REQUEST_EDIT = 2;
	
	private View mLeftBtn, mRightBtn;
	
	private TextView mTitleView;
	private EditText mRecipientView, mTelView, mAddressView;
	private TextView mCityView;
	private View mCitySelect;
	
	private int mRequestType;
	
	/**
	 * The province, city and district fields hold the picker's names, not codes; the recipient,
	 * telephone and address fields keep the edit-mode originals so commit can compare them with
	 * the form.
	 */
	private String mRecipient, mTel, mProvince, mCity, mDistrict, mAddress, mCityLabel;
	private int mAddressId;
	
	private SQLiteAssetHelper mHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit);
		
		initView();
		// A picker the system restored has lost its callback, so it is closed; the city row opens
		// a new one.
		if (savedInstanceState != null) {
			DialogFragment picker = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
			if (picker != null) {
				picker.dismiss();
			}
		}
		
		mRequestType = getIntent().getIntExtra("request_type", REQUEST_ADD);
		
		initRequestType();
	}

	private void initRequestType() {
		if(mRequestType == REQUEST_EDIT){
			mTitleView.setText(R.string.address_edit_title);
			mAddressId = getIntent().getIntExtra("address_id", 0);
			mRecipient = getIntent().getStringExtra("recipient");
			mRecipientView.setText(mRecipient);
			mTel = getIntent().getStringExtra("tel");
			mTelView.setText(mTel);
			mProvince = getIntent().getStringExtra("province");
			mCity = getIntent().getStringExtra("city");
			mDistrict = getIntent().getStringExtra("district");
			mAddress = getIntent().getStringExtra("address");
			mAddressView.setText(mAddress);
			
			// A two-level address is stored with the province equal to the city, so the label
			// drops the repeated name; for example province A, city A, district B is shown as "A
			// B".
			if(mProvince.equals(mCity)){
				mCityView.setText(String.format("%s %s", mCity, mDistrict));
			}else {
				mCityView.setText(String.format("%s %s %s", mProvince, mCity, mDistrict));
			}
			// Remembered so commit can tell whether the region was changed through the picker.
			mCityLabel = mCityView.getText().toString();
			
		}
	}

	private void initView() {
		mLeftBtn = findViewById(R.id.address_edit_left);
		mRightBtn = findViewById(R.id.address_edit_right);
		mTitleView = (TextView) findViewById(R.id.address_edit_title);
		mRecipientView = (EditText) findViewById(R.id.address_edit_recipient);
		mTelView = (EditText) findViewById(R.id.address_edit_tel);
		mAddressView = (EditText) findViewById(R.id.address_edit_address);
		mCityView = (TextView) findViewById(R.id.address_edit_city);

		
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mCityView.setOnClickListener(this);

		mHelper = new MyDatabase(this);
		

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.address_edit_left:
			finish();
			break;
		case R.id.address_edit_right:
			
			if(checkInput()){
				commit();
			}
			
			break;
		case R.id.address_edit_city:
			AddressPickerFragment fragment = new AddressPickerFragment();
			// The picker opens at the current selection; in add mode all three values are still
			// null.
			fragment.putArgument(mProvince,mCity,mDistrict);
			fragment.setCallback(new AddressPickerFragment.Callback() {

				@Override
				public void onConfirm(String province, String city, String zone) {
					// A null zone means only two levels were picked, and they are stored as
					// province = city = the province name with the second level as district. For
					// example A and B give "A B" with mProvince=A, mCity=A, mDistrict=B, matching
					// the label rule in initRequestType.
					if(zone != null){
						mCityView.setText(String.format("%s %s %s", province, city, zone));
						mProvince=province;
						mCity=city;
						mDistrict=zone;
						
					}else{
						// Two-level address: the province also acts as the city
						mCityView.setText(String.format("%s %s", province, city));
						mProvince=province;
						mCity = province;
						mDistrict = city;
					}
				}
			});
			fragment.show(getFragmentManager(), "dialog");
			break;
		}
	}
	
	/**
	 * The checks run in order and each failure overwrites the message, so only the last failing
	 * check is shown; an empty recipient and an empty telephone show just the telephone warning.
	 * The region is checked through mProvince because the city row is not editable text.
	 */
	private boolean checkInput(){
		String wrong = null;
		
		if(TextUtils.isEmpty(mRecipientView.getText().toString())){
			wrong = getString(R.string.recipient_empty_warnning);
		}
		
		if(TextUtils.isEmpty(mTelView.getText().toString())){
			wrong = getString(R.string.tel_empty_warnning);
		}
		
		if(TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mAddressView.getText().toString())){
			wrong = getString(R.string.address_empty_warnning);
		}
		
		if(wrong!=null){
			ToastMaster.showMiddleToast(this, wrong);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Add always sends a request. Edit sends one only if the recipient, telephone, detail address
	 * or region label differs from its original; otherwise it just closes without a network call.
	 */
	private void commit(){
		
	
		if(mRequestType==REQUEST_ADD){
			UrlConnection.getInstance(this).AddressAddRequest(getProvinces(mProvince), mProvince, getCity(mProvince, mCity), mCity, 
				getZone(mCity, mDistrict), mDistrict, mRecipientView.getText().toString(),
				mTelView.getText().toString(), mAddressView.getText().toString(), this, TAG);
		}else if(mRequestType==REQUEST_EDIT){
		
			if(mRecipientView.getText().toString().equals(mRecipient) && mTelView.getText().toString().equals(mTel) && mAddressView.getText().toString().equals(mAddress)){
				if(mCityView.getText().toString().equals(mCityLabel)){
					finish();
				}else{
					request_modify();
				}
			}else {
				request_modify();
			}
			
		}
		
	}
	
	/**
	 * Sends the old and new recipient, telephone and address together with the region codes and
	 * the address id.
	 */
	private void request_modify(){
		UrlConnection.getInstance(this).AddressModifyRequest(mCityView.getText().toString(), getProvinces(mProvince), mProvince, getCity(mProvince, mCity), mCity, 
				getZone(mCity, mDistrict), mDistrict, mRecipient, mRecipientView.getText().toString(),
				mTel, mTelView.getText().toString(), mAddress, mAddressView.getText().toString(), mAddressId, this, TAG);
	}
	
	
	/**
	 * Scans the province rows and returns column 0 (the code) of the first row whose column 1
	 * equals the name, or null if none matches. In a Chinese locale row id 32 is skipped; in other
	 * locales only that row is searched.
	 */
	private String getProvinces(String province){
		SQLiteDatabase db;
		String code=null;
		db = mHelper.getReadableDatabase();
		Cursor c;
		if(Utils.isZh(this)){
			c=db.rawQuery("select * from province where id<>32", null);
		}else{
			c=db.rawQuery("select * from province where id=32", null);
		}

		while(c.moveToNext()){
			String getString = c.getString(1);
			if(getString.equals(province)){
				code= c.getString(0);
				break;
			}
		}
		// The cursor and the database are closed on every lookup; the helper reopens the database
		// on the next getReadableDatabase call.
		c.close();
		db.close();
		
		return code;
	}
	
	private String getCity(String province, String city){
		SQLiteDatabase db;
		String code=null;
		db = mHelper.getReadableDatabase();
		// Restricts cities to those whose parent_code is the code of the province with this name;
		// String.valueOf turns a null name into the text "null".
		Cursor c = db.rawQuery("select * from city where parent_code = (select code from province where name = ?)", new String[]{String.valueOf(province)});
		while(c.moveToNext()){
			String name = c.getString(1);
			if(name.equals(city)){
				code = c.getString(0);
				break;
			}
		}
		c.close();
		db.close();
		
		return code;
	}
	
	private String getZone(String city, String zone){
		SQLiteDatabase db;
		String code=null;
		db = mHelper.getReadableDatabase();
		// Same lookup one level down, keyed by the city name; for two-level addresses that name is
		// the province name.
		Cursor c = db.rawQuery("select * from zone where parent_code = (select code from city where name = ?)", new String[]{String.valueOf(city)});
		while(c.moveToNext()){
			String name = c.getString(1);
			if(name.equals(zone)){
				code = c.getString(0);
				break;
			}
		}
		c.close();
		db.close();
		
		return code;
	}

	/**
	 * SQLiteAssetHelper copies the "address" database from the app's assets; the forced upgrade
	 * version makes an older installed copy be replaced from the asset instead of being migrated.
	 */
	private class MyDatabase extends SQLiteAssetHelper{

		private static final String DATABASE_NAME = "address";
		private static final int DATABASE_VERSION = 2;
		public MyDatabase(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			setForcedUpgradeVersion(DATABASE_VERSION);
		}
		
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		
		// After an add, the session's exchange name, phone and address are filled in only if any
		// of them is empty; all three are then overwritten together. The address joins province,
		// city, district and detail with no separators.
		if(request instanceof AddressAddRequest){
			
			if(TextUtils.isEmpty(Session.getInstance().getUserNameExchange()) || TextUtils.isEmpty(Session.getInstance().getUserAddressExchange())  || TextUtils.isEmpty(Session.getInstance().getUserPhoneExchange())){
				
				
					Session.getInstance().setUserNameExchange(mRecipientView.getText().toString());
					Session.getInstance().setUserPhoneExchange(mTelView.getText().toString());
					Session.getInstance().setUserAddressExchange(mProvince + mCity + mDistrict + mAddressView.getText().toString());
				}
			setResult(RESULT_OK);
			finish();
		}else {
			ToastMaster.showMiddleToast(this, R.string.address_edit_sure);
			
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Failures only reach the base class; the form stays open with its input so the user can save
	 * again.
	 */
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable throwable) {
		super.doStuffWithNoResult(request, throwable);
	}
	@Override
	public void doStuffWithResponseError(ApiRequest request,String ErrorInfo) {
	    super.doStuffWithResponseError(request, ErrorInfo);
	}
	
}
