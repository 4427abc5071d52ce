// Stand-in for WeChat's SDK (not served by any registry): a result from WeChat (type 5 is a pay result).
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here; WeChat's BaseResp is abstract, and each subclass returns its own type.
 */
public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
