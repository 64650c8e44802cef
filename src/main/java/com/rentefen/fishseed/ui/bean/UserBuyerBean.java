/*
 * Holds an int code plus msg and data Strings, and toString prints both Strings in quotes.
 */
package com.rentefen.fishseed.ui.bean;

public class UserBuyerBean {
	@Override
	public String toString() {
		return "UserBuyerBean{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", data='" + data + '\'' +
				'}';
	}

	public int code;
	public String msg;
	public String data;
}
