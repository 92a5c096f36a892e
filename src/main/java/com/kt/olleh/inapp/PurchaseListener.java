/*
 * Callback contract through which Purchase reports each finished or cancelled payment back to its
 * caller.
 */
package com.kt.olleh.inapp;

/**
 * Implemented by the caller of Purchase. It hears the transaction id of a finished payment, or a
 * null transaction id when the user cancelled it.
 */
public interface PurchaseListener {
    void OnResultPurchase(String trId, String appId, String digitalId);
}
