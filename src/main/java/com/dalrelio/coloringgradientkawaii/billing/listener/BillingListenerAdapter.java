/*
 * Implements every BillingListener callback with an empty body, so a subclass overrides only the
 * events it cares about; the class is abstract, so it must be subclassed before use.
 */
package com.dalrelio.coloringgradientkawaii.billing.listener;

import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;

public abstract class BillingListenerAdapter implements BillingListener {


    public void onSubscribedInitialized(boolean isSubscribed,SubscribeType mSubscribeType,
                                        String subscribePrice) {

    }

    public void onSubscribedCallback(SubscribeType mSubscribeType) {

    }

    public void onPurchasesInitialized() {

    }

    public void onPurchasesCallback() {

    }
}
