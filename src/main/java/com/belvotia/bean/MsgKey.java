/*
 * Map key for MsgManager. Equality and hash use only index, so any two keys with the same index
 * name the same polling task.
 */
package com.belvotia.bean;

public class MsgKey {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MsgKey && ((MsgKey) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
