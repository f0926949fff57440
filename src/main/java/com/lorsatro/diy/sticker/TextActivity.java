/*
 * Lets the user edit a text sticker's text, size and color and returns them to the caller.
 * Starting values come from the intent extras text, text_size, color and tag. Each change to the
 * text, size bar or color picker redraws a preview bitmap. Confirming returns the values with
 * RESULT_OK and the tag unchanged, while the left button finishes without a result.
 */
package com.lorsatro.diy.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsatro.diy.BaseActivity;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

public class TextActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener, ColorPickerView.OnColorChangeListener {

    /**
     * Seeded from the intent and handed to the picker; the preview and the result read the
     * picker's color instead.
     */
    private int color = 0xFF000000;
    private EditText mInputText;
    private SeekBar mSizeBar;
    private ColorPickerView mColorPicker;
    private TextView mPreView;
    private Bitmap mText;
    /**
     * Passed back unchanged with the result; -1 when the extra is missing.
     */
    private long tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        this.findViewById(R.id.activity_text_left).setOnClickListener(this);
        this.findViewById(R.id.activity_text_right).setOnClickListener(this);
        mInputText = (EditText) this.findViewById(R.id.activity_text_input);
        mPreView = (TextView) this.findViewById(R.id.activity_text_preview);
        mSizeBar = (SeekBar) this.findViewById(R.id.activity_text_size);
        mColorPicker = (ColorPickerView) this.findViewById(R.id.activity_text_colorpicker);

        // Listeners are attached before the starting values are set, so setting those values
        // already draws the first preview.
        mColorPicker.setOnColorChangeListener(this);

        mInputText.addTextChangedListener(this);
        mSizeBar.setOnSeekBarChangeListener(this);

        color = getIntent().getIntExtra("color", 0xFF000000);
        mInputText.setText(getIntent().getStringExtra("text"));
        // The bar holds size minus 10, e.g. the default text_size of 30 sets progress 20, and the
        // result adds the 10 back.
        mSizeBar.setProgress(getIntent().getIntExtra("text_size", 30) - 10);
        mColorPicker.setColor(color);
        tag=getIntent().getLongExtra("tag", -1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_text_left:
                // Finishing without setResult leaves the result as RESULT_CANCELED.
                finish();
                break;
            case R.id.activity_text_right:
                Intent i = new Intent();
                Bundle data = new Bundle();
                data.putString("text", mInputText.getText().toString());
                // Size is the bar value plus 10 as an unscaled number; only the preview converts
                // it with sp2px.
                data.putInt("text_size", mSizeBar.getProgress() + 10);
                data.putInt("color", mColorPicker.getColor());
                data.putLong("tag", tag);
                i.putExtras(data);
                setResult(RESULT_OK, i);
                finish();
                break;

        }

    }

    /**
     * Renders the current text on a white 100 dp square in the picker's color at sp2px(10 +
     * progress), centred vertically as in StickerView.renderTextBitmap. The bitmap becomes the
     * preview's background.
     */
    private void renderText() {

        String text = mInputText.getText().toString();
        if (text != null) {
            mText = Bitmap.createBitmap(FastMath.dp2px(100),
                    FastMath.dp2px(100), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mText);
            c.drawColor(Color.WHITE);
            TextPaint tp = new TextPaint();
            tp.setTextSize(FastMath.sp2px(10 + mSizeBar.getProgress()));
            tp.setAntiAlias(true);
            tp.setColor(mColorPicker.getColor());

            StaticLayout layout = new StaticLayout(text, tp, c.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            int y = c.getHeight() - layout.getHeight() >> 1;
            c.translate(0, y);
            layout.draw(c);

            BitmapDrawable b = new BitmapDrawable(getResources(), mText);
            mPreView.setBackgroundDrawable(b);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        renderText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        renderText();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onColorChange(int mColor) {
        renderText();
    }
}
