/*
 * Shows phone brands as a column of buttons, one per PhoneModelBean, with the row at selectItem
 * drawn in the highlighted style and all others plain. Button taps go to an optional
 * OnItemButtonClickListener with the row position. The constructor copies the given entries into
 * its own list, so later changes to the caller's list are not seen here.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelBean;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter {
	/**
	 * Position of the highlighted row; starts at the first row.
	 */
	private int selectItem = 0;
	private ArrayList<PhoneModelBean> modelBeans = new ArrayList<PhoneModelBean>();
	private OnItemButtonClickListener mButtonClickListener;
	private Context context;

	public BrandAdapter(Context cx, List<PhoneModelBean> list) {
		super();
		this.modelBeans.addAll(list);
		this.context = cx;
	}

	public interface OnItemButtonClickListener {
		public void onItemButtonClick(int position);
	}

	class Holder {
		Button mButton;
	}

	@Override
	public int getCount() {
		return modelBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		PhoneModelBean phoneModelBean = modelBeans.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.level_item, null);
			holder.mButton = (Button) convertView.findViewById(R.id.level_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mButton.setText(phoneModelBean.getBrand());
		// 选中项高亮显示，其他项使用普通按钮样式
		if (selectItem == position) {
			holder.mButton.setBackgroundResource(R.drawable.level_list_button);
			holder.mButton.setTextColor(Color.WHITE);

		} else {
			holder.mButton
					.setBackgroundResource(R.drawable.level_list_button_none);
			holder.mButton.setTextColor(context.getResources().getColor(R.color.common_text_color));
		}

		// A new listener is set on every bind so a recycled button reports the position it now
		// shows, not the one it was first created for.
		holder.mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mButtonClickListener != null) {
					mButtonClickListener.onItemButtonClick(position);
				}
			}
		});
		return convertView;
	}

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener onItemButtonClickListener) {
		this.mButtonClickListener = onItemButtonClickListener;
	}

	/**
	 * Only stores the position; the highlight on screen changes once the list is redrawn, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
