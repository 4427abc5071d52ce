// Stand-in for WeChat's SDK (not served by any registry): a request from WeChat; none is made here.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; WeChat's BaseReq is abstract and declares getType.
 */
public class BaseReq {
}
