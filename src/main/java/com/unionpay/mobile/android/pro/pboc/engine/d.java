/*
 * Same pattern with code 2: a() passes 2 to b.access$3300, and b() posts a message with what 2 to
 * h_3.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

final class d implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    d(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        b.access$3300(this.a, 2);
    }

    @Override
    public final void b() {
        Message msg = this.a.h_3.obtainMessage(2, null);
        this.a.h_3.sendMessage(msg);
    }
}
