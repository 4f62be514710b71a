// Stand-in for com.ypy.eventbus: that library is greenrobot EventBus 2.4.0 under another package
// name, so this class only extends de.greenrobot.event.EventBus and keeps one default instance.
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {

	private static volatile EventBus defaultInstance;

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}
}
