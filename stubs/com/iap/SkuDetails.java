// Stand-in for the billing library's product details: o price text, f price value, e currency.
package com.iap;

public class SkuDetails {
    public String o;
    public Double f;
    public String e;
}
