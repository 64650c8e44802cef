/*
 * Declares the fish-stock record store: single or batch insert, delete by id, delete-all, row
 * count and reading every record.
 */
package com.rentefen.fishseed.sql.impl;

import com.rentefen.fishseed.sql.bean.FishBean;

import java.util.ArrayList;

/**
 * 鱼苗库存接口
 */
public interface FishDataImpl {

	/**
	 * 添加
	 */
	void insert(FishBean data);
	void insert(ArrayList<FishBean> dataList);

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
	ArrayList<FishBean> queryAll();
	
}
