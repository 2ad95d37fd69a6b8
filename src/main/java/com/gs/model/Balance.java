/*
 * Holds a shop's name and the display sum of its checked goods; money stays null until setMoney is
 * called.
 */
package com.gs.model;

/**
 * The totals row of one shop in the cart (ShopList2).
 */
public class Balance {
	private String totalname; // shop name
	private String money; // goods sum of the checked goods

	public Balance(String totalname) {
		this.totalname = totalname;
	}

	public String getTotalname() {
		return totalname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
