/*
 * One rebate tier: a rebate percentage for amounts inside an inclusive [min, max] range.
 */
package com.belvotia.floatwindow.util;

/**
 * 充值金额在 [min, max] 之间时的返利（百分比）
 */
public class Rebate {
	private final int min;
	private final int max;
	private final int rebate;

	public Rebate(int min, int max, int rebate) {
		this.min = min;
		this.max = max;
		this.rebate = rebate;
	}

	/** 金额所在区间的返利，不在区间时为 -1 */
	public int getRebate(int money) {
		// Both ends are inclusive: with min 100, max 499 and rebate 90, 100 and 499 give 90 while
		// 500 gives -1.
		return money >= min && money <= max ? rebate : -1;
	}
}
