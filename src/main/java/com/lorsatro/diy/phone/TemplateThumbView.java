/*
 * A checkable frame that shows a 32dp template thumbnail centered in it, with a 20dp selection
 * icon in the bottom-right corner. The icon is visible only while the view is checked. The
 * Checkable methods let any container that tracks checked state drive setChecked directly, and
 * toggle goes through setChecked, so the flag and the icon always stay in step.
 */
package com.lorsatro.diy.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsatro.diy.in.utils.WgcUtils;
import com.lorsatro.mall.imge.R;

public class TemplateThumbView extends FrameLayout implements Checkable {

    private ImageView mSelectIcon;
    private ImageView mThumbView;

    public TemplateThumbView(Context context) {
        this(context, null);
    }

    public TemplateThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbView = new ImageView(context);
        // FIT_XY stretches any thumbnail to the square, ignoring its aspect ratio.
        mThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = WgcUtils.dp2px(32);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        addView(mThumbView, params);

        // Added after the thumbnail, so the icon is drawn on top of it.
        mSelectIcon = new ImageView(context);
        mSelectIcon.setImageResource(R.drawable.icon_selected_small);
        mSelectIcon.setVisibility(View.GONE);
        size = WgcUtils.dp2px(20);
        params = new LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = WgcUtils.dp2px(8);
        params.bottomMargin = WgcUtils.dp2px(2);
        addView(mSelectIcon, params);

    }

    public void bindView(Bitmap thumb) {
        mThumbView.setImageBitmap(thumb);
    }

    /**
     * Starts false, matching the icon's initial GONE state.
     */
    private boolean isChecked;

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        mSelectIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

}
