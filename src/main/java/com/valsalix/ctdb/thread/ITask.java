/*
 * Contract for a Runnable run by ThreadPoolManager: a name used for logging and lookup, a state
 * code (one of three constants), and cancel and released hooks.
 */
package com.valsalix.ctdb.thread;

public interface ITask extends Runnable {
	/**
	 * 正在等待执行任务
	 */
	public static final int PENDING = 0xA0;
	/**
	 * 任务正执行中
	 */
	public static final int RUNNING = 0xA1;

	/**
	 * 任务已经完成，线程已经死亡
	 */
	public static final int OVER = 0xA2;

	/**
	 * 获得任务名称，用于日志的记录
	 */
	public String getName();

	/**
	 * 线程的当前状态
	 */
	public int getState();

	/**
	 * 任务取消的是否调用
	 */
	public void cancel();

	/**
	 * 任务结束后是否调用，用于内存回收
	 */
	public void released();

}
