/*
 * Shows a web page over the Cocos2d-x game in its own activity and relays calls from the page's
 * script to the game's script handler. A caller sets the game activity with setContext, then open
 * stores the layout type and callback id in static fields and starts this activity with the URL as
 * an extra; onCreate reads those statics to size the window, registers the Bridge and
 * WebSocketFactory script interfaces and loads the page. close sends callbackString and then
 * "close" to the handler, clears the id and finishes the activity. setArray fills the two JSON
 * lists that getPicArray, getUrlArray and openID read.
 */
package com.solnotec.hall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solnotec.texas.R;

import de.tavendo.ext.WebSocketFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class WebViewBridge extends Activity {
	/**
	 * Shown by WebViewBridgeClient when a page starts loading and hidden when it finishes or fails
	 * on a certificate error.
	 */
	private ProgressBar mProgressDialog;
	
	public ImageButton btnClose;
	/**
	 * Static so that the static openID and close can reach the view; onCreate sets it and close
	 * sets it back to null.
	 */
	public static WebView webView;
	/**
	 * Set in onCreate to the newest activity; close uses it to finish the activity.
	 */
	public static WebViewBridge instance = null;
	public static  Cocos2dxActivity context = null;
	/**
	 * Script handler id passed to open. Every forward and close checks for a value above zero, so
	 * 0 means no handler is attached.
	 */
	public static int callbackId = 0;
	/**
	 * Sent to the handler just before "close" in close, then reset to empty.
	 */
	public static String callbackString = ""; 
	
	/**
	 * Layout modes for onCreate: type_no leaves the layout's own size, type_play uses a 500x740
	 * design size, and type_activity picks its size from the screen width.
	 */
	private static final int  	type_no 			= 0;
	private static final int  	type_play 			= 1;
	private static final int  	type_activity 		= 2;	
	/**
	 * Static because open sets it before the activity exists, and onCreate reads it afterwards.
	 */
	private static int  type = type_no;
	
	public static final String callbackString_TYPE_MIYIFO 		= "1";	
	public static final String callbackString_TYPE_data2  		= "2";
	public static final String callbackString_TYPE_data3 		= "3";
	
	/**
	 * setArray replaces both lists from its two JSON strings; openID loads urlArray entries by
	 * index.
	 */
	public static JSONArray picArray = new JSONArray();
	public static JSONArray urlArray = new JSONArray();
	public static String jsCallName = "";
	// Host of the page that the game opened; Bridge reaches the script only while the shown page is on it.
	String gameHost;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while the Bridge methods read it
	 * on the WebView's script-interface thread.
	 */
	volatile boolean onGameHost;
	public static void setContext(Cocos2dxActivity c) { context = c; }
	
	/**
	 * Returns the entry at i, or an empty string when JSONArray.getString throws, for example when
	 * i is past the end.
	 */
	public static String getPicArray(int i)
	{
		String s = "";
		try {
			s = picArray.getString(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static String getUrlArray(int i)
	{
		String s = "";
		try {
			s = urlArray.getString(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Stores type and cid before starting the activity, because onCreate reads them. setContext
	 * must have been called first. The request code is 0, and the method always returns true.
	 */
	public static boolean open(String url,int cid,int _type) {
		 type = _type;
		callbackId =  cid;
		Intent intent = new Intent();
		intent.setClass(context, WebViewBridge.class);

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		context.startActivityForResult(intent,0);
		
		Log.d("WEBVIEW:",url);
		return true;
	}

	/**
	 * The order matters: the handler gets callbackString first, then "close". Clearing callbackId
	 * means a second call sends nothing; for example, the back key calls close and then lets the
	 * superclass finish the activity.
	 */
	public static void close() {
		if (callbackId > 0)
		{
			Helper.executeScriptHandler(callbackId, callbackString,true);
			Helper.executeScriptHandler(callbackId, "close",true);
			callbackString = "";
			callbackId = 0;
		}
		if (instance != null)
		{
			instance.finish();
			webView = null;
		}	
	}

	public static void reload() {
		
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		setContentView(R.layout.webview);
		// close finishes the activity through this reference.
		instance = this;
		
		btnClose = findViewById(R.id.btn_webview_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		
		mProgressDialog = findViewById(R.id.progressBar1);
        webView  = findViewById(R.id.webView);  
        
        WebSettings webSettings = webView.getSettings();
       
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // Script has to be enabled for the page to call the Bridge and WebSocketFactory interfaces
        // added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        
        //用于js调用android，提供给js
        ClassBeBindedToJS mClassBeBindedToJS = new ClassBeBindedToJS();
        //添加js调用类
 		webView.addJavascriptInterface(mClassBeBindedToJS, "Bridge");
        
 		//----------------------webSocket js---start------------
 	    webSettings.setDomStorageEnabled(true);
 	    // Storage and file access are turned on alongside the WebSocketFactory interface so the
 	    // page's socket script can use them.
 	    webSettings.setAllowFileAccess(true);
 	    webView.addJavascriptInterface(new WebSocketFactory(webView),  "WebSocketFactory");
        //----------------------webSocket js---end------------
 		
        webView.setWebChromeClient(new WebChromeClient());
        WebViewBridgeClient webClient = new WebViewBridgeClient();
        // The client needs this activity to toggle the progress bar and close button and to set
        // onGameHost.
        webClient.context = this;
        webView.setWebViewClient(webClient);
        
        
        
        // Reads the extra that open put in the intent. If the activity is started without extras,
        // getExtras returns null.
        String url = getIntent().getExtras().getString("url");
        // Recorded before loadUrl, so the first onPageStarted already has a host to compare
        // against.
        gameHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色        
        
        
        // Sizes are in units of a 640-wide design and are scaled in setPopupWindowSize_play.
        if(type == type_play){
        	setPopupWindowSize_play(500,740);
        }else if(type == type_activity){
        	int x  =  context.getWindowManager().getDefaultDisplay().getWidth();
        	// Screens wider than 640 pixels get the smaller 470x680 design size; others get
        	// 520x740.
        	if(x > 640){
        		setPopupWindowSize_play(470,680);
        	}else{
        		setPopupWindowSize_play(520,740);
        	}
        }else{
        	// The full-window mode clears urlArray and keeps the layout's own size.
        	urlArray = new JSONArray();
        	btnClose.setBackgroundResource(R.drawable.list_close);
        }
        
        Helper.doResume();
	}
	
	/**
	 * Scales design units by screenWidth/640. For example, at 1080 pixels wide adapW is 1.6875, so
	 * 500x740 becomes 843x1248 (each cast truncates), the initial zoom is 168%, and the close
	 * button becomes 94 pixels with margins of -33.
	 */
	private void setPopupWindowSize_play(int windth,int height){

		float adapW =  context.getWindowManager().getDefaultDisplay().getWidth()/640f; 
		RelativeLayout.LayoutParams web_list_params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		web_list_params.height = (int) (height * adapW);
		web_list_params.width = (int) (windth * adapW);
		webView.setLayoutParams(web_list_params);
		webView.getSettings().setSupportZoom(true);
		int scale = (int)(100*adapW);
		webView.setInitialScale(scale);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		btnClose.setBackgroundResource(R.drawable.list_close);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		rp.height = (int)(56*adapW);
		rp.width = (int)(56*adapW);
		// Negative margins make the button hang past the corner of the page.
		rp.rightMargin = - (int)(20*adapW);
		rp.topMargin = - (int)(20*adapW);
		// In the full-window mode the button stays flush in the corner.
		if(type == type_no){
			rp.rightMargin = 0;
			rp.topMargin = 0;
		}
		btnClose.setLayoutParams(rp);
	}
	@Override
	public boolean onKeyDown(int keyCode ,KeyEvent event) {
		 // close runs first. The key event then still goes to the superclass, which finishes the
		 // activity for the back key.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void showProgress(){mProgressDialog.setVisibility(View.VISIBLE);}
	public void hideProgress(){mProgressDialog.setVisibility(View.INVISIBLE);}
	public void dismissProgress(){}
	/**
	 * Resumes the game and finishes the activity without sending anything to the handler, unlike
	 * close.
	 */
	public void doClose(){
		Helper.doResume();
		finish();
	}
	
	/**
	 * Every method forwards only when an id is set and the page is on gameHost. Some methods pass
	 * the page's string through unchanged, and others send a fixed "call_lua_..." command.
	 */
	class ClassBeBindedToJS {
		@JavascriptInterface
        public void call_bridge(String data) {//调用函数
            Log.e("call_bridge", "call_bridge  "+data);
            if (callbackId > 0 && onGameHost)
            {
                Helper.executeScriptHandler(callbackId, data,true);
            }
        }
		
		@JavascriptInterface
        public void share(String data) {//调用函数

            Log.e("share", "share  "+data);
            if (callbackId > 0 && onGameHost)
            {
                Helper.executeScriptHandler(callbackId, data,true);
            }
        }
		
		 @JavascriptInterface
	        public void call_share(String data) {//调用函数

	            Log.e("call_share", "call_share  "+data);
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, data,true);
	            }
	        }
		 
	    @JavascriptInterface
        public void update_coins() {//调用函数

            Log.e("update_coins", "update_coins  ");
            if (callbackId > 0 && onGameHost)
            {
                Helper.executeScriptHandler(callbackId, "call_lua_update_coins",true);
            }
		 }
		    
		 @JavascriptInterface
	        public void goto_buy(String data) {//调用函数

	            Log.e("goto_buy", "goto_buy");
	            if (callbackId > 0 && onGameHost)
	            {
	                // The page's data follows a "?", so goto_buy("10") sends
	                // "call_lua_goto_buy?10".
	                Helper.executeScriptHandler(callbackId, "call_lua_goto_buy?"+data,true);
	            }
		 }
		
		 @JavascriptInterface
	        public void goto_quickstart() {//调用函数

	            Log.e("goto_quickstart", "goto_quickstart  ");
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, "call_lua_goto_quickstart",true);
	            }
	        }
		    
		 @JavascriptInterface
	        public void showInvite() {//调用函数

	            Log.e("update_coins", "update_coins  ");
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, "call_lua_show_invite",true);
	            }
			 }
		
		 @JavascriptInterface
	        public void empty_hammer() {//调用函数

	            Log.e("empty_hammer", "empty_hammer  ");
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, "call_lua_empty_hammer",true);
	            }
			 }
		 
		 @JavascriptInterface
		 public void call_lua(String data) {//调用函数

	            Log.e("call_lua", "call_lua  "+data);
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, data,true);
	            }
		 }
		 
		 @JavascriptInterface
		 public void call_web_share(String data) {//调用函数

	            Log.e("call_web_share", "call_web_share  "+data);
	            if (callbackId > 0 && onGameHost)
	            {
	                Helper.executeScriptHandler(callbackId, data,true);
	            }
		 }
		 
	}
	
	/**
	 * Loads the urlArray entry at index into the current view. An index with no entry is logged
	 * and ignored. Needs webView to be set, that is, between onCreate and close.
	 */
	public static void openID(int index) {
		try {
			webView.loadUrl(urlArray.getString(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}        
	}
	/**
	 * Parses in order: if img_url_json fails to parse, neither list changes; if only url_json
	 * fails, picArray is already replaced.
	 */
	public static void setArray(String img_url_json,String url_json)
	{
		try {
			picArray = new JSONArray(img_url_json);
			urlArray = new JSONArray(url_json);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
