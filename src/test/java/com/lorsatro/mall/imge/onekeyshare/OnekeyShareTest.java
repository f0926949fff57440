package com.lorsatro.mall.imge.onekeyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every share screen tells the user how the share went from the callback it hands to
 * OnekeyShare, so each outcome must come back through it, once, for the chosen platform.
 */
@RunWith(RobolectricTestRunner.class)
public class OnekeyShareTest {

	private final List<String> outcomes = new ArrayList<String>();

	private OnekeyShare newShare(String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare();
		oks.setText("my design");
		oks.setSilent(silent);
		oks.setPlatform(platform);
		oks.setNotification(R.drawable.l_logo_icon, "Imge");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				outcomes.add("complete " + platform.getName());
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				outcomes.add("error " + platform.getName());
			}

			@Override
			public void onCancel(Platform platform, int action) {
				outcomes.add("cancel " + platform.getName());
			}
		});
		return oks;
	}

	@Test
	public void outcomeReachesTheCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Silent: shared at once; the stand-in platform answers that it can't be reached.
		newShare(Wechat.NAME, true).show(activity);
		ShadowLooper.idleMainLooper();
		assertEquals("[error Wechat]", outcomes.toString());

		// Not silent: the edit page comes first, and backing out of it is a cancel.
		outcomes.clear();
		newShare(WechatMoments.NAME, false).show(activity);
		ShadowLooper.idleMainLooper();
		assertTrue(outcomes.isEmpty());
		Dialog editPage = ShadowDialog.getLatestDialog();
		editPage.findViewById(R.id.share_edit_cancel).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[cancel WechatMoments]", outcomes.toString());

		// Sending from the edit page shares.
		outcomes.clear();
		newShare(WechatMoments.NAME, false).show(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_edit_send).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[error WechatMoments]", outcomes.toString());
	}
}
