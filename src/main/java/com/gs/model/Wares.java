/*
 * Plain holder of one cart goods row: an int id plus the row's values as strings, each with an
 * unchecked getter and setter. Nothing is derived here. total and isChecked are stored exactly as
 * set, so they match number, price and the selection only if callers update them together.
 */
package com.gs.model;

/**
 * One goods row of the cart (ShopList2). The id is unique within one loaded cart: it keys
 * isCheckedMap.
 */
public class Wares {
	private int id;
	private String shopname; // the shop's name
	private String name; // goods name
	/**
	 * Integer.parseInt fails on null, on empty text and on decimal text such as "1.0".
	 */
	private String number; // quantity, an int string
	private String price; // unit price
	private String parcel; // packing fee per piece
	private String chajia; // saving per piece
	private String path; // picture name or URL
	private String FID; // goods id
	private String variety; // category id
	private String OP_ID;
	/**
	 * A two-state flag kept as text, so compare it with equals rather than ==.
	 */
	private String isChecked; // "isChecked" or "noChecked"
	/**
	 * For example, price 12.5 and number 2 give 25. setNumber does not update this value.
	 */
	private String total; // price x number

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getParcel() {
		return parcel;
	}

	public void setParcel(String parcel) {
		this.parcel = parcel;
	}

	public String getChajia() {
		return chajia;
	}

	public void setChajia(String chajia) {
		this.chajia = chajia;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFID() {
		return FID;
	}

	public void setFID(String FID) {
		this.FID = FID;
	}

	public String getVariety() {
		return variety;
	}

	public void setVariety(String variety) {
		this.variety = variety;
	}

	public String getOP_ID() {
		return OP_ID;
	}

	public void setOP_ID(String OP_ID) {
		this.OP_ID = OP_ID;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
