/*
 * Each app-level call, such as login, catalog, order, payment, address, score or message, becomes
 * a request bean. The method fills in the bean's "m=...&a=..." method string and its parameters,
 * then hands it to WgcApiManager with the shared Context, the caller's TaskResultPicker, an
 * optional wait-dialog flag and a tag. Every method returns void, so the picker is the only
 * channel handed over for the outcome. getInstance must run before any request, because it alone
 * sets the static Context that every call passes on. Paged lists mostly show the dialog only for a
 * first, non-refresh page, and several requests read credentials, ids or cached lists from
 * Session.
 */
package com.lorsatro.mall.imge;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.WgcApiManager.TaskResultPicker;
import com.lorsatro.mall.imge.api.javabeans.AboutShareRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressAddRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressDeleteRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressModifyRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryRequest;
import com.lorsatro.mall.imge.api.javabeans.AppDownScoreRequest;
import com.lorsatro.mall.imge.api.javabeans.BindExitRequest;
import com.lorsatro.mall.imge.api.javabeans.BindHowRequest;
import com.lorsatro.mall.imge.api.javabeans.BindOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppRequest;
import com.lorsatro.mall.imge.api.javabeans.CatesRequest;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateRequest;
import com.lorsatro.mall.imge.api.javabeans.CommentsListRequest;
import com.lorsatro.mall.imge.api.javabeans.CreateOrderRequest;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesRequest;
import com.lorsatro.mall.imge.api.javabeans.DiyRequest;
import com.lorsatro.mall.imge.api.javabeans.DownloadTaobaoRequest;
import com.lorsatro.mall.imge.api.javabeans.EditMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.EventRequest;
import com.lorsatro.mall.imge.api.javabeans.ExpressRequest;
import com.lorsatro.mall.imge.api.javabeans.FavorityEditRequest;
import com.lorsatro.mall.imge.api.javabeans.FeedBackRequest;
import com.lorsatro.mall.imge.api.javabeans.FeedbBackListRequest;
import com.lorsatro.mall.imge.api.javabeans.FindPasswordRequest;
import com.lorsatro.mall.imge.api.javabeans.FocusPicRequest;
import com.lorsatro.mall.imge.api.javabeans.GiftMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.GiftRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsCatesRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsInfoRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsListRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsSkuRequest;
import com.lorsatro.mall.imge.api.javabeans.IndexAllHeadRequest;
import com.lorsatro.mall.imge.api.javabeans.IndexAllRecommendRequest;
import com.lorsatro.mall.imge.api.javabeans.KeyWordsRequest;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginRequest;
import com.lorsatro.mall.imge.api.javabeans.LuckyDrawListRequest;
import com.lorsatro.mall.imge.api.javabeans.LuckyDrawRequest;
import com.lorsatro.mall.imge.api.javabeans.MateSelectRequest;
import com.lorsatro.mall.imge.api.javabeans.ModifyOrderCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRuleRequest;
import com.lorsatro.mall.imge.api.javabeans.MyFavorityRequest;
import com.lorsatro.mall.imge.api.javabeans.MyInvitationCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.MyMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderDeleteRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderInfoRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayAlipayRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWeixinRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryRequest;
import com.lorsatro.mall.imge.api.javabeans.PaidRequest;
import com.lorsatro.mall.imge.api.javabeans.PhoneCaseRequest;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelRequest;
import com.lorsatro.mall.imge.api.javabeans.PriceRequest;
import com.lorsatro.mall.imge.api.javabeans.PrizeDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceRequest;
import com.lorsatro.mall.imge.api.javabeans.RegisterRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreGiftRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreMakeRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordMonthRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreSignRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchTidalBenefitsRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeRequest;
import com.lorsatro.mall.imge.api.javabeans.SexRequest;
import com.lorsatro.mall.imge.api.javabeans.ShareCartRequest;
import com.lorsatro.mall.imge.api.javabeans.SignInRequest;
import com.lorsatro.mall.imge.api.javabeans.SpecialDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.SpecialRequest;
import com.lorsatro.mall.imge.api.javabeans.TaobaoCommentsRequest;
import com.lorsatro.mall.imge.api.javabeans.TellClientIDRequest;
import com.lorsatro.mall.imge.api.javabeans.TidalBenefitsDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.TidalFoundData;
import com.lorsatro.mall.imge.api.javabeans.TidalFoundRequest;
import com.lorsatro.mall.imge.api.javabeans.TipsRequest;
import com.lorsatro.mall.imge.api.javabeans.TypeGoodsRequest;
import com.lorsatro.mall.imge.api.javabeans.TypeRequest;
import com.lorsatro.mall.imge.api.javabeans.UpInvitationCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.UserMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.UserNickRequest;
import com.lorsatro.mall.imge.api.javabeans.UserSysMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyEmailRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneRequest;
import com.lorsatro.mall.imge.util.Utils;

/**
 * Nearly every method builds a fresh request bean, so calls never share parameter objects. The one
 * exception is modifyOrderCouponsRequestcon, which fills in and sends the bean the caller passes
 * in.
 */
public class UrlConnection {
	/**
	 * This field is overwritten on every getInstance call, not just the first, so all later
	 * requests run with the Context passed most recently. It stays null until getInstance first
	 * runs.
	 */
	static Context mContext;
	/**
	 * This field is created lazily by getInstance. It is public, so code can read it directly, and
	 * it is still null before the first getInstance call.
	 */
	public static UrlConnection mUrlConnection = null;
	String tag;

	/**
	 * The context is stored before the null check, so the instance is reused but its Context is
	 * not. For example, calling with context A and then with B returns the same object both times,
	 * yet every request made afterward uses B.
	 */
	public static UrlConnection getInstance(Context context) {
		mContext = context;
		if (mUrlConnection == null) {
			mUrlConnection = new UrlConnection();
		}
		return mUrlConnection;
	}

