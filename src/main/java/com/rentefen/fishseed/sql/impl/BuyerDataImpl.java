/*
 * Declares the buyer-record store: the same insert, delete and count operations as the other
 * record interfaces, plus lookups by id, account or account and password, updates to the login
 * flag and profile fields, and a price lookup by fish name.
 */
package com.rentefen.fishseed.sql.impl;

import com.rentefen.fishseed.sql.bean.BuyerBean;

import java.util.ArrayList;

/**
 * 用户接口
 *
 */
public interface BuyerDataImpl {





	/**
	 * 添加
	 */
	void insert(BuyerBean data);
	/**
	 * The batch form takes the concrete ArrayList type, so a caller holding another List
	 * implementation must copy it first.
	 */
	void insert(ArrayList<BuyerBean> dataList);

	/**
	 * ID 删除
	 */
	void delete(String chipId);

	/**
	 * 删除所有
	 */
	int deleteAll();

	/**
	 * 获得记录数目
	 */
	long queryCount();

	/**
	 * 取出所有
	 */
	ArrayList<BuyerBean> queryAll();

	/**
	 * 根据ID更新用户信息信息
	 */
	void updateIsLogin(String chipId, int isLogin);

	/**
	 *检查用户是否登录
	 */
	int queryUserLogin(String mAccount);

	/**
	 *根据用户ID查询用户所有信息
	 */
	ArrayList<BuyerBean> queryId(int mBuyerId);

	/**
	 * 根据account 和passwd 联合查询出用户
	 */
	int queryAuthor(String account, String passwd);

	/**
	 * 更新用户昵称
	 */
	void update2(String ChipId, String userName);

	/**
	 * 更新用户手机号联系人地址信息
	 */
	void update3(String ChipId, String phone, String realName, String addres);

	/**
	 * 查询是否有记录有保存记录
	 */
	ArrayList<String> queryPrice(String fish_name);


	/**
	 * 根据ID更新金额
	 */
	void update(String chipId, BuyerBean data);



	/**
	 * 查询是否有改用户记录
	 */
	boolean queryUser(String account);
}
