/*
 * Tracks live activities through lifecycle callbacks: onActivityCreated adds each activity once,
 * onActivityDestroyed removes it, and the other callbacks do nothing. finishAllActivity empties
 * the list and finishes what was in it. The single instance from getInstance must be registered
 * before activities start, or earlier ones are never tracked.
 */
package com.health.client.doctor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the app, so all of them can be closed at once.
 * The Application registers it: registerActivityLifecycleCallbacks(AppManager.getInstance()).
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

	private static AppManager sInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * synchronized makes concurrent first calls still create only one instance.
	 */
	public static synchronized AppManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	/**
	 * Finishes every open activity.
	 */
	public void finishAllActivity() {
		// Iterates a copy and clears the list first, so removals in onActivityDestroyed never
		// touch the list being iterated.
		List<Activity> list = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The contains check keeps an activity from being listed twice.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mActivities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
