package com.health.client.doctor;

import android.app.Application;

import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.im.RCAppContext;
import com.health.client.doctor.utils.AppManager;

import io.rong.imkit.RongIM;

/**
 * The app's start: the engine (PTEngine, which inits BaseEngine), then RongCloud IM and the IM
 * listeners of RCAppContext.
 */
public class DoctorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PTEngine.singleton().init(this);
		RongIM.init(this);
		RCAppContext.init(this);
		registerActivityLifecycleCallbacks(AppManager.getInstance());
	}
}
