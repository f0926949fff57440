// Stand-in for the ShareSDK platform API: the title bar of the sign-in page.
// Written from the app's callers only (MyAuthPageAdapter): child 0 is the back button,
// child 1 the right button, and getTvTitle() the title text.
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView back = new ImageView(context);
		ImageView right = new ImageView(context);
		tvTitle = new TextView(context);
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
