/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no Maven registry here serves.
 * Only the members the app calls.
 */
package io.fabric.sdk.android;

/**
 * A service that Fabric.with(...) starts.
 */
public abstract class Kit {
}
