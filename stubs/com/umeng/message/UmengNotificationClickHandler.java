/*
 * Stand-in for Umeng push's notification click handler (not served). handleMessage is where a
 * tapped notification arrives; it goes on by the message's after_open.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open)) {
			openUrl(context, msg);
		} else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void openUrl(Context context, UMessage msg) {
		if (msg.url != null) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
