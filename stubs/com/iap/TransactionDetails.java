// Stand-in for the billing library's purchase record.
package com.iap;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
