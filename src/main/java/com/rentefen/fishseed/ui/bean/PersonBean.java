package com.rentefen.fishseed.ui.bean;

/**
 * 用户个人信息
 */

public class PersonBean {
	public String m_image_url;// 用户头像
	public String m_st;// 登录凭证

	public long m_user_id;// 用户ID

	/**
	 * Private with no accessor, so only this class can read personName.
	 */
	private String personName;
}
