/*
 * Configures BillingCore for the monthly ad-free subscription. The subscribe tag and license key
 * come from string resources through the held context, and the type is SubscribeType.MONTH. The
 * purchase tag is null, so this instance sells no one-time product.
 */
package com.dalrelio.coloringgradientkawaii.billing.subscribe;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.billing.BillingCore;

public class SubscribeMonth extends BillingCore {

    public SubscribeMonth(Context context) {
        super(context);
    }

    @Override
    protected BillingProcessor.IBillingHandler getListener() {
        return new BillingHandler();
    }

    @Override
    protected String getPurchasesTag() {
        return null;
    }

    @Override
    protected String getSubscribeTag() {
        return context.get().getString(R.string.SUBSCRIBE_NO_AD_1_MONTH_ID);
    }

    @Override
    protected SubscribeType getSubscribeType() {
        return SubscribeType.MONTH;
    }

    @Override
    protected String getLicenseKey() {
        return context.get().getString(R.string.license_key);
    }
}
