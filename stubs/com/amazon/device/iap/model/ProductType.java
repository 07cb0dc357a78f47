/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls.
 */
package com.amazon.device.iap.model;

/** Kind of item a receipt is for. */
public enum ProductType {
    CONSUMABLE,
    ENTITLED
}
