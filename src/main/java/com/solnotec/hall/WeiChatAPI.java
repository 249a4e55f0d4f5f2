/*
 * Wraps the WeChat SDK for sharing web pages and for OAuth login, and reports results to the game
 * through Helper.executeScriptHandler. setContext must run first: it picks the app id and secret
 * by package name and registers the IWXAPI that the other calls use. doSdkLogin reuses a stored
 * token that has not expired, after checking it with sns/auth, or else sends an auth request.
 * getToKen exchanges a code for a token, stores it and calls getUserinfo, which sends the user
 * JSON, or "1" on failure, to loginCallbackId. Token, openid and expiry time live in the
 * "weichat_toke" preferences.
 */
package com.solnotec.hall;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiChatAPI {
	public static IWXAPI weiChat;
	
	private static Cocos2dxActivity context = null;
	/**
	 * Default id and secret; checkPackageName replaces both for two specific package names.
	 */
	private static String  APP_ID = "YOUR_WECHAT_APP_ID";	//appid
	private static String  secret = "YOUR_WECHAT_APP_SECRET";
	
	/**
	 * Stores the id passed to shareFriend.
	 */
	public static int callbackId = -1;
	/**
	 * The timestamp sent as the state of the latest auth request.
	 */
	public static String state = "";
	/**
	 * Handler that receives the login result: the user JSON, or "1".
	 */
	public static int loginCallbackId;
	/**
	 * Set to true when a login or logout starts and back to false when a result is reported.
	 */
	public static boolean isLogin = false;
	
	public static void setContext(Cocos2dxActivity c) { 
		context = c; 
		init();
	}	

	private static  void init(){
		Log.d("WEICHATAPI","WEICHATAPI:"+context.getPackageName());
		
		checkPackageName();
		// With an empty id no API is created, and weiChat stays unset.
		if(APP_ID == null || APP_ID.equals(""))
			return;
		
		weiChat = WXAPIFactory.createWXAPI(context,APP_ID,true);
		weiChat.registerApp(APP_ID);
	}
	
	
	private static void checkPackageName(){
		
		if(context.getPackageName().equals("com.solnotec.texas.yh")){
			APP_ID = "YOUR_WECHAT_APP_ID_YH";
			secret = "YOUR_WECHAT_APP_SECRET_YH";
		}
		
		if(context.getPackageName().equals("com.solnotec.texas.anzhi")){
			APP_ID = "YOUR_WECHAT_APP_ID_ANZHI";
			secret = "YOUR_WECHAT_APP_SECRET_ANZHI";
		}
		
		
	}

		/**
		 * Runs on a new thread because getBitmap fetches the image over the network. An empty
		 * title or description is filled from the other field; for example, title "" with text
		 * "Win" gives title "Win".
		 */
		public static void shareFriend(final int _type,final String _title,final String _text,final String wchatImage,final String wchatUrl,int _callbackId){
			callbackId = _callbackId;
			new Thread(){
				public void run(){
						WXWebpageObject web = new WXWebpageObject();
						web.webpageUrl = wchatUrl;
						WXMediaMessage msg  = new WXMediaMessage(web);
						msg.title = _title;
						msg.description = _text;
						
						Bitmap bmp = getBitmap(wchatImage);
						if (bmp != null) msg.thumbData = bmpToByteArray(bmp,true);
						
						if(_title.equals("") && !_text.equals("")) msg.title = _text;
						if(!_title.equals("") && _text.equals("")) msg.description = _title;
						
						  SendMessageToWX.Req req = new SendMessageToWX.Req();
			              req.transaction = String.valueOf(System.currentTimeMillis());
			              req.message = msg;
						// Moments is used only when _type equals MOMENTS_TYPE and the installed
						// app reports at least that support level. Then the scene is 1 and the
						// title is replaced by the text; otherwise the scene is 0.
						if (MOMENTS_TYPE == _type && weiChat.getWXAppSupportAPI() >= 0x21020001){
							req.scene = 1;
							msg.title = _text; 
						}else{
							req.scene = 0; 
						}
			              weiChat.sendReq(req);
					}
			}.start();
		}

	/**
	 * Returns null when the connection or read throws IOException, or when BitmapFactory cannot
	 * decode the stream.
	 */
	public static Bitmap getBitmap(String urlpath) {
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return map;
    }
	/**
	 * Encodes as PNG, where the quality argument has no effect. After a recycle, bmp must not be
	 * used again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	    if (needRecycle) {
	        bmp.recycle();
	    }
	    
	    byte[] result = output.toByteArray();
	    try {
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 
	    return result;
	}
	
	/**
	 * Re-creates and registers the API with the current APP_ID, if it is not empty.
	 */
	protected static void shareMoments() {
		if(APP_ID != null && !APP_ID.equals("")){
			weiChat = WXAPIFactory.createWXAPI(context,APP_ID,true);
			weiChat.registerApp(APP_ID);
		}
	}
	
	private final static byte MOMENTS_TYPE = 2;
	private final static byte WEIXIN_TYPE = 3;

	/**
	 * Gives the current milliseconds, with type in front when it is not null; for example, "img"
	 * gives "img" followed by the time.
	 */
	private static String buildTransaction(final String type) {

		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	//判断微信是否安装，0：已安装，1：未安装
	public static void getAuthorization(int _callback){
		if(weiChat.isWXAppInstalled()){
			Helper.executeScriptHandler(_callback,"0",false);
		}else{
			Helper.executeScriptHandler(_callback,"1",false);
		}
	}
	public static boolean getAuthorization(){
		return weiChat.isWXAppInstalled();
	}
	
	/**
	 * A new auth request is sent when no token or openid is stored, or when isLogOut is 1. The
	 * stored expiry is an absolute time in milliseconds. For example, a token saved at T with
	 * expires_in 7200 stores T+7,200,000. An hour later, secondsLeft is 3600, so the token is
	 * validated instead of re-authorised.
	 */
	public static void doSdkLogin(int _loginCallbackId,int isLogOut){
		loginCallbackId = _loginCallbackId;
		isLogin = true;
		Log.e("isLogOut","doSdkLogin"+isLogOut);
		
		Bundle data = readAccessToken(context);
		 String token = data.getString("token");
		 String openid = data.getString("openid");

		 if(token.equals("") || openid.equals("") || isLogOut == 1){
			 getAuth();
		 }else{
			 long expires_in = data.getLong("expires_in");
			 long now = System.currentTimeMillis();
			 final long secondsLeft = (expires_in - now)/1000;
			 
			 if(secondsLeft > 0){
				 isTokenValidAndLogin(token,openid);
			 }else{
				 getAuth();
			 }
		 }
	}
	
	/**
	 * Deletes the stored token so the next login cannot reuse it, then asks for a new
	 * authorization.
	 */
	public static void doSdkLogOut(int _loginCallbackId){
		isLogin = true;
		loginCallbackId = _loginCallbackId;
		clear(context);
		getAuth();
	}
	
	/**
	 * Posted to the UI thread. Each request carries a fresh timestamp as its state, kept in the
	 * state field.
	 */
	public static void getAuth(){
		context.runOnUiThread(new Runnable() {
			public void run() {			        
			        state = String.valueOf(System.currentTimeMillis());
			        SendAuth.Req req = new SendAuth.Req();
			        req.scope = "snsapi_userinfo";
			        req.state = state;
			        weiChat.sendReq(req);
			}
		});
	}
	
	/**
	 * Runs off the UI thread because HttpRequest.sendGet is a network call. errcode 0 goes on to
	 * getUserinfo; any other code starts a new auth. A reply that fails to parse or lacks errcode
	 * reports "1".
	 */
	public static void isTokenValidAndLogin(final String token,final String openid){
		new Thread(){
			public void run(){
				
				String  param = "access_token="+token+"&openid="+openid;
				String msg = HttpRequest.sendGet("https://api.weixin.qq.com/sns/auth", param);
				JSONObject mJSONObject;
				try {
						mJSONObject = new JSONObject(msg);
						int errcode = mJSONObject.getInt("errcode");
						if(errcode == 0){
							//调用接口获取登录参数
							getUserinfo(token,openid);
						}else{
							getAuth();
						}
				} catch (JSONException e) {
					Helper.executeScriptHandler(loginCallbackId,"1",false);
					isLogin = false;
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Success is judged by the reply having no errcode field. expires_in arrives in seconds and is
	 * stored as an absolute time by writeAccessToken. refresh_token is read, which throws if it is
	 * missing, but it is not stored.
	 */
	public static void getToKen(final String code){
		new Thread(){
			public void run(){
				
				String  param = "appid="+APP_ID+"&secret="+secret
										+"&code="+code+"&grant_type=authorization_code";
				String msg = HttpRequest.sendGet("https://api.weixin.qq.com/sns/oauth2/access_token", param);
				JSONObject mJSONObject;
				try {
											mJSONObject = new JSONObject(msg);
											if(!mJSONObject.has("errcode")){
												int expires_in = Integer.parseInt(mJSONObject.getString("expires_in"));
												String openid = mJSONObject.getString("openid");
												String access_token = mJSONObject.getString("access_token");
												writeAccessToken(context,access_token,openid,expires_in);
												mJSONObject.getString("refresh_token");
												getUserinfo(access_token,openid);
											}else{
												Helper.executeScriptHandler(loginCallbackId,"1",false);
												isLogin = false;
											}
								} catch (JSONException e) {
									Helper.executeScriptHandler(loginCallbackId,"1",false);	
									isLogin = false;
									e.printStackTrace();
								}
			}
		}.start();
	}
	
	public static void getUserinfo(final String token,final String openid){
		new Thread(){
			public void run(){
				
				String  param = "access_token="+token+"&openid="+openid;
				String msg = HttpRequest.sendGet("https://api.weixin.qq.com/sns/userinfo", param);
				JSONObject mJSONObject;
				try {
											mJSONObject = new JSONObject(msg);
											String nickname = mJSONObject.getString("nickname");
											mJSONObject.getString("sex");
											String headimgurl = mJSONObject.getString("headimgurl");
											mJSONObject.getString("unionid");
											
											// JSONObject.quote escapes each value so that names
											// with quotes still produce valid JSON. succ is always
											// "1" here.
											String data = "{\"access_token\":"+JSONObject.quote(token)+",\"upic\":"+JSONObject.quote(headimgurl)+",\"uname\":"+JSONObject.quote(nickname)+",\"openid\":"+JSONObject.quote(openid)+",\"succ\":\"1\" }";
											Helper.executeScriptHandler(loginCallbackId,data,false);
											isLogin = false;
								} catch (JSONException e) {
									Helper.executeScriptHandler(loginCallbackId,"1",false);	
									isLogin = false;
									e.printStackTrace();
								}
			}
		}.start();
	}
	
	public static void writeAccessToken(Context context, String token,String openid,int expires_in) {
		// Expiry is computed before the null check, as now plus expires_in seconds in
		// milliseconds. A null context or null token skips the write.
		long expires_in_long = (System.currentTimeMillis() + expires_in*1000);

		if (context == null || token == null || token == "") {return;}			
		SharedPreferences pref = context.getSharedPreferences("weichat_toke",Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("openid", openid);
		editor.putLong("expires_in", expires_in_long);
		editor.commit();
	}
	
	/**
	 * Missing entries come back as "" and 0, which makes doSdkLogin request a new authorization.
	 */
	public static Bundle readAccessToken(Context context) {
		Bundle data  = new Bundle();
		SharedPreferences pref = context.getSharedPreferences("weichat_toke",Context.MODE_APPEND);
		data.putString("token", pref.getString("token",""));
		data.putString("openid", pref.getString("openid",""));
		data.putLong("expires_in", pref.getLong("expires_in", 0));
		return data;
	}
	
	/**
	 * Removes every key in the preferences, including the expiry. Nothing happens when context is
	 * null.
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences("weichat_toke",Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
		}
	}
}
