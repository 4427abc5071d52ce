/*
 * Declares an empty class with no members.
 */
package org.cocos2dx.lua.Notification;

public class Util {
}
