/*
 * Restyles ShareSDK's authorization page: it hides the logo, centres and colours the title, hides
 * the right-hand button, and makes the left button close the page with a slide animation. It also
 * stands in for a platform's own PlatformActionListener. interceptPlatformActionListener saves the
 * platform's listener and installs this one, and each callback puts the saved listener back before
 * forwarding to it. Errors and cancels with action 1 are passed on as they are; other actions, and
 * every completion, are forwarded as onComplete with action 1 and null results.
 */
package com.lorsatro.mall.imge.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;

public class MyAuthPageAdapter extends AuthorizeAdapter implements View.OnClickListener, PlatformActionListener {

	@Override
	public void onCreate() {
		hideShareSDKLogo();
		TitleLayout llTitle = getTitleLayout();
		llTitle.getTvTitle().setGravity(Gravity.CENTER);
		llTitle.getTvTitle().setTextColor(getActivity().getResources().getColor(R.color.color_text_normal));
		llTitle.getTvTitle().setText(R.string.share_logon);
		llTitle.getTvTitle().setPadding(0, 0, 50, 0);
		llTitle.setBackgroundResource(R.color.white);

		// Child 1 is the right-hand title button; child 0 becomes the back button below.
		llTitle.getChildAt(1).setVisibility(View.GONE);// 右边按钮
		llTitle.getChildAt(0).setPadding(0, Utils.convertDipOrPx(getActivity(), 15), 0,
				Utils.convertDipOrPx(getActivity(), 15));
		llTitle.getChildAt(0).setBackgroundResource(R.drawable.home_right_top_enabled);
		llTitle.getChildAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				// Set after finish so that closing slides this page out to the right.
				getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		disablePopUpAnimation();// 禁用系统自带的回退动画，用自己activity的动画
		// Called during onCreate, so it applies the slide-in animation for opening this page.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

	}

	private PlatformActionListener backListener;

	/**
	 * Must run before the platform acts, so that backListener holds the listener to restore and
	 * forward to.
	 */
	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	@Override
	public void onError(Platform plat, int act, Throwable t) {
		// Only action 1 keeps its error; any other action is reported to the saved listener as a
		// completion with action 1 and no result map.
		if (act == 1) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, act, t);
			}
		} else {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		}

	}

	@Override
	public void onComplete(Platform plat, int act, HashMap<String, Object> res) {
		// Both branches do the same thing: for example a completion with action 6 reaches the
		// saved listener as action 1 with null results.
		if (act == 6) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		} else {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		}

	}

	@Override
	public void onCancel(Platform plat, int act) {
		plat.setPlatformActionListener(backListener);
		if (act == 1) {
			if (backListener != null) {
				backListener.onCancel(plat, act);
			}
		} else {
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}

		}
	}

	@Override
	public void onClick(View arg0) {
		// Assumes the clicked view is a CheckedTextView and flips its checked state.
		CheckedTextView ctv = (CheckedTextView) arg0;
		ctv.setChecked(!ctv.isChecked());
	}
}
