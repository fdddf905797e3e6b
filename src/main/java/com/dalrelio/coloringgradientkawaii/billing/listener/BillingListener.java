/*
 * Callback contract for billing events: the subscription setup result with its type and price
 * text, a subscription change, and purchase setup and change notices.
 */
package com.dalrelio.coloringgradientkawaii.billing.listener;

import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;

public interface BillingListener {

    void onSubscribedInitialized(boolean isSubscribed, SubscribeType mSubscribeType, String price);

    void onSubscribedCallback(SubscribeType mSubscribeType);

    void onPurchasesInitialized();

    void onPurchasesCallback();

}
