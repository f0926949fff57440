// Stand-in for the ShareSDK platform API: the hook class that restyles the sign-in page.
// Written from the app's callers only (MyAuthPageAdapter). Sign-in never reaches a page
// (the service can't be reached), so nothing creates or calls one: there is no page
// activity or title bar to give, and the switches are only stored.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private boolean logoHidden;
	private boolean popUpAnimationDisabled;

	public void onCreate() {
	}

	/** The sign-in page's activity; none exists here. */
	public Activity getActivity() {
		return null;
	}

	/** The sign-in page's title bar; none exists here. */
	public TitleLayout getTitleLayout() {
		return null;
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}

	public void disablePopUpAnimation() {
		popUpAnimationDisabled = true;
	}
}
