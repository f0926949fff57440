/*
 * Builds one product row of an order: a vertical LinearLayout holding an inflated row with cover,
 * title, subtitle, price and count, followed by a thin separator. The constructor inflates the
 * layout and caches its child views once. Either bindView overload then fills them: the Bitmap one
 * shows an in-memory image, and the String one loads a URL through the shared ImageLoader. In both
 * cases, tapping a cover that was set opens a DiyPhoneShellDialog with the same image source.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.widget.DiyPhoneShellDialog;

public class ItemOrderProduct extends LinearLayout
{
    private Context      mContext;
    private ImageView m_ivCover;
    private TextView m_tvTitle;
    private TextView m_tvSubTitle;
    private TextView m_tvPrice;
    private TextView m_tvCount;

    /**
     * Stub and failure images both use icon_default. resetViewBeforeLoading clears the ImageView
     * before each load, so a reused row does not keep showing the previous cover while the new one
     * arrives.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default)
            .showStubImage(R.drawable.icon_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .build();

    public ItemOrderProduct(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        // The layout is inflated without a parent, so the XML root's layout params are dropped;
        // addView below supplies full width and wrapped height instead.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_order_product, null);
        m_ivCover=(ImageView)view.findViewById(R.id.item_order_product_cover);
        m_tvTitle=(TextView)view.findViewById(R.id.item_order_product_title);
        m_tvSubTitle=(TextView)view.findViewById(R.id.item_order_product_sub_title);
        m_tvPrice=(TextView)view.findViewById(R.id.item_order_product_price);
        m_tvCount=(TextView)view.findViewById(R.id.item_order_product_count);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        // This is the separator under the row: full width, FastMath.dp2px(1) tall, filled with
        // app_bg.
        ImageView line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FastMath.dp2px(1));
        addView(line, lineLp);
    }

    public void bindView(final Bitmap cover, String title, String subTitle,
                         String price, String count)
    {
        // A null cover shows icon_default and sets no click listener.
        if (null == cover)
        {
            m_ivCover.setImageResource(R.drawable.icon_default);
        }
        else {
            m_ivCover.setImageBitmap(cover);
            m_ivCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiyPhoneShellDialog diyPhoneShellDialog = new DiyPhoneShellDialog(
                            mContext);
                    diyPhoneShellDialog.setImage(cover);
                    diyPhoneShellDialog.show();
                }
            });
        }
        // All four strings are trimmed, so none may be null; for example, " X2 " shows as "X2".
        m_tvTitle.setText(title.trim());
        m_tvSubTitle.setText(subTitle.trim());
        m_tvPrice.setText(price.trim());
        m_tvCount.setText(count.trim());
    }
    public void bindView(final String url, String title, String subTitle,
                         String price, String count)
    {
        // Any load still pending for this ImageView is cancelled before the new one starts, so a
        // late result for an earlier URL cannot overwrite this cover.
        ImageLoader.getInstance().cancelDisplayTask(m_ivCover);
        ImageLoader.getInstance().displayImage(url, m_ivCover, option);
        m_ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyPhoneShellDialog diyPhoneShellDialog = new DiyPhoneShellDialog(
                        mContext);
                diyPhoneShellDialog.setImage(url);
                diyPhoneShellDialog.show();
            }
        });
        m_tvTitle.setText(title.trim());
        m_tvSubTitle.setText(subTitle.trim());
        m_tvPrice.setText(price.trim());
        m_tvCount.setText(count.trim());
    }

}
