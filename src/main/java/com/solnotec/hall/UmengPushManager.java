/*
 * Queues push payloads as string maps and hands them one at a time, oldest first, to a script
 * callback as JSON. init registers a PushAgent click handler whose custom-action and launch-app
 * cases queue msg.extra. onResume queues the launching intent's extras once. checkPush stores the
 * callback and delivers the head of the queue, and once a callback is stored, each saveMsg
 * delivers at once. Callers share one object through instance(), which destroy discards.
 */
package com.solnotec.hall;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushManager {
	private static UmengPushManager _instance = null;
	
	private Cocos2dxActivity _context;
	private ArrayList pushList = new ArrayList();
	/**
	 * 0 means no callback yet. saveMsg only forwards when it is non-zero, so messages queued
	 * earlier wait for checkPush.
	 */
	private int _luaCallback = 0;
	private String _deviceToken = null;
	private Boolean _isFirstEnter = false;
	
	public static void main(String[] args){
		
	}
	public JSONObject getPushData() {
		JSONObject jo = null;
		ArrayList aList = UmengPushManager.instance().getPushList();
		if (aList.size() > 0) {
			// Removes the head, so each call consumes one entry. Each value is cast to String, and
			// a value of another type throws ClassCastException.
			Map obmap = (Map)aList.get(0);
			aList.remove(0);
			Log.d("UMENG", "UMENGLIST"+obmap.toString()+"|"+"length:"+aList.size());
			jo = new JSONObject();
			Set ks = obmap.keySet();
			Iterator it = ks.iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				String val = (String)obmap.get(key);
				try {
					jo.put(key, val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jo;
	}
	public void checkPush(int cb) {
		_luaCallback = cb;
		// Only one entry is delivered per call. With three queued, the other two stay, and each
		// later saveMsg adds one and delivers one, so that backlog of two remains.
		if (pushList.size() > 0) {
			JSONObject jo = getPushData();
			if (jo != null) {
				Helper.executeScriptHandler(_luaCallback, jo.toString(), true);
			}
		}
	}
	private void saveMsg(Map msg) {
		pushList.add(msg);
		if (_luaCallback != 0) {
			this.checkPush(_luaCallback);
		}
	}
	public void init(Cocos2dxActivity context) {
		_context = context;
		PushAgent.getInstance(context).onAppStart();
		UmengNotificationClickHandler um = new UmengNotificationClickHandler() {
			public void dealWithCustomAction(Context context, UMessage msg) {
				Log.d("UMENG PUSH", "UMENU CUSTOM:"+msg.custom+"|"+msg.extra);
				saveMsg(msg.extra);
			}
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
			}
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
				Log.d("UMENG PUSH", "UMENU LaunchApp:"+msg.custom+"|"+msg.extra);
				saveMsg(msg.extra);
			}
		};
		
		PushAgent.getInstance(context).setNotificationClickHandler(um);
		
		PushAgent.getInstance(context).setDisplayNotificationNumber(3);
	}

	public void onResume() {
		Bundle bun = _context.getIntent().getExtras();
		// _isFirstEnter makes this run at most once per instance, so extras seen on later resumes
		// are ignored. Bundle.getString gives null for values that aren't strings.
		if (bun != null && !_isFirstEnter) {
			_isFirstEnter = true;
			Set keySet = bun.keySet();
			Map msg = new HashMap();
			for (Iterator it = keySet.iterator(); it.hasNext();) {
				String key = (String) it.next();
				String value = bun.getString(key);
				msg.put(key, value);
			}
			Log.d("UMENG", "UMENU RESUME:"+msg.toString());
			saveMsg(msg);
		}
	}
	
	public ArrayList getPushList() {
		return pushList;
	}
	
	public void destroy() {
		_instance = null;
	}

	public static UmengPushManager instance() {
		if (_instance == null) {
			_instance = new UmengPushManager();
		}
		return _instance;
	}
}
