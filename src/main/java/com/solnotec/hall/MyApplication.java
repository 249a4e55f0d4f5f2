/*
 * Starts push setup through Helper.initUmengPush when the application process is created.
 */
package com.solnotec.hall;

import android.app.Application;

public class MyApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		//推送初始化
		Helper.initUmengPush(this);
	 }
}
