/*
 * Lets the user edit one piece of text and returns it to the starting screen. The caller passes an
 * id in DATA_ID and the starting text in DEFAULT_CONTENT. The TextWatcher keeps the title showing
 * the current character count after every edit. The right button returns RESULT_OK with the same
 * id and the edited text. The left button closes the screen without setting a result.
 */
package com.lorsatro.diy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;

public class ContentEditor extends StatisticsActivity implements View.OnClickListener {
    public static final String DATA_ID = "data_id";
    public static final String DEFAULT_CONTENT = "default_content";
    public static final String RESULT_CONTENT = "result_content";

    public static final int PORTRAIT = 2;
    public static final int LANDSCAPE = 3;

    private View mLeftBtn, mRightBtn;
    private TextView mEditTitle;
    private EditText mEditText;
    private int mDataId;

    /**
     * Returning true marks the action as handled, so a hardware Enter key press is consumed here.
     * IME actions come with a null event, return false and get the default handling.
     */
    private TextView.OnEditorActionListener mEditListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME actions deliver no key event
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the setText in init, so the count in the title
            // always matches the text.
            updateTitle();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_editor);
        mLeftBtn = findViewById(R.id.content_editor_left);
        mRightBtn = findViewById(R.id.content_editor_right);
        mEditTitle = (TextView) findViewById(R.id.content_editor_title);
        mEditText = (EditText) findViewById(R.id.content_editor_edit);
        mEditText.addTextChangedListener(mWatcher);
        mEditText.setOnEditorActionListener(mEditListener);
        View root = findViewById(android.R.id.content);
        // Posted to the content root so it runs later on the UI thread, not inside onCreate.
        root.post(UIHelper.optimizeButton(mLeftBtn, 0));
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Runs after the watcher is attached, so setting the initial text already fires it.
        init();
    }

    private void init() {
        // Falls back to -1 when the caller passed no id. That value is handed back unchanged in
        // the result.
        mDataId = getIntent().getIntExtra(DATA_ID, -1);

        String title = getIntent().getStringExtra(DEFAULT_CONTENT);
        mEditText.setText(title);
        // TextUtils.isEmpty also covers null, so the caret moves to the end only when there is
        // starting text.
        if (!TextUtils.isEmpty(title)) {
            mEditText.setSelection(title.length());
        }
        updateTitle();
    }

    private void updateTitle() {
        int len = mEditText.getText().length();
        // The resource format takes one int. For example, the text "hello" puts 5 into the title.
        mEditTitle.setText(String.format(getString(R.string.content_title_format), len));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_editor_left:
                // No setResult here, so the caller gets Activity's default RESULT_CANCELED and no
                // data.
                this.finish();
                break;
            case R.id.content_editor_right:
                Intent i = new Intent();
                // Sends the id back so the caller can match the edited text to the item it came
                // from.
                i.putExtra(DATA_ID, mDataId);
                i.putExtra(RESULT_CONTENT, mEditText.getText().toString());
                this.setResult(RESULT_OK, i);
                this.finish();
                break;
        }
    }

}
