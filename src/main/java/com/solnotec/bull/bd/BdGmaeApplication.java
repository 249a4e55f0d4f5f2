/*
 * Application subclass that runs the parent's startup first, then initializes the Baidu game SDK
 * with this application.
 */
package com.solnotec.bull.bd;

import com.baidu.gamesdk.BDGameSDK;
import com.solnotec.hall.MyApplication;

public class BdGmaeApplication extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //sdk 初始化==========================
        BDGameSDK.initApplication(this);
    }
}
