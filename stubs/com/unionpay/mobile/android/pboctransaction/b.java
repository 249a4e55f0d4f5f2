/*
 * Stand-in for the UnionPay card SDK's init callback type (a billing SDK, not served): a() on
 * success, b() on failure.
 */
package com.unionpay.mobile.android.pboctransaction;

public interface b {
	void a();

	void b();
}