	/**
	 * This sends a fixed download action through executeTaskPost with no other parameters and no
	 * wait dialog.
	 */
	public void DownLoadRequestcon(TaskResultPicker mPicker, String TAG) {
		DownloadTaobaoRequest mDownloadTaobaoRequest = new DownloadTaobaoRequest();
		mDownloadTaobaoRequest
				.setMethodName("m=phone&a=download_taobao&source=wgc_android");
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mDownloadTaobaoRequest, mPicker, false, TAG);

	}

	/**
	 * orderId is sent as order_no, and the lookup is posted with the wait dialog shown.
	 */
	public void OrderInfoRequestcon(TaskResultPicker mPicker, String orderId, String TAG) {
		OrderInfoRequest mOrderInfoRequest = new OrderInfoRequest();
		mOrderInfoRequest
				.setMethodName("m=gift&a=orderinfo&source=wgc_android&");
		mOrderInfoRequest.setOrder_no(orderId);
		// 显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mOrderInfoRequest, mPicker, true, TAG);
	}

	/*
	 * offset是当前页面的下标，从0开始。
	 */
	public void GiftRequestcon(TaskResultPicker mPicker, int limit, int offset, boolean isresh, String TAG) {
		GiftRequest mGiftRequest = new GiftRequest();
		mGiftRequest.setMethodName("m=gift&a=orderlist&source=wgc_android&");
		mGiftRequest.setLimit(limit);
		mGiftRequest.setOffset(offset);
		// The dialog appears only for the first page of a non-refresh load. Offset 0 with isresh
		// false shows it. Offset 0 with isresh true, or any later page such as offset 20, posts
		// silently.
		if (offset == 0 && !isresh) {
			// 显示等待对话框
			WgcApiManager.executeTaskPost(mContext, mGiftRequest, mPicker, true, TAG);
		}
		else {
			// 不显示等待对话框
			WgcApiManager.executeTaskPost(mContext, mGiftRequest, mPicker, false, TAG);
		}
	}

	/**
	 * This posts the price-list action with no parameters and no dialog.
	 */
	public void PriceRequestcon(TaskResultPicker mPicker, String TAG) {
		PriceRequest mTipsRequest = new PriceRequest();
		mTipsRequest.setMethodName("m=diy&a=price_list&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mTipsRequest, mPicker, false, TAG);
	}

	/**
	 * Unlike the other methods, this one sends the caller's own bean. Its method string and
	 * hostUrl are overwritten here, so every other coupon field must already be set before the
	 * call.
	 */
	public void modifyOrderCouponsRequestcon(ModifyOrderCouponsRequest coupons, String hostUrl,
			TaskResultPicker mPicker, String TAG) {
		coupons.setMethodName("m=diy&a=coupon_modify&source=wgc_android&");
		coupons.setHostUrl(hostUrl);
		// 显示等待对话框
		WgcApiManager.executeTaskPost(mContext, coupons, mPicker, true, TAG);
	}

	public void EventRequestcon(TaskResultPicker mPicker, String TAG) {
		EventRequest mTipsRequest = new EventRequest();
		mTipsRequest.setMethodName("m=index&a=event&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mTipsRequest, mPicker, false, TAG);
	}

	public void TipsRequestcon(TaskResultPicker mPicker, String TAG) {
		TipsRequest mTipsRequest = new TipsRequest();
		mTipsRequest.setMethodName("m=index&a=tips&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mTipsRequest, mPicker, false, TAG);
	}

	/**
	 * Both coupon fields are optional. TextUtils.isEmpty treats null and "" alike, so each is set
	 * only when it has text; for example, coupons "" with coupons_code "X1" sends just the code.
	 * product_list and addId are always set. The request is posted with the dialog.
	 */
	public void CreateOrderRequestcon(TaskResultPicker mPicker, int addId, String product_list, String coupons,
			String coupons_code, String TAG) {
		CreateOrderRequest mPhoneCaseRequest = new CreateOrderRequest();
		mPhoneCaseRequest.setMethodName("m=diy&a=create_order3&source=wgc_android&");
		mPhoneCaseRequest.setProduct_list(product_list);
		mPhoneCaseRequest.setAddress_id(addId);
		if (!TextUtils.isEmpty(coupons)) {
			mPhoneCaseRequest.setCoupons(coupons);
		}

		if (!TextUtils.isEmpty(coupons_code)) {
			mPhoneCaseRequest.setCoupons_code(coupons_code);
		}

		// 显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mPhoneCaseRequest, mPicker, true, TAG);

	}

	/**
	 * The currency comes from Utils.getCurCurrency using the shared Context, so getInstance must
	 * have supplied one. address_id is a String here, unlike the int in CreateOrderRequestcon.
	 * This quote request runs without a dialog.
	 */
	public void QueryPriceRequestcon(TaskResultPicker mPicker, String product_list, String address_id, String TAG) {
		QueryPriceRequest mPhoneCaseRequest = new QueryPriceRequest();
		mPhoneCaseRequest.setMethodName("m=diy&a=query_price2&source=wgc_android&");
		mPhoneCaseRequest.setProduct_list(product_list);
		mPhoneCaseRequest.setAddress_id(address_id);
		mPhoneCaseRequest.setCurrency(Utils.getCurCurrency(mContext));
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mPhoneCaseRequest, mPicker, false, TAG);
	}

	/**
	 * type selects the action. "2" and "3" each map to their own method string, and any other
	 * value leaves the method name unset. A null type throws NullPointerException at equals.
	 */
	public void PhoneCaseRequestcon(TaskResultPicker mPicker, String type, String TAG) {
		PhoneCaseRequest mPhoneCaseRequest = new PhoneCaseRequest();
		if (type.equals("2")) {
			mPhoneCaseRequest.setMethodName("m=diy&a=phone_case&source=wgc_android&");
		} else if (type.equals("3")) {
			mPhoneCaseRequest.setMethodName("m=diy&a=power&source=wgc_androi&");
		}
		// last_update comes from the stored phone-case time in Session, which is reached here
		// through getmInstance rather than getInstance.
		mPhoneCaseRequest.setLast_update(Session.getmInstance().getPcaseLastTime());
		// 显示等待对话框
		if (Session.getmInstance().getAnswerCount().size() > 0) {
			WgcApiManager.executeTask(mContext, mPhoneCaseRequest, mPicker, false, TAG);
		}
		else {
			WgcApiManager.executeTask(mContext, mPhoneCaseRequest, mPicker, true, TAG);
		}
	}

	/**
	 * This logs in again with the credentials held in Session. The nick is sent when it is
	 * non-empty, otherwise the email is sent, and the stored password goes in as read. isShow
	 * controls the dialog, and the tag is always MAIN_TG.
	 */
	public void userLoginCon(TaskResultPicker mPicker, boolean isShow) {
		LoginRequest request = new LoginRequest();
		String password = Session.getInstance().getPassWord();
		if (!TextUtils.isEmpty(Session.getInstance().getUserNick())) {
			request.setUser_nick(Session.getInstance().getUserNick());
		}
		else {
			request.setUser_email(Session.getInstance().getUserEmail());
		}
		request.setPassword(password);
		request.setMethodName("m=user&a=login&source=wgc_android&");
		// 显示等待对话框,
		WgcApiManager.executeTask(mContext, request, mPicker, isShow, "MAIN_TG");
	}

	/**
	 * This requests the oauthList action with no parameters and with the wait dialog.
	 */
	public void bindHowRequest(TaskResultPicker mPicker, String TAG) {
		BindHowRequest exitRequest = new BindHowRequest();
		exitRequest.setMethodName("m=user&a=oauthList&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, exitRequest, mPicker, true, TAG);
	}

	/**
	 * Each field is read from plat.getDb(): user id, name, icon, token and expiry. The platform
	 * therefore needs a populated record before this call. getExpiresIn returns a long, which
	 * Long.toString turns into the String the bean expects.
	 */
	public void bindOpenRequest(TaskResultPicker mPicker, Platform plat, String type, String TAG) {
		BindOpenRequest request = new BindOpenRequest();
		request.setKeyid(plat.getDb().getUserId());
		request.setKeyname(plat.getDb().getUserName());
		request.setUser_icon_url(plat.getDb().getUserIcon());
		request.setToken(plat.getDb().getToken());
		request.setMethodName("m=user&a=callbind&source=wgc_android&");
		request.setType(type);
		request.setExpires(Long.toString(plat.getDb().getExpiresIn()));
		// 显示等待对话框,
		WgcApiManager.executeTask(mContext, request, mPicker, true, TAG);
	}

	/**
	 * The unbind request carries only type and is sent with the wait dialog.
	 */
	public void bindExitRequest(TaskResultPicker mPicker, Platform plat, String type, String TAG) {
		BindExitRequest exitRequest = new BindExitRequest();
		exitRequest.setMethodName("m=user&a=unbind&source=wgc_android&");
		exitRequest.setType(type);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, exitRequest, mPicker, true, TAG);
	}

	/**
	 * specialId goes in as special_id, and the request runs silently.
	 */
	public void tidalFoundRequest(TaskResultPicker mPicker, String specialId, String TAG) {
		TidalFoundRequest tidalFoundRequest = new TidalFoundRequest();
		tidalFoundRequest.setSpecial_id(specialId);
		tidalFoundRequest.setMethodName("m=special&a=tidefound&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, tidalFoundRequest, mPicker, false, TAG);

	}

	/**
	 * The favourite flag in mInfoData is flipped before the request leaves, whatever the server
	 * later answers. A value of 0 becomes 1 and sends "add". Any other value, such as 1 or 2,
	 * becomes 0 and sends "removed". The tag is always "editlike".
	 */
	public void editLike(String type, String special_id, String object, TidalFoundData mInfoData, TaskResultPicker mPicker) {
		FavorityEditRequest mEditRequest = new FavorityEditRequest();
		mEditRequest.setMethodName("m=myfavority&a=edit&");
		mEditRequest.setObject(object);
		// The type sent is the one the local flag turns to.
		if (mInfoData.getFavority() == 0) {
			mInfoData.setFavority(1);
			mEditRequest.setType("add");
		}
		else {
			mInfoData.setFavority(0);
			mEditRequest.setType("removed");
		}
		mEditRequest.setId(special_id);
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mEditRequest, mPicker, false, "editlike");
	}

	/**
	 * offset and limit become Strings through + "", so offset 20 is sent as "20". isTrue alone
	 * decides the dialog.
	 */
	public void speicalDetailRequest(TaskResultPicker mPicker, boolean isTrue, String specialId, int offset, int limit,
			String TAG) {
		SpecialDetailRequest specialDetailRequest = new SpecialDetailRequest();
		specialDetailRequest.setOffset(offset + "");
		specialDetailRequest.setLimit(limit + "");
		specialDetailRequest.setSpecial_id(specialId);
		specialDetailRequest.setMethodName("m=special&a=info&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, specialDetailRequest, mPicker, isTrue, TAG);
	}

	/**
	 * The keyword is sent in the q field with no dialog.
	 */
	public void keyWordRequest(TaskResultPicker mPicker, String keyword, String TAG) {
		KeyWordsRequest keyWordsRequest = new KeyWordsRequest();
		keyWordsRequest.setQ(keyword);
		keyWordsRequest.setMethodName("m=index&a=keywords&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, keyWordsRequest, mPicker, false, TAG);
	}

	/**
	 * 
	 * @param userNick
	 *            用户名
	 * @param userPassword
	 *            密码
	 * @param userEmail
	 *            邮箱
	 * @param TAG
	 * @param mPicker
	 */
	public void registerRequest(String userNick, String userPassword, String userEmail, String TAG,
			TaskResultPicker mPicker) {
		RegisterRequest request = new RegisterRequest();
		request.setUser_nick(userNick);
		// Utils.md5 is applied to the raw password before it is set, as it is in loginRequest and
		// loginRequestForLogin. user_nick and user_email are set as given, and the wait dialog is
		// shown.
		request.setPassword(Utils.md5(userPassword));
		request.setUser_email(userEmail);
		request.setMethodName("m=user&a=reg&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, request, mPicker, true, TAG);
	}

	/**
	 * This method always treats usename as a nick; it never checks whether the value looks like an
	 * email, unlike loginRequestForLogin.
	 */
	public void loginRequest(String usename, String userPassword, String TAG, TaskResultPicker mPicker) {
		LoginRequest mLoginRequest = new LoginRequest();
		mLoginRequest.setPassword(Utils.md5(userPassword));
		mLoginRequest.setMethodName("m=user&a=login&source=wgc_android&");
		mLoginRequest.setUser_nick(usename);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mLoginRequest, mPicker, true, TAG);
	}

	/**
	 * The new nickname is sent as username to the user_modify action, with the dialog.
	 */
	public void userNickRequest(TaskResultPicker mPicker, String etNick, String TAG) {
		UserNickRequest userNickRequest = new UserNickRequest();
		userNickRequest.setUsername(etNick);
		userNickRequest.setMethodName("m=user&a=user_modify&source=wgc_android&");
		WgcApiManager.executeTask(mContext, userNickRequest, mPicker, true, TAG);
	}

	public void loginRequestForLogin(String userNameOrEmail, String userPassword, String TAG, TaskResultPicker mPicker) {
		LoginRequest request = new LoginRequest();
		// Utils.isValidEmail picks the field. Input that passes goes into user_email and anything
		// else goes into user_nick, so exactly one of the two is set on the request.
		if (Utils.isValidEmail(userNameOrEmail)) {
			request.setUser_email(userNameOrEmail);
		}
		else {
			request.setUser_nick(userNameOrEmail);
		}
		request.setPassword(Utils.md5(userPassword));
		request.setMethodName("m=user&a=login&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, request, mPicker, true, TAG);
	}

	/**
	 * This is the same action as defaultdesRequestCon, but it uses the caller's tag instead of
	 * MAIN_TG and runs silently.
	 */
	public void defaultdesRequest(TaskResultPicker mPicker, String TAG) {
		DefaultdesRequest mDefaultdesRequest = new DefaultdesRequest();
		mDefaultdesRequest.setMethodName("m=newapi&a=defaultdes&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mDefaultdesRequest, mPicker, false, TAG);
	}

	public void searchRequest(String keyword, int type, int limit, int offset, String order, boolean isRefreshing,
			TaskResultPicker mPicker) {
		SearchRequest mSearchRequest = new SearchRequest();

		// Type 1 and any unlisted value, for example 0 or 5, use sgoods; only type 2 switches to
		// kgoodslist.
		switch (type) {
		case 1:
			mSearchRequest.setMethodName("m=search&a=sgoods&source=wgc_android&");
			break;
		case 2:
			mSearchRequest.setMethodName("m=search&a=kgoodslist&source=wgc_android&");
			break;
		default:
			mSearchRequest.setMethodName("m=search&a=sgoods&source=wgc_android&");
			break;
		}

		mSearchRequest.setLimit(limit + "");
		mSearchRequest.setOffset(offset + "");
		// The type field sent is always "goods". The int type parameter only chooses the method
		// string above.
		mSearchRequest.setType("goods");
		mSearchRequest.setKeyword(keyword);
		mSearchRequest.setOrder(order);
		// 显示等待对话框
		if (offset == 0 && !isRefreshing) {
			WgcApiManager.executeTask(mContext, mSearchRequest, mPicker, true, "MAIN_TG");
		}
		else {
			WgcApiManager.executeTask(mContext, mSearchRequest, mPicker, false, "MAIN_TG");
		}

	}

	public void searchResult(String keyword, int limit, int offset, boolean isresh, TaskResultPicker mPicker,
			String TAG) {
		SearchTidalBenefitsRequest mSearchRequest = new SearchTidalBenefitsRequest();
		mSearchRequest.setMethodName("m=search&a=sgoods2&type=tide&source=wgc_android&");
		mSearchRequest.setKeyword(keyword);
		mSearchRequest.setLimit(limit);
		mSearchRequest.setOffset(offset);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mSearchRequest, mPicker, isresh, TAG);

	}

	public void searchTypeRequest(TaskResultPicker mPicker, String tag) {
		SearchTypeRequest searchTypeRequest = new SearchTypeRequest();
		searchTypeRequest
				.setMethodName("m=cheap&a=search&source=wgc_android&");
		// The dialog is shown only while Session holds no search-type data. Once that list has
		// entries, the same request runs silently.
		if (Session.getInstance().getSearchTypeData().size() > 0) {
			WgcApiManager.executeTask(mContext, searchTypeRequest, mPicker, false, tag);
		}
		else {
			// 显示等待对话框
			WgcApiManager.executeTask(mContext, searchTypeRequest, mPicker, true, tag);
		}

	}

	public void speicalRequest(int offset, int limit, int isFirst, TaskResultPicker mPicker, String TAG) {
		SpecialRequest specialRequest = new SpecialRequest();
		specialRequest.setOffset(offset + "");
		specialRequest.setLimit(limit + "");
		specialRequest.setMethodName("m=special&a=allspeciallist&source=wgc_android&");
		// 显示等待对话框,
		if (offset == 0 && isFirst == 0) {
			WgcApiManager.executeTask(mContext, specialRequest, mPicker, true, TAG);
		}
		else {
			WgcApiManager.executeTask(mContext, specialRequest, mPicker, false, TAG);
		}

	}

	/**
	 * 第三方登录
	 * 
	 * @param mPicker
	 */
	public void loginOpenRequest(TaskResultPicker mPicker, String gender) {
		LoginOpenRequest request = new LoginOpenRequest();
		// The id, nick, icon, token and expiry all come from the open-login data in Session, so
		// that data must be stored before this call. gender is added only when it is non-null.
		request.setKeyid(Session.getInstance().getOpenID());
		request.setKeyname(Session.getInstance().getOpenNick());
		request.setUser_icon_url(Session.getInstance().getOpenIcon());
		request.setToken(Session.getInstance().getOpenToken());
		if (gender != null) {
			request.setGender(gender);
		}
		request.setMethodName("m=user&a=oauthLogin&source=wgc_android&");
		// The open type in Session is compared with each ShareSDK platform NAME in turn and mapped
		// to a short type code. A type that matches none of the four leaves the type field unset.
		// Calling equals on NAME keeps a null open type from throwing.
		if (SinaWeibo.NAME.equals(Session.getInstance().getOpenType())) {
			request.setType("weibo");
		}
		else if (QZone.NAME.equals(Session.getInstance().getOpenType())) {
			request.setType("qzone");
		}
		else if (TencentWeibo.NAME.equals(Session.getInstance().getOpenType())) {
			request.setType("tweibo");
		}
		else if (Wechat.NAME.equals(Session.getInstance().getOpenType())) {
			request.setType("wx");
		}
		request.setExpires(Session.getInstance().getOpenTime());
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, request, mPicker, false, "MAIN_TG");
	}

	/**
	 * 我的收藏商品
	 * 
	 * @param limit
	 * @param offset
	 * @param isRefreshing
	 * @param mPicker
	 */
	public void myFavorityRequest(int limit, int offset, boolean isRefreshing, TaskResultPicker mPicker) {
		MyFavorityRequest mGoodsListRequest = new MyFavorityRequest();
		mGoodsListRequest.setLimit(limit + "");
		mGoodsListRequest.setOffset(offset + "");
		mGoodsListRequest.setMethodName("m=myfavority&a=goods&source=wgc_android&");
		// 显示等待对话框
		if (offset == 0 && !isRefreshing) {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, true, "MAIN_TG");
		}
		else {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, false, "MAIN_TG");
		}

	}

	public void feedbackRequest(String contact, String feedback, String TAG, TaskResultPicker mPicker) {
		FeedBackRequest mBackRequest = new FeedBackRequest();
		// contact is sent as given and the feedback text is sent in the suggest field, with the
		// dialog.
		mBackRequest.setMethodName("m=feedback&a=add&source=wgc_android&");
		mBackRequest.setContact(contact);
		mBackRequest.setSuggest(feedback);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mBackRequest, mPicker, true, TAG);

	}

	/**
	 * This is the same request as defaultdesRequest, with the tag always MAIN_TG.
	 */
	public void defaultdesRequestCon(TaskResultPicker mPicker) {
		DefaultdesRequest mDefaultdesRequest = new DefaultdesRequest();
		mDefaultdesRequest.setMethodName("m=newapi&a=defaultdes&");
		WgcApiManager.executeTask(mContext, mDefaultdesRequest, mPicker, false, "MAIN_TG");
	}

	/**
	 * 检查最新版本
	 */
	public void latestClientRequestCon(String versionCode, boolean showDialog, TaskResultPicker mPicker) {
		// versionCode is sent as a String, and showDialog is passed through as the dialog flag.
		LatestClientRequest request = new LatestClientRequest();
		request.setMethodName("m=phone&a=latestdiyclient&source=wgc_android&");
		request.setVersion_code(versionCode);
		WgcApiManager.executeTask(mContext, request, mPicker, showDialog, "MAIN_TG");
	}

	public void latestClientUpdateRequestCon(long lastaccess, TaskResultPicker mPicker) {
		CheapLastUpdateRequest request = new CheapLastUpdateRequest();
		request.setMethodName("m=cheap&a=lastupdate&source=wgc_android&");
		// lastaccess is a long supplied by the caller. The request runs silently under the literal
		// tag "CheapLastUpdateRequest".
		request.setLastaccess(lastaccess);
		WgcApiManager.executeTask(mContext, request, mPicker, false, "CheapLastUpdateRequest");
	}

	public void goodsListRequestCon(String modelId, int limit, int offset, boolean isRefreshing, TaskResultPicker mPicker) {
		GoodsListRequest mGoodsListRequest = new GoodsListRequest();
		// modle_id is set only when modelId is non-empty, so null or "" sends the request with no
		// model. The dialog rule matches myFavorityRequest, and the tag is RECOMMEND_NEW.
		if (!TextUtils.isEmpty(modelId)) {
			mGoodsListRequest.setModle_id(modelId);
		}
		mGoodsListRequest.setLimit(limit + "");
		mGoodsListRequest.setOffset(offset + "");
		mGoodsListRequest.setMethodName("m=index&a=recommend3&source=wgc_android&");
		// 显示等待对话框
		if (offset == 0 && !isRefreshing) {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, true, "RECOMMEND_NEW");
		}
		else {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, false, "RECOMMEND_NEW");
		}

	}

	/**
	 * @param goodsId
	 *            商品ID
	 * @param limit
	 *            每页条数 int
	 * @param offset
	 *            起始条数 int
	 * @param mPicker
	 */
	public void loadingComments(String goodsId, int limit, int offset, TaskResultPicker mPicker) {
		CommentsListRequest mCommentsListRequest = new CommentsListRequest();
		mCommentsListRequest
				.setMethodName("m=goods&a=commentList&source=wgc_android&");
		mCommentsListRequest.setLimit(limit);
		mCommentsListRequest.setOffset(offset);
		mCommentsListRequest.setGoods_id(goodsId);
		// 显示等待对话框
		if (offset == 0) {
			WgcApiManager.executeTask(mContext, mCommentsListRequest, mPicker, "ProductDetailsActivity");
		}
		else {
			WgcApiManager.executeTask(mContext, mCommentsListRequest, mPicker, false, "ProductDetailsActivity");
		}

	}

	/**
	 * 商品详情
	 * 
	 * @param goodsId
	 *            商品ID
	 * @param mPicker
	 */
	public void LoadingProductDetails(String goodsId, TaskResultPicker mPicker, String Tag) {
		GoodsInfoRequest mGoodsInfoRequest = new GoodsInfoRequest();
		mGoodsInfoRequest.setMethodName("m=goods&a=info&source=wgc_android&");
		mGoodsInfoRequest.setGoods_id(goodsId);
		// This call uses the overload with no dialog flag and the caller's Tag.
		WgcApiManager.executeTask(mContext, mGoodsInfoRequest, mPicker, Tag);
	}

	/**
	 * 淘宝商品评论
	 * 
	 * @param goodsId
	 *            商品id
	 * @param mPicker
	 */
	public void loadingTaoBaoComments(String goodsId, TaskResultPicker mPicker) {
		TaobaoCommentsRequest mCommentsListRequest = new TaobaoCommentsRequest();
		mCommentsListRequest
				.setMethodName("m=goods&a=commentList&source=wgc_android&");
		mCommentsListRequest.setGoods_id(goodsId);
		// This uses the same commentList action as loadingComments, but the paging is always limit
		// 10 and offset 0.
		mCommentsListRequest.setLimit(10);
		mCommentsListRequest.setOffset(0);
		WgcApiManager.executeTask(mContext, mCommentsListRequest, mPicker, "ProductDetailsActivity");
	}

	/**
	 * @param goods_id
	 *            商品ID
	 * @param mPicker
	 *            UI变更接口
	 */
	public void goodsSkuRequestCon(String goods_id, TaskResultPicker mPicker, String tag) {
		GoodsSkuRequest mGoodsSkuRequest = new GoodsSkuRequest();
		mGoodsSkuRequest.setMethodName("m=goods&a=goods_sku&source=wgc_android&");
		mGoodsSkuRequest.setGoods_id(goods_id);
		// This call uses the overload with no dialog flag and the caller's tag.
		WgcApiManager.executeTask(mContext, mGoodsSkuRequest, mPicker, tag);
	}

	/**
	 * 分类首页
	 */
	public void catesRequestCon(String level, String cid, String sku, TaskResultPicker mPicker) {
		CatesRequest mRequest = new CatesRequest();
		mRequest.setMethodName("m=newapi&a=getcates&source=wgc_android&");
		// level, cid and sku are set as given, without any checks, and the dialog always shows
		// under TYPE_TG.
		mRequest.setCid(cid);
		mRequest.setLevel(level);
		mRequest.setSku(sku);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, true, "TYPE_TG");
	}

	/**
	 * 手机型号列表
	 * 
	 * @param mPicker
	 */
	public void phoneModelRequestCon(TaskResultPicker mPicker, boolean isShow) {
		PhoneModelRequest mRequest = new PhoneModelRequest();
		mRequest.setMethodName("m=phone&a=all&source=wgc_android&");
		// last_update is the device's current time in milliseconds, turned into a String, so each
		// call sends a new value; for example, 1234 would be sent as "1234". isShow decides the
		// dialog.
		mRequest.setLast_update(System.currentTimeMillis() + "");
		// 显示等待对话框,
		WgcApiManager.executeTask(mContext, mRequest, mPicker, isShow, "MAIN_TG");
	}

	public void tidalBenefitsDetailRequestCon(String special_id, String tag, int offset, int limit,
			TaskResultPicker mPicker, boolean isShow) {
		TidalBenefitsDetailRequest tidalBenefitsDetailRequest = new TidalBenefitsDetailRequest();
		// offset and limit become Strings, while isShow and tag are passed straight through.
		tidalBenefitsDetailRequest.setOffset(offset + "");
		tidalBenefitsDetailRequest.setLimit(limit + "");
		tidalBenefitsDetailRequest.setSpecial_id(special_id);
		tidalBenefitsDetailRequest
				.setMethodName("m=special&a=tidecheap6&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, tidalBenefitsDetailRequest, mPicker, isShow, tag);
	}

	/**
	 * 分类商品
	 * 
	 * @param modelId
	 *            机型id
	 * @param limit
	 *            每次请求条数
	 * @param offset
	 *            下标 从0开始
	 * @param sku
	 *            sku是否展开
	 * @param order
	 *            排序方式
	 * @param cid
	 *            类别id
	 */
	public void goodsCatesRequestCon(String modelId, int limit, int offset, String sku, int order, String cid,
			TaskResultPicker mPicker) {
		GoodsCatesRequest mGoodsListRequest = new GoodsCatesRequest();
		mGoodsListRequest.setModelid(modelId);
		mGoodsListRequest.setLimit(limit);
		mGoodsListRequest.setOffset(offset);
		mGoodsListRequest.setSku(sku);
		// The int order is sent as a String, so 2 becomes "2".
		mGoodsListRequest.setOrder(order + "");
		mGoodsListRequest.setCid(cid);
		mGoodsListRequest.setMethodName("m=search&a=scates&source=wgc_android&");
		// 显示等待对话框
		if (offset == 0) {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, true, "GOODS_TG");
		}
		else {
			WgcApiManager.executeTask(mContext, mGoodsListRequest, mPicker, false, "GOODS_TG");
		}

	}

	/**
	 * 执行滚动图请求
	 * 
	 * @param mPicker
	 *            使用者模式
	 */
	public void focusPicRequest(TaskResultPicker mPicker) {
		FocusPicRequest mFocusPicRequest = new FocusPicRequest();
		// pos is always "1", and the call runs silently under MAIN_TG.
		mFocusPicRequest.setPos("1");
		mFocusPicRequest.setMethodName("m=index&a=ifocus2&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mFocusPicRequest, mPicker, false, "MAIN_TG");
	}

	public void AddressAddRequest(String state, String state_name, String city, String city_name, String district,
			String district_name, String recipient, String telephone, String detail_address, TaskResultPicker mPicker,
			String tag) {
		AddressAddRequest mAddressAddRequest = new AddressAddRequest();
		// The country is always the same fixed literal. Each region level is sent as a code plus
		// its display name, and all fields are set without checks. The create call shows the
		// dialog.
		mAddressAddRequest.setCountry("中国");
		mAddressAddRequest.setState(state);
		mAddressAddRequest.setState_name(state_name);
		mAddressAddRequest.setCity(city);
		mAddressAddRequest.setCity_name(city_name);
		mAddressAddRequest.setDistrict(district);
		mAddressAddRequest.setDistrict_name(district_name);
		mAddressAddRequest.setRecipient(recipient);
		mAddressAddRequest.setTelephone(telephone);
		mAddressAddRequest.setDetail_address(detail_address);
		mAddressAddRequest
				.setMethodName("m=addresses&a=create&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mAddressAddRequest, mPicker, true, tag);
	}

	public void AddressModifyRequest(String etCityView, String state, String state_name, String city, String city_name,
			String district, String district_name, String recipient, String etRecipient, String telephone,
			String etTel, String detail_address, String etAddress, int address_id, TaskResultPicker mPicker,
			String TAG) {

		AddressModifyRequest addressModifyRequest = new AddressModifyRequest();
		// Only the fields the user changed are sent. Each et* value is compared with the stored
		// one and set only when it differs; for example, etTel equal to telephone leaves the
		// telephone field out. The et* arguments must be non-null, because equals is called on
		// them. address_id is always set.
		addressModifyRequest.setCountry("中国");
		addressModifyRequest.setAddress_id(address_id);
		if (!etRecipient.equals(recipient)) {
			addressModifyRequest.setRecipient(etRecipient);
		}
		if (!etTel.equals(telephone)) {
			addressModifyRequest.setTelephone(etTel);
		}
		if (!etAddress.equals(detail_address)) {
			addressModifyRequest.setDetail_address(etAddress);
		}
		// All six region fields are sent together when etCityView differs from the text
		// String.format builds from state_name and then city_name twice; for state_name "S" and
		// city_name "C", that text is "S C C". When the two match, the region fields are left out.
		if (!etCityView.equals(String.format("%s %s %s", state_name, city_name, city_name))) {
			addressModifyRequest.setState(state);
			addressModifyRequest.setState_name(state_name);
			addressModifyRequest.setCity(city);
			addressModifyRequest.setCity_name(city_name);
			addressModifyRequest.setDistrict(district);
			addressModifyRequest.setDistrict_name(district_name);
		}
		addressModifyRequest.setMethodName("m=addresses&a=update&source=wgc_android&");
		WgcApiManager.executeTask(mContext, addressModifyRequest, mPicker, true, TAG);
	}

	public void AddressGetRequest(TaskResultPicker mPicker, String TAG) {
		AddressQueryRequest mAddressGetRequest = new AddressQueryRequest();
		// This lists the saved addresses, with the dialog.
		mAddressGetRequest.setMethodName("m=addresses&a=addrlist&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mAddressGetRequest, mPicker, true, TAG);
	}

	public void AddressDeleteRequest(int address_id, TaskResultPicker mPicker, String TAG) {
		AddressDeleteRequest mAddressDeleteRequest = new AddressDeleteRequest();
		// address_id is an int here, the same type AddressModifyRequest uses.
		mAddressDeleteRequest.setAddress_id(address_id);
		mAddressDeleteRequest.setMethodName("m=addresses&a=delete&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mAddressDeleteRequest, mPicker, true, TAG);

	}

	/**
	 * 订单查询
	 */
	public void OrderQueryRequest(TaskResultPicker mPicker, String TAG, String orderStates) {
		OrderQueryRequest mOrderQueryRequest = new OrderQueryRequest();
		// orderStates goes into order_states unchanged, and the dialog always shows.
		mOrderQueryRequest.setOrder_states(orderStates);
		mOrderQueryRequest.setMethodName("m=diy&a=orderlist2&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderQueryRequest, mPicker, true, TAG);
	}

	/**
	 * 删除/取消订单
	 */
	public void OrderDeleteRequest(String order_no, TaskResultPicker mPicker, String TAG) {
		OrderDeleteRequest mOrderDeleteRequest = new OrderDeleteRequest();
		mOrderDeleteRequest.setOrder_no(order_no);
		mOrderDeleteRequest.setMethodName("m=diy&a=cancel_order&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderDeleteRequest, mPicker, true, TAG);
	}

	/**
	 * wap支付
	 */
	public void OrderPayWapRequest(String order_no, String hostUrl, TaskResultPicker mPicker, String TAG) {
		OrderPayWapRequest mOrderPayRequest = new OrderPayWapRequest();
		// The wap, secure-pay and WeChat pay methods below share one shape: order_no plus the
		// caller's hostUrl, sent with the dialog. The PayPal method takes no hostUrl.
		mOrderPayRequest.setOrder_no(order_no);
		mOrderPayRequest.setHostUrl(hostUrl);
		mOrderPayRequest.setMethodName("m=alipay&a=wap_pay_url2&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderPayRequest, mPicker, true, TAG);
	}

	/**
	 * alipay支付
	 */
	public void OrderPayAlipayRequest(String order_no, String hostUrl, TaskResultPicker mPicker, String TAG) {
		OrderPayAlipayRequest mOrderPayRequest = new OrderPayAlipayRequest();
		mOrderPayRequest.setOrder_no(order_no);
		mOrderPayRequest.setHostUrl(hostUrl);
		mOrderPayRequest.setMethodName("m=alipay&a=secure_pay_url2&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderPayRequest, mPicker, true, TAG);
	}

	/**
	 * weixin支付
	 */
	public void OrderPayWeixinRequest(String order_no, String hostUrl, TaskResultPicker mPicker, String TAG) {
		OrderPayWeixinRequest mOrderPayRequest = new OrderPayWeixinRequest();
		mOrderPayRequest.setOrder_no(order_no);
		mOrderPayRequest.setHostUrl(hostUrl);
		mOrderPayRequest.setMethodName("m=wxpay&a=pay_info2&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderPayRequest, mPicker, true, TAG);
	}

	/**
	 * paypal支付
	 */
	public void OrderPayPaypalRequest(String order_no, TaskResultPicker mPicker, String TAG) {
		OrderPayPaypalRequest mOrderPayRequest = new OrderPayPaypalRequest();
		mOrderPayRequest.setOrder_no(order_no);
		mOrderPayRequest.setMethodName("m=paypal&a=wap_pay_url&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mOrderPayRequest, mPicker, true, TAG);
	}

	/**
	 * 订单支付结果
	 */
	public void OrderPaidRequest(String order_no, String hostUrl, String pay, TaskResultPicker mPicker, String TAG) {
		PaidRequest mPaidRequest = new PaidRequest();
		mPaidRequest.setOrder_no(order_no);
		// The caller's pay value is sent with order_no and hostUrl, and this call runs without a
		// dialog.
		mPaidRequest.setPay(pay);
		mPaidRequest.setHostUrl(hostUrl);
		mPaidRequest.setMethodName("m=diy&a=order_pay&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mPaidRequest, mPicker, false, TAG);
	}

	/**
	 * 物流查询
	 */
	public void ExpressRequest(String no, String com, TaskResultPicker mPicker, String TAG) {
		ExpressRequest mExpressRequest = new ExpressRequest();
		// The tracking number no and the carrier code com are passed through unchanged.
		mExpressRequest.setNo(no);
		mExpressRequest.setCom(com);
		mExpressRequest.setMethodName("m=diy&a=express&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mExpressRequest, mPicker, true, TAG);
	}

	public void ScoreSignRequest(int limit, int offset, boolean isRefreshing, TaskResultPicker mPicker, String TAG) {
		ScoreSignRequest mScoreSignRequest = new ScoreSignRequest();
		mScoreSignRequest.setOffset(offset);
		mScoreSignRequest.setLimit(limit);
		mScoreSignRequest.setMethodName("m=gift&a=glist&source=wgc_android&");
		// 显示等待对话框
		if (isRefreshing) {
			WgcApiManager.executeTask(mContext, mScoreSignRequest, mPicker, true, TAG);
		}
		else {
			WgcApiManager.executeTask(mContext, mScoreSignRequest, mPicker, false, TAG);
		}
	}

	public void ScoreMakeRequest(TaskResultPicker mPicker, boolean isShow) {
		ScoreMakeRequest mScoreMakeRequest = new ScoreMakeRequest();
		mScoreMakeRequest.setMethodName("m=user&a=point&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mScoreMakeRequest, mPicker, isShow, "MAIN_TG");
	}

	public void LuckyDrawListRequest(int limit, int offset, boolean isRefreshing, TaskResultPicker mPicker) {
		LuckyDrawListRequest mLuckyDrawListRequest = new LuckyDrawListRequest();
		mLuckyDrawListRequest.setLimit(limit + "");
		mLuckyDrawListRequest.setOffset(offset + "");
		mLuckyDrawListRequest.setMethodName("m=gift&a=luckydrawlist&source=wgc_android&");
		// The dialog rule matches ScoreSignRequest. limit and offset are sent as Strings, and the
		// tag is always MAIN_TG.
		if (isRefreshing) {
			WgcApiManager.executeTask(mContext, mLuckyDrawListRequest, mPicker, true, "MAIN_TG");
		}
		else {
			WgcApiManager.executeTask(mContext, mLuckyDrawListRequest, mPicker, false, "MAIN_TG");
		}
	}

	public void PrizeDetailRequest(String id, TaskResultPicker mPicker, String TAG) {
		PrizeDetailRequest mGiftInfoRequest = new PrizeDetailRequest();
		// The prize id is sent as given, with the dialog.
		mGiftInfoRequest.setId(id);
		mGiftInfoRequest.setMethodName("m=gift&a=info&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mGiftInfoRequest, mPicker, true, TAG);
	}

	public void LuckyDrawRequest(String qq, String phone, String address, String name, String id, TaskResultPicker mPicker,
			String TAG) {
		LuckyDrawRequest mLuckyDrawRequest = new LuckyDrawRequest();
		mLuckyDrawRequest.setId(id);
		// A non-null qq is sent alone, and phone, address and name are then ignored. Otherwise
		// phone is sent, plus address and name only when address is non-null. For example, qq
		// null, phone "p" and address null sends just the phone.
		if (qq != null) {
			mLuckyDrawRequest.setUser_qq(qq);
		}
		else {
			mLuckyDrawRequest.setUser_phone(phone);
			if (address != null) {
				mLuckyDrawRequest.setDefault_addr(address);
				mLuckyDrawRequest.setUser_name(name);
			}
		}
		mLuckyDrawRequest.setMethodName("m=gift&a=luckydraw&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mLuckyDrawRequest, mPicker, true, TAG);
	}

	public void ScoreRecordInOutRequest(TaskResultPicker mPicker, String TAG) {
		ScoreRecordMonthRequest mScoreRecordRequest = new ScoreRecordMonthRequest();
		// This month summary request takes no parameters and runs silently.
		mScoreRecordRequest
				.setMethodName("m=user&a=monthinfo&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mScoreRecordRequest, mPicker, false, TAG);
	}

	public void ScoreRecordRequest(int limit, int offset, boolean isLoading, TaskResultPicker mPicker, String TAG) {
		ScoreRecordRequest mScoreRecordRequest = new ScoreRecordRequest();
		// limit and offset are sent as Strings, and isLoading is passed through as the dialog
		// flag.
		mScoreRecordRequest.setLimit(limit + "");
		mScoreRecordRequest.setOffset(offset + "");
		mScoreRecordRequest
				.setMethodName("m=user&a=scorerecord&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mScoreRecordRequest, mPicker, isLoading, TAG);
	}

	public void MyCouponsCodeRequest(TaskResultPicker mPicker, String hostUrl, String code, String order_no,
			String tag) {
		MyCouponsCodeRequest apiRequest = new MyCouponsCodeRequest();
		apiRequest.setMethodName("m=coupon&a=verification&source=wgc_android&");
		apiRequest.setHostUrl(hostUrl);
		apiRequest.setCoupon_code(code);
		// order_no is sent only when it is neither null nor empty, so a code can be checked
		// without an order attached.
		if (order_no != null && !"".equals(order_no)) {
			apiRequest.setOrder_no(order_no);
		}
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, apiRequest, mPicker, true, tag);
	}

	public void upMyInvitationCodeRequest(TaskResultPicker mPicker, String hostUrl, String icode, String uid,
			String tag) {
		UpInvitationCodeRequest apiRequest = new UpInvitationCodeRequest();
		// icode and uid are sent with the caller's hostUrl. The source value in this method string
		// differs from the one in the other requests.
		apiRequest.setMethodName("m=imge&a=getVouchersInfo&source=imge_android&");
		apiRequest.setHostUrl(hostUrl);
		apiRequest.setIcode(icode);
		apiRequest.setUid(uid);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, apiRequest, mPicker, true, tag);
	}

	public void MyCouponsRequest(TaskResultPicker mPicker, String hostUrl, String tag) {
		MyCouponsRequest apiRequest = new MyCouponsRequest();
		apiRequest.setMethodName("m=user&a=coupons&source=wgc_android&");
		apiRequest.setHostUrl(hostUrl);
		WgcApiManager.executeTask(mContext, apiRequest, mPicker, true, tag);
	}

	public void InvitationCodeRequest(TaskResultPicker mPicker, String hostUrl, String userId, String userPhone,
			String tag2) {
		MyInvitationCodeRequest apiRequest = new MyInvitationCodeRequest();
		// Only uid is sent, together with hostUrl, and the call runs silently under tag2.
		apiRequest.setMethodName("m=imge&a=getUserInvite&source=imge_android&");
		apiRequest.setHostUrl(hostUrl);
		apiRequest.setUid(userId);
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, apiRequest, mPicker, false, tag2);
	}

	public void MyCouponsRuleRequest(TaskResultPicker mPicker, String tag) {
		MyCouponsRuleRequest apiRequest = new MyCouponsRuleRequest();
		apiRequest.setMethodName("m=diy&a=couponsrule&source=wgc_android&");
		// This rules request takes no parameters and shows the dialog.
		WgcApiManager.executeTask(mContext, apiRequest, mPicker, true, tag);
	}

	public void ScoreGiftRequest(String qq, String phone, String address, String name, int id, TaskResultPicker mPicker,
			String TAG) {
		ScoreGiftRequest mScoreGiftRequest = new ScoreGiftRequest();
		mScoreGiftRequest.setId(id);
		// The qq, phone and address choice is the same as in LuckyDrawRequest, but id is an int
		// here.
		if (qq != null) {
			mScoreGiftRequest.setUser_qq(qq);
		}
		else {
			mScoreGiftRequest.setUser_phone(phone);
			if (address != null) {
				mScoreGiftRequest.setDefault_addr(address);
				mScoreGiftRequest.setUser_name(name);
			}
		}
		mScoreGiftRequest.setMethodName("m=gift&a=give&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mScoreGiftRequest, mPicker, true, TAG);
	}

	public void SignInRequest(TaskResultPicker mPicker) {
		SignInRequest mSignInRequest = new SignInRequest();
		// This check-in request takes no parameters and runs silently under MAIN_TG.
		mSignInRequest.setMethodName("m=user&a=checkin&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mSignInRequest, mPicker, false, "MAIN_TG");
	}

	/**
	 * 请求分享信息
	 * 
	 * @param mPicker
	 */
	public void AboutShareRequest(TaskResultPicker mPicker) {
		AboutShareRequest mAboutShareRequest = new AboutShareRequest();
		// The about request takes no parameters and runs silently under MAIN_TG.
		mAboutShareRequest.setMethodName("m=index&a=about&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mAboutShareRequest, mPicker, false, "MAIN_TG");
	}

	public void DiyRequest(TaskResultPicker mPicker, boolean isShow) {
		DiyRequest diyRequest = new DiyRequest();
		// isShow is passed through as the dialog flag, and the tag is always MAIN_TG.
		diyRequest.setMethodName("m=diy&a=focuspic&source=wgc_android&");
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, diyRequest, mPicker, isShow, "MAIN_TG");
	}

	/**
	 * 分享
	 * 
	 * @param mPicker
	 */
	public void ShareCartRequest(TaskResultPicker mPicker) {
		ShareCartRequest shareCartRequest = new ShareCartRequest();
		// The share request takes no parameters and runs silently under MAIN_TG.
		shareCartRequest.setMethodName("m=diy&a=share&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, shareCartRequest, mPicker, false, "MAIN_TG");

	}

	/**
	 * 通知服务器ClientID
	 */
	public void TellClientIDRequest(TaskResultPicker mPicker) {
		TellClientIDRequest mTellClientIDRequest = new TellClientIDRequest();
		mTellClientIDRequest.setMethodName("m=user&a=getui&source=wgc_android&");
		// clientid and status both come from Session, so both must be stored before this runs.
		mTellClientIDRequest.setClientid(Session.getInstance().getClientID());
		mTellClientIDRequest.setStatus(Session.getInstance().getStatus());
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mTellClientIDRequest, mPicker, false, "MAIN_TG");
	}

	/**
	 * 精品应用
	 * 
	 * @param limit
	 * @param offset
	 * @param isresh
	 * @param mPicker
	 * @param TAG
	 */
	public void BoutiqueAppRequest(int limit, int offset, boolean isresh, TaskResultPicker mPicker, String TAG) {
		BoutiqueAppRequest appRequest = new BoutiqueAppRequest();
		appRequest.setMethodName("m=phone&a=app_recommend&source=wgc_android&");
		appRequest.setLimit(limit);
		appRequest.setOffset(offset);
		// The dialog shows only when offset is 0 and isresh is true. A first page with isresh
		// false, or a later page such as offset 20, runs silently. This reads the refresh flag the
		// opposite way from GiftRequestcon.
		if (offset == 0 && isresh) {
			WgcApiManager.executeTask(mContext, appRequest, mPicker, true, TAG);
		}
		else {
			WgcApiManager.executeTask(mContext, appRequest, mPicker, false, TAG);
		}
	}

	/**
	 * 应用下载积分
	 * 
	 * @param apk_id
	 * @param mPicker
	 * @param TAG
	 */
	public void AppScoreRequest(int apk_id, TaskResultPicker mPicker, String TAG) {
		AppDownScoreRequest appRequest = new AppDownScoreRequest();
		// apk_id is posted through executeTaskPost without a dialog.
		appRequest.setApk_id(apk_id);
		appRequest.setMethodName("m=integral&a=app&source=wgc_android&");
		WgcApiManager.executeTaskPost(mContext, appRequest, mPicker, false, TAG);
		
	}
	

	/**
	 * 分类请求
	 * 
	 * @param methodName
	 *            请求地址
	 * @param mPicker
	 *            使用者模式UI变更接口
	 */
	public void TypeRequest(String methodName, TaskResultPicker mPicker) {
		TypeRequest typeRequest = new TypeRequest();

		// The caller supplies the whole method string, so nothing is added to it here. The dialog
		// always shows under MAIN_TG.
		typeRequest.setMethodName(methodName);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, typeRequest, mPicker, true, "MAIN_TG");
	}

	/**
	 * 分类详情页请求
	 * 
	 * @param cid
	 *            分类id
	 * @param type
	 *            请求详情的类型
	 * @param offset
	 *            起始条数
	 * @param limit
	 *            需要条数
	 * @param order
	 *            排序方式，只接受1、2、3
	 * @param mPicker
	 *            UI变更
	 */
	public void TypeGoodsRequest(String cid, String type, int offset, int limit, int order, boolean isresh,
			TaskResultPicker mPicker) {
		TypeGoodsRequest typeGoodsRequest = new TypeGoodsRequest();
		typeGoodsRequest.setMethodName("m=search&a=scates3&source=wgc_android&");
		typeGoodsRequest.setCid(cid);
		// An order outside 1 to 3, such as 0 or 4, is not sent at all and leaves the field unset.
		if (order == 1 || order == 2 || order == 3) {
			typeGoodsRequest.setOrder(order);
		}
		typeGoodsRequest.setType(type);
		typeGoodsRequest.setOffset(offset);
		typeGoodsRequest.setLimit(limit);
		// isresh switches both the dialog and the tag. True shows the dialog under "goodsId", and
		// false runs silently under "GOODS_TG", so the picker sees a different tag for the same
		// request.
		if (isresh) {
			WgcApiManager.executeTask(mContext, typeGoodsRequest, mPicker, true, "goodsId");
		}
		else {
			WgcApiManager.executeTask(mContext, typeGoodsRequest, mPicker, false, "GOODS_TG");
		}
	}

	/**
	 * 首页头部请求
	 * 
	 * @param mPicker
	 */
	public void indexallHead(TaskResultPicker mPicker, String TAG, boolean isShowDialog) {

		IndexAllHeadRequest mHeadRequest = new IndexAllHeadRequest();
		// isShowDialog is passed through, and the request is posted through executeTaskPost.
		mHeadRequest.setMethodName("m=indexall&a=head&source=wgc_android");
		// 显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mHeadRequest, mPicker, isShowDialog, TAG);
	}

	/**
	 * 首页推荐请求
	 * 
	 * @param mPicker
	 */
	public void indexallRecommend(int limit, int offset, TaskResultPicker mPicker, String TAG) {

		IndexAllRecommendRequest mRequest = new IndexAllRecommendRequest();
		// limit and offset stay ints here, and the request is posted silently.
		mRequest.setLimit(limit);
		mRequest.setOffset(offset);
		mRequest.setMethodName("m=indexall&a=recommend2&source=wgc_android&");
		// 不显示等待对话框
		WgcApiManager.executeTaskPost(mContext, mRequest, mPicker, false, TAG);
	}

	/**
	 * 找回密码
	 * 
	 * user_email
	 */
	public void FindPasswordRequest(String user_email, TaskResultPicker mPicker, String TAG) {

		FindPasswordRequest mRequest = new FindPasswordRequest();
		mRequest.setMethodName("m=user&a=forgotpassword&source=wgc_android&");
		// user_email is sent to the forgotten-password action, with the dialog.
		mRequest.setUser_email(user_email);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, true, TAG);
	}

	/**
	 * 性别userinfo
	 * 
	 * user_sex
	 */
	public void SexRequest(String user_sex, TaskResultPicker mPicker, String TAG) {

		SexRequest mRequest = new SexRequest();
		mRequest.setMethodName("m=user&a=info&source=wgc_android&");
		// user_sex goes into the sex field of the info action, sent silently.
		mRequest.setSex(user_sex);
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
	}

	/**
	 * 验证邮箱
	 * 
	 * user_email
	 */
	public void VerifyEmailRequest(String user_email, TaskResultPicker mPicker, String TAG) {

		VerifyEmailRequest mRequest = new VerifyEmailRequest();
		mRequest.setMethodName("m=user&a=verification&source=wgc_android&");
		// user_email is sent to the verification action, with the dialog.
		mRequest.setUser_email(user_email);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, true, TAG);
	}

	/**
	 * 手机验证码
	 * 
	 * user_mobile
	 */
	public void VerifyPhoneCodeRequest(String user_mobile, TaskResultPicker mPicker, String TAG) {

		VerifyPhoneCodeRequest mRequest = new VerifyPhoneCodeRequest();
		mRequest.setMethodName("m=user&a=verificationcode&source=wgc_android&");
		// This step asks for a code for user_mobile silently; getVerifyPhoneRequest later submits
		// the code the user received.
		mRequest.setUser_mobile(user_mobile);
		// 不显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
	}

	/**
	 * 提交手机验证码
	 * 
	 * user_mobile
	 */
	public void getVerifyPhoneRequest(String user_mobile, String code, TaskResultPicker mPicker, String TAG) {

		VerifyPhoneRequest mRequest = new VerifyPhoneRequest();
		// The same mobile number is sent as user_phone and the entered code as auth_code, with the
		// dialog shown.
		mRequest.setMethodName("m=imge&a=verificationcode&");
		mRequest.setUser_phone(user_mobile);
		mRequest.setAuth_code(code);
		// 显示等待对话框
		WgcApiManager.executeTask(mContext, mRequest, mPicker, true, TAG);
	}

	/**
	 * 用户我的消息
	 */
	public void UserMesRequest(String id, String action, String limit, int offset, TaskResultPicker mPicker,
			String TAG) {

		UserMessageRequest mRequest = new UserMessageRequest();
		mRequest.setMethodName("m=user&a=message&source=wgc_android&");
		mRequest.setAction(action);
		// action must be non-null, because equals is called on it. For "get", limit and offset
		// page the list and id is ignored, with a dialog only at offset 0. Any other action sends
		// id instead and never shows the dialog.
		if (action.equals("get")) {
			mRequest.setLimit(limit);
			mRequest.setOffset(offset + "");
			if (offset == 0) {
				// 显示等待对话框
				WgcApiManager.executeTask(mContext, mRequest, mPicker, true, TAG);
			}
			else {
				// 不显示等待对话框
				WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
			}
		}
		else {
			mRequest.setId(id);
			WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
		}
	}

	/**
	 * 用户留言编辑
	 */
	public void EditeRequest(String id, String action, TaskResultPicker mPicker, String TAG) {
		EditMessageRequest mRequest = new EditMessageRequest();
		mRequest.setMethodName("m=user&a=message&source=wgc_android&");
		// This uses the same message action as the non-get branch of UserMesRequest, through its
		// own bean, and runs silently.
		mRequest.setAction(action);
		mRequest.setId(id);
		WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
	}

	/**
	 * 系统消息
	 */
	public void sysMessageRequest(String id, TaskResultPicker mPicker, String TAG) {
		UserSysMessageRequest mSysMessageRequest = new UserSysMessageRequest();
		mSysMessageRequest.setMethodName("m=user&a=sysmessage&source=wgc_android&");
		// sysmessage, giftmessage and the feedback getlist below each send a single id, with the
		// dialog.
		mSysMessageRequest.setId(id);
		WgcApiManager.executeTask(mContext, mSysMessageRequest, mPicker, true, TAG);
	}

	/**
	 * 礼品消息
	 */
	public void giftMessageRequest(String id, TaskResultPicker mPicker, String TAG) {
		GiftMessageRequest mGiftMessageRequest = new GiftMessageRequest();
		mGiftMessageRequest.setMethodName("m=user&a=giftmessage&source=wgc_android&");
		mGiftMessageRequest.setId(id);
		WgcApiManager.executeTask(mContext, mGiftMessageRequest, mPicker, true, TAG);
	}

	public void feedBackListRequest(String id, TaskResultPicker mPicker, String TAG) {
		FeedbBackListRequest mFeedbBackListRequest = new FeedbBackListRequest();
		mFeedbBackListRequest.setMethodName("m=feedback&a=getlist&source=wgc_android&");
		mFeedbBackListRequest.setId(id);
		WgcApiManager.executeTask(mContext, mFeedbBackListRequest, mPicker, true, TAG);
	}

	/**
	 * 我的消息
	 */
	public void myMessage(String time, TaskResultPicker mPicker, String TAG) {
		MyMessageRequest mRequest = new MyMessageRequest();
		mRequest.setMethodName("m=user&a=mymessage&source=wgc_android&");
		// time is sent as lastaccess, and the call runs silently.
		mRequest.setLastaccess(time);
		WgcApiManager.executeTask(mContext, mRequest, mPicker, false, TAG);
	}

	/**
	 * 配件选择价格查询
	 */
	public void mMateSelectRequest(TaskResultPicker mPicker, String type, String model_id, String TAG) {
		MateSelectRequest mMateSelectRequest = new MateSelectRequest();
		mMateSelectRequest.setMethodName("m=diy&a=query_product_price&&source=wgc_android&");
		// model_id and type are sent to the price query, with the dialog.
		mMateSelectRequest.setModel_id(model_id);
		mMateSelectRequest.setType(type);
		WgcApiManager.executeTask(mContext, mMateSelectRequest, mPicker, true, TAG );
	}

}
