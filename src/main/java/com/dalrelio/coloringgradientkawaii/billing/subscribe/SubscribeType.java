/*
 * Subscription kinds reported to billing listeners: a monthly plan or none.
 */
package com.dalrelio.coloringgradientkawaii.billing.subscribe;

public enum SubscribeType {
    MONTH,
    NONE
}
