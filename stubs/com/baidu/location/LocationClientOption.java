/* Stand-in for the Baidu location SDK (com.baidu.location), which is not served: the settings of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean openGps;
	private String coorType;
	private String prodName;
	private LocationMode locationMode;
	private int scanSpan;
	private int timeOut;
	private boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Kept but never read: fixes carry the coordinates Android reports, unlike Baidu, which
	 * converts them to the requested type.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	/** Milliseconds between fixes; below 1000 only one fix is given per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	int getScanSpan() {
		return scanSpan;
	}

	boolean isNeedAddress() {
		return needAddress;
	}
}
