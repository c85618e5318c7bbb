package com.dravelio.qingyan.constants;

public class EventID {

	public static final String LOGIN_WEIXIN = "login_weixin";//点击微信
	public static final String LOGIN_PHONE = "login_phone";//点击手机号
	public static final String LOGIN_WEIXIN_SUCC = "login_weixin_succ";//点击微信 登录成功
	public static final String LOGIN_WEIXIN_FAIL = "login_weixin_fail";//点击微信 登录失败
	/**
	 * Cancel is kept apart from failure. The string value, not the constant name, is what gets
	 * sent.
	 */
	public static final String LOGIN_WEIXIN_CANCEL = "login_weixin_cancel";//微信授权 点击取消


}
