// Stand-in for the com.proxy game SDK (not served by any registry): a listener of its calls.
package com.proxy.listener;

public interface PayListener {
	void onSuccess(Object result);

	void onFail(Object result);
}
