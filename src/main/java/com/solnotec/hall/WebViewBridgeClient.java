/*
 * Handles navigation for WebViewBridge's view: it closes the bridge when a URL carries the
 * Do=BackToClient marker, loads every other URL in the same view, drives the progress bar and
 * close button, and sets the activity's onGameHost flag on each page start. context must be
 * assigned before loading, as onCreate does.
 */
package com.solnotec.hall;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewBridgeClient extends WebViewClient 
{
	public WebViewBridge context;
	public void onJSAlert() {}
	/**
	 * Returning false for the marker URL leaves that load to the WebView after close has run.
	 * Every other URL is loaded here, and true reports it as handled.
	 */
	public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
    	boolean handled = false;
    	Log.v("WebViewClient", "url:" + url);
    	if(url.contains("Do=BackToClient"))
    	{
			Log.v("WebViewClient", "close page");
			WebViewBridge.close();
		}
		else
		{
			handled = true;
			webView.loadUrl(url);
		}
        return handled;
    }

	public void onPageStarted(WebView webView, String url,Bitmap favicon) 
	{
		Log.v("WebViewClient", "onPageStarted url = " + url);
		// The flag is true only when the new page's host equals the one open was given. A redirect
		// or link to another host sets it to false until navigation returns. TextUtils.equals also
		// treats two null hosts as equal.
		context.onGameHost = TextUtils.equals(Uri.parse(url).getHost(), context.gameHost);
		context.showProgress();
		super.onPageStarted(webView, url, favicon);
	}
	
	public void onPageFinished(WebView webView, String url) 
	{
		Log.v("WebViewClient", "onPageFinished url = " + url);
		context.hideProgress();
		// The close button is made visible once a page has finished loading.
		context.btnClose.setVisibility(View.VISIBLE);
		super.onPageFinished(webView, url);
	}
	
	public void onReceivedSslError(WebView webView,SslErrorHandler handler, SslError error)
	{
		context.hideProgress();
		// Cancelling stops the load on any certificate error.
		handler.cancel();
	}
}
