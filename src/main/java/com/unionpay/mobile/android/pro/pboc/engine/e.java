/*
 * Same pattern with code 4: a() passes 4 to b.access$3300, and b() posts a message with what 4 to
 * h_3.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

final class e implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    e(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        b.access$3300(this.a, 4);
    }

    @Override
    public final void b() {
        Message msg = this.a.h_3.obtainMessage(4, null);
        this.a.h_3.sendMessage(msg);
    }
}
