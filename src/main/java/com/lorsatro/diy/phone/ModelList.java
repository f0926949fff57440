/*
 * An activity that lists phone case models grouped by name in an expandable list and opens
 * CustomizedCase for a tapped model. The type extra chooses the title, which Session cache is
 * shown first, and whether prices appear; type 2 hides prices. onCreate sends a server request and
 * shows cached groups at once if there are any. doStuffWithResult replaces them with the fresh
 * data and saves that data back to Session. A group named 我的機型 or 我的机型 shows no indicator and
 * ignores group clicks. A broadcast carrying the matching tag finishes the activity.
 */
package com.lorsatro.diy.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.ModelListData;
import com.lorsatro.mall.imge.api.javabeans.PhoneCaseData;
import com.lorsatro.mall.imge.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ModelList extends BaseActivity implements ExpandableListView.OnChildClickListener,
		View.OnClickListener {

	private ExpandableListView mListView;
	private MyexpandableListAdapter mAdapter;
	private List<ModelListData> mList;
	private SparseArray<String> mHeaderSections;
	private AssetHolder mHolder;
	private String type;
	public static final String TYPE = "type";
	private TextView title, price;
	private List<PhoneCaseData> mPhoneCaseDatas = null;
	private BroadcastReceiver myAlarmReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_list);
		findViewById(R.id.model_list_back).setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.expandablelist);
		// Resets the stored last-time value to "0" when the current Chinese-language check differs
		// from the flag saved with the last fresh result in doStuffWithResult.
		if (Utils.isZh(ModelList.this) != Session.getInstance()
				.getSimplifiedChineseModel()) {
			Session.getInstance().setPcaseLastTime("0");
		}
		mHeaderSections = new SparseArray<String>();
		// type is dereferenced with equals throughout, so the launching intent must supply this
		// extra.
		type = getIntent().getStringExtra(TYPE);
		initTitle();
		mList = new ArrayList<ModelListData>();
		UrlConnection.getInstance(this).PhoneCaseRequestcon(this, type,
				"MODELIST");
		// Type 2 reads the answer-count cache; every other type reads the power cache.
		if (type.equals("2"))
			mPhoneCaseDatas = Session.getmInstance().getAnswerCount();
		else
			mPhoneCaseDatas = Session.getmInstance().getAnswerPowerCount();
		registBrocast();
		// The cache must be non-null here. With an empty cache no adapter is set until fresh data
		// arrives in doStuffWithResult.
		if (mPhoneCaseDatas.size() > 0) {
			mAdapter = new MyexpandableListAdapter(this);
			mListView.setAdapter(mAdapter);
			// For type 3 the first group starts expanded.
			if (type.equals("3"))
				mListView.expandGroup(0);
			mListView.setOnChildClickListener(this);
			if (type.equals("2")) {
				initContent(Session.getmInstance().getAnswerCount());
			} else {
				initContent(Session.getmInstance().getAnswerPowerCount());
			}

		}
	}

	/**
	 * 初始化页面标题
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.tv_title);
		if (type.equals("2")) {
			title.setText(R.string.model_list_title);
		} else {
			title.setText(R.string.model_list_power_title);
		}
	}

	/**
	 * 注册Brocast
	 */
	private void registBrocast() {
		// The receiver finishes this activity only when the string extra under the tag key equals
		// the action string itself.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorsatro.diy.phone.ModelList.finish");
		myAlarmReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String intentname = intent
						.getStringExtra("com.lorsatro.diy.phone.ModelList.tag_finish");
				if ("com.lorsatro.diy.phone.ModelList.finish".equals(intentname)) {
					finish();
				}

			}

		};
		// Registered on the application context, so onDestroy must unregister it there.
		getApplication().registerReceiver(myAlarmReceiver, intentFilter);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// The cast assumes that every response reaching this callback is a DataArrayResponse of
		// PhoneCaseData.
		DataArrayResponse<PhoneCaseData> mResponse = (DataArrayResponse<PhoneCaseData>) result;
		if (mResponse != null && mResponse.getData() != null) {
			// The fresh list replaces the cached one, and a new adapter is built over it so the
			// view reads the new groups.
			mPhoneCaseDatas = mResponse.getData();
			mAdapter = new MyexpandableListAdapter(this);
			mListView.setAdapter(mAdapter);
			if (type.equals("3"))
				mListView.expandGroup(0);
			mListView.setOnChildClickListener(this);
			// This flag is what the comparison in onCreate checks the next time the screen opens.
			Session.getInstance().setSimplifiedChineseModel(
					Utils.isZh(ModelList.this));
			if (type.equals("2")) {
				// The response message is stored with the data in the cache that matches the type.
				Session.getmInstance().setAnswerCount(mResponse.getData(),
						result.getMsg());
			} else {
				Session.getInstance().setAnswerPowerCount(mResponse.getData(),
						result.getMsg());
			}
			initContent(mResponse.getData());
		} else {
			Log.d("czh", "没有信息");
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}

	/**
	 * 根据返回的数据初始化内容
	 * 
	 * @param mDatas
	 */
	private void initContent(List<PhoneCaseData> mDatas) {
		mAdapter.notifyDataSetChanged();
		// Only group 0 is checked for auto-expansion, and either Chinese spelling of the name
		// matches.
		if (mPhoneCaseDatas.size() > 0
				&& ("我的機型".equals(mPhoneCaseDatas.get(0).getName()) || "我的机型"
						.equals(mPhoneCaseDatas.get(0).getName())))
			mListView.expandGroup(0);
		// Returning true consumes the click, so the 我的机型 group cannot be toggled by tapping, while
		// other groups expand and collapse normally.
		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return mPhoneCaseDatas.size() > 0
								&& ("我的機型".equals(mPhoneCaseDatas
										.get(groupPosition).getName()) || "我的机型"
										.equals(mPhoneCaseDatas
												.get(groupPosition).getName()));
					}
				});
	}

	@Override
	public void onStop() {
		if (mHolder != null) {
			mHolder.release();
			mHolder = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Clearing the field after unregistering prevents a second unregister of the same
		// receiver.
		if (myAlarmReceiver != null) {
			getApplication().unregisterReceiver(myAlarmReceiver);
			myAlarmReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * The adapter reads mPhoneCaseDatas live on every call, so replacing that list has to be
	 * followed by a new adapter or notifyDataSetChanged.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return mPhoneCaseDatas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mPhoneCaseDatas.get(groupPosition).getModel_list().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mPhoneCaseDatas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mPhoneCaseDatas.get(groupPosition).getModel_list()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reused rows keep earlier state, so both visibility and the indicator image are set
			// on every branch below.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_model_header, null);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.model_list_item_header);
			ImageView groupIndicator = (ImageView) convertView
					.findViewById(R.id.groupIndicator);
			View line_v = convertView.findViewById(R.id.line_v);
			titleView.setText(mPhoneCaseDatas.get(groupPosition).getName());
			// Only the first group shows the line_v divider.
			if (groupPosition == 0) {
				line_v.setVisibility(View.VISIBLE);
			} else {
				line_v.setVisibility(View.GONE);
			}
			if (isExpanded) {
				groupIndicator.setImageResource(R.drawable.x_24x24_detail_down);
			} else {
				groupIndicator.setImageResource(R.drawable.x_24x24_detail_left);
			}
			// The indicator is hidden for the 我的机型 group, which matches its group clicks being
			// consumed.
			if (mPhoneCaseDatas.size() > 0
					&& ("我的機型".equals(mPhoneCaseDatas.get(groupPosition)
							.getName()) || "我的机型".equals(mPhoneCaseDatas.get(
							groupPosition).getName())))
				groupIndicator.setVisibility(View.GONE);
			else
				groupIndicator.setVisibility(View.VISIBLE);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_model_list, null);

			TextView titleView = (TextView) convertView
					.findViewById(R.id.model_list_item_name);
			ImageView thumbView = (ImageView) convertView
					.findViewById(R.id.model_list_item_thumb);
			TextView priceView = (TextView) convertView
					.findViewById(R.id.model_list_item_price);
			// Types other than 2 show the price with a 元 suffix, so a price of 99 reads 99元.
			if (type.equals("2")) {
				priceView.setVisibility(View.GONE);
			} else {
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(mPhoneCaseDatas.get(groupPosition)
						.getModel_list().get(childPosition).getPrice()
						+ "元");
			}
			titleView.setText(mPhoneCaseDatas.get(groupPosition)
					.getModel_list().get(childPosition).getModel_name().trim());
			// An empty thumbnail URL skips the loader call entirely.
			if (!TextUtils.isEmpty(mPhoneCaseDatas.get(groupPosition)
					.getModel_list().get(childPosition).getThumbnail())) {
				ImageLoader.getInstance().displayImage(
						mPhoneCaseDatas.get(groupPosition).getModel_list()
								.get(childPosition).getThumbnail(), thumbView);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// model_id and server_name are fixed strings. The other model values come from the tapped
		// ModelListData, and type is passed on unchanged.
		Intent i = new Intent(ModelList.this, CustomizedCase.class);
		ModelListData spec = mPhoneCaseDatas.get(groupPosition).getModel_list()
				.get(childPosition);
		i.putExtra("model_id", "GalaxyS4");
		i.putExtra("mid", spec.getModel_id());
		i.putExtra("output_width", spec.getOutput_width());
		i.putExtra("output_height", spec.getOutput_height());
		i.putExtra("model_name", spec.getModel_name());
		i.putExtra("server_name", "Samsung_GalaxyS4");
		i.putExtra("group_name", mPhoneCaseDatas.get(groupPosition).getName());
		i.putExtra("width", spec.getWidth());
		i.putExtra("height", spec.getHeight());
		i.putExtra("effect_path", spec.getEffect_path());
		i.putExtra("pid", spec.getPid());
		i.putExtra("type", type);
		startActivity(i);
		// Returning false reports the child click as not handled.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control simply finishes the activity.
		case R.id.model_list_back:
			finish();
			break;

		default:
			break;
		}
	}
}
