/*
 * Shows one sub-order row: a cover image, a title, content text, and either a button that opens
 * ExpressDetailActivity or a plain state label, followed by a thin separator. bindView loads the
 * cover through the shared ImageLoader and keeps the finished Bitmap as this view's tag, so code
 * holding the row can read the loaded image with getTag(). showExpress chooses which of the two
 * bottom views is visible. It also stores the ExpressObj that the button's click handler reads
 * later.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorsatro.diy.ExpressDetailActivity;
import com.lorsatro.diy.api.model.ExpressObj;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

public class ItemSubOrder extends LinearLayout
{
    private Context      mContext;
    private TextView     m_tvExpress;
    private TextView     m_tvState;
    private ImageView    m_ivCover;
    private TextView     m_tvTitle;
    private TextView     m_tvContent;

    /**
     * Read at click time, so the last showExpress call decides what the express button opens; a
     * null value makes the button do nothing.
     */
    private ExpressObj   mExpress;

    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default)
            .showStubImage(R.drawable.icon_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .build();   

    public ItemSubOrder(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_order, null);
        m_ivCover = (ImageView)view.findViewById(R.id.item_sub_order_cover);
        m_tvTitle = (TextView)view.findViewById(R.id.item_sub_order_title);
        m_tvContent = (TextView)view.findViewById(R.id.item_sub_order_content);
        m_tvExpress = (TextView)view.findViewById(R.id.item_sub_order_show_express);
        m_tvState = (TextView)view.findViewById(R.id.item_sub_order_state);
        // This listener is set once and reads mExpress when tapped, so it stays valid across
        // rebinds. The code, name and description are passed as the "expressCode", "expressName"
        // and "expressDesc" extras.
        m_tvExpress.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mExpress != null)
                {
                    Intent intent = new Intent(mContext, ExpressDetailActivity.class);
                    intent.putExtra("expressCode", mExpress.mExpressCode);
                    intent.putExtra("expressName", mExpress.mExpressName);
                    intent.putExtra("expressDesc", mExpress.mExpressDesc);
                    mContext.startActivity(intent);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        ImageView line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FastMath.dp2px(1));
        addView(line, lineLp);
    }

    public void bindView(String url, String title, String content)
    {
        // A pending load for this ImageView is cancelled first, so an earlier URL that finishes
        // late cannot replace the new cover.
        ImageLoader.getInstance().cancelDisplayTask(m_ivCover);
        ImageLoader.getInstance().displayImage(url, m_ivCover, option, new ImageLoadingListener() {
            // The tag is cleared when loading starts, fails or is cancelled, and is set only on
            // completion. So while a load runs, or after it fails, the tag is null, and only a
            // completed load leaves a Bitmap there.
            public void onLoadingStarted(String imageUri, View view)
            {
                ItemSubOrder.this.setTag(null);
            }
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                ItemSubOrder.this.setTag(null);
            }
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                ItemSubOrder.this.setTag(loadedImage);
            }
            public void onLoadingCancelled(String imageUri, View view)
            {
                ItemSubOrder.this.setTag(null);
            }
        });
        m_tvTitle.setText(title);
        m_tvContent.setText(content);
    }

    /**
     * When show is true, the express button appears and the state label is hidden; when false, the
     * button is hidden and state is shown as text. The express object is stored in either case.
     */
    public void showExpress(boolean show, ExpressObj express, String state)
    {
        mExpress = express;
        if (show)
        {
            m_tvExpress.setVisibility(View.VISIBLE);
            m_tvState.setVisibility(View.GONE);
        }
        else
        {
            m_tvExpress.setVisibility(View.GONE);
            m_tvState.setVisibility(View.VISIBLE);
            m_tvState.setText(state);
        }
    }

}
