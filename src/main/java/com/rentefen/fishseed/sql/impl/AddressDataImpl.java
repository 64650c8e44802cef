/*
 * Declares the address-record store: single or batch insert, delete by id, delete-all returning a
 * count, row count and reading every record.
 */
package com.rentefen.fishseed.sql.impl;

import com.rentefen.fishseed.sql.bean.AddressBean;

import java.util.ArrayList;

/**
 * 地址记录接口
 */
public interface AddressDataImpl {

	/**
	 * 添加
	 */
	void insert(AddressBean data);
	void insert(ArrayList<AddressBean> dataList);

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
	ArrayList<AddressBean> queryAll();
	
}
