/*
 * Wraps a BillingProcessor for one subscription product and one one-time product. Subclasses
 * supply the license key, both product ids, the subscription type and the handler given to the
 * processor. init stores the listener and creates the processor; subscribe, purchase and release
 * do nothing before init, while updateSubscribe and handelResult need init to have run. The inner
 * BillingHandler turns processor events into BillingListener calls, matching product ids against
 * the subclass tags.
 */
package com.dalrelio.coloringgradientkawaii.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalrelio.coloringgradientkawaii.billing.listener.BillingListener;
import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;

import java.lang.ref.WeakReference;

public abstract class BillingCore {

    /**
     * Held weakly so the core does not keep an activity alive; get() returns null once the context
     * is collected, and init passes that value straight to the processor.
     */
    protected WeakReference<Context> context;
    private BillingProcessor bp;
    private BillingListener billingListener;

    public BillingCore(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void init(BillingListener billingListener) {
        this.billingListener = billingListener;
        // The listener is stored before the processor is built, so it is already set when any
        // handler callback reads it.
        bp = new BillingProcessor(context.get(), getLicenseKey(), getListener());
    }

    public void release() {
        if (bp != null) {
            bp.release();
        }
    }

    public void subscribe(Activity activity) {
        if (bp != null) {
            bp.subscribe(activity, getSubscribeTag());
        }
    }

    public void purchase(Activity activity) {
        if (bp != null) {
            bp.purchase(activity, getPurchasesTag());
        }
    }

    public void updateSubscribe(Activity activity, String idSub) {
        if (bp.isSubscriptionUpdateSupported()) {
            bp.updateSubscription(activity, idSub, getSubscribeTag());
        }
    }

    /**
     * Returns the processor's answer on whether it consumed the result; bp must already exist.
     */
    public boolean handelResult(int requestCode, int resultCode, Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    protected abstract SubscribeType getSubscribeType();

    protected abstract String getSubscribeTag();

    protected abstract String getPurchasesTag();

    protected abstract String getLicenseKey();

    protected abstract BillingProcessor.IBillingHandler getListener();


    public class BillingHandler implements BillingProcessor.IBillingHandler {

        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            // A product id equal to both tags fires both callbacks, and one matching neither fires
            // none.
            if (productId.equals(getSubscribeTag())) {
                if (billingListener != null) billingListener.onSubscribedCallback(getSubscribeType());
            }
            if (productId.equals(getPurchasesTag())) {
                if (billingListener != null) billingListener.onPurchasesCallback();
            }

        }

        @Override
        public void onPurchaseHistoryRestored() {

        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {

        }

        @Override
        public void onBillingInitialized() {
            // Status is reported only when loadOwnedPurchasesFromGoogle returns true; the
            // subscription callback then runs whether subscribed or not, and the purchase callback
            // runs only if the product is owned.
            if (bp.loadOwnedPurchasesFromGoogle()) {
                if (billingListener != null)
                    billingListener.onSubscribedInitialized(bp.isSubscribed(getSubscribeTag()), getSubscribeType(), getSubscribeTag());
                if (bp.isPurchased(getPurchasesTag())) {
                    if (billingListener != null) billingListener.onPurchasesInitialized();
                }
            }
        }
    }
}
