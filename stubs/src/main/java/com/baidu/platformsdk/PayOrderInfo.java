// Stand-in for the Baidu game SDK (not served by any registry): the order handed to BDGameSDK.pay.
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String cooperatorOrderSerial, productName, extInfo, cpUid;
	private long totalPriceCent;
	private int ratio;

	public void setCooperatorOrderSerial(String s) { cooperatorOrderSerial = s; }
	public void setProductName(String s) { productName = s; }
	public void setTotalPriceCent(long cents) { totalPriceCent = cents; }
	public void setRatio(int r) { ratio = r; }
	public void setExtInfo(String s) { extInfo = s; }
	public void setCpUid(String s) { cpUid = s; }

	public String getCooperatorOrderSerial() { return cooperatorOrderSerial; }
	public long getTotalPriceCent() { return totalPriceCent; }
	public String getCpUid() { return cpUid; }
}
