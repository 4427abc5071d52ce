// Stand-in for the com.proxy game SDK (not served by any registry): the product handed to OpenSDK.pay.
package com.proxy.bean;

public class KnPayInfo {
	private String productName, coinName, productId, orderNo;
	private double coinRate;
	private int price;

	public void setProductName(String s) { productName = s; }
	public void setCoinName(String s) { coinName = s; }
	public void setCoinRate(double r) { coinRate = r; }
	public void setPrice(int p) { price = p; }
	public void setProductId(String s) { productId = s; }
	public void setOrderNo(String s) { orderNo = s; }

	public String getProductName() { return productName; }
	public String getProductId() { return productId; }
	public int getPrice() { return price; }
	public String getOrderNo() { return orderNo; }
}
