/*
 * A vertical row widget for one saved draft: a layout with a cover, title, subtitle and remove
 * icon, followed by a 1 dp divider. The owner sets a Handler and the remove mode, then calls
 * bindView with a Draft. bindView shows or hides the remove icon and fills the cover, title and a
 * category-dependent subtitle. A tap on the remove icon sends MESSAGE_CODE_REMOVE with the draft
 * name, and a tap elsewhere on the row sends MESSAGE_CODE_EDIT with the Draft itself; without a
 * Handler both taps are ignored.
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

import com.lorsatro.diy.fragment.DraftListFragment;
import com.lorsatro.diy.model.Draft;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

public class ItemDraft extends LinearLayout {

	private Context mContext;
	private Handler mHandler;
	private boolean mShowRemove;
	/**
	 * Set in bindView and read by both click listeners when a tap happens.
	 */
	private Draft mDraft;
	
	private ImageView m_ivCover;
	private TextView m_tvTitle, m_tvSubTitle; 
	private ImageView m_ivRemove;
	
	private String mateName;
	
	public ItemDraft(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_draft_list, null);
		m_ivCover = (ImageView) view.findViewById(R.id.item_draft_cover);
		m_tvTitle = (TextView) view.findViewById(R.id.item_draft_title);
		m_tvSubTitle = (TextView) view.findViewById(R.id.item_draft_sub_title);
		m_ivRemove = (ImageView) view.findViewById(R.id.item_draft_remove);
		
		m_ivRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(DraftListFragment.MESSAGE_CODE_REMOVE, mDraft.mDraftName));
				}
			}
		});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(DraftListFragment.MESSAGE_CODE_EDIT, mDraft));
				}
			}
		});

		// The content has a fixed height of 66 dp, converted to pixels, rather than wrapping its
		// content.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(66));
		addView(view, lp);
		
		ImageView line = new ImageView(mContext);
		line.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
		LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(1));
		addView(line, lineLp);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setShowRemove(boolean showRemove) {
		mShowRemove = showRemove;
	}

	/**
	 * Must follow setShowRemove, because the remove icon's visibility is decided only here.
	 */
	public void bindView(Draft draft) {
		mDraft = draft;
		
		if (mShowRemove) {
			m_ivRemove.setVisibility(View.VISIBLE);
		} else {
			m_ivRemove.setVisibility(View.GONE);
		}
		
		// A missing cover falls back to the default icon, so a reused row never keeps the previous
		// draft's bitmap.
		if (mDraft.mCover != null) {
			m_ivCover.setImageBitmap(mDraft.mCover);
		} else {
			m_ivCover.setImageResource(R.drawable.icon_default);
		}

		m_tvTitle.setText(mDraft.mProduct.getProductTitle());
		// The category is read from the draft's product. PhotoCard shows a draft page count and
		// PhoneShell a type-dependent label; any other category leaves the subtitle empty.
		String cate = mDraft.mProduct.getCategory();
		String content = "";
		if (cate.equals("PhotoCard")) {
			content = mContext.getString(R.string.draft_card_count, mDraft.mProduct.getPageCount());

		} else if (cate.equals("PhoneShell")) {
			
			if(mDraft.mProduct.getType() == null || TextUtils.isEmpty(mDraft.mProduct.getType())) // 没有类型时按 "2" 处理
			{
				// The default type is written back to the draft's product, so later reads,
				// including the check below, see "2".
				mDraft.mProduct.setType("2");
				mDraft.mProduct.setPid(mDraft.mProduct.getPid());
			}
			// Type "2" shows the trimmed mate name, or the frosted shell string when the name is
			// null or empty. Type "3" shows the group name, and any other type leaves the subtitle
			// empty.
			if (mDraft.mProduct.getType().equals("2")) {		
				mateName = mDraft.mProduct.getMateName();
				Log.d("czh", "state1="+mateName);

				if(mateName != null && !TextUtils.isEmpty(mateName))
				{
					content = mateName.trim();
					  Log.d("czh", "草稿箱---》"+content);
				}else{					
				content = mContext.getString(R.string.frosted_shell);
				}
				
			} else if (mDraft.mProduct.getType().equals("3")) {
				content = mDraft.mProduct.getmGroupName();
			}
		}
		
		Log.d("czh", "type="+mDraft.mProduct.getType());

		Log.d("czh", "content2="+content);
		
		m_tvSubTitle.setText(content);
	}

}
