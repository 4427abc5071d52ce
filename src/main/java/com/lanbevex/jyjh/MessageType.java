/*
 * Holds the method name that Unity receives for login messages.
 */
package com.lanbevex.jyjh;

/** 发给 Unity 的消息类型（Unity 端接收的方法名） */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
}
