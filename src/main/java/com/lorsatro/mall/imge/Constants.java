/*
 * Holds app-wide key names, flags and shared state as static members of one class. Final strings
 * serve as key names for user profile fields, share settings, search history, push settings and
 * logins, and the lookup has to match their exact values. The non-final statics act as
 * process-wide state that any class can read and change: screen flags, guide show and hide codes,
 * crop geometry, countdown providers, and cached lists of categories, adapted data, focus
 * pictures, special topics and order uploads. ROOT_APP_INSTALL is built once, when the class first
 * loads, from the external storage path with wgc/app/ appended.
 */
package com.lorsatro.mall.imge;

import android.graphics.Rect;

import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.CatesData;
import com.lorsatro.mall.imge.api.javabeans.FocusPicData;
import com.lorsatro.mall.imge.api.javabeans.OrderProductUpload;
import com.lorsatro.mall.imge.util.CountDownProvider;
import com.lorsatro.mall.imge.util.CountPrizeDownProvider;
import com.lorsatro.mall.imge.util.SdcardStoragellocator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static and no constructor is declared, so code reads and writes the fields
 * directly as Constants.NAME.
 */
public class Constants {
	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "WGC_DB";
	public static final String USERINFO = "UserInfo";
	public static final String AUTOCHOOSE = "autochoose";
	public static final String SIMPLIFIED_CHINESE = "simplified_chinese";
	/**
	 * 正在进行Activity
	 */
	public static final String ACCONUT_ACTIVITY = "1";
	/**
	 * 已经付款Activity
	 */
	public static final String PAYYING_ACTIVITY = "2";
	/**
	 * 标志,在get或save的时候唯一
	 */
	public static final String UNIQUENAME = "http";
	public static final String MAIN_TG = "MAIN_TG";
	public static final String GOODS_TG = "GOODS_TG";
	public static final String TYPE_TG = "TYPE_TG";

	/**
	 * The value is spelled getdefaluttime, so a lookup must use this constant rather than a
	 * retyped string.
	 */
	public static final String GETDEFALUTTIME = "getdefaluttime";
	public static final String USER_AUTHCODE = "Authcode";
	public static final String CONTENT = "content";
	/**
	 * 最后更新时间
	 */
	public static final String LAST_UPDATE_TIME = "last_update_time";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	/**
	 * 首页和逛一逛界面存储接口的日期
	 */
	public static final String LAST_MODIFIED = "lastModified";
	// 定义用户信息常量
	public static final String USERID = "userid";
	public static final String URL = "url";
	public static final String URL_TYPE = "url_type";
	public static final String PICPATH = "picPath";
	public static final String MODELID = "modelId";
	public static final String MODEL = "model";
	public static final String GOODS_ID = "goodsId";

	public static final String EMAIL = "email";
	public static final String COMMENTRESULT = "commentresult";

	// 客户端相关 信息
	public static final String ACCESTOKEN = "accesToken";
	public static final String CLIENT_ID = "client_id";
	public static final String TYPE = "type";
	public static final String TYPETITLE = "typeTitle";
	/**
	 * The value is spelled isFrist; use the constant so the spelling always matches.
	 */
	public static final String ISFRIST = "isFrist";
	public static final String DOWNLOADAPK = "downloadApk";
	public static final String VERCODE = "verCode";
	public static final String VERNAME = "verName";
	public static final String SPECIALIDS = "specialIdS";
	public static final String DEFAULT_PIC = "default_pic";
	public static final String SELECTYPE = "selecttype";
	public static final String USERNICK = "userNick";
	public static final String ISNEWVER = "isNewVer";
	public static final String REGISTEROK = "registerOk";

	// 定义分享
	public static final String SHARE = "share";
	public static final String PHONEID = "phoneId";
	public static final String INVITE = "invite";
	public static final String PASSWORD_NEW = "password_new";
	public static final String VCODE = "vCode";
	/**
	 * IMAGE_FILE_NAME is a file name, faceImage.jpg, not a key like its neighbours.
	 */
	public final static String IMAGE_FILE_NAME = "faceImage.jpg";
	public final static String CUT_PIC = "cutpic";
	public static final String BRAND = "brand";

