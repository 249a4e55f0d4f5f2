/*
 * Same pattern with code 8: a() passes 8 to b.access$3300, and b() posts a message with what 8 to
 * h_3.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

import com.unionpay.mobile.android.utils.h;

final class f implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    f(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        // The codes 1, 2, 4 and 8 used by c, d, e and f are distinct powers of two.
        b.access$3300(this.a, 8);
    }

    @Override
    public final void b() {
        h.c("UPCardEngine", "mSE init failed");
        Message msg = this.a.h_3.obtainMessage(8, null);
        this.a.h_3.sendMessage(msg);
    }
}
