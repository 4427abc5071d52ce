// Stand-in for the com.proxy game SDK (not served by any registry): the signed-in account.
package com.proxy.bean;

public class User {
	private final String openId;

	public User(String openId) { this.openId = openId; }

	public String getOpenId() { return openId; }
}
