package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.ContactsData;

import java.util.ArrayList;

/**
 * Phone contacts with a check box each. The row's root is a LinearLayout whose child 0 holds the
 * check box: ContactsListActivity finds it there and toggles it with the contact's flag, and
 * getView draws the flag back when rows are recycled. The caller's list is held, not copied.
 */
public class ContactsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ContactsData> mList;

	public ContactsAdapter(Context context, ArrayList<ContactsData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contacts, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contacts_name);
			holder.number = (TextView) convertView.findViewById(R.id.contacts_number);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactsData data = mList.get(position);
		// A contact read without a name shows its number only.
		holder.name.setText(data.getContactsName() == null ? "" : data.getContactsName());
		holder.number.setText(data.getContactsNumber());
		holder.check.setChecked(data.getIsChecked());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView number;
		CheckBox check;
	}
}
