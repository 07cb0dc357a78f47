/*
 * Stand-in for the Pinterest "Pin It" button library (com.pinterest.pinit), which no Maven
 * registry serves. Only the members the app calls.
 */
package com.pinterest.pinit;

/**
 * Hears how a pin started from a PinItButton goes. The stand-in button never starts one.
 */
public class PinItListener {

    public void onStart() {
    }

    public void onComplete(boolean completed) {
    }

    public void onException(Exception exception) {
    }
}
