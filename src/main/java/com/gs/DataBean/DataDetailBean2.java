/*
 * Turns one row that maps column names to text values into an object with a getter per column. The
 * constructor takes all values once and keeps them as strings, even those that hold numbers or
 * coordinates; only PICNAME can be changed later. A key missing from the row leaves its field
 * null, and the getters return the stored value as it is.
 */
package com.gs.DataBean;

import java.util.Map;

/**
 * 一个收藏的商家：收藏表（DatabaseHelper.Shangjia_TABLE）的一行，字段与列同名。
 * XINGJIPF 是星级评分，proname 是经营类别，distance/distance_d 是收藏时的距离（文字/公里）。
 */
public class DataDetailBean2 {

	/**
	 * Each field is named after the row key it is read from.
	 */
	private String X_POINT;
	private String Y_POINT;
	private String data_deptId;
	private String data_mbid;
	private String data_mbNAME;
	private String scfw_value;
	private String distance_d;
	private String distance;
	private String FID;
	private String OP_ID;
	private String FNAME;
	private String FNAME0;
	private String FNAME1;
	private String FNAME2;
	private String PICNAME;
	private String scf_value;
	private String mjyf_value;
	private String zfzt_value;
	private String sjdh_value;
	private String qsjg_value;
	private String n_plusminutes;
	private String N_WAITTIME;
	private String isYHQ;
	private String XINGJIPF;
	private String proname;
	private String yysj_value;
	private String ifchildData;
	private String ifMyselfData;
	private String YENAME;
	private String XENAME;
	private String PKENAME;
	private String scsj_value;
	private String iffp_value;
	private String testDistance;

	/** 按列名取值（DBUtils.selectAllXiaoxi 给出的一行）。 */
	public DataDetailBean2(Map<String, String> row) {
		// Keys are matched exactly, including case: a row with "x_point" would leave X_POINT null.
		X_POINT = row.get("X_POINT");
		Y_POINT = row.get("Y_POINT");
		data_deptId = row.get("data_deptId");
		data_mbid = row.get("data_mbid");
		data_mbNAME = row.get("data_mbNAME");
		scfw_value = row.get("scfw_value");
		// distance_d and distance are both copied as given; no conversion between them happens
		// here.
		distance_d = row.get("distance_d");
		distance = row.get("distance");
		FID = row.get("FID");
		OP_ID = row.get("OP_ID");
		FNAME = row.get("FNAME");
		FNAME0 = row.get("FNAME0");
		FNAME1 = row.get("FNAME1");
		FNAME2 = row.get("FNAME2");
		// PICNAME is read here like the rest, but setPICNAME can replace it later.
		PICNAME = row.get("PICNAME");
		scf_value = row.get("scf_value");
		mjyf_value = row.get("mjyf_value");
		zfzt_value = row.get("zfzt_value");
		sjdh_value = row.get("sjdh_value");
		qsjg_value = row.get("qsjg_value");
		n_plusminutes = row.get("n_plusminutes");
		N_WAITTIME = row.get("N_WAITTIME");
		// isYHQ is copied as text; any meaning of its value is left to the code that reads it.
		isYHQ = row.get("isYHQ");
		XINGJIPF = row.get("XINGJIPF");
		proname = row.get("proname");
		yysj_value = row.get("yysj_value");
		ifchildData = row.get("ifchildData");
		ifMyselfData = row.get("ifMyselfData");
		YENAME = row.get("YENAME");
		XENAME = row.get("XENAME");
		PKENAME = row.get("PKENAME");
		scsj_value = row.get("scsj_value");
		iffp_value = row.get("iffp_value");
		// Extra keys in the row are ignored, and the row itself is not kept.
		testDistance = row.get("testDistance");
	}

	public String getX_POINT() {
		return X_POINT;
	}

	public String getY_POINT() {
		return Y_POINT;
	}

	public String getData_deptId() {
		return data_deptId;
	}

	public String getData_mbid() {
		return data_mbid;
	}

	public String getData_mbNAME() {
		return data_mbNAME;
	}

	public String getScfw_value() {
		return scfw_value;
	}

	public String getDistance_d() {
		return distance_d;
	}

	public String getDistance() {
		return distance;
	}

	public String getFID() {
		return FID;
	}

	public String getOP_ID() {
		return OP_ID;
	}

	public String getFNAME() {
		return FNAME;
	}

	public String getFNAME0() {
		return FNAME0;
	}

	public String getFNAME1() {
		return FNAME1;
	}

	public String getFNAME2() {
		return FNAME2;
	}

	public String getPICNAME() {
		return PICNAME;
	}

	/**
	 * The only setter; it overwrites the value read from the row without checking it.
	 */
	public void setPICNAME(String PICNAME) {
		this.PICNAME = PICNAME;
	}

	public String getScf_value() {
		return scf_value;
	}

	public String getMjyf_value() {
		return mjyf_value;
	}

	public String getZfzt_value() {
		return zfzt_value;
	}

	public String getSjdh_value() {
		return sjdh_value;
	}

	public String getQsjg_value() {
		return qsjg_value;
	}

	public String getN_plusminutes() {
		return n_plusminutes;
	}

	public String getN_WAITTIME() {
		return N_WAITTIME;
	}

	public String getIsYHQ() {
		return isYHQ;
	}

	/**
	 * Returns the rating as stored text; callers parse it if they need a number.
	 */
	public String getXINGJIPF() {
		return XINGJIPF;
	}

	public String getProname() {
		return proname;
	}

	public String getYysj_value() {
		return yysj_value;
	}

	/**
	 * Flag text returned unchanged; comparing it with numbers is up to the caller.
	 */
	public String getIfchildData() {
		return ifchildData;
	}

	public String getIfMyselfData() {
		return ifMyselfData;
	}

	public String getYENAME() {
		return YENAME;
	}

	public String getXENAME() {
		return XENAME;
	}

	public String getPKENAME() {
		return PKENAME;
	}

	public String getScsj_value() {
		return scsj_value;
	}

	public String getIffp_value() {
		return iffp_value;
	}

	public String getTestDistance() {
		return testDistance;
	}
}
