/*
 * Configures BillingCore for a single one-time purchase that removes ads. The purchase tag and
 * license key are read from string resources through the held context. The subscription tag and
 * type are null, so this instance carries no subscription product.
 */
package com.dalrelio.coloringgradientkawaii.billing.purchases;

import android.content.Context;

import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.billing.BillingCore;
import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;

public class NoAdsPurchases extends BillingCore {

    public NoAdsPurchases(Context context) {
        super(context);
    }

    @Override
    protected BillingHandler getListener() {
        return new BillingHandler();
    }

    @Override
    protected String getPurchasesTag() {
        return context.get().getString(R.string.PURCHASE_NO_AD);
    }

    @Override
    protected String getSubscribeTag() {
        return null;
    }

    @Override
    protected SubscribeType getSubscribeType() {
        return null;
    }

    @Override
    protected String getLicenseKey() {
        return context.get().getString(R.string.license_key);
    }


}
