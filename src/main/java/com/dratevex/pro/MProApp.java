/*
 * Application entry point that only runs VqiProApp's startup.
 */
package com.dratevex.pro;

import vqi.base.app.VqiProApp;

public class MProApp extends VqiProApp {

	private static final String TAG = "ProApp";

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
