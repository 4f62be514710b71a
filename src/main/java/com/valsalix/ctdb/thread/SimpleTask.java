/*
 * No-op ITask base: null name, state 0, empty cancel and released; subclasses supply run.
 */
package com.valsalix.ctdb.thread;

public abstract class SimpleTask implements ITask{

	public void cancel() {
		
	}

	public String getName() {
		return null;
	}

	public int getState() {
		return 0;
	}

	public void released() {
		
	}

}
