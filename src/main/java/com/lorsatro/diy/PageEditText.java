/*
 * Single-field text editor started for a result. initIntentParam reads the title, hint, initial
 * text, a pass-through HashMap and a per-line width limit from the extras, and setViewStatus then
 * shows them, so the base class must call initIntentParam first. The next button returns the
 * edited text and the same map with RESULT_OK. The keyboard opens half a second after setup, and
 * afterTextChanged trims text wider than limit letters "a".
 */
package com.lorsatro.diy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  可编辑页面，用于最小能力修改可编辑的文本字段，比如用户名，收获地址等
 *  入参: 
 *        标题("edit_text_title" String类型)
 *        空文本时候的提示("edit_text_empty_hint" String类型)
 *        默认的文本("edit_text_msg" String类型)
 *        一些返回的其他信息("edit_text_param" HashMap类型，上一页传入什么就返回什么)
 *        一行大致能容纳多少个字符("edit_text_limit" int类型) 
 *  返回: 
 *        编辑好的文本("edit_text_msg" String类型)
 *        一些其他自定的信息(回传需要传输的东西 HashMap 类型)
 *
 */
public class PageEditText extends StatisticsActivity implements TextWatcher {
	
	private ImageView m_tvBack;
	private TextView m_tvNext;
	private TextView m_tvTitle;
	private EditText m_etInput;
	
	/** 输入文本时候的提示 **/
	private String mEmptyHint;
	/** 传入的要展示的文本 **/
	private String mMsg;
	/** 标题 **/
	private String mTitle;
	/** 返回的其他参数 **/
	private HashMap<String, Object> mParam; 
	/** 一行大致能容纳多少个字符 **/
	private int limit = -1;
	
	@Override
	public void initIntentParam(Intent intent) {
		// Without extras all fields stay null and limit stays -1, which turns trimming off; mParam
		// may also be null if that key is absent.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mTitle = bundle.getString("edit_text_title", "");
			mEmptyHint = bundle.getString("edit_text_empty_hint", "");
			mMsg = bundle.getString("edit_text_msg", "");
			// 取出其他参数
			mParam = (HashMap<String, Object>) bundle.getSerializable("edit_text_param");
			limit = bundle.getInt("edit_text_limit", -1);
		}
	}

	@Override
	public void beforeInitView() {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.page_edit_text);
		m_tvBack = (ImageView) findViewById(R.id.page_edit_text_back);
		View root = findViewById(android.R.id.content);
		root.post(UIHelper.optimizeButton(m_tvBack, 0));
		m_tvNext = (TextView) findViewById(R.id.page_edit_text_next);
		m_tvTitle = (TextView) findViewById(R.id.page_edit_text_title);
		m_etInput = (EditText) findViewById(R.id.page_edit_text_input);
		// The watcher is attached before setViewStatus calls setText, so the initial text is
		// trimmed to the limit too.
		m_etInput.addTextChangedListener(this);
	}

	@Override
	public void setViewStatus() {
		m_tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = m_etInput.getText().toString();
				Intent i = new Intent();
				i.putExtra("edit_text_msg", msg);
				// The map goes back exactly as it came in, null when none was passed.
				i.putExtra("edit_text_param", mParam);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		if (!TextUtils.isEmpty(mTitle)) {
			m_tvTitle.setText(mTitle);
		}
		// The hint is set only when there is no initial text.
		if (TextUtils.isEmpty(mMsg)) {
			if (!TextUtils.isEmpty(mEmptyHint)) {
				m_etInput.setHint(mEmptyHint);
			}
		} else {
			m_etInput.setText(mMsg);
		}
		
		// The task runs once on the Timer's own thread 500 ms later, then cancels the timer so
		// that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) m_etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(m_etInput, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public void onPageResume() {
		
	}

	@Override
	public void onPagePause() {
		
	}

	@Override
	public void onPageDestroy() {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 文本宽度超过 limit 个字符 "a" 的宽度时，从末尾逐个删除
		if (limit > 0) {
			// Both widths are measured with a fresh paint at a fixed size of 20, not with the
			// EditText's font. With limit 3, text "aaaaa" measures about five "a" widths, so the
			// last character is removed until about "aaa" fits. Each delete changes the Editable,
			// which calls this watcher again. An empty string measures 0, so the loop always
			// stops.
			boolean isEnable = false;
			while (!isEnable) {
				TextPaint tp = new TextPaint();
				tp.setTextSize(20);
				Rect r = new Rect();
				tp.getTextBounds("a", 0, 1, r);
				int char_width = r.width();
				tp.getTextBounds(s.toString(), 0, s.length(), r);
				int str_width = r.width();
				if (str_width > (limit * char_width)) {
					s.delete(s.length() - 1, s.length());
				} else {
					isEnable = true;
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
