/*
 * Shows one unpaid order as a card: the order number with a copy button, a list of
 * ItemOrderProduct rows, the total price, and cancel and pay buttons, followed by a
 * FastMath.dp2px(10) separator. bindView stores the OrderQueryData and wires every button against
 * it. Cancel and pay send a message, with the order as its object, through the Handler given to
 * setHandler, so the owning screen decides what happens. The pay button is made invisible when
 * some product has state 0 and the order's folder under OrderHandler's "order" root has no "0"
 * subfolder.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.PayingActivity;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.DiyPhoneShellDialog;

import java.io.File;

public class ItemPayingOrder extends LinearLayout
{
    private Context      mContext;
    private TextView m_tvOrderId;
    private TextView m_tvOrdeCopy;
    private LinearLayout m_llProductList;
    private TextView m_tvPrice;
    private TextView m_tvCancel;
    private TextView m_tvPay;
    /**
     * Set through setHandler; while it is null, cancel and pay clicks do nothing.
     */
    private Handler      mHandler;
    /**
     * Holds the order from the last bindView; the click listeners read this field at the moment
     * they are tapped.
     */
    private OrderQueryData productData;

    public ItemPayingOrder(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_paying_order, null);
        m_tvOrderId=(TextView)view.findViewById(R.id.item_paying_order_id);
        m_tvOrdeCopy=(TextView)view.findViewById(R.id.item_paying_order_copy);
        m_llProductList=(LinearLayout)view.findViewById(R.id.item_paying_order_product_list);
        m_tvPrice=(TextView)view.findViewById(R.id.item_paying_order_price);
        m_tvCancel=(TextView)view.findViewById(R.id.item_paying_order_cancel);
        m_tvPay=(TextView)view.findViewById(R.id.item_paying_order_pay);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        ImageView line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FastMath.dp2px(10));
        addView(line, lineLp);
    }

    public void bindView(final OrderQueryData product_data)
    {
        productData=product_data;
        m_tvOrdeCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies order_no, not order_id, and then confirms with a long toast.
                Util.copyToClipboard(productData.getOrder_no());
                ToastMaster.showMiddleToastLong(mContext,R.string.order_copy_orderid);

            }
        });
        m_tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null)
                {
                    mHandler.sendMessage(mHandler.obtainMessage(PayingActivity.MESSAGE_CODE_ORDER_CANCEL,productData));
                }
            }
        });
        // Example: with product states 1 and 0 an upload is needed, so pay shows only if
        // root/order/<order_id>/0/ exists. With no state-0 product, or an empty list, pay is
        // shown. INVISIBLE keeps the button's space, so the row does not shift.
        if (isNeedUpload(productData)){
            File file=new File(OrderHandler.getRootDir("order") + "/"
                    + productData.getOrder_id() + "/0/");
            if (!file.exists()){
                m_tvPay.setVisibility(View.INVISIBLE);
            }else{
                m_tvPay.setVisibility(View.VISIBLE);
            }
        }else{
            m_tvPay.setVisibility(View.VISIBLE);
        }
        m_tvPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null)
                {
                    mHandler.sendMessage(mHandler.obtainMessage(PayingActivity.MESSAGE_CODE_PAY,productData));
                }
            }
        });
        m_tvOrderId.setText(mContext.getString(R.string.order_id,product_data.getOrder_no()));
        // A non-empty currency is prefixed with one space; for example, "USD" and "12.00" give
        // "USD 12.00". An empty or null currency shows the bare price.
        m_tvPrice.setText(TextUtils.isEmpty(product_data.getCurrency())?product_data.getPrice():product_data.getCurrency()+" "+product_data.getPrice());
        // Rows are rebuilt from scratch on every bind, so rebinding a reused card does not append
        // duplicates.
        m_llProductList.removeAllViews();
        for (final OrderProductList product:product_data.getProduct_list()){
            ItemOrderProduct itemProduct=new ItemOrderProduct(mContext);
            final String producturl=product.getThumbnail();
            String title=product.getModel_name();
            // The subtitle is the model id and item description joined by a colon. The count gets
            // an "X" prefix, so 2 becomes "X2". Each unit price gets the same currency prefix as
            // the total.
            String subTitle=product.getModel_id()+":"+product.getItem_desc();
            String price=TextUtils.isEmpty(product_data.getCurrency())?
                    product.getUnit_price():product_data.getCurrency()+" "+product.getUnit_price();
            String count="X"+product.getNum();
            itemProduct.bindView(producturl,
                    title,
                    subTitle,
                    price,
                    count);
            // Tapping anywhere on the row opens the thumbnail URL in a DiyPhoneShellDialog, just
            // as tapping the row's own cover does.
            itemProduct.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("orderdebug","itemProduct:"+producturl);
                    DiyPhoneShellDialog diyPhoneShellDialog = new DiyPhoneShellDialog(
                            mContext);
                    diyPhoneShellDialog.setImage(producturl);
                    diyPhoneShellDialog.show();
                }
            });
            m_llProductList.addView(itemProduct);
        }
    }
    private boolean isNeedUpload(OrderQueryData product_data){
        // Returns true at the first product with state 0; an empty list gives false.
        for (int i=0;i<product_data.getProduct_list().size();i++){
            if (product_data.getProduct_list().get(i).getState()==0){
                return true;
            }
        }
        return false;
    }
    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }


}
