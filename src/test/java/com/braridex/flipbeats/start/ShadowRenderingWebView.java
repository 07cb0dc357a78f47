package com.braridex.flipbeats.start;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's web view renders no page, so WebView.capturePicture() would give an empty picture; this gives a
 * picture of the view's size (blank page colour) as a device's renderer gives a page's, so the app can go on
 * with the captured card. Used by ./start and the tests that share a card.
 */
@Implements(WebView.class)
public class ShadowRenderingWebView extends ShadowWebView {

    @RealObject
    private WebView realWebView;

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.max(1, realWebView.getWidth()), Math.max(1, realWebView.getHeight()));
        canvas.drawColor(Color.WHITE);
        picture.endRecording();
        return picture;
    }
}
