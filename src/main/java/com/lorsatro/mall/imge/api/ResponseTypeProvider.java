/*
 * Maps each API request class to the reflective Type its server reply should be parsed into. A
 * static block fills one shared map when the class loads. It pairs request classes with Gson
 * TypeToken types that keep generic arguments such as DataResponse<LoginData> or
 * DataArrayResponse<CheapGoods>, which a bare Class literal cannot express. getApiResponseType
 * reads that map and falls back to plain ApiResponse when a request class has no entry, while
 * registerResponseType adds or replaces entries at run time. Because the map is static, a
 * registration made anywhere is seen by every later lookup made through this class in the same
 * class loader.
 */
package com.lorsatro.mall.imge.api;

import com.google.gson.reflect.TypeToken;
import com.lorsatro.mall.imge.api.javabeans.AboutShareData;
import com.lorsatro.mall.imge.api.javabeans.AboutShareRequest;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.AddressAddData;
import com.lorsatro.mall.imge.api.javabeans.AddressAddRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressDeleteData;
import com.lorsatro.mall.imge.api.javabeans.AddressDeleteRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressModifyData;
import com.lorsatro.mall.imge.api.javabeans.AddressModifyRequest;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryData;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.AppDownScoreData;
import com.lorsatro.mall.imge.api.javabeans.AppDownScoreRequest;
import com.lorsatro.mall.imge.api.javabeans.BindExitRequest;
import com.lorsatro.mall.imge.api.javabeans.BindHowData;
import com.lorsatro.mall.imge.api.javabeans.BindHowRequest;
import com.lorsatro.mall.imge.api.javabeans.BindOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppData;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppRequest;
import com.lorsatro.mall.imge.api.javabeans.BusinessData;
import com.lorsatro.mall.imge.api.javabeans.CatesData;
import com.lorsatro.mall.imge.api.javabeans.CatesRequest;
import com.lorsatro.mall.imge.api.javabeans.CheapData;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateData;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateRequest;
import com.lorsatro.mall.imge.api.javabeans.CheapRequest;
import com.lorsatro.mall.imge.api.javabeans.CommentsListData;
import com.lorsatro.mall.imge.api.javabeans.CommentsListRequest;
import com.lorsatro.mall.imge.api.javabeans.CommentsRequest;
import com.lorsatro.mall.imge.api.javabeans.CreateOrderData;
import com.lorsatro.mall.imge.api.javabeans.CreateOrderRequest;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesRequest;
import com.lorsatro.mall.imge.api.javabeans.DiyData;
import com.lorsatro.mall.imge.api.javabeans.DiyRequest;
import com.lorsatro.mall.imge.api.javabeans.DownloadTaobaoData;
import com.lorsatro.mall.imge.api.javabeans.DownloadTaobaoRequest;
import com.lorsatro.mall.imge.api.javabeans.EditMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.EventData;
import com.lorsatro.mall.imge.api.javabeans.EventRequest;
import com.lorsatro.mall.imge.api.javabeans.ExpressData;
import com.lorsatro.mall.imge.api.javabeans.ExpressRequest;
import com.lorsatro.mall.imge.api.javabeans.FavorityEditRequest;
import com.lorsatro.mall.imge.api.javabeans.FeedBackListResponse;
import com.lorsatro.mall.imge.api.javabeans.FeedBackRequest;
import com.lorsatro.mall.imge.api.javabeans.FeedbBackListRequest;
import com.lorsatro.mall.imge.api.javabeans.FindPasswordData;
import com.lorsatro.mall.imge.api.javabeans.FindPasswordRequest;
import com.lorsatro.mall.imge.api.javabeans.FocusPicData;
import com.lorsatro.mall.imge.api.javabeans.FocusPicRequest;
import com.lorsatro.mall.imge.api.javabeans.GiftData;
import com.lorsatro.mall.imge.api.javabeans.GiftMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.GiftMessageResponse;
import com.lorsatro.mall.imge.api.javabeans.GiftRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsCatesRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsInfoData;
import com.lorsatro.mall.imge.api.javabeans.GoodsInfoRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsListRequest;
import com.lorsatro.mall.imge.api.javabeans.GoodsSkuData;
import com.lorsatro.mall.imge.api.javabeans.GoodsSkuRequest;
import com.lorsatro.mall.imge.api.javabeans.HeadIconRequest;
import com.lorsatro.mall.imge.api.javabeans.IGoodsData;
import com.lorsatro.mall.imge.api.javabeans.IndexAllHeadData;
import com.lorsatro.mall.imge.api.javabeans.IndexAllHeadRequest;
import com.lorsatro.mall.imge.api.javabeans.IndexAllRecommendRequest;
import com.lorsatro.mall.imge.api.javabeans.KeyWordsRequest;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.LoginOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginRequest;
import com.lorsatro.mall.imge.api.javabeans.LuckyDrawListData;
import com.lorsatro.mall.imge.api.javabeans.LuckyDrawListRequest;
import com.lorsatro.mall.imge.api.javabeans.LuckyDrawRequest;
import com.lorsatro.mall.imge.api.javabeans.MateSelectRequest;
import com.lorsatro.mall.imge.api.javabeans.MateriPriceData;
import com.lorsatro.mall.imge.api.javabeans.ModifyOrderCouponsData;
import com.lorsatro.mall.imge.api.javabeans.ModifyOrderCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MoreLoadingRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsCodeData;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRuleData;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRuleRequest;
import com.lorsatro.mall.imge.api.javabeans.MyFavorityRequest;
import com.lorsatro.mall.imge.api.javabeans.MyInvitationCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.MyInvitationData;
import com.lorsatro.mall.imge.api.javabeans.MyMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.MyMessageResponse;
import com.lorsatro.mall.imge.api.javabeans.OrderAddData;
import com.lorsatro.mall.imge.api.javabeans.OrderAddRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderDeleteData;
import com.lorsatro.mall.imge.api.javabeans.OrderDeleteRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderInfoData;
import com.lorsatro.mall.imge.api.javabeans.OrderInfoRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayAlipayData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayAlipayRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWeixinData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWeixinRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryRequest;
import com.lorsatro.mall.imge.api.javabeans.PaidRequest;
import com.lorsatro.mall.imge.api.javabeans.PhoneCaseData;
import com.lorsatro.mall.imge.api.javabeans.PhoneCaseRequest;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelBean;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelRequest;
import com.lorsatro.mall.imge.api.javabeans.PowerSelectRequest;
import com.lorsatro.mall.imge.api.javabeans.PriceData;
import com.lorsatro.mall.imge.api.javabeans.PriceRequest;
import com.lorsatro.mall.imge.api.javabeans.PrizeDetailData;
import com.lorsatro.mall.imge.api.javabeans.PrizeDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceData;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceRequest;
import com.lorsatro.mall.imge.api.javabeans.RegisterData;
import com.lorsatro.mall.imge.api.javabeans.RegisterRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreGiftRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreMakeData;
import com.lorsatro.mall.imge.api.javabeans.ScoreMakeRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordData;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordMonthData;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordMonthRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreSignData;
import com.lorsatro.mall.imge.api.javabeans.ScoreSignRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchTidalBenefitsRequest;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeData;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeRequest;
import com.lorsatro.mall.imge.api.javabeans.SexRequest;
import com.lorsatro.mall.imge.api.javabeans.ShareCartData;
import com.lorsatro.mall.imge.api.javabeans.ShareCartRequest;
import com.lorsatro.mall.imge.api.javabeans.SignInData;
import com.lorsatro.mall.imge.api.javabeans.SignInRequest;
import com.lorsatro.mall.imge.api.javabeans.SpecialDetailData;
import com.lorsatro.mall.imge.api.javabeans.SpecialDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.SpecialListData;
import com.lorsatro.mall.imge.api.javabeans.SpecialRequest;
import com.lorsatro.mall.imge.api.javabeans.StringDataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.TaobaoCommentsRequest;
import com.lorsatro.mall.imge.api.javabeans.TellClientIDRequest;
import com.lorsatro.mall.imge.api.javabeans.TidalBenefitsDetailData;
import com.lorsatro.mall.imge.api.javabeans.TidalBenefitsDetailRequest;
import com.lorsatro.mall.imge.api.javabeans.TidalFoundData;
import com.lorsatro.mall.imge.api.javabeans.TidalFoundRequest;
import com.lorsatro.mall.imge.api.javabeans.TipsData;
import com.lorsatro.mall.imge.api.javabeans.TipsRequest;
import com.lorsatro.mall.imge.api.javabeans.TypeData;
import com.lorsatro.mall.imge.api.javabeans.TypeGoodsRequest;
import com.lorsatro.mall.imge.api.javabeans.TypeRequest;
import com.lorsatro.mall.imge.api.javabeans.UpInvitationCodeData;
import com.lorsatro.mall.imge.api.javabeans.UpInvitationCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.UserMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.UserMessageResponse;
import com.lorsatro.mall.imge.api.javabeans.UserNickRequest;
import com.lorsatro.mall.imge.api.javabeans.UserSysMessageRequest;
import com.lorsatro.mall.imge.api.javabeans.UserSysMessageResponse;
import com.lorsatro.mall.imge.api.javabeans.VerifyEmailRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Holds only static members and is used without an instance. The JVM finishes the static
 * initializer before either static method body runs, so every built-in entry is already in the map
 * before the first lookup or registration. A registration therefore can never be overwritten later
 * by the static block.
 */
