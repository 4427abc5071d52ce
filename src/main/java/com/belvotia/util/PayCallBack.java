/*
 * Callback contract for a payment's outcome: success with a user id and amount, or failure with a
 * message.
 */
package com.belvotia.util;

public interface PayCallBack {

	void paySuccess(String uid, int money);

	void payFail(String errorMsg);
}
