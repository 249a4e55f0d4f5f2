/*
 * Callback that feeds a result back into the b instance it holds: a() passes 1 to b.access$3300,
 * and b() posts a message with what 1 to its h_3.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

import com.unionpay.mobile.android.utils.h;

final class c implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    c(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        b.access$3300(this.a, 1);
    }

    @Override
    public final void b() {
        h.c("UPCardEngine", "mSDInitCallback.initFailed!!!!");
        // The message carries only the what code 1, with no object attached.
        Message msg = this.a.h_3.obtainMessage(1, null);
        this.a.h_3.sendMessage(msg);
    }
}