	public static final String SIZE = "size";
	public static final String VIEWID = "viewId";
	public static final String SPECIALID = "specialId";

	/**
	 * 微信
	 */
	public static final String WEIXIN_APP_ID = "weixin_appid";

	public static final String AUTOPATH = "autopath";
	public static final String AUTOMODEL = "automodel";
	
	
	/**
	 * 显示积分
	 */
	public static final String TYPE_SCORE = "type_score";
	/**
	 * 显示优惠券
	 */
	public static final String COUPONS = "coupons";
	/**
	 * 专题制作
	 */
	public static final String SPECIAL_URL="special_url";
	public static final String ISDIY_SHARE="isDiyShare";
	/**
	 * DIY 分享
	 */
	public static final String DIY_SHARE="diy_share";
	/**
	 * Each _ZH key is its plain counterpart's value with _zh appended, for example diy_share
	 * becomes diy_share_zh.
	 */
	public static final String DIY_SHARE_ZH="diy_share_zh";
	/**
	 * DIY 分享
	 */
	public static final String DIY_SHARE_SAVE_TIME="diy_share_save_time";
	public static final String DIY_SHARE_SAVE_TIME_ZH="diy_share_save_time_zh";
	/**
	 * DIY 分享
	 */
	public static final String DIY_SHARE_URL="diy_share_url";
	public static final String DIY_SHARE_URL_ZH="diy_share_url_zh";
	/**
	 * 时间
	 */
	public static final String SHARE_DIY_TIME="diy_update_time";
	/**
	 * 标题
	 */
	public static final String SHARE_DIY_TITLE="share_diy_title";
	public static final String SHARE_DIY_SHAREURL="share_diy_shareurl";
	/**
	 * 优惠券
	 */
	public static final String COUPONS_MONEY="coupons_money";
	/**
	 *  晒单分享去掉图片屏幕外的宽度
	 */
	public static float OUTWIDTH=0;

	/**
	 * The value is spelled speical_home, which differs from the constant name, while MORE maps to
	 * special_more.
	 */
	public static final String SPECIAL_HOME = "speical_home";

	public static final String MORE = "special_more";
	/**
	 *  分享内容
	 */
	public static final String USER_SHARE_CONTENT = "user_share_content";
	/**
	 *  分享espcial内容
	 */
	public static final String SPECIAL_PIC_URL = "special_pic";
	/**
	 *  分享标题
	 */
	public static final String SPECIAL_TITLE = "special_title";
	
	
	
	
	
	/**
	 * 搜索类型 特卖
	 */
	public static final String SEARCH_TYPE = "special_type";
	/**
	 * The value is the short, bare key title.
	 */
	public static final String SPECIAL_CONTENT_TITLE = "title";
	/**
	 * 商品搜索
	 */
	public static int SEARCH_SEARCH = 1;
	/**
	 * 特卖
	 */
	public static int SEARCH_SPECIAL_CONTENT = 2;
	
	/**
	 * 搜索关键字
	 */
	public static final String KEYWORD = "keyword";
	/**
	 * 搜索历史
	 */
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * 搜索历史
	 */
	public static final String SEARCH_HISTORY_KEY = "search_history_key";
	public static final String SCORE_EXCHANGE_DATA = "score_exchange_data";
	/**
	 * 定时签到
	 */
	public static final String SIGN_IN_TIME = "sign_in_time";
	/**
	 * 定时签到
	 */
	public static final String TIMING_SIGN_IN = "timing_sign_in";

	/**
	 * 显示积分说明
	 */
	public static boolean isDisplayHome = false;
	/**
	 * 搜索返回界面
	 */
	public static boolean isSearchHome = false;
	/**
	 * 商城兑换界面
	 */
	public static boolean isScoreExchangeHome = false;
	/**
	 * 幸运大转盘
	 */
	public static boolean isScoreLuckyHome = false;
	/**
	 * 说一说
	 */
	public static boolean isScoreMakeHome = false;
	/**
	 * 进来DIYhome界面
	 */
	public static boolean isDiyHome = false;
	/**
	 * 切换手机壳
	 */
	public static boolean isChooseShell = true;
	/**
	 * These screen flags are mutable and keep whatever was last assigned for the life of the
	 * process, until some code resets them.
	 */
	public static boolean isPlusToHome = false;

