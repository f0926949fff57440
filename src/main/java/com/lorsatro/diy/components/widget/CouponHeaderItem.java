/*
 * Header row that shows one coupon as a single line of text. The constructor inflates
 * header_coupon_item and adds it at full width. setCoupon builds and sets the text.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.api.model.CouponObj;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;

public class CouponHeaderItem extends LinearLayout{
    private TextView m_tvCoupon;
    private Context mContext;

    public CouponHeaderItem(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        // The view is inflated with a null root, so its layout params are set when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.header_coupon_item, null);
        m_tvCoupon = (TextView)view.findViewById(R.id.header_coupon_item_text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, lp);
    }

    /**
     * For "CASH_COUPON", which must match exactly, adds the currency and strategy in front. With
     * currency "$", strategy "5", type name "Cash" and code "A1", the text is "$5 Cash  (A1)". Any
     * other type shows only "Cash  (A1)". If a field is null, the exception is logged and the text
     * stays as it was.
     */
    public void setCoupon(CouponObj c){
        try{
            StringBuffer strBuff = new StringBuffer();
            if(c.mCouponType.mType.equals("CASH_COUPON")){
                strBuff.append(Utils.getCurCurrency(mContext) + c.mCouponType.mStrategy);
                strBuff.append(" ");
            }
            strBuff.append(c.mCouponType.mTypeName);
            strBuff.append("  (");
            strBuff.append(c.mCode);
            strBuff.append(")");
            m_tvCoupon.setText(strBuff.toString());
        } catch(Exception e){
        	Log.e("CouponHeaderItem", e.toString(), e);
        }
    }
}
