/*
 * Pay-flow callbacks supplied to Operate.init.
 */
package com.belvotia.util;

public interface LoadPayCallBackLinstener {

	void isloadBack(boolean load);

	/** 充值窗口关闭 */
	void isPayBack(boolean isPay);
}
