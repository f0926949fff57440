/*
 * Binds a list of winning users to list rows. getCount reports the size, and getView inflates
 * item_gift_user only when there is no row to recycle. Each new row keeps a ViewHolder in its tag,
 * so a recycled row skips the findViewById lookups. The list is held as passed, not copied, so the
 * caller's later changes show once the view is notified.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.GiftMessageResponse;

import java.util.List;

/**
 * Winners of a gift, one row each with nick name and phone. A null list shows no rows.
 */
public class GiftUserAdapter extends BaseAdapter {

	private List<GiftMessageResponse.WinningUser> mList;
	private LayoutInflater mInflater;

	public GiftUserAdapter(List<GiftMessageResponse.WinningUser> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the root's layout_* attributes in item_gift_user are dropped and
			// the list gives the row default params.
			convertView = mInflater.inflate(R.layout.item_gift_user, null);
			holder = new ViewHolder();
			holder.nick = (TextView) convertView.findViewById(R.id.gift_user_nick);
			holder.phone = (TextView) convertView.findViewById(R.id.gift_user_phone);
			convertView.setTag(holder);
		} else {
			// Every row this adapter inflates gets its tag set in the branch above, so the cast
			// finds a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		GiftMessageResponse.WinningUser user = mList.get(position);
		// Both texts are set on every bind, so a reused row never keeps the previous user's nick
		// or phone.
		holder.nick.setText(user.getUser_nick() == null ? "" : user.getUser_nick());
		holder.phone.setText(user.getUser_phone() == null ? "" : user.getUser_phone());
		return convertView;
	}

	class ViewHolder {
		TextView nick;
		TextView phone;
	}
}
