/*
 * Shows user comments with nickname, formatted time, text and a round avatar, but only the first
 * num entries of the list. num starts at the list size capped at three, and setNum toggles between
 * that short view and the full list. The list passed in is kept by reference, so resetItem and
 * addLastItem change the caller's list as well.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.UserComment;
import com.lorsatro.mall.imge.util.TimeManage;
import com.lorsatro.mall.imge.widget.RoundImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<UserComment> comments;
	private LayoutInflater mLayoutInflater;
	private int num = 3;// 显示的评论个数默认为3个
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public CommentAdapter(Context cx, List<UserComment> list) {
		super();
		mLayoutInflater = LayoutInflater.from(cx);
		this.comments = list;
		options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.x_info_comment_icoin)//
				.showImageForEmptyUri(R.drawable.x_info_comment_icoin)//
				.showImageOnFail(R.drawable.x_info_comment_icoin)//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.build();
		// Lists of three or fewer show every entry; longer ones start at three.
		if (list.size() <= 3) {
			num = list.size();
		}
	}

	public int getNum() {
		return num;
	}

	/**
	 * Toggles expansion: a value below 4 becomes the full size, anything else goes back to 3.
	 * Example with 10 comments: 3 becomes 10, then 10 becomes 3. With 2 comments num stays 2, and
	 * with exactly 3 it stays 3.
	 */
	public void setNum() {
		if (num < 4) {
			num = comments.size();
		} else {
			num = 3;
		}
	}

	@Override
	public int getCount() {
		// The row count is num, not the list size, so entries past num are never bound.
		return num;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserComment userComment = comments.get(position);
		HolderView holderView;
		// The tag is read back below on both paths, so a new row must set it before that read.
		if (convertView == null) {

			holderView = new HolderView();

			convertView = mLayoutInflater.inflate(R.layout.comment_item, null);
			holderView.nikeName = (TextView) convertView
					.findViewById(R.id.username_tx);
			holderView.time = (TextView) convertView.findViewById(R.id.time_tx);
			holderView.content = (TextView) convertView
					.findViewById(R.id.content_tx);
			holderView.mImageView = (RoundImageView) convertView
					.findViewById(R.id.user_icon);
			convertView.setTag(holderView);
		}

		holderView = (HolderView) convertView.getTag();
		holderView.nikeName.setText(userComment.getUser_nick() + "");
		// Any failure while formatting the time is printed and leaves the time text as it was,
		// which for a recycled row is the earlier row's time.
		try {

			if (userComment.getTime() != 0) {// 设置时间
				String times = TimeManage.getTime((userComment.getTime()));
				holderView.time.setText(times + "");
			} else {
				holderView.time.setText("");
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		holderView.content.setText(userComment.getContent().toString() + "");
		
		if (!TextUtils.isEmpty(userComment.getUser_icon_url())) {
			imageLoader.displayImage(userComment.getUser_icon_url(),
					holderView.mImageView, options);// 设置用户的头像
		} else {
			// A null URI makes the loader show the empty-URI placeholder from options, which also
			// replaces a recycled row's old avatar.
			imageLoader.displayImage(null, holderView.mImageView, options);
		}

		return convertView;
	}

	public static final class HolderView {
		public TextView nikeName;
		public TextView time;
		public TextView content;
		public RoundImageView mImageView;
	}

	/**
	 * num drops to 0 here and addLastItem leaves num alone, so rows added after a reset appear
	 * only once setNum is called.
	 */
	public void resetItem() {
		comments.clear();
		num = 0;
		notifyDataSetChanged();
	}

	/**
	 * Appends and notifies, but the visible row count is still capped at num.
	 */
	public void addLastItem(List<UserComment> list) {
		comments.addAll(list);
		notifyDataSetChanged();
	}

}
