/*
 * Shared constants for the app. They cover server base addresses and request paths for the
 * translation, question, profile, account and exchange-rate calls, plus map page locations, a
 * coordinate bounding box, a date pattern, input-validation regexes and local storage names. Many
 * full URLs are joined from a base plus a path at compile time. Others hold only a path with no
 * host.
 */
package talent.common.control.utils;

/**
 * 常量类
 */
public interface ConstantValue {

	public static final String BASEURL = "http://203.0.113.10:40008/";
	


	/**
	 * The base ends in a slash and so does the service segment, so a path such as
	 * GETTRANSLATIONBYID can be appended directly.
	 */
	public static final String BASEURL_GET = BASEURL
			+ "TranslationService/";
	
	/**
	 * The profile, password and collection URLs below are built on this base.
	 */
	public static final String BASEURL_GET_V2 = BASEURL
			+ "LotoTravel2ApplyService/";
	
	
	public static final String BASEALLURL = "http://visitor.example:20006/";

	public static final String AJAXTRANSLATIONAJAXSENDSOURCE = "AjaxTranslator/AjaxAddTranslation";

	public static final String GETTRANSLATIONBYID = "AjaxTranslator/AjaxGetTranslationbyId";

	public static final String GETHISTORYTRANSLATIONSPAGING = "AjaxTran/AjaxGetHistoryTranslationsPaging";

	public static final String GETHISTORYANSWERPAGING = "AjaxAsk/AjaxGetHistoryAsksPaging";

	public static final String GETTRANBYID = "AjaxTran/AjaxGetTranslationbyId";

	public static final String GETASKBYID = "AjaxAsk/AjaxGetAskbyId";

	public static final String HISMETHODGETPIC = "AjaxTranslator/AjaxGetHistoryTranslationsWithPicPaging";

	public static final String TOURISM_V2 = "LotoTravel2ApplyService/";

	public static final String BAIDUMAP_BASE = "http://maps.example/webdemo/baidumap/index.html";

	public static final String GOOGLEMAP_BASE = "http://maps.example/webdemo/googlemap/index.html";

	/**
	 * Bounds in decimal degrees: latitude runs from about 3.87 to 53.55 and longitude from about
	 * 73.67 to 135.04.
	 */
	public static final double MAX_LATITUDE = 53.550000;
	public static final double MAX_LONGITUDE = 135.041667;
	public static final double MIN_LATITUDE = 3.866667;
	public static final double MIN_LONGITUDE = 73.666667;

	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";

	public static final String URL_404 = "file:///android_asset/404.html";

	public static final String SPEECHID = "YOUR_SPEECH_APP_ID"; // 语音服务的应用id

	/**
	 * TOURISM_V2 holds a service segment but no host, so this stays a relative path.
	 */
	public static final String SEND_TRANSLATE_METHOD = ConstantValue.TOURISM_V2
			+ "AjaxTran/AjaxAddTranslation";

	public static final String SEND_ANSWER_METHOD = ConstantValue.TOURISM_V2
			+ "AjaxAsk/AjaxAddAsk";

	/**
	 * Matches exactly 11 digits. They start with 13 and any digit, with 15 and any digit except 4,
	 * or with 18 and 0 or 5 to 9, followed by eight more digits. A number starting 154 or 181 is
	 * rejected.
	 */
	public static final String REGEXPPHONE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
	/**
	 * The local part takes letters, digits, underscore, hyphen and dot. The domain is either a
	 * bracketed three-octet numeric prefix or dot-terminated labels. It ends in 2 to 4 letters or
	 * 1 to 3 digits, with an optional closing bracket.
	 */
	public static final String REGEXPEMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}"
			+ "\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	/**
	 * The first character must be a letter and the rest may be letters, digits or underscores. An
	 * empty string fails, while a single letter passes.
	 */
	public static final String REGEXPPWD = "^[a-zA-Z][a-zA-Z0-9_]*$";

	// 修改头像
	public static final String HEADICON = BASEURL_GET_V2
			+ "AjaxVisitor/AjaxChangeHeadIcon";

	// 修改昵称
	public static final String NICKNAME = BASEURL_GET_V2
			+ "AjaxVisitor/AjaxChangeNickname?tokenring=&visitorId=";
	/**
	 * NICKNAME ends at visitorId=, so the id goes directly after it, then this fragment, then the
	 * nickname value.
	 */
	public static final String NICKNAME_NICKNAME = "&nickname=";

	// 修改个人签名
	public static final String SIGNATURE = BASEURL_GET_V2
			+ "AjaxVisitor/AjaxChangeSignature?tokenring=&visitorId=";
	public static final String SIGNATURE_SIGNATURE = "&signature=";

	// 修改密码
	public static final String CHANGEPASS = BASEURL_GET_V2
			+ "AjaxVisitor/AjaxChangePwd?tokenring=tokenring&visitorid=";
	/**
	 * CHANGEPASS ends at visitorid=, and these two fragments follow the id to carry the old and
	 * new passwords.
	 */
	public static final String CHANGEPASS_OLD = "&oldpwd=";
	public static final String CHANGEPASS_NEW = "&newpwd=";

	// 找回密码
	public static final String FINDPASS = BASEURL_GET_V2
			+ "AjaxVisitor/AjaxFindPwd?tokenring=tokenring&loginname=";
	public static final String FINDPASS_EMIL = "&email=";

	// 注册
	public static final String REGISTER = "http://203.0.113.20:8010/Account/Register";
	public static final String REGISTER_EMAIL = "&useremail=";
	public static final String REGISTER_PWD = "&userpassword=";

	// 登录
	public static final String LOGIN = "http://203.0.113.20:8010/Account/Login";
	public static final String LOGIN_PWD = "&pwd=";

	// 修改用户信息
	public static final String INFORMATION = "http://203.0.113.20:8010/Account/ChangeUserInformation";

	// 汇率
	public static final String EXCHANGE =
			"http://203.0.113.10:40009/LotoTranApplyService/AjaxExchangeRate/AjaxGetAllExchangeRate?torkenring=";

	// 我的翻译
	public static final String TRANSLATE = BASEURL_GET_V2
			+ "AjaxTran/AjaxTranCollectGetByVisitorId?tokenring=&visitorId=";

	public static final String TRANSLATE_TITLE = "trandata";
	// 我的回答
	public static final String ANSWERS = BASEURL_GET_V2
			+ "AjaxAsk/AjaxAskCollectGetByVisitorId?tokenring=&visitorId=";

	public static final String ANSWER_TITLE = "askdata";

	// 录音存放路径
	public static final String PATH = "/sdcard/LotoVoiceForder/Record/";

	// 本地SP标识
	public static final String SPCONFIG = "config";

	// 图片下载接口
	public static final String DOWNLOADIMAGE = "AjaxTran/AjaxGetTranImage";


	// 翻译收藏
	public static final String COLLECT = "AjaxTran/AjaxTranCollectSet";

	// 回答收藏

	public static final String COLLECT_ASK = "AjaxAsk/AjaxAskCollectSet";
}
