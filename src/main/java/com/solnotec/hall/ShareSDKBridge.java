package com.solnotec.hall;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ShareSDKBridge{
private static Cocos2dxActivity context;
protected static int callbackId;

// 获取当前Activity的句柄
static public void setContext( Cocos2dxActivity context_ )
{
	
    context = context_;
    
}

/**
 * 登录
 * @param platform 平台
 * @param isLogOut 是否退出当前已登陆
 * @param _callbackId 回调
 */
   static public void login( final int platform,  final int isLogOut, final int _callbackId)
    {
    	// 2 goes to WeiChatAPI and 3 to PfQQ. Any other platform does nothing, and the callback
    	// never fires.
    	switch (platform) {
    	case 2:
    		WeiChatAPI.doSdkLogin(_callbackId, isLogOut);
			break;
    	case 3:
    		PfQQ.doSdkLogin(_callbackId, isLogOut);
			break;
		default:
			break;
		}
    	
    }
}