	/**
	 * 搜索为空  服务器返回为空时
	 * 
	 */
	public static boolean isSearchNoResult=false;
	/**
	 * 更新说一说
	 */
	public static boolean isRefreshScoreMake=false;
	
	
	/**
	 * It is not final, so it starts at 10123 and can be reassigned at runtime.
	 */
	public static int notificationId = 10123; // 推送id

	/**
	 * vCode starts at -1 and is not final, so its value is whatever was last assigned.
	 */
	public static int vCode = -1;
	public static int WeiboSend = 0;
	/**
	 * SignInTime starts at 1 and WeiboSend at 0; both are mutable ints.
	 */
	public static int SignInTime = 1;

	/**
	 * 判断左侧团购是否打开
	 */
	public static boolean isDiscountLeftOpen = false;
	/**
	 * 判断中间团购是否打开
	 */
	public static boolean isDiscountMiddleOpen = false;
	/**
	 * 判断右侧团购是否打开
	 */
	public static boolean isDiscountRightOpen = false;
	/**
	 * 购物车分享
	 */
	public static final String SHARE_CART_TITLE = "share_cart_title";
	/**
	 * The two URL keys drop the underscore before url: share_cart_picurl and share_cart_shareurl.
	 */
	public static final String SHARE_CART_PIC_URL = "share_cart_picurl";
	public static final String SHARE_CART_PLATFORM = "share_cart_platform";
	public static final String SHARE_CART_SHARE_URL = "share_cart_shareurl";
	public static final String SHARE_PLATFORM = "share_platform";

	/**
	 * 首页引导页
	 */
	public static int showGuideMain = 0;
	/**
	 * Guide states come in show and hide pairs, here showGuideMain is 0 and hideGuideMain is 1;
	 * the fields are not final, so compare against them rather than against the literals.
	 */
	public static int hideGuideMain = 1;


	/**
	 *
	 * DIY引导页
	 */
	public static int showGuideDIY = 0;
	public static int hideGuideDIY = 1;
	
	/**
	 * DIY导入引导页
	 */
	public static int showGuideDIYImport = 0;
	public static int hideGuideDIYImport = 1;
	
	/**
	 * SCORE导入引导页
	 */
	public static int showGuideScore = 0;
	/**
	 * The same 0 and 1 pair as the main, DIY and DIY import guides.
	 */
	public static int hideGuideScore = 1;

	//=======================START积分页相关====================================
	public static final String USER_TOTAL_SCORE = "user_total_score";
	public static final String USER_SEX = "user_sex";
	public static final String USER_CHECKIN = "user_checkin";
	public static final String USER_CHECKIN_DAYS = "user_checkin_days";

	public static final String USER_EMAIL_V = "user_email_v";
	public static final String USER_PHONE_V = "user_phone_v";
	public static final String USER_PAID = "user_paid";
	public static final String USER_NOT_PAID = "user_not_paid";
	public static final String USER_COUPONS = "user_coupons";
	public static final String USER_COUPONS_MULTI = "user_coupons_multi";
	public static final String USER_NAME = "user_name";
	public static final String USER_QQ = "user_qq";
	/**
	 * The value is camel case userIconUrl, unlike the user_ keys around it, so look it up by that
	 * exact spelling.
	 */
	public static final String USER_ICON_URL = "userIconUrl";
	public static final String USER_LEVEL_ICON = "user_level_icon";
	public static final String USER_PHONE_NUM = "user_phone_num";
	/**
	 * USER_SEX_MAN and USER_SEX_WOMAN are the two values, man and woman, stored under the USER_SEX
	 * key.
	 */
	public static final String USER_SEX_MAN = "man";
	public static final String USER_SEX_WOMAN = "woman";
	public static final String USER_ADDRESS = "user_address";
	//==============================END================================================

	
	/**
	 * 推送类型
	 */
	public static final String STATUS_TUISONG = "status_tuisong";
	public static final String STATUS_TUISONG_ID = "status_tuisong_id";
	/**
	 * 推送时间
	 */
	public static final String LAST_TUISONG_TIME = "last_tuisong_time";

