/*
 * Shows one saved address as a white row inflated from the address item layout, and reports the
 * bound address id to an OnDeleteListener when the delete icon is clicked. The delete click does
 * nothing until bindView has supplied an address and setListener a listener, since onClick checks
 * for both.
 */
package com.lorsatro.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.AddressManager;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryData;

public class AddressView extends FrameLayout implements View.OnClickListener {

	private AddressQueryData mAddress;
	private AddressManager.OnDeleteListener mListener;
	
	private TextView mRecipientView, mTelView, mCityView, mDetailView;
	private ImageView mDeleteBtn;

	public AddressView(Context context) {
		this(context, null);
	}

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundResource(R.drawable.button_bg_white);

		LayoutInflater.from(context).inflate(R.layout.address_item, this);
		mRecipientView = (TextView) findViewById(R.id.address_recipient_input);
		mTelView = (TextView) findViewById(R.id.address_tel_input);
		mCityView = (TextView) findViewById(R.id.address_city_input);
		mDetailView = (TextView) findViewById(R.id.address_detail_input);
		mDeleteBtn = (ImageView) findViewById(R.id.address_delete);
		mDeleteBtn.setOnClickListener(this);
	}

	public void setListener(AddressManager.OnDeleteListener listener){
		mListener = listener;
	}
	
	/**
	 * When state and city are equal only one is shown, so state X, city X, district Y reads "X Y"
	 * instead of "X X Y". The delete icon uses INVISIBLE so the row keeps its layout while not
	 * editing, and mode 2 hides the detail arrow.
	 */
	public void bindView(AddressQueryData addr, boolean isEditing, int mode) {
		mAddress = addr;
		mRecipientView.setText(addr.getRecipient());
		mTelView.setText(addr.getTelephone());
		if(addr.getState().equals(addr.getCity())){
			mCityView.setText(String.format("%s %s", addr.getCity(), addr.getDistrict()));
		}else{
			mCityView.setText(String.format("%s %s %s", addr.getState(), addr.getCity(), addr.getDistrict()));			
		}
		mDetailView.setText(addr.getDetail_address());
		mDeleteBtn.setVisibility(isEditing ? VISIBLE : INVISIBLE);
		if (mode == 2) {
			findViewById(R.id.address_detail_arrow).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.address_detail_arrow).setVisibility(View.VISIBLE);
		}		
	}
	
	
	@Override
	public void onClick(View v) {
		if(mAddress != null && mListener != null){
			mListener.onDelete(mAddress.getId());
		}
	}
}
