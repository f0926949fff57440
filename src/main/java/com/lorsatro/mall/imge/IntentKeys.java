package com.lorsatro.mall.imge;

/**
 * Names of the intent extras shared between screens.
 */
public final class IntentKeys {

	private IntentKeys() {
	}

	/**
	 * The phone number and the SMS code that SettingPasswordActivity resets the password with.
	 */
	public static final String PHONE_NUMBER = "phone_number";
	public static final String VERIFY_CODE = "verify_code";
}
