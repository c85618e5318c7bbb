/*
 * Collects the server endpoints as string constants built from two base hosts, along with the
 * token header name and prefix. Most paths hang off BASE_URL, while the article list, recommend
 * and share-data endpoints use ARTICLE_BASE_URL. Constants containing %s are templates: callers
 * fill them with String.format, one argument per placeholder in order, before building a request.
 */
package com.dravelio.qingyan.constants;

public class ApiConstants {

	public static final String LOGIN_TOKEN_NAME = "Token";
	public static final String TOKEN_HEADER_TAG = "Bearer ";

	private static final String URL_APP_PRUD = "https://app-api.example";
	private static final String URL_APP_DEV = "http://203.0.113.11:4936";
	/**
	 * Every BASE_URL endpoint below is derived from this one choice, so switching the host here
	 * redirects all of them at once. It must stay declared above its uses, since Java rejects a
	 * forward reference to a static field in an initializer.
	 */
	private static final String BASE_URL = URL_APP_PRUD;
	private static final String URL_ZIXUN_PRUD = "https://news-api.example/api";
	private static final String URL_ZIXUN_DEV = "http://news-dev.example";
	/**
	 * Picks the host for the three ARTICLE_BASE_URL templates only.
	 */
	private static final String ARTICLE_BASE_URL = URL_ZIXUN_PRUD;


	// 通过微信相关的URL
	public static final String WEIXIN_LOGIN_URL = BASE_URL + "/weixin/login";
	public static final String LOGIN_BY_SMSCODE_URL = BASE_URL + "/phone/loginWithSms"; // 注册和登录
	// 注册验证码
	public static final String GET_REGISTER_CODES_URL = BASE_URL + "/phone/loginKaptcha";
	public static final String GET_FORGET_PW_CODES_URL = BASE_URL + "/users/getpw_kaptcha"; // 忘记密码手机验证码
	public static final String RESET_PW_URL = BASE_URL + "/users/resetpw"; // 重置密码
	public static final String LOGIN_URL = BASE_URL + "/users/login";
	public static final String GET_USER_PROFILE_URL = BASE_URL + "/users/profile";
	/**
	 * The two literals join into a single data parameter listing three comma-separated sections;
	 * the comma before daySmokes sits at the end of the first piece.
	 */
	public static final String GET_SMOKE_DATA_URL = BASE_URL
			+ "/users/compositeData?data=daySteps," + "daySmokes,smokeSettings";
	public static final String UPDATE_PW_URL = BASE_URL + "/users/updatepw";

	public static final String QINIU_GET_TOKEN_URL = BASE_URL + "/qiniu/uploadToken"; // 获取七牛
	public static final String UPDATE_AVATER_URL = BASE_URL + "/users/updateHeadimg";// 更新头像
	public static final String UPDATE_BIRTHDAY_URL = BASE_URL + "/users/updateBirthday";// 生日
	public static final String UPDATE_USERNAME_URL = BASE_URL + "/users/updateNickname"; // 更新用户昵称
	public static final String UPDATE_GENDER_URL = BASE_URL + "/users/updateGender"; // 更新用户性别

	public static final String USER_SMOKE_SETTING_URL = BASE_URL + "/users/smokeSettings";
	public static final String USER_DAY_SMOKE_DATA_URL = BASE_URL + "/users/daySmokes";
	public static final String USER_SET_USERINFO_URL = BASE_URL + "/users/userInfo";

	// 投诉提交
	public static final String CREATE_APPEALS_URL = BASE_URL + "/appeals/create";
	// 反馈提交
	public static final String COMMIT_FEEDBACK_URL = BASE_URL + "/advises/commit";

	public static final String LOGIN_RECORD_URL = BASE_URL + "/login/record";

	public static final String GET_ORDER_PAY_INFO_URL = BASE_URL + "/payments/weixin/%s/unifiedOrder";

	/**
	 * Ends in a slash so an id can be appended directly, unlike GET_ARTICLES_DETAIL_URL, which
	 * takes the id through %s.
	 */
	public static final String ARTICLE_DETAIL_URL = BASE_URL + "/articles/";
	public static final String GET_INDEX_ADS_URL = BASE_URL + "/promotes/index";
	/**
	 * Two placeholders filled in order, channel then version code: channel abc and code 12 give
	 * ...&channel=abc&currentVersionCode=12.
	 */
	public static final String UPDATE_URL = BASE_URL
			+ "/apk/latest?packageName=com.dravelio.qingyan&channel=%s&currentVersionCode=%s";

	// 文章
	public static final String GET_ARTICLES_LIST_URL = BASE_URL + "/articles/list";
	public static final String GET_ARTICLES_DETAIL_URL = BASE_URL + "/articles/%s";
	public static final String GET_ARTICLES_RECOMMEND_URL = BASE_URL + "/articles/recommend";

	public static final String GET_ARTICLE_LIST_URL = ARTICLE_BASE_URL + "/open/articles/qingyan/list?page=%s";
	public static final String GET_ARTICLE_RECOMMEND_URL = ARTICLE_BASE_URL
			+ "/open/articles/qingyan/recommends?n=10000";
	public static final String GET_ARTICLE_SHARE_URL = ARTICLE_BASE_URL
			+ "/open/articles/%s/shareData";
	/**
	 * Recorded against BASE_URL even though the share data itself is fetched from
	 * ARTICLE_BASE_URL.
	 */
	public static final String POST_SHARE_RECORD_URL = BASE_URL + "/articles/%s/share";

	public static final String GET_ARTICLES_COMMENTS_URL = BASE_URL + "/articles/%s/comments";
	/**
	 * The first %s fills the article segment and the second the comment segment, so argument order
	 * matters.
	 */
	public static final String DELETE_ARTICLES_COMMENTS_URL = BASE_URL
			+ "/articles/%s/comments/%s";

}
