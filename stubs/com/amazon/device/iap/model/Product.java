/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls.
 */
package com.amazon.device.iap.model;

/** A catalog entry of the store. The app reads none of its fields. */
public final class Product {
}
