/*
 * Runs ITask objects on one shared ThreadPoolExecutor and keeps a set of submitted tasks so
 * callers can find or cancel them by name. addTask records the task, unless its name starts with
 * "@Service", and then submits it. complete removes a task from the set and calls its cancel and
 * then released hooks. Tasks the executor rejects are removed from the set by the rejection
 * handler. Every change to the set happens while holding this manager's lock.
 */
package com.valsalix.ctdb.thread;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.zyf.utils.LogUtil;

public class ThreadPoolManager {
	private String LOGTAG = ThreadPoolManager.class.getSimpleName();
	private static ThreadPoolManager instance;
	/**
	 * The pool grows past 8 threads toward 32 only once the 100-slot queue is full; idle threads
	 * above the core count exit after 10 seconds.
	 */
	private static final int corePoolSize = 8;
	private static final int maximumPoolSize = 32;
	private static final int keepAliveTime = 10;
	private ThreadPoolExecutor executor;
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			100);
	// 构造完成后，记录所有在运行的线程
	private final Set<ITask> runningSet = new HashSet<ITask>();

	/**
	 * 新建任务的ThreadPoolManager
	 */
	private ThreadPoolManager() {

		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, TimeUnit.SECONDS, workQueue,
				new ThreadPoolExecutor.DiscardPolicy() {
					@Override
					public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
						synchronized (ThreadPoolManager.this) {
							runningSet.remove(r);
						}
					}
				});
	}

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 
	 * @param task
	 *            线程的任务实现
	 */
	public void addTask(ITask task) {

		// Tasks whose name starts with "@Service" still run but are never tracked, so cancelTask
		// and taskIsRunning cannot see them.
		if (!isNoPutTask(task)) {
			synchronized (this) {
				runningSet.add(task);
			}
		}
		// Submission comes after the add, so if the executor rejects the task the handler can
		// remove the entry that was just added.
		executor.execute(task);
	}

	private boolean isNoPutTask(ITask task) {
		if (task != null && task.getName() != null && task.getName().startsWith("@Service")) {
			LogUtil.w(LOGTAG, "[ThreadPoolManager] put into pool is not keeping pointer: " + task.getName());
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the live set that this manager changes under its own lock, so a caller iterating it
	 * should hold the same lock.
	 */
	public Set<ITask> getRunningTask(){
		return runningSet;
	}

	/**
	 * 在线程执行成功时，调用这个清楚缓存
	 * 
	 * @param task
	 */
	public void complete(ITask task) {
		synchronized (this) {
			runningSet.remove(task);
		}
		if (task != null) {
			// Calls cancel before released, for every non-null task, whether or not it was
			// tracked.
			task.cancel();// 清楚资源
			task.released();// 内存回收
			LogUtil.v(LOGTAG, "[ThreadPoolManager] task name is: [" + task.getName() + "] had completed.");
		}
	}

	/**
	 * 取消一个线程的执行
	 * 
	 * @param task
	 */
	private synchronized void cancelTask(ITask task) {
		if (task != null) {
			LogUtil.v(LOGTAG, "[ThreadPoolManager] task name is: [" + task.getName() + "] had cancelled.");
			task.cancel();// 清楚资源
			runningSet.remove(task);
		}
	}

	/**
	 * Cancels only the first tracked task whose state is RUNNING and whose name equals taskName;
	 * tasks reporting PENDING, or 0 as SimpleTask does, are skipped. The break is needed because
	 * cancelTask(ITask) removes from the set during iteration, so advancing the iterator afterward
	 * would throw ConcurrentModificationException.
	 */
	public synchronized void cancelTask(String taskName) {
		Iterator<ITask> iter = runningSet.iterator();
		ITask task = null;
		while (iter.hasNext()) {
			task = iter.next();
			if (task.getState() == ITask.RUNNING
					&& task.getName().equals(taskName)) {
				LogUtil.v(LOGTAG, "[ThreadPoolManager] Found task [" + taskName + "] from Set.");
				cancelTask(task);// clear data.
				break;
			}
		}
	}

	public long getTaskCount() {
		return executor.getTaskCount();
	}

	public int getPoolSize() {
		return executor.getPoolSize();
	}

	public void close() {
		// shutdown lets queued tasks finish but accepts no new ones; later addTask calls go to the
		// rejection handler.
		executor.shutdown();
	}

	/**
	 * True if any tracked task has this name, whatever its state; each name seen is logged at
	 * error level during the scan.
	 */
	public synchronized boolean taskIsRunning(String taskName) {
		Iterator<ITask> itera = runningSet.iterator();
		while (itera.hasNext()) {
			ITask iTask = itera.next();
			LogUtil.e(LOGTAG, "task name:" + iTask.getName());
			if (taskName.equals(iTask.getName())) {
				return true;
			}
		}
		return false;
	}
}
