/*
 * Tracks opened activities so the whole app can be closed at once: each one is added by weak
 * reference, and AppExit finishes every one still alive, then empties the list.
 */
package com.welravex.dingcan.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppManager {
	/**
	 * Weak references let finished activities be collected. Entries are never removed one by one,
	 * only cleared all together.
	 */
	private static final ArrayList<WeakReference<Activity>> ACTIVITY_STACK= new ArrayList<WeakReference<Activity>>();
	private static void finishAllActivity() {
		int size = ACTIVITY_STACK.size();
		WeakReference<Activity> activityRef;
		for (int i = 0; i < size; i++) {
			if (null != ACTIVITY_STACK.get(i)) {
				activityRef = ACTIVITY_STACK.get(i);
				if(activityRef != null && activityRef.get() != null){
					activityRef.get().finish();
				}
			}
		}
		ACTIVITY_STACK.clear();
	}

	public static void addActivity(Activity activity) {
		    ACTIVITY_STACK.add(new WeakReference<Activity>(activity));
	}

	public static void AppExit() {
		try {
			finishAllActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