public class ResponseTypeProvider {

	/**
	 * Keys are Class.toString() strings such as "class
	 * com.lorsatro.mall.imge.api.javabeans.LoginRequest", not Class objects. Every put and get must
	 * build the key the same way, or a lookup will silently miss and fall back to ApiResponse.
	 */
	private static HashMap<String, Type> responseMap = new HashMap<String, Type>();

	static {
		// Each anonymous TypeToken subclass records its full generic type argument, which Java's
		// type erasure would otherwise drop, and getType() returns that parameterized Type.
		// Entries below take a few shapes: DataResponse<X>, DataArrayResponse<X>, a bare class
		// such as StringDataArrayResponse or GoodsSkuData, and plain ApiResponse. Here a
		// LatestClientRequest reply resolves to DataResponse<LatestClientData>.
		responseMap.put(LatestClientRequest.class.toString(),
				new TypeToken<DataResponse<LatestClientData>>() {}.getType());
		responseMap.put(FocusPicRequest.class.toString(),
				new TypeToken<DataArrayResponse<FocusPicData>>() {}.getType());
		// CheapGoods is the element type for four request classes: this one,
		// SearchTidalBenefitsRequest, TypeGoodsRequest and IndexAllRecommendRequest. A field
		// change in CheapGoods alters how the replies of all four are parsed.
		responseMap.put(GoodsListRequest.class.toString(),
				new TypeToken<DataArrayResponse<CheapGoods>>() {}.getType());
		
		
		// MoreLoadingRequest, SearchRequest and GoodsCatesRequest all resolve to
		// DataArrayResponse<AdaptedData>, so these three replies share one element layout.
		responseMap.put(MoreLoadingRequest.class.toString(),
				new TypeToken<DataArrayResponse<AdaptedData>>() {}.getType());
		responseMap.put(SearchRequest.class.toString(),
				new TypeToken<DataArrayResponse<AdaptedData>>() {}.getType());
		responseMap.put(SearchTidalBenefitsRequest.class.toString(),
				new TypeToken<DataArrayResponse<CheapGoods>>() {}.getType());
		// StringDataArrayResponse takes no type argument here, so for a non-generic class Gson's
		// TypeToken gives back that class itself as the Type. Mapping
		// StringDataArrayResponse.class directly would yield the same lookup result.
		// EditMessageRequest further down shares this type.
		responseMap.put(KeyWordsRequest.class.toString(), new TypeToken<StringDataArrayResponse>() {}
				.getType());
		responseMap.put(SearchTypeRequest.class.toString(),
				new TypeToken<DataArrayResponse<SearchTypeData>> () {}.getType());
		responseMap.put(CatesRequest.class.toString(),
				new TypeToken<DataArrayResponse<CatesData>> () {}.getType());
		responseMap.put(PhoneModelRequest.class.toString(),
				new TypeToken<DataArrayResponse<PhoneModelBean>> () {}.getType());
		responseMap.put(GoodsCatesRequest.class.toString(),
				new TypeToken<DataArrayResponse<AdaptedData>> () {}.getType());
		// LoginRequest and LoginOpenRequest both resolve to DataResponse<LoginData>, so a field
		// added to LoginData is read from either reply.
		responseMap.put(LoginRequest.class.toString(),
				new TypeToken<DataResponse<LoginData>> () {}.getType());
		responseMap.put(RegisterRequest.class.toString(),
				new TypeToken<DataResponse<RegisterData>> () {}.getType());
		responseMap.put(LoginOpenRequest.class.toString(),
				new TypeToken<DataResponse<LoginData>> () {}.getType());
		// For a plain ApiResponse token, getType() gives ApiResponse.class, which is the same Type
		// getApiResponseType returns when no entry exists. Removing this or any other plain
		// ApiResponse entry would not change what a lookup returns for that request class.
		responseMap.put(BindOpenRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(BindExitRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		// BindHowRequest reads a list of BindHowData through the array wrapper, unlike the two
		// bind requests above, which resolve to plain ApiResponse.
		responseMap.put(BindHowRequest.class.toString(),
				new TypeToken<DataArrayResponse<BindHowData>> () {}.getType());
		responseMap.put(MyFavorityRequest.class.toString(),
				new TypeToken<DataArrayResponse<IGoodsData>> () {}.getType());
		responseMap.put(FeedBackRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(HeadIconRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		// The key here is the base class ApiRequest itself. Because lookups use the exact class
		// string, this entry is returned only when ApiRequest.class itself is passed. A subclass
		// with no entry of its own gets ApiResponse, not DataResponse<BusinessData>.
		responseMap.put(ApiRequest.class.toString(),
				new TypeToken<DataResponse<BusinessData>> () {}.getType());
		responseMap.put(DiyRequest.class.toString(),
				new TypeToken<DataResponse<DiyData>> () {}.getType());
		responseMap.put(UserNickRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(GoodsInfoRequest.class.toString(),
				new TypeToken<DataResponse<GoodsInfoData>> () {}.getType());
		// GoodsSkuRequest maps to GoodsSkuData with no DataResponse or DataArrayResponse around
		// it, so the whole reply body is parsed as GoodsSkuData itself.
		responseMap.put(GoodsSkuRequest.class.toString(),
				new TypeToken<GoodsSkuData> () {}.getType());
		// CommentsListRequest and TaobaoCommentsRequest share DataResponse<CommentsListData>, so
		// both replies are read with one layout.
		responseMap.put(CommentsListRequest.class.toString(),
				new TypeToken<DataResponse<CommentsListData>> () {}.getType());
		responseMap.put(TaobaoCommentsRequest.class.toString(),
				new TypeToken<DataResponse<CommentsListData>> () {}.getType());
		responseMap.put(FavorityEditRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(SpecialRequest.class.toString(),
				new TypeToken<DataArrayResponse<SpecialListData>> () {}.getType());
		responseMap.put(SpecialDetailRequest.class.toString(),
				new TypeToken<DataResponse<SpecialDetailData>> () {}.getType());
		responseMap.put(TidalFoundRequest.class.toString(),
				new TypeToken<DataResponse<TidalFoundData>> () {}.getType());
		responseMap.put(TidalBenefitsDetailRequest.class.toString(),
				new TypeToken<DataResponse<TidalBenefitsDetailData>> () {}.getType());
		responseMap.put(CommentsRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(DefaultdesRequest.class.toString(),
				new TypeToken<DataResponse<DefaultdesData>> () {}.getType());
		// The address requests split by shape: add, delete and modify each use their own
		// DataResponse data class, while AddressQueryRequest reads a list through
		// DataArrayResponse<AddressQueryData>.
		responseMap.put(AddressAddRequest.class.toString(),
				new TypeToken<DataResponse<AddressAddData>> () {}.getType());
		responseMap.put(AddressDeleteRequest.class.toString(),
				new TypeToken<DataResponse<AddressDeleteData>> () {}.getType());
		responseMap.put(AddressModifyRequest.class.toString(),
				new TypeToken<DataResponse<AddressModifyData>> () {}.getType());
		responseMap.put(AddressQueryRequest.class.toString(), 
				new TypeToken<DataArrayResponse<AddressQueryData>> () {}.getType());
		responseMap
				.put(OrderAddRequest.class.toString(),
						new TypeToken<DataResponse<OrderAddData>> () {}.getType());
		// OrderDeleteRequest resolves to a single DataResponse<OrderDeleteData>, whereas
		// OrderQueryRequest below reads a list of OrderQueryData.
		responseMap.put(OrderDeleteRequest.class.toString(),
				new TypeToken<DataResponse<OrderDeleteData>> () {}.getType());
		responseMap.put(OrderQueryRequest.class.toString(),
				new TypeToken<DataArrayResponse<OrderQueryData>> () {}.getType());
		
		// Each payment request has its own data class inside DataResponse: wap, Alipay, Weixin and
		// PayPal. A reply for one payment kind is never parsed with another's layout.
		responseMap.put(OrderPayWapRequest.class.toString(), 
				new TypeToken<DataResponse<OrderPayWapData>> () {}.getType());
		responseMap.put(OrderPayAlipayRequest.class.toString(), 
				new TypeToken<DataResponse<OrderPayAlipayData>> () {}.getType());
		responseMap.put(OrderPayWeixinRequest.class.toString(), 
				new TypeToken<DataResponse<OrderPayWeixinData>> () {}.getType());
		responseMap.put(OrderPayPaypalRequest.class.toString(), 
				new TypeToken<DataResponse<OrderPayPaypalData>> () {}.getType());
		responseMap.put(PaidRequest.class.toString(), 
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(PhoneCaseRequest.class.toString(), 
				new TypeToken<DataArrayResponse<PhoneCaseData>> () {}.getType());
		responseMap.put(QueryPriceRequest.class.toString(), 
				new TypeToken<DataResponse<QueryPriceData>> () {}.getType());
		responseMap.put(CreateOrderRequest.class.toString(),
				new TypeToken<DataResponse<CreateOrderData>> () {}.getType());
		responseMap.put(ExpressRequest.class.toString(),
				new TypeToken<DataResponse<ExpressData>> () {}.getType());
		
		// Most score and lucky-draw requests carry a DataResponse or DataArrayResponse payload.
		// LuckyDrawRequest is the exception and resolves to plain ApiResponse.
		responseMap.put(ScoreSignRequest.class.toString(), 
				new TypeToken<DataResponse<ScoreSignData>> () {}.getType());
		responseMap.put(ScoreMakeRequest.class.toString(),
				new TypeToken<DataResponse<ScoreMakeData>> () {}.getType());
		responseMap.put(LuckyDrawListRequest.class.toString(),
				new TypeToken<DataArrayResponse<LuckyDrawListData>> () {}.getType());
		responseMap.put(LuckyDrawRequest.class.toString(), 
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(PrizeDetailRequest.class.toString(),
				new TypeToken<DataResponse<PrizeDetailData>> () {}.getType());
		responseMap.put(ScoreRecordMonthRequest.class.toString(),
				new TypeToken<DataResponse<ScoreRecordMonthData>> () {}.getType());
		responseMap.put(ScoreRecordRequest.class.toString(),
				new TypeToken<DataArrayResponse<ScoreRecordData>> () {}.getType());
		
		// The three verify requests resolve to DataResponse<ApiResponse>, so their nested data
		// value is parsed with ApiResponse's own field layout rather than with a dedicated data
		// class.
		responseMap.put(VerifyEmailRequest.class.toString(),
				new TypeToken<DataResponse<ApiResponse>> () {}.getType());
		responseMap.put(VerifyPhoneCodeRequest.class.toString(),
				new TypeToken<DataResponse<ApiResponse>> () {}.getType());
		responseMap.put(VerifyPhoneRequest.class.toString(),
				new TypeToken<DataResponse<ApiResponse>> () {}.getType());
		// MyCouponsRequest reads a list whose element type is MyCouponsResponse. Here a class with
		// a Response suffix serves as the array element, not as the outer wrapper.
		responseMap.put(MyCouponsRequest.class.toString(),
				new TypeToken<DataArrayResponse<MyCouponsResponse>> () {}.getType());
		responseMap.put(MyCouponsCodeRequest.class.toString(),
				new TypeToken<DataResponse<MyCouponsCodeData>> () {}.getType());
		responseMap.put(MyCouponsRuleRequest.class.toString(),
				new TypeToken<DataResponse<MyCouponsRuleData>> () {}.getType());
		responseMap.put(SignInRequest.class.toString(),
				new TypeToken<DataResponse<SignInData>> () {}.getType());
		responseMap.put(ScoreGiftRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		responseMap.put(TellClientIDRequest.class.toString(),
				new TypeToken<ApiResponse> () {}.getType());
		
		// From here the entries all use the same TypeToken pattern. Spacing such as "(){}" versus
		// "() {}" does not change the captured Type.
		responseMap.put(CheapRequest.class.toString(), 
				new TypeToken<DataResponse<CheapData>>() {}.getType());
		responseMap.put(TipsRequest.class.toString(),
				new TypeToken<DataResponse<TipsData>>() {}.getType());
		responseMap.put(EventRequest.class.toString(),
				new TypeToken<DataResponse<EventData>>(){}.getType());
		responseMap.put(PriceRequest.class.toString(), 
				new TypeToken<DataResponse<PriceData>>() {}.getType());
		responseMap.put(AboutShareRequest.class.toString(),
				new TypeToken<DataResponse<AboutShareData>>() {}.getType());
		responseMap.put(CheapLastUpdateRequest.class.toString(),
				new TypeToken<DataResponse<CheapLastUpdateData>>() {}.getType());
		responseMap.put(ShareCartRequest.class.toString(),
				new TypeToken<DataResponse<ShareCartData>>() {}.getType());
		responseMap.put(GiftRequest.class.toString(),
				new TypeToken<DataArrayResponse<GiftData>>() {}.getType());
		responseMap.put(OrderInfoRequest.class.toString(), 
				new TypeToken<DataResponse<OrderInfoData>>(){}.getType());
		responseMap.put(DownloadTaobaoRequest.class.toString(), 
				new TypeToken<DataResponse<DownloadTaobaoData>>(){}.getType());
		responseMap.put(BoutiqueAppRequest.class.toString(), 
				new TypeToken<DataArrayResponse<BoutiqueAppData>>() {}.getType());
		responseMap.put(AppDownScoreRequest.class.toString(),
				new TypeToken<DataResponse<AppDownScoreData>>() {}.getType());
		responseMap.put(TypeRequest.class.toString(), 
				new TypeToken<DataArrayResponse<TypeData>>() {}.getType());
		// TypeGoodsRequest and IndexAllRecommendRequest below reuse DataArrayResponse<CheapGoods>,
		// the same element type as GoodsListRequest.
		responseMap.put(TypeGoodsRequest.class.toString(),
				new TypeToken<DataArrayResponse<CheapGoods>>() {}.getType());
		responseMap.put(IndexAllHeadRequest.class.toString(),
				new TypeToken<DataResponse<IndexAllHeadData>>() {}.getType());
		responseMap.put(IndexAllRecommendRequest.class.toString(), 
				new TypeToken<DataArrayResponse<CheapGoods>>() {}.getType());
		responseMap.put(FindPasswordRequest.class.toString(),
				new TypeToken<DataResponse<FindPasswordData>>() {}.getType());
		responseMap.put(SexRequest.class.toString(), 
				new TypeToken<ApiResponse>() {}.getType());
		
		responseMap.put(UserMessageRequest.class.toString(),
				new TypeToken<DataArrayResponse<UserMessageResponse>>() {}.getType());
		// EditMessageRequest resolves to the same non-generic StringDataArrayResponse as
		// KeyWordsRequest, not to a message data class.
		responseMap.put(EditMessageRequest.class.toString(),
				new TypeToken<StringDataArrayResponse>() {}.getType());
		responseMap.put(UserSysMessageRequest.class.toString(), 
				new TypeToken<DataResponse<UserSysMessageResponse>>() {}.getType());
		
		// GiftMessageRequest and the two requests that follow wrap a class with a Response suffix
		// inside DataResponse. The outer wrapper is still DataResponse, and the named class is
		// only its data payload.
		responseMap.put(GiftMessageRequest.class.toString(), 
				new TypeToken<DataResponse<GiftMessageResponse>>() {}.getType());
		responseMap.put(FeedbBackListRequest.class.toString(), new TypeToken<DataResponse<FeedBackListResponse>>() {}.getType());
		responseMap.put(MyMessageRequest.class.toString(), new TypeToken<DataResponse<MyMessageResponse>>() {}.getType());
		
		responseMap.put(ModifyOrderCouponsRequest.class.toString(), new TypeToken<DataResponse<ModifyOrderCouponsData>>() {}.getType());
		// MateSelectRequest and PowerSelectRequest share DataResponse<MateriPriceData>, so both
		// replies are parsed with one layout.
		responseMap.put(MateSelectRequest.class.toString(), new TypeToken<DataResponse<MateriPriceData>>() {}.getType());
		responseMap.put(PowerSelectRequest.class.toString(), new TypeToken<DataResponse<MateriPriceData>>() {}.getType());
		
		responseMap.put(MyInvitationCodeRequest.class.toString(), new TypeToken<DataResponse<MyInvitationData>>() {}.getType());
		// A HashMap keeps one value per key, so a second put for the same request class, here or
		// through registerResponseType, silently replaces the earlier Type.
		responseMap.put(UpInvitationCodeRequest.class.toString(), new TypeToken<DataResponse<UpInvitationCodeData>>() {}.getType());
	}

	/**
	 * Returns the Type registered for the exact request class, or ApiResponse.class when there is
	 * none. For example, LoginRequest.class builds the key "class
	 * com.lorsatro.mall.imge.api.javabeans.LoginRequest", which finds DataResponse<LoginData>. A
	 * request subclass with no entry of its own finds nothing and gets ApiResponse.class, even if
	 * its superclass is registered. Passing null throws NullPointerException at the toString call.
	 */
	public static Type getApiResponseType(Class<? extends ApiRequest> tClass) {
		// The key is built with Class.toString() exactly as in the static block and in
		// registerResponseType, so all three produce matching strings for the same class.
		Type responseType = responseMap.get(tClass.toString());
		// A missing key and a key stored with a null value both make get return null. Both cases
		// fall back to ApiResponse.class, so this method never returns null.
		if (responseType == null)
			responseType = ApiResponse.class;
		return responseType;
	}

	/**
	 * Adds a mapping, or replaces one, for a request class at run time. The change is global and
	 * affects every later getApiResponseType call for that exact class. The Type is stored
	 * unchecked, and a null Type makes later lookups fall back to ApiResponse. A null tClass
	 * throws NullPointerException.
	 */
	public static void registerResponseType(Class<? extends ApiRequest> tClass, Type type) {
		// The key is built the same way as in the static block, so registering a class that
		// already has a built-in entry overwrites that entry rather than adding a second one.
		responseMap.put(tClass.toString(), type);
	}
}
