/*
 * Holds one category's id and name as strings, set and read through plain getters and setters with
 * no checks.
 */
package com.gs.DataBean;

/** 一个菜类（商品分类）：编号与名称。 */
public class CaiLieBean {

	private String cailei_ID;
	private String caileiName;

	public String getCailei_ID() {
		return cailei_ID;
	}

	public void setCailei_ID(String cailei_ID) {
		this.cailei_ID = cailei_ID;
	}

	public String getCaileiName() {
		return caileiName;
	}

	public void setCaileiName(String caileiName) {
		this.caileiName = caileiName;
	}
}
