// Stand-in for the com.proxy game SDK (not served by any registry): told the result of a login.
package com.proxy.listener;

import com.proxy.bean.User;

public interface LoginListener {
	void onSuccess(User user);

	void onFail(String result);
}
