/*
 * Stand-in for the WeChat SDK's shared message (a share service, not served).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
	public interface IMediaObject {
		void toBundle(Bundle bundle);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void toBundle(Bundle bundle) {
		bundle.putString("title", title);
		bundle.putString("description", description);
		bundle.putByteArray("thumbData", thumbData);
		mediaObject.toBundle(bundle);
	}
}
