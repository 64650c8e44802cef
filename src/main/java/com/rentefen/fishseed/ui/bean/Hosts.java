package com.rentefen.fishseed.ui.bean;

/**
 *  主机地址
 *
 */
public  class Hosts {

	// 基础host
	public static final String HOST_URL = "http://203.0.113.10:3000/mock/29";

	/** 获取验证码 */
	public static final String GET_CODE = "/user/code";

	/** 普通会员注册 */
	public static final String REGISTER_USER_BUYER = "/user/buyer";

}
