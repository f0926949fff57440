/*
 * Shows the user's coupons as list rows whose price digits, background and colours change with the
 * coupon's value and whether it is still valid. Data enters through addItemLast, which first drops
 * the list only while it is flagged as default data; resetData empties the list and sets that flag
 * again. getView either inflates a row and caches its views in a Holder or reuses a cached one,
 * resets what earlier items may have changed, then picks the expired or valid styling. Each digit
 * of the price is drawn as a background image by initTextView, and the check box of a valid coupon
 * writes its state back into that coupon's select field.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<MyCouponsResponse> myCouponsDatas;
	/**
	 * When true, the current contents count as replaceable, so the next removeall empties the
	 * list.
	 */
	private boolean isDefault;
	private boolean isSelect;//用来记录是否点击
    public MyCouponsAdapter(Context context, boolean isDefault) {
    	mContext = context;
        this.isDefault = isDefault;
        myCouponsDatas = new LinkedList<MyCouponsResponse>();
    }
    /**
     * Clears the list first only while isDefault is true and otherwise appends; the only notify on
     * this path comes from removeall, so nothing is notified once isDefault is false. A null list
     * leaves the contents as they are and shows R.string.dataexception through ToastMaster.
     */
    public void addItemLast(List<MyCouponsResponse> datas) {
    	removeall();
        if (datas != null)
        	myCouponsDatas.addAll(datas);
        else
            ToastMaster.showMiddleToast(mContext, R.string.dataexception);
    }
    public void removeItem(int item){
    	myCouponsDatas.remove(item);
    }
    /**
     * Runs once per reset: it clears, turns isDefault off and invalidates the list, so later calls
     * do nothing until resetData sets the flag again.
     */
    public void removeall() {
        if (isDefault) {
        	myCouponsDatas.clear();
            isDefault = false;
            notifyDataSetInvalidated();
        }
    }
    /**
     * Sets isDefault again, so the next addItemLast replaces the list rather than appending to it.
     */
    public void resetData() {
    	myCouponsDatas.clear();
        isDefault = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myCouponsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return myCouponsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder;
    	// Final so that the check box listener below captures the item of this position and not
    	// whichever item the row shows later.
    	final MyCouponsResponse mData = myCouponsDatas.get(position);
    	if (convertView == null) {
    		holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_coupons, null);
            holder.tvCouponsMoneyHundred = (TextView)convertView.findViewById(R.id.tv_coupons_money_hundred);
            holder.tvCouponsMoneyLeft = (TextView)convertView.findViewById(R.id.tv_coupons_money_left);
            holder.tvCouponsMoneyRight = (TextView)convertView.findViewById(R.id.tv_coupons_money_right);
    		holder.tvUserOrNot = (TextView)convertView.findViewById(R.id.tv_use_or_not);
    		holder.tvLimitTime = (TextView)convertView.findViewById(R.id.tv_limit_time);
    		holder.tvMoneyIcon = (TextView)convertView.findViewById(R.id.tv_money_icon);	
    		// Set only when the row is inflated, so a reused row keeps the currency text it was
    		// first given.
    		holder.tvMoneyIcon.setText(Utils.getCouponCurrency(mContext));
    		holder.tvCouponsUsetime = (TextView)convertView.findViewById(R.id.tv_coupons_usetime);
    		holder.layCoupons = (LinearLayout)convertView.findViewById(R.id.lay_coupons_bg);
    		//根据背景图片的宽高比例重设coupons图片背景的高
			int width = Session.getInstance().GetDm().widthPixels;
			// Keeps the 451:165 width-to-height ratio of the coupon background at full screen
			// width; for example 1080 px wide gives 165 * 1080 / 451 = 395 px high, with integer
			// division.
			int height = 165 * width / 451;
			// One params object goes to both the background layout and the check box, so the two
			// share the same size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			holder.layCoupons.setLayoutParams(params);
			holder.ivCouponsPassIcon = (ImageView)convertView.findViewById(R.id.iv_coupons_pass_icon);
			holder.cbCheckBox = (CheckBox)convertView.findViewById(R.id.cb_coupons_use_bg);
			holder.cbCheckBox.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
    	holder.tvLimitTime.setText(mData.getEffectivetime());
    	// A reused row may have hidden these digit views for a short price, so all three are shown
    	// again before the price decides which to hide.
    	holder.tvCouponsMoneyHundred.setVisibility(View.VISIBLE);
    	holder.tvCouponsMoneyLeft.setVisibility(View.VISIBLE);
    	holder.tvCouponsMoneyRight.setVisibility(View.VISIBLE);
    	// An effective value of 0 takes the expired styling; any other value falls to the valid
    	// branch.
    	if(mData.getEffective() == 0){//已经过期
    		holder.tvUserOrNot.setText(mContext.getString(R.string.my_coupons_use_pass));
    		holder.tvLimitTime.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
    		holder.tvMoneyIcon.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
    		holder.tvCouponsUsetime.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
    		holder.tvLimitTime.setBackgroundColor(mContext.getResources().getColor(R.color.disappear));
    		holder.layCoupons.setBackgroundResource(R.drawable.my_coupons_pass);
    		holder.ivCouponsPassIcon.setVisibility(View.VISIBLE);
    		holder.cbCheckBox.setVisibility(View.GONE);
    		// The price is split into up to three digit views; for example 7 uses only the right
    		// view, and 45 puts 4 in the left view and 5 in the right.
    		if(mData.getPrice() < 10){//个位数
    			holder.tvCouponsMoneyHundred.setVisibility(View.GONE);
    			holder.tvCouponsMoneyLeft.setVisibility(View.GONE);
    			initTextView(holder.tvCouponsMoneyRight, mData.getPrice(), true);
        	}else if(mData.getPrice() < 100){//十位数
        		holder.tvCouponsMoneyHundred.setVisibility(View.GONE);
        		initTextView(holder.tvCouponsMoneyLeft, mData.getPrice() / 10, true);
        		initTextView(holder.tvCouponsMoneyRight, mData.getPrice() % 10, true);
        	}else{//百位数
        		// For 125: 125 / 100 = 1 for hundreds, (125 / 10) % 10 = 2 for the left view, 125
        		// % 10 = 5 for the right view.
        		initTextView(holder.tvCouponsMoneyHundred, mData.getPrice() / 100, true);
        		initTextView(holder.tvCouponsMoneyLeft, (mData.getPrice() / 10) % 10, true);
        		initTextView(holder.tvCouponsMoneyRight, mData.getPrice() % 10, true);
        	}
    	}else{//未过期
    		
    		holder.cbCheckBox.setVisibility(View.VISIBLE);
    		// The listener is replaced before setChecked so that, on a reused row, the state set
    		// here is written to this item's data and not to the one the row showed before.
    		holder.cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mData.setSelect(isChecked);
				}
			});
    		holder.cbCheckBox.setChecked(mData.getSelect());
    		holder.ivCouponsPassIcon.setVisibility(View.GONE);
    		holder.tvUserOrNot.setText(mContext.getString(R.string.my_coupons_use_now));
    		holder.tvLimitTime.setTextColor(mContext.getResources().getColor(R.color.white));
    		holder.tvMoneyIcon.setTextColor(mContext.getResources().getColor(R.color.my_coupons_money));
    		holder.tvCouponsUsetime.setTextColor(mContext.getResources().getColor(R.color.white));
    		// Valid coupons below 10 use the green time background and the my_coupons_nine image.
    		if(mData.getPrice() < 10){//个位数
    			holder.tvCouponsMoneyHundred.setVisibility(View.GONE);
    			holder.tvCouponsMoneyLeft.setVisibility(View.GONE);
    			initTextView(holder.tvCouponsMoneyRight, mData.getPrice(), false);
    			holder.layCoupons.setBackgroundResource(R.drawable.my_coupons_nine);
    			holder.tvLimitTime.setBackgroundColor(mContext.getResources().getColor(R.color.my_coupons_time_bg_green));
        	}else{
        		// Tens and up are banded: 10–29 yellow with nine2, 30–59 red with nine4, 60 and
        		// above purple with nine7.
        		if(mData.getPrice() < 30){
        			holder.tvLimitTime.setBackgroundColor(mContext.getResources().getColor(R.color.my_coupons_time_bg_yellow));
        			holder.layCoupons.setBackgroundResource(R.drawable.my_coupons_nine2);
        		}else if(mData.getPrice() < 60){
        			holder.tvLimitTime.setBackgroundColor(mContext.getResources().getColor(R.color.my_coupons_time_bg_red));
        			holder.layCoupons.setBackgroundResource(R.drawable.my_coupons_nine4);
        		}else{
        			holder.tvLimitTime.setBackgroundColor(mContext.getResources().getColor(R.color.my_coupons_time_bg_purple));
        			holder.layCoupons.setBackgroundResource(R.drawable.my_coupons_nine7);
        		}
        		if(mData.getPrice() < 100){//十位数
        			holder.tvCouponsMoneyHundred.setVisibility(View.GONE);
            		initTextView(holder.tvCouponsMoneyLeft, mData.getPrice() / 10, false);
            		initTextView(holder.tvCouponsMoneyRight, mData.getPrice() % 10, false);
            	}else{//百位数
            		initTextView(holder.tvCouponsMoneyHundred, mData.getPrice() / 100, false);
            		initTextView(holder.tvCouponsMoneyLeft, (mData.getPrice() / 10) % 10, false);
            		initTextView(holder.tvCouponsMoneyRight, mData.getPrice() % 10, false);
            	}
        	}
    		
    	}
        return convertView;
    }
    /**
     * Maps one digit from 0 to 9 to its drawable, picking the my_coupons_pass_ set when isUsed is
     * true and the plain set when it is false.
     */
    private void initTextView(TextView tv, int price, boolean isUsed){
    	switch (price) {
		case 0:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_0);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_0);
			}
			break;
		case 1:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_1);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_1);
			}
			break;
		case 2:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_2);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_2);
			}
			break;
		case 3:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_3);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_3);
			}
			break;
		case 4:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_4);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_4);
			}
			break;
		case 5:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_5);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_5);
			}
			break;
		case 6:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_6);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_6);
			}
			break;
		case 7:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_7);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_7);
			}
			break;
		case 8:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_8);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_8);
			}
			break;
		case 9:
			if(isUsed){
				tv.setBackgroundResource(R.drawable.my_coupons_pass_9);
			}else{
				tv.setBackgroundResource(R.drawable.my_coupons_9);
			}
			break;

		// Values outside 0–9, such as a negative price or a hundreds digit of 10 or more, leave
		// the view's earlier background in place.
		default:
			break;
		}
    }
    private static HashMap<Integer, Boolean> isSelected;//用来记录是否被选中  
    private int selectItem = -1;



	/**
	 * Cached in the row's tag so findViewById runs only when a row is inflated.
	 */
	public static class Holder {
    	TextView tvCouponsMoneyHundred;
    	TextView tvCouponsMoneyLeft;
        TextView tvCouponsMoneyRight;
		TextView tvUserOrNot;//是否使用
		TextView tvLimitTime;//有效时间
		TextView tvMoneyIcon;//货币符号
		TextView tvCouponsUsetime;
		LinearLayout layCoupons;
		ImageView ivCouponsPassIcon;
		public CheckBox cbCheckBox;

	}
}
