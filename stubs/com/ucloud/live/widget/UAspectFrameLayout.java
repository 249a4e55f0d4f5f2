/*
 * Stand-in for the UCloud preview frame (part of a renderer, not served): a plain FrameLayout.
 */
package com.ucloud.live.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class UAspectFrameLayout extends FrameLayout {
	public UAspectFrameLayout(Context context) {
		super(context);
	}
}
