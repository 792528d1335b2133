// Stand-in for the in-app billing library: there is no store here. It answers as an unpaid
// store: ready soon after it is built, no product details, nothing owned, and every purchase
// ends in the error callback. Only a test's own call to setPaid makes it answer paid.
package com.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c {

    public interface b_2 {
        void a(String productId, TransactionDetails details);

        void a(int errorCode, Throwable error);

        void b();

        void a();
    }

    private static List<String> paidProducts = new ArrayList<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final b_2 listener;

    /** For tests only: the given products count as owned and buying them succeeds. */
    public static void setPaid(String... productIds) {
        paidProducts = new ArrayList<String>(Arrays.asList(productIds));
    }

    public static boolean a(Context context) {
        return true;
    }

    public c(Context context, String licenseKey, String merchantId, b_2 listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                c.this.listener.b();
                if (!paidProducts.isEmpty()) {
                    c.this.listener.a();
                }
            }
        });
    }

    public boolean c(String productId) {
        return false;
    }

    public SkuDetails d(String productId) {
        return null;
    }

    public List<String> d() {
        return new ArrayList<String>(paidProducts);
    }

    public boolean a(Activity activity, final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paidProducts.contains(productId)) {
                    listener.a(productId, new TransactionDetails(productId));
                } else {
                    listener.a(1, new IllegalStateException("No store to buy " + productId + " from"));
                }
            }
        });
        return true;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
