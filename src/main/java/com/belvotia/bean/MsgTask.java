/*
 * One delayed order-status check. MsgManager schedules it after delay ms; when it runs it calls
 * Operate.payfinishagain with its stored order id, key, key index and step. payfinishagain may in
 * turn schedule the next task, so a chain of these objects makes up the polling.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

import java.util.TimerTask;

/**
 * 延时后再次查询订单状态
 */
public class MsgTask extends TimerTask {
	/**
	 * Package-visible so MsgManager can read it when scheduling.
	 */
	final long delay;
	private final MsgKey msgKey;
	private final String key;
	private final String orderid;
	/**
	 * Position in the retry schedule; payfinishagain picks the next delay from it and passes step
	 * + 1 on.
	 */
	private final int step;

	public MsgTask(long delay, MsgKey msgKey, String key, String orderid, int step) {
		this.delay = delay;
		this.msgKey = msgKey;
		this.key = key;
		this.orderid = orderid;
		this.step = step;
	}

	@Override
	public void run() {
		Operate.payfinishagain(orderid, key, msgKey.getIndex(), step);
	}
}
