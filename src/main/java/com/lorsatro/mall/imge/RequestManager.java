/*
 * Builds the settings requests and sends them with the caller's picker and tag. One instance is
 * shared, and each getInstance call replaces its context, so a request uses the context of the
 * latest caller. The static block maps each request class to its DataResponse payload type before
 * any request is sent. Password, profile and zone go through WgcApiManager.executeTask; the
 * nickname goes through UrlConnection.
 */
package com.lorsatro.mall.imge;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorsatro.mall.imge.api.ResponseTypeProvider;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.WgcApiManager.TaskResultPicker;
import com.lorsatro.mall.imge.api.javabeans.AreaRequest;
import com.lorsatro.mall.imge.api.javabeans.AreaResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.PersonalDataRequest;
import com.lorsatro.mall.imge.api.javabeans.PersonalDataResponse;
import com.lorsatro.mall.imge.api.javabeans.SettingPasswordRequest;
import com.lorsatro.mall.imge.util.Utils;

/**
 * Profile and password requests of the personal-settings screens, sent through WgcApiManager
 * like every other request. Results reach the caller's TaskResultPicker, which BaseActivity
 * hands on to onRequestSuccess / onRequestFailed / onRequestError.
 */
public class RequestManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static RequestManager mInstance;
	private Context mContext;

	static {
		// These answers carry data, so they need their own types.
		ResponseTypeProvider.registerResponseType(SettingPasswordRequest.class,
				new TypeToken<DataResponse<Object>>() {}.getType());
		ResponseTypeProvider.registerResponseType(PersonalDataRequest.class,
				new TypeToken<DataResponse<PersonalDataResponse>>() {}.getType());
		ResponseTypeProvider.registerResponseType(AreaRequest.class,
				new TypeToken<DataResponse<AreaResponse>>() {}.getType());
	}

	public static RequestManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestManager();
		}
		// Overwritten on every call, so the latest caller's context is used for all requests.
		mInstance.mContext = context;
		return mInstance;
	}

	public void resetPassword(String phone, String verifyCode, String newPassword, TaskResultPicker picker, String tag) {
		SettingPasswordRequest request = new SettingPasswordRequest();
		request.setUser_phone(phone);
		request.setAuth_code(verifyCode);
		// Passwords always travel as their MD5, as at login.
		request.setPassword(Utils.md5(newPassword));
		request.setMethodName("m=user&a=resetpassword&source=wgc_android&");
		// The fourth argument is what requestPersonalData passes as showDialog; a password reset
		// always passes true.
		WgcApiManager.executeTask(mContext, request, picker, true, tag);
	}

	public void saveNickname(TaskResultPicker picker, String nickname, String tag) {
		// This one is sent by UrlConnection, not by WgcApiManager.
		UrlConnection.getInstance(mContext).userNickRequest(picker, nickname, tag);
	}

	public void requestPersonalData(TaskResultPicker picker, String tag, boolean showDialog) {
		PersonalDataRequest request = new PersonalDataRequest();
		request.setMethodName("m=user&a=personal&source=wgc_android&");
		WgcApiManager.executeTask(mContext, request, picker, showDialog, tag);
	}

	public void requestWithType(TaskResultPicker picker, String tag, int type) {
		AreaRequest request = new AreaRequest();
		// The type goes into the query: type 2 gives "m=user&a=zone&type=2&source=wgc_android&".
		request.setMethodName("m=user&a=zone&type=" + type + "&source=wgc_android&");
		// The zone lookup always passes false for the dialog flag.
		WgcApiManager.executeTask(mContext, request, picker, false, tag);
	}
}
