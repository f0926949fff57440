package com.lorsatro.mall.imge;

import android.content.Context;
import android.text.TextUtils;

import com.lorsatro.mall.imge.api.javabeans.PersonalDataResponse;

/**
 * The user state as the personal-settings screens read it. Everything is kept in Session, so
 * both names see the same login, nickname, avatar and zone.
 */
public class UserSession {

	private static UserSession mInstance;

	private UserSession() {
	}

	/**
	 * Creates Session with this context if nothing has created it yet.
	 */
	public static synchronized UserSession init(Context context) {
		Session.get(context);
		return getInstance();
	}

	public static synchronized UserSession getInstance() {
		if (mInstance == null) {
			mInstance = new UserSession();
		}
		return mInstance;
	}

	private Session session() {
		return Session.getInstance();
	}

	/**
	 * The stored flag is named pushOnoff, but true means the user has switched push off.
	 */
	public boolean isPushDisabled() {
		return session().getPushOnoff();
	}

	/**
	 * null when logged out (Session keeps "" then).
	 */
	public String getAccessToken() {
		String token = session().getAccesToken();
		return TextUtils.isEmpty(token) ? null : token;
	}

	public String getAvatarUrl() {
		return session().getUserIcon();
	}

	/**
	 * "" rather than null, so the screen can compare it with what was typed.
	 */
	public String getNickname() {
		String nick = session().getUserNick();
		return nick == null ? "" : nick;
	}

	public void setNickname(String nickname) {
		session().setUserNick(nickname);
	}

	/**
	 * "man" or "woman"; "man" until one is chosen.
	 */
	public String getSex() {
		return session().getUserSex();
	}

	/**
	 * 1 when the phone number is bound.
	 */
	public int getPhoneBound() {
		return session().getUserPhoneV();
	}

	/**
	 * 1 when the identity is verified.
	 */
	public int getIdVerified() {
		return session().getUserIdV();
	}

	public String getBirthday() {
		return session().getUserBirthday();
	}

	public String getSignature() {
		return session().getUserSignature();
	}

	public String getZone() {
		return session().getUserZone();
	}

	public void setZone(String zone) {
		session().setUserZone(zone);
	}

	/**
	 * Keeps the profile the server sent. As with a login, the sex chosen on the phone is kept;
	 * an empty icon URL leaves the stored one.
	 */
	public void setPersonalData(PersonalDataResponse data) {
		Session session = session();
		session.setUserNick(data.getUser_nick());
		if (!TextUtils.isEmpty(data.getUser_icon_url())) {
			session.setUserIcon(data.getUser_icon_url());
		}
		session.setUserEmail(data.getUser_email());
		session.setUserEmailV(data.getUser_email_v());
		session.setUserPhoneV(data.getUser_phone_v());
		session.setUserZone(data.getZone());
	}
}
