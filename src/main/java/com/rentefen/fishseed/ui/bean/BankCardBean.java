/*
 * Bank card record with name, number and type, all strings and with getters only.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 银行卡
 */
public class BankCardBean {
	private String cardName;
	private String cardNumber;
	private String cardType;

	public String getCardName() {
		return cardName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardType() {
		return cardType;
	}
}
