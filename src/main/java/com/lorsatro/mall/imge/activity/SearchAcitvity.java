/*
 * The search screen shows a grid of hot search words, the saved search history and keyword
 * suggestions from the server, and opens the result screen for the word the user picks. onCreate
 * finds the views, fills the hot-word grid (the Session copy first, then a server request), builds
 * the history list from Session's comma-separated string and attaches the listeners. Server
 * replies come in through doStuffWithResult and the two failure callbacks; the failure paths fall
 * back to the hot words cached in Session. Each search action goes through
 * gotoSearchResultAcitity, which records the word in Session before starting the result screen. If
 * the launching intent has a data URI with a non-empty keyword parameter, the screen forwards
 * straight to the results and finishes.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.KeyWordAdapter;
import com.lorsatro.mall.imge.adapter.SearchHistoryAdapter;
import com.lorsatro.mall.imge.adapter.SearchTypeAdapter;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.KeyWordsRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeData;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeRequest;
import com.lorsatro.mall.imge.api.javabeans.StringDataArrayResponse;
import com.lorsatro.mall.imge.util.HttpRequestParser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索页面：显示搜索热词、搜索历史和关键词提示
 */
public class SearchAcitvity extends BaseActivity {
	private ImageView iv_back; // 返回按钮
	private ImageView iv_delete; // 删除输入框里的内容
	private TextView tv_cancel; // 取消按钮
	private ListView lvKeyList; // 关键词列表
	private TextView tv_clear_history; // 清空历史列表
	private ListView lvHistoryList; // 搜索历史列表
	private AutoCompleteTextView et_search; // 搜索输入框
	private GridView gv_search_type; // 搜索热词
	private SearchTypeAdapter searchTypeAdapter;// 热词的适配器
	private List<SearchTypeData> lists; // 查询搜索热词返回的数据
	/**
	 * Passed to searchHistoryAdapter when the adapter is built, and refilled in place by Save
	 * rather than replaced.
	 */
	private LinkedList<String> mHistoryList; // 历史列表
	private List<String> mKeyWordList; // 提示词列表
	private SearchHistoryAdapter searchHistoryAdapter;// 搜索历史的适配器
	private RelativeLayout lay_list; // 列表的总布局
	private View view;
	/**
	 * Used as the request tag, so onDestroy can cancel every request this screen sent.
	 */
	public static final String TAG = "SearchAcitvity";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		Session.getInstance().addActivity(this);
		// initView must run first because the later setup steps read the views and mHistoryList it
		// assigns; initSearchTypeNine must also come before changeStatus, which uses
		// gv_search_type.
		initView();
		initSearchTypeNine();// 初始化搜索类型(热词)
		initHistoryList();// 初始化历史搜索列表
		initListeners();
		enterSearch();
		changeStatus();
		// A launch from a URI is handled after the setup above. The word is searched at once and
		// this screen finishes, so it does not stay behind the results.
		String data = getIntent().getDataString();
		if(data!=null){
			HttpRequestParser params = HttpRequestParser.parse(data, "utf-8");
			String keyWord = params.getParameter("keyword");// 获取键名为"keyword"的字段
			if(keyWord!=null&&!keyWord.equals("")){
			gotoSearchResultAcitity(keyWord);
			finish();}
		}
	}

	// 获取搜索热词
	private void initSearchTypeNine() {
		searchTypeAdapter = new SearchTypeAdapter(this);
		gv_search_type = (GridView) findViewById(R.id.gv_search);
		gv_search_type.setAdapter(searchTypeAdapter);
		// When Session already holds hot words, they are shown at once. The server request below
		// is still always sent, and its reply is handled in doStuffWithResult.
		if (Session.getInstance().getSearchTypeData().size() > 0) {
			initData(Session.getInstance().getSearchTypeData());
		}
		UrlConnection.getInstance(this).searchTypeRequest(this, TAG);
	}

	// 初始化控件
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back_search);
		iv_delete = (ImageView) findViewById(R.id.iv_search_delete);
		tv_cancel = (TextView) findViewById(R.id.tv_search_cancel);
		tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		lvHistoryList = (ListView) findViewById(R.id.lv_history_list);
		lvKeyList = (ListView) findViewById(R.id.lv_keyword_list);
		// Created before the adapter so that the adapter is built on this same list.
		mHistoryList = new LinkedList<String>();
		lvKeyList.setDividerHeight(0);
		lvHistoryList.setDividerHeight(0);
		searchHistoryAdapter = new SearchHistoryAdapter(SearchAcitvity.this,
				mHistoryList);
		et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
		iv_delete = (ImageView) findViewById(R.id.iv_search_delete);
		lay_list = (RelativeLayout) findViewById(R.id.lay_search_list);
	}

	// 初始化历史列表
	private void initHistoryList() {
		// The stored history is split on commas and then reversed, so the last entry in the string
		// is shown first; for example "a,b,c" becomes [c, b, a].
		if (Session.getInstance().getHistoryList() != null) {
			String histroy = Session.getInstance().getHistoryList();
			String[] array = histroy.split(",");
			int n = 0;
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null || "" == array[i]) {

				} else {
					n++;
				}
			}
			Collections.addAll(mHistoryList, array);
			Collections.reverse(mHistoryList);
			// Only the first 9 entries after the reversal are kept. With 12 stored words w1..w12,
			// the list keeps w12 down to w4.
			if (n > 9) {
				mHistoryList.subList(9, mHistoryList.size()).clear();
			}
		}
		if (mHistoryList != null) {
			lvHistoryList.setAdapter(searchHistoryAdapter);
			lvHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped row position, used directly as the index into
					// mHistoryList.
					gotoSearchResultAcitity(mHistoryList.get(arg2));
				}
			});

		}
	}

	// 设置点击事件
	private void initListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// mKeyWordList is set only by a KeyWordsRequest reply, and that same reply is what makes
		// this list visible.
		lvKeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				et_search.setText(mKeyWordList.get(arg2));
				gotoSearchResultAcitity(mKeyWordList.get(arg2));
				lvKeyList.setVisibility(View.GONE);
			}
		});
		// Setting empty text also fires the TextWatcher below, which hides the suggestions again
		// and resets the cancel label.
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_search.setText("");
				iv_delete.setVisibility(View.INVISIBLE);
				lvKeyList.setVisibility(View.GONE);
			}
		});
		// Clears both Session's stored history and the adapter's rows. Nothing happens when
		// Session has no history string.
		tv_clear_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Session.getInstance().getHistoryList() != null) {
					Session.getInstance().removeAll();
					searchHistoryAdapter.removeList();
					searchHistoryAdapter.notifyDataSetChanged();
					tv_clear_history.setVisibility(View.GONE);
				}
			}
		});
		// The same button searches when the box has text and closes the screen when it is empty;
		// changeStatus switches its label between these two meanings.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(et_search.getText().toString())) {
					gotoSearchResultAcitity(et_search.getText().toString());
				} else {
					finish();
				}
			}
		});
	}

	// 回车发送搜索请求
	private void enterSearch() {
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press starts one search and
				// not two.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					if (!TextUtils.isEmpty(et_search.getText().toString())) {
						gotoSearchResultAcitity(et_search.getText().toString());
					}
				} else if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (TextUtils.isEmpty(et_search.getText().toString())) {
						lvKeyList.setVisibility(View.GONE);
					}
				}
				// Returning false lets the field still process the key itself, so Delete keeps
				// removing characters.
				return false;
			}
		});
	}

	// 改变文字和显示状态
	private void changeStatus() {
		// Tapping the box swaps the hot-word grid for the area that holds history and suggestions.
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_search.setFocusable(true);
				et_search.requestFocus();
				et_search.setFocusableInTouchMode(true);
				tv_cancel.setVisibility(View.VISIBLE);
				gv_search_type.setVisibility(View.GONE);
				lay_list.setVisibility(View.VISIBLE);

			}
		});
		// Empty text hides the suggestions and the delete icon and labels the button for exiting.
		// Non-empty text shows the delete icon, hides the history and asks for suggestions on
		// every change.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					setKeyListGone();
				} else {
					tv_cancel
							.setText(getString(R.string.search_btn_goto));
					iv_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tv_cancel
						.setText(getString(R.string.search_btn_exit));
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					setKeyListGone();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					setKeyListGone();
				} else {
					// Each edit sends a new keyword request tagged with TAG, and each reply resets
					// the suggestion list's adapter when it arrives.
					getdate();
					tv_cancel
							.setText(getString(R.string.search_btn_goto));
					tv_clear_history.setVisibility(View.GONE);
					lvHistoryList.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Shared reset for the empty-text case, called from all three TextWatcher callbacks.
	 */
	private void setKeyListGone() {
		lvKeyList.setVisibility(View.GONE);
		tv_cancel
				.setText(getString(R.string.search_btn_exit));
		iv_delete.setVisibility(View.GONE);
	}

	// 关键词请求数据
	private void getdate() {
		UrlConnection.getInstance(this).keyWordRequest(this,
				et_search.getText().toString(), TAG);
	}


	/**
	 * 将搜索的关键词传到搜索结果页
	 */
	public void gotoSearchResultAcitity(String kw) {
		// The word is added to Session's history before leaving this screen; onResume's Save later
		// rebuilds the shown list from Session.
		Session.getInstance().add(kw);
		searchHistoryAdapter.notifyDataSetChanged();
		Intent mIntent = new Intent(SearchAcitvity.this,
				SearchKewordResultActivity.class);
		// The result screen reads special_type and keyword from these extras.
		mIntent.putExtra("special_type", Constants.SEARCH_SEARCH);
		mIntent.putExtra("keyword", kw);
		startActivity(mIntent);
	}

	/*
	 * 请求成功后的回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Requests are told apart by their class. Keyword replies fill and show lvKeyList, and
		// hot-word replies refresh the grid and are stored in Session for later visits.
		if (request instanceof KeyWordsRequest) {
			StringDataArrayResponse mStringDataArrayResponse = (StringDataArrayResponse) result;
			if (mStringDataArrayResponse.getData() != null) {
				mKeyWordList = mStringDataArrayResponse.getData();
				if (mKeyWordList != null) {
					lvKeyList.setAdapter(new KeyWordAdapter(
							SearchAcitvity.this, mKeyWordList));
					lvKeyList.setVisibility(View.VISIBLE);
				}
			}
		} else if (request instanceof SearchTypeRequest) {
			DataArrayResponse<SearchTypeData> mSearchTypeData = (DataArrayResponse<SearchTypeData>) result;
			if (mSearchTypeData.getData() != null) {
				initData(mSearchTypeData.getData());
				Session.getInstance().setSearchTypeData(
						mSearchTypeData.getData());
			} else {
				// A hot-word reply with no data falls back to the cached words, the same way the
				// failure callbacks below do.
				if (Session.getInstance().getSearchTypeData().size() > 0) {
					initData(Session.getInstance().getSearchTypeData());
				}
			}
		}
	}

	/*
	 * 请求服务器（fail）
	 */
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// This runs for any failed request, keyword requests included, and redraws the cached hot
		// words when there are any.
		if (Session.getInstance().getSearchTypeData().size() > 0) {
			initData(Session.getInstance().getSearchTypeData());
		}
	}
	/**
	 * 服务器端或返回数据错误（error）
	 */
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		if (Session.getInstance().getSearchTypeData().size() > 0) {
			initData(Session.getInstance().getSearchTypeData());
		}
	}

	/**
	 * Pads the given list with blank entries until its size is a multiple of 3. For example, 7
	 * words (7 % 3 == 1) get 2 blanks for 9 cells, and 8 words get 1. The list passed in is
	 * changed itself, and it can be the one Session holds.
	 */
	private void initData(List<SearchTypeData> listInfos) {
		lists = listInfos;
		// The same blank instance fills every padding slot.
		SearchTypeData list = new SearchTypeData();
		if (lists.size() % 3 == 1) {
			lists.add(lists.size(), list);
			lists.add(lists.size(), list);
		} else if (lists.size() % 3 == 2) {
			lists.add(lists.size(), list);
		}
		searchTypeAdapter.addItemTop(lists);
		searchTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the shown history from Session with the same split, reverse and cut-to-9 steps as
	 * initHistoryList, so words added to Session since the last build appear.
	 */
	private void Save() {
		if (Session.getInstance().getHistoryList() != null) {
			String histroy = Session.getInstance().getHistoryList();
			String[] array = histroy.split(",");
			int n = 0;
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null || " " == array[i]) {

				} else {
					n++;
				}
			}
			// Emptied in place rather than replaced, because the adapter was built on this list.
			mHistoryList.removeAll(mHistoryList);
			Collections.addAll(mHistoryList, array);
			Collections.reverse(mHistoryList);
			if (n > 9) {
				mHistoryList.subList(9, mHistoryList.size()).clear();
			}
			searchHistoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否从搜索结果页跳入搜索主页
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While Constants.isSearchHome is set, this screen closes when it comes back into view
		// instead of refreshing its history.
		if (Constants.isSearchHome) {
			finish();
		} else {
			Save();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		searchHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消所有的请求操作
		RequestManager.getRequestQueue().cancelAll(TAG);
	}
}
