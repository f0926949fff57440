/*
 * One product row: inflates item_sub_order with a 1 dp divider below it, loads the cover image
 * from a URL in the background, and passes cover and express taps on to listeners set by the
 * owning card. While a load runs, the row's own tag is null; it holds the loaded Bitmap only after
 * a successful load.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

public class ItemOrderPaidPhone extends LinearLayout {
	interface DiyImageClickListener{
		void onDiyImageClick();
	}
	interface ExpressClickListener{
		void onExpressClick();
	}
	private ExpressClickListener expressClickListener;
	private DiyImageClickListener diyImageClickListener;
	private Context mContext;
	private ImageView m_ivCover;
	private TextView m_tvTitle;
	private TextView m_tvContent;
	private TextView m_tvExpress;
	/** DisplayImageOptions 是用于设置图片显示的类 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.icon_default)
			.showStubImage(R.drawable.icon_default).cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(true).build();

	public ItemOrderPaidPhone(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_sub_order, null);
		m_ivCover = (ImageView) view.findViewById(R.id.item_sub_order_cover);
		m_tvTitle = (TextView) view.findViewById(R.id.item_sub_order_title);
		m_tvContent = (TextView) view.findViewById(R.id.item_sub_order_content);
		m_tvExpress = (TextView) view.findViewById(R.id.item_sub_order_show_express);

		m_tvExpress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ItemOrderPaid sets both listeners on every row before bindView, so taps reach
				// that card's handlers.
				expressClickListener.onExpressClick();
			}
		});
		m_ivCover.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				diyImageClickListener.onDiyImageClick();
			}
		});

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		addView(view, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(1));
		addView(line, lp);
	}

	public void bindView(String url, String title, String content,String expressStr) {
		// Cancelling first stops a load started for this reused row's previous product from
		// finishing into its cover.
		ImageLoader.getInstance().cancelDisplayTask(m_ivCover);
		ImageLoader.getInstance().displayImage(url, m_ivCover, option,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The tag is set on the row itself, not on the ImageView: null when a load
						// starts, fails or is cancelled.
						setTag(null);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setTag(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setTag(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setTag(null);
					}
				});

		m_tvTitle.setText(title);
		m_tvContent.setText(content);
		// Every row in one card gets the same express label, derived from the order state.
		m_tvExpress.setText(expressStr);
	}

	public void setExpressClickListener(ExpressClickListener expressClickListener) {
		this.expressClickListener = expressClickListener;
	}
	
	public void setDiyImageClickListener(DiyImageClickListener diyImageClickListener){
		this.diyImageClickListener = diyImageClickListener;
	}
}
