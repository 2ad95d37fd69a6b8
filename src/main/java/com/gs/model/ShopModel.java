/*
 * Plain holder of one shop's cart header values, all kept as the server's strings and none parsed
 * here. Each field has a getter and setter with no checks, so every field stays null until it is
 * set.
 */
package com.gs.model;

/**
 * The header row of one shop in the cart (ShopList2), made from the shop's values stored on its
 * cart rows.
 */
public class ShopModel {
	/**
	 * Because the name is the key of the per-shop maps, two shops with the same name would share
	 * their map entries.
	 */
	private String shoptitle; // shop name, the key of every per-shop map
	private String content; // the shop's dept id, the first field of its order line
	private String FID; // shop id
	private String OP_ID_PK; // menu id
	private String traffic; // delivery fee (scf_value)
	private String deliver; // goods total from which delivery is free (mjyf_value)
	private String lowPrice; // minimum order (qsjg_value)
	/**
	 * A literal "null" text is not Java null, so both forms must be checked before the value is
	 * used as a phone number.
	 */
	private String telphone; // phone(s), or null / "null"
	private String enroll; // zfzt_value: "0" disables checkout
	private String isinsider; // "false" when the buyer is outside the delivery range
	private String plusminutes; // n_plusminutes
	/**
	 * Held as text like every other field here, so arithmetic on it needs parsing first, and
	 * parsing fails on null or an empty string.
	 */
	private String waittime; // N_WAITTIME, minutes to wait for the shop to take an order

	public String getShoptitle() {
		return shoptitle;
	}

	public void setShoptitle(String shoptitle) {
		this.shoptitle = shoptitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFID() {
		return FID;
	}

	public void setFID(String FID) {
		this.FID = FID;
	}

	public String getOP_ID_PK() {
		return OP_ID_PK;
	}

	public void setOP_ID_PK(String OP_ID_PK) {
		this.OP_ID_PK = OP_ID_PK;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getDeliver() {
		return deliver;
	}

	public void setDeliver(String deliver) {
		this.deliver = deliver;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getEnroll() {
		return enroll;
	}

	public void setEnroll(String enroll) {
		this.enroll = enroll;
	}

	public String getIsinsider() {
		return isinsider;
	}

	public void setIsinsider(String isinsider) {
		this.isinsider = isinsider;
	}

	public String getPlusminutes() {
		return plusminutes;
	}

	public void setPlusminutes(String plusminutes) {
		this.plusminutes = plusminutes;
	}

	public String getWaittime() {
		return waittime;
	}

	public void setWaittime(String waittime) {
		this.waittime = waittime;
	}
}