	/**
	 * The OPEN_ values are camel case, openId and so on, except OPEN_LOGON, which is open_logon.
	 */
	public static final String OPEN_LOGON = "open_logon"; // 用户是否有qq登陆
	public static final String OPEN_ID = "openId";
	public static final String OPEN_TOKEN = "openToken";
	public static final String OPEN_NICK = "openNick";
	public static final String OPEN_GENDER = "openGender";
	public static final String OPEN_ICON = "openIcon"; // 图片链接URL
	public static final String OPEN_TYPE = "openType"; // qq登陆类型
	public static final String OPEN_TIME = "openTime";

	/**
	 * OUTAPP是退出软件,COMEINAPP是进入软件
	 */
	final public static String OUTAPP = "com.lorsatro.mall.imge.state.out";
	/**
	 * Both values share the prefix com.lorsatro.mall.imge.state and differ only in the final out
	 * or in.
	 */
	final public static String COMEINAPP = "com.lorsatro.mall.imge.state.in";
	/**
	 * 判断是否第一次进入克隆,进行注册和账号登录为state=0,其他为state=1
	 */
	public static int state = 0;

	/**
	 * 注册短信验证
	 */
	public static String SMSSDK_APPKEY = "YOUR_SMSSDK_APPKEY";
	public static String SMSSDK_APPSECRET = "YOUR_SMSSDK_APPSECRET";
	/**
	 * The two like actions are the strings add and removed.
	 */
	public static final String ADD_LIKE = "add";
	public static final String REMOVE_LIKE = "removed";
	/**
	 * A mutable flag that starts false, like MAINSCOLLERVIEWSTATE below.
	 */
	public static boolean SCOLLERVIEWSTATE = false;
	/**
	 * DIY页面云图片判断风格
	 */
	public static boolean MAINSCOLLERVIEWSTATE = false;

	/******************************* 个人中心 **********************************/
	public static final String TYPE_ALL = "all";
	public static final String TYPE_PINKAGE2 = "pinkage2";
	public static final String TYPE_EXCLUSIVE2 = "exclusive2";
	
	
	/***********************change gallery**********************************/
	public static boolean ZIFF=true;
	/**
	 * ZIFF and ZIWATERFALL both start true, unlike most flags in this class.
	 */
	public static boolean ZIWATERFALL=true; //是否检测到加载子瀑布流的控制量
	

	/**app安装包存储路径*/
	public static final String ROOT_APP_INSTALL = SdcardStoragellocator.getExternalStoragePath()+"wgc/app/";

	/**
	 * x starts at -11 while y and targetAspectRatio default to 0; all three are mutable floats any
	 * class can change.
	 */
	public static float x=-11;

	public static float y;

	public static float targetAspectRatio;

	/**
	 * imageRect is null until some code assigns a Rect, so check it before use.
	 */
	public static Rect imageRect; //剪裁的矩阵

	public static float snapRadius; //剪裁移动的距离

	//****************************大促

	public static List<CatesData> mCatesData;

	/**
	 * mCatesData and mList start null, unlike mFocusPicDatas and mOrderProductUploads, which are
	 * created empty when the class loads; test the first two for null before use.
	 */
	public static LinkedList<AdaptedData> mList;

	
	/**
	 * Both countdown providers are null until assigned.
	 */
	public static CountDownProvider countDownProvider;

	public static CountPrizeDownProvider countPrizeDownProvider;

	/**
	 * One list is shared by the whole process, so adding to or clearing it is seen by every
	 * reader.
	 */
	public static List<FocusPicData> mFocusPicDatas = new ArrayList<FocusPicData>();

	/**
	 * Each entry is a String array; the list stays null until assigned.
	 */
	public static List<String[]> mSpeicalList; //专题列表

	/**
	 * A LinkedList, so adding and removing at either end is cheap; it is shared in the same way as
	 * mFocusPicDatas.
	 */
	public static List<OrderProductUpload> mOrderProductUploads = new LinkedList<OrderProductUpload>();
}
