/*
 * Gson target for the public IP lookup in Operate; ip stays null until a reply is parsed.
 */
package com.belvotia.bean;

public class IPBean {
	private String ip;

	public String getIp() {
		return ip;
	}
}
