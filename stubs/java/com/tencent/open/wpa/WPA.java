// Stand-in for the QQ open SDK: starting a QQ customer-service chat.
// Written from the app's callers only (ClientServiceFragment, which ignores the result).
// The QQ hand-off is not rebuilt: nothing is started and a failure code is returned.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;
import com.tencent.tauth.QQToken;

public class WPA {

	/** The code startWPAConversation answers with: QQ can't be reached. */
	private static final int ERROR_UNREACHABLE = -1;

	public WPA(Context context, QQToken token) {
	}

	public int startWPAConversation(Activity activity, String uin, String sig) {
		return ERROR_UNREACHABLE;
	}
}
