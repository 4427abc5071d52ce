/*
 * Callbacks the game supplies to Operate.init for login results and the initialization outcome.
 */
package com.belvotia.util;

public interface CallbackListener {

	/** 登录成功：session id 与用户 id */
	void loginReback(String session, String uid);

	/** 登录窗口关闭：是否已登录 */
	void loginBackKey(boolean isLoggedIn);

	/** 初始化结果 */
	boolean init(boolean isSuccess);
}
