/*
 * Runs order-status polling tasks on one daemon Timer, keeping at most one pending task per MsgKey
 * index. Starting a task for a key cancels the task that was stored for it; removing a key cancels
 * its task. Both methods are synchronized because they are called from the several worker threads
 * in Operate.
 */
package com.belvotia.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class MsgManager {
	/**
	 * Daemon, so a pending check never keeps the process alive.
	 */
	private static final Timer timer = new Timer("MsgManager", true);
	private static final Map<MsgKey, MsgTask> tasks = new HashMap<MsgKey, MsgTask>();

	public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
		MsgTask old = tasks.put(key, task);
		if (old != null) {
			old.cancel();
		}
		// A java.util.Timer rejects a task that was already scheduled, so every reschedule must
		// pass a new MsgTask.
		timer.schedule(task, task.delay);
	}

	public static synchronized void removeMsgTask(MsgKey key) {
		MsgTask task = tasks.remove(key);
		if (task != null) {
			task.cancel();
		}
	}
}
