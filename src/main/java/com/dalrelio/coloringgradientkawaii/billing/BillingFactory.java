/*
 * Static factory that gives callers a monthly subscription core and a no-ads purchase core behind
 * the BillingCore type; each call builds a new, uninitialised instance.
 */
package com.dalrelio.coloringgradientkawaii.billing;

import android.content.Context;

import com.dalrelio.coloringgradientkawaii.billing.purchases.NoAdsPurchases;
import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeMonth;

public class BillingFactory {

    public static BillingCore getSubscribe(Context context) {
        return new SubscribeMonth(context);
    }

    public static BillingCore getPurchases(Context context) {
        return new NoAdsPurchases(context);
    }

}
